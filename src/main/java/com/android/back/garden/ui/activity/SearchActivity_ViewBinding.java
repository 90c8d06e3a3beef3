/*
 * Binds SearchActivity's empty-result TextView from the window's decor view or a given view,
 * failing if the id is missing or of another type, and clears it on unbind.
 */
package com.android.back.garden.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.s_noData = Utils.findRequiredViewAsType(source, R.id.s_noData, "field 's_noData'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // Unbinding works once; target is nulled, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.s_noData = null;
  }
}

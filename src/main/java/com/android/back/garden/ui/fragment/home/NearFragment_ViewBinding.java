/*
 * Binds NearFragment's n_noData field to the view with that id under the given root, and clears
 * the field on unbind.
 */
package com.android.back.garden.ui.fragment.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class NearFragment_ViewBinding implements Unbinder {
  private NearFragment target;

  public NearFragment_ViewBinding(NearFragment target, View source) {
    this.target = target;

    target.n_noData = Utils.findRequiredViewAsType(source, R.id.n_noData, "field 'n_noData'", TextView.class);
  }

  @Override
  public void unbind() {
    NearFragment target = this.target;
    // Unbinding can happen only once, because the target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.n_noData = null;
  }
}

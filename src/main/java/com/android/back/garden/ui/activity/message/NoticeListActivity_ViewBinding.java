/*
 * Binds NoticeListActivity's empty-list text view n_noData by id from the window decor view, and
 * nulls it on unbind; a second unbind throws because the target is cleared on the first call.
 */
package com.android.back.garden.ui.activity.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class NoticeListActivity_ViewBinding implements Unbinder {
  private NoticeListActivity target;

  public NoticeListActivity_ViewBinding(NoticeListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NoticeListActivity_ViewBinding(NoticeListActivity target, View source) {
    this.target = target;

    // The id is required, so a layout without n_noData makes binding fail.
    target.n_noData = Utils.findRequiredViewAsType(source, R.id.n_noData, "field 'n_noData'", TextView.class);
  }

  @Override
  public void unbind() {
    NoticeListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.n_noData = null;
  }
}

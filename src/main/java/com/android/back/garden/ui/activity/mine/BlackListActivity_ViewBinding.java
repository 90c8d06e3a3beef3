/*
 * Binds the n_noData TextView of a BlackListActivity from a view tree and clears it on unbind. The
 * one-argument constructor uses the activity window's decor view as the source.
 */
package com.android.back.garden.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class BlackListActivity_ViewBinding implements Unbinder {
  private BlackListActivity target;

  @UiThread
  public BlackListActivity_ViewBinding(BlackListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlackListActivity_ViewBinding(BlackListActivity target, View source) {
    this.target = target;

    // ButterKnife throws here if the layout has no view with this id.
    target.n_noData = Utils.findRequiredViewAsType(source, R.id.n_noData, "field 'n_noData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlackListActivity target = this.target;
    // unbind may run only once, because target is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.n_noData = null;
  }
}

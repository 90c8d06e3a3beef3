/*
 * Butter Knife binder that looks up SchedulesDetailActivity's sd_commentRl layout from a view
 * tree, with the window's decor view as the default root. unbind sets the field back to null, and
 * calling it a second time throws.
 */
package com.android.back.garden.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class SchedulesDetailActivity_ViewBinding implements Unbinder {
  private SchedulesDetailActivity target;

  @UiThread
  public SchedulesDetailActivity_ViewBinding(SchedulesDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SchedulesDetailActivity_ViewBinding(SchedulesDetailActivity target, View source) {
    this.target = target;

    target.sd_commentRl = Utils.findRequiredViewAsType(source, R.id.sd_commentRl, "field 'sd_commentRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SchedulesDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sd_commentRl = null;
  }
}

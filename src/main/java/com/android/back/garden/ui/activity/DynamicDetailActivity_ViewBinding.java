/*
 * Binds the comment input bar sd_commentRl of DynamicDetailActivity by id from a root view, which
 * defaults to the window's decor view, and clears it on unbind. unbind nulls target after the
 * first call, so a second call throws IllegalStateException.
 */
package com.android.back.garden.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class DynamicDetailActivity_ViewBinding implements Unbinder {
  private DynamicDetailActivity target;

  public DynamicDetailActivity_ViewBinding(DynamicDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DynamicDetailActivity_ViewBinding(DynamicDetailActivity target, View source) {
    this.target = target;

    target.sd_commentRl = Utils.findRequiredViewAsType(source, R.id.sd_commentRl, "field 'sd_commentRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DynamicDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sd_commentRl = null;
  }
}

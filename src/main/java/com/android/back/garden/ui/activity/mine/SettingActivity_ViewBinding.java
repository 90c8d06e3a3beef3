/*
 * Binds SettingActivity's seven @BindView fields to their views by id under a root view, and nulls
 * them on unbind. The one-argument constructor, used by ButterKnife.bind(activity), takes the
 * window's decor view as the root. findRequiredViewAsType throws if an id is absent or the view is
 * not of the declared class. The field name in each description string is what that error message
 * reports.
 */
package com.android.back.garden.ui.activity.mine;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.udPrivacy = Utils.findRequiredViewAsType(source, R.id.ud_privacy, "field 'udPrivacy'", TextView.class);
    target.llMembercenter = Utils.findRequiredViewAsType(source, R.id.ll_membercenter, "field 'llMembercenter'", LinearLayout.class);
    // asCancel is bound as AppCompatTextView, so the view at as_cancel must be that class or a
    // subclass.
    target.asCancel = Utils.findRequiredViewAsType(source, R.id.as_cancel, "field 'asCancel'", AppCompatTextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.llQingchu = Utils.findRequiredViewAsType(source, R.id.ll_qingchu, "field 'llQingchu'", LinearLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvXieyi = Utils.findRequiredViewAsType(source, R.id.tv_xieyi, "field 'tvXieyi'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Clearing target before nulling the fields makes a repeated unbind throw instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.udPrivacy = null;
    target.llMembercenter = null;
    target.asCancel = null;
    target.tvNum = null;
    target.llQingchu = null;
    target.tvPhone = null;
    target.tvXieyi = null;
  }
}

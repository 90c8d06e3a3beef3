/*
 * ButterKnife binding that looks up the member list, the pay button and the tv_wx label of
 * MemberCenterActivity, and nulls them again on unbind. Without a source view it searches the
 * window's decor view, and each lookup throws if its id is missing or the view has another type. A
 * second unbind throws IllegalStateException because target is already null.
 */
package com.android.back.garden.ui.activity.mine;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class MemberCenterActivity_ViewBinding implements Unbinder {
  private MemberCenterActivity target;

  public MemberCenterActivity_ViewBinding(MemberCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MemberCenterActivity_ViewBinding(MemberCenterActivity target, View source) {
    this.target = target;

    target.cyMember = Utils.findRequiredViewAsType(source, R.id.cy_member, "field 'cyMember'", RecyclerView.class);
    target.asCancel = Utils.findRequiredViewAsType(source, R.id.as_cancel, "field 'asCancel'", AppCompatTextView.class);
    target.tvWx = Utils.findRequiredViewAsType(source, R.id.tv_wx, "field 'tvWx'", TextView.class);
  }

  @Override
  public void unbind() {
    MemberCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cyMember = null;
    target.asCancel = null;
    target.tvWx = null;
  }
}

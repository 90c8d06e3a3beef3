/*
 * Binds the verify-code TextView, the chooser ImageView and the submit RelativeLayout of a
 * CertificationActivity by id, and nulls them again on unbind. Without an explicit source, the
 * activity window's decor view is searched.
 */
package com.android.back.garden.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class CertificationActivity_ViewBinding implements Unbinder {
  private CertificationActivity target;

  @UiThread
  public CertificationActivity_ViewBinding(CertificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CertificationActivity_ViewBinding(CertificationActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.tvVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_verify_code, "field 'tvVerifyCode'", TextView.class);
    target.imChioce = Utils.findRequiredViewAsType(source, R.id.im_chioce, "field 'imChioce'", ImageView.class);
    target.rlRz = Utils.findRequiredViewAsType(source, R.id.rl_rz, "field 'rlRz'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CertificationActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVerifyCode = null;
    target.imChioce = null;
    target.rlRz = null;
  }
}

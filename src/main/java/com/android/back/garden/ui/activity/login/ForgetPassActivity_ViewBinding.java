/*
 * Assigns ForgetPassActivity's six view fields, the phone, code and two password inputs plus the
 * send and confirm buttons, by looking each one up by id under a root view, and sets them back to
 * null on unbind. The single-argument constructor takes the window's decor view as the root. Every
 * lookup is required, so a missing or wrongly typed view fails at bind time.
 */
package com.android.back.garden.ui.activity.login;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class ForgetPassActivity_ViewBinding implements Unbinder {
  private ForgetPassActivity target;

  public ForgetPassActivity_ViewBinding(ForgetPassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPassActivity_ViewBinding(ForgetPassActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the exception thrown when the id is absent or the view
    // is not an EditText.
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
    target.edCode = Utils.findRequiredViewAsType(source, R.id.ed_code, "field 'edCode'", EditText.class);
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", AppCompatTextView.class);
    target.edPass = Utils.findRequiredViewAsType(source, R.id.ed_pass, "field 'edPass'", EditText.class);
    target.edPasstwo = Utils.findRequiredViewAsType(source, R.id.ed_passtwo, "field 'edPasstwo'", EditText.class);
    target.tvSure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'tvSure'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ForgetPassActivity target = this.target;
    // Guards against unbinding twice: the first call drops the reference to the activity, so any
    // later call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edPhone = null;
    target.edCode = null;
    target.tvSend = null;
    target.edPass = null;
    target.edPasstwo = null;
    target.tvSure = null;
  }
}

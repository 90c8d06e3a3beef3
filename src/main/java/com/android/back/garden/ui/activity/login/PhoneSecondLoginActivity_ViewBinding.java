/*
 * Connects the phone, SMS-code, confirm and send views of PhoneSecondLoginActivity to its fields
 * by resource id, and sets those fields back to null on unbind.
 */
package com.android.back.garden.ui.activity.login;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class PhoneSecondLoginActivity_ViewBinding implements Unbinder {
  private PhoneSecondLoginActivity target;

  public PhoneSecondLoginActivity_ViewBinding(PhoneSecondLoginActivity target) {
    // Uses the activity's window decor view as the search root, so the views must already be in
    // the content layout when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public PhoneSecondLoginActivity_ViewBinding(PhoneSecondLoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is missing or the view
    // has another type.
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
    target.edSendsms = Utils.findRequiredViewAsType(source, R.id.ed_sendsms, "field 'edSendsms'", EditText.class);
    target.tvSure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'tvSure'", AppCompatTextView.class);
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    PhoneSecondLoginActivity target = this.target;
    // unbind works only once, because a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edPhone = null;
    target.edSendsms = null;
    target.tvSure = null;
    target.tvSend = null;
  }
}

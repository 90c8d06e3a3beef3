/*
 * Looks up BdPhoneActivity's phone and code inputs and its confirm and send buttons by id, assigns
 * them to the activity's package-private fields, and clears all four on unbind. The one-argument
 * form uses the window decor view as the root. Utils.findRequiredViewAsType throws if a view is
 * missing or has another type, instead of leaving the field null.
 */
package com.android.back.garden.ui.activity.login;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class BdPhoneActivity_ViewBinding implements Unbinder {
  private BdPhoneActivity target;

  public BdPhoneActivity_ViewBinding(BdPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BdPhoneActivity_ViewBinding(BdPhoneActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message when the id cannot be found.
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
    target.edSendsms = Utils.findRequiredViewAsType(source, R.id.ed_sendsms, "field 'edSendsms'", EditText.class);
    target.tvSure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'tvSure'", AppCompatTextView.class);
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    BdPhoneActivity target = this.target;
    // target is set to null before the fields are cleared, so a repeated unbind throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edPhone = null;
    target.edSendsms = null;
    target.tvSure = null;
    target.tvSend = null;
  }
}

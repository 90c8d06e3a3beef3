/*
 * Binds the seven view fields of InvitationcodeActivity by resource id and clears them again in
 * unbind. The one-argument constructor searches the activity's window decor view, while the
 * two-argument one accepts any root view.
 */
package com.android.back.garden.ui.activity.login;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class InvitationcodeActivity_ViewBinding implements Unbinder {
  private InvitationcodeActivity target;

  public InvitationcodeActivity_ViewBinding(InvitationcodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InvitationcodeActivity_ViewBinding(InvitationcodeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing under source or the view has another
    // type, and it names the field in its message.
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.tvFromWhere = Utils.findRequiredViewAsType(source, R.id.tv_from_where, "field 'tvFromWhere'", EditText.class);
    target.edPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'edPhone'", EditText.class);
    target.edSendsms = Utils.findRequiredViewAsType(source, R.id.ed_sendsms, "field 'edSendsms'", EditText.class);
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", AppCompatTextView.class);
    target.asSure = Utils.findRequiredViewAsType(source, R.id.as_sure, "field 'asSure'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    InvitationcodeActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views after unbinding.
    target.tvTop = null;
    target.tvCity = null;
    target.tvFromWhere = null;
    target.edPhone = null;
    target.edSendsms = null;
    target.tvSend = null;
    target.asSure = null;
  }
}

/*
 * Binds nine views of a SendProgammeActivity to its fields by resource id, and on unbind sets
 * every one of them back to null so the activity no longer holds the view tree. The constructor
 * must run after the activity's content view exists, and unbind may be called only once.
 */
package com.android.back.garden.ui.activity.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class SendProgammeActivity_ViewBinding implements Unbinder {
  private SendProgammeActivity target;

  @UiThread
  public SendProgammeActivity_ViewBinding(SendProgammeActivity target) {
    // Uses the window's decor view as the search root, so all nine ids must be found somewhere in
    // the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendProgammeActivity_ViewBinding(SendProgammeActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is not found, so a layout
    // missing any of these views makes construction fail instead of leaving a field null.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.tvHope = Utils.findRequiredViewAsType(source, R.id.tv_hope, "field 'tvHope'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", AppCompatTextView.class);
    target.edRemarks = Utils.findRequiredViewAsType(source, R.id.ed_remarks, "field 'edRemarks'", EditText.class);
    target.tvPl = Utils.findRequiredViewAsType(source, R.id.tv_pl, "field 'tvPl'", TextView.class);
    target.tvXbyc = Utils.findRequiredViewAsType(source, R.id.tv_xbyc, "field 'tvXbyc'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendProgammeActivity target = this.target;
    // A second unbind finds target already null and throws here, so the fields of an activity that
    // was already released are never touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, which marks this binding as used up.
    this.target = null;

    target.tvTitle = null;
    target.tvCity = null;
    target.tvHope = null;
    target.tvTime = null;
    target.tvSend = null;
    target.edRemarks = null;
    target.tvPl = null;
    target.tvXbyc = null;
    target.tvPrice = null;
  }
}

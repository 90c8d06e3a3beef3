/*
 * Binds five views of SendTrendsActivity by resource id to its annotated fields and clears them
 * again on unbind. Each lookup throws when its id is absent from the source view, and a second
 * unbind throws because the target is already null.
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

public class SendTrendsActivity_ViewBinding implements Unbinder {
  private SendTrendsActivity target;

  @UiThread
  public SendTrendsActivity_ViewBinding(SendTrendsActivity target) {
    // Searches the whole decor view of the activity's window for the five ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendTrendsActivity_ViewBinding(SendTrendsActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type makes this constructor throw, naming the field.
    target.edRemarks = Utils.findRequiredViewAsType(source, R.id.ed_remarks, "field 'edRemarks'", EditText.class);
    target.tvPl = Utils.findRequiredViewAsType(source, R.id.tv_pl, "field 'tvPl'", TextView.class);
    target.tvXbyc = Utils.findRequiredViewAsType(source, R.id.tv_xbyc, "field 'tvXbyc'", TextView.class);
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", AppCompatTextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendTrendsActivity target = this.target;
    // The first call nulls the target, so any later call fails here rather than clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edRemarks = null;
    target.tvPl = null;
    target.tvXbyc = null;
    target.tvSend = null;
    target.tvPrice = null;
  }
}

/*
 * Finds five WalletActivity views by id under a root view and stores them in the activity's
 * package-private fields, and unbind sets those fields back to null. The one-argument constructor
 * uses the activity window's decor view as the root.
 */
package com.android.back.garden.ui.activity.mine;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class WalletActivity_ViewBinding implements Unbinder {
  private WalletActivity target;

  public WalletActivity_ViewBinding(WalletActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WalletActivity_ViewBinding(WalletActivity target, View source) {
    this.target = target;

    // ButterKnife throws if the id is missing or the view has another type; the quoted text names
    // the field in that message.
    target.asCz = Utils.findRequiredViewAsType(source, R.id.as_cz, "field 'asCz'", AppCompatTextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvKtx = Utils.findRequiredViewAsType(source, R.id.tv_ktx, "field 'tvKtx'", TextView.class);
    target.tSave = Utils.findRequiredViewAsType(source, R.id.t_save, "field 'tSave'", TextView.class);
    target.tvFeedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback, "field 'tvFeedback'", TextView.class);
  }

  @Override
  public void unbind() {
    WalletActivity target = this.target;
    // Since target is cleared just below, a second unbind reaches this line and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.asCz = null;
    target.tvMoney = null;
    target.tvKtx = null;
    target.tSave = null;
    target.tvFeedback = null;
  }
}

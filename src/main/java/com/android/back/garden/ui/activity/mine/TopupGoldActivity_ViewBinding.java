/*
 * Binds TopupGoldActivity's seven view fields (the grid, the two payment rows and their icons, the
 * price and the pay button) by id under a root view, and nulls them on unbind. The one-argument
 * constructor uses the window's decor view. findRequiredViewAsType throws at construction if any
 * id is missing or its view has another class.
 */
package com.android.back.garden.ui.activity.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class TopupGoldActivity_ViewBinding implements Unbinder {
  private TopupGoldActivity target;

  public TopupGoldActivity_ViewBinding(TopupGoldActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TopupGoldActivity_ViewBinding(TopupGoldActivity target, View source) {
    this.target = target;

    target.goldRecy = Utils.findRequiredViewAsType(source, R.id.gold_recy, "field 'goldRecy'", RecyclerView.class);
    // pWx, pWxLl, pZfb and pZfbLl take the ids p_wx, p_wxLl, p_zfb and p_zfbLl, which the activity
    // also looks up into its p_-prefixed fields.
    target.pWx = Utils.findRequiredViewAsType(source, R.id.p_wx, "field 'pWx'", ImageView.class);
    target.pWxLl = Utils.findRequiredViewAsType(source, R.id.p_wxLl, "field 'pWxLl'", LinearLayout.class);
    target.pZfb = Utils.findRequiredViewAsType(source, R.id.p_zfb, "field 'pZfb'", ImageView.class);
    target.pZfbLl = Utils.findRequiredViewAsType(source, R.id.p_zfbLl, "field 'pZfbLl'", LinearLayout.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tvPay'", TextView.class);
  }

  @Override
  public void unbind() {
    TopupGoldActivity target = this.target;
    // The first unbind clears target and later calls throw. Only the seven fields set here are
    // nulled, not the p_-prefixed fields the activity fills itself.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goldRecy = null;
    target.pWx = null;
    target.pWxLl = null;
    target.pZfb = null;
    target.pZfbLl = null;
    target.tvPrice = null;
    target.tvPay = null;
  }
}

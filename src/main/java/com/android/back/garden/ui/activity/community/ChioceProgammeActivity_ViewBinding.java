/*
 * Connects ChioceProgammeActivity's view fields to views in its layout and clears them again. The
 * one-argument constructor searches the window's decor view, while the two-argument one looks each
 * id up under the given root. unbind drops the target and nulls every field that the constructor
 * set.
 */
package com.android.back.garden.ui.activity.community;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class ChioceProgammeActivity_ViewBinding implements Unbinder {
  private ChioceProgammeActivity target;

  public ChioceProgammeActivity_ViewBinding(ChioceProgammeActivity target) {
    // The whole window is the search root, so the activity's content must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public ChioceProgammeActivity_ViewBinding(ChioceProgammeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error.
    target.tvJm = Utils.findRequiredViewAsType(source, R.id.tv_jm, "field 'tvJm'", TextView.class);
    target.tvJkyd = Utils.findRequiredViewAsType(source, R.id.tv_jkyd, "field 'tvJkyd'", TextView.class);
    target.tvSjjh = Utils.findRequiredViewAsType(source, R.id.tv_sjjh, "field 'tvSjjh'", TextView.class);
    target.tvCh = Utils.findRequiredViewAsType(source, R.id.tv_ch, "field 'tvCh'", TextView.class);
    target.tvVideo = Utils.findRequiredViewAsType(source, R.id.tv_video, "field 'tvVideo'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.tvGame = Utils.findRequiredViewAsType(source, R.id.tv_game, "field 'tvGame'", TextView.class);
    target.tvLx = Utils.findRequiredViewAsType(source, R.id.tv_lx, "field 'tvLx'", TextView.class);
    target.tvShop = Utils.findRequiredViewAsType(source, R.id.tv_shop, "field 'tvShop'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChioceProgammeActivity target = this.target;
    // A second unbind call fails here rather than clearing fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvJm = null;
    target.tvJkyd = null;
    target.tvSjjh = null;
    target.tvCh = null;
    target.tvVideo = null;
    target.llTop = null;
    target.tvGame = null;
    target.tvLx = null;
    target.tvShop = null;
    target.recyclerview = null;
  }
}

/*
 * Looks up the MinePromoActivity views by id and assigns them to its package-visible fields (three
 * labels, a count label pair and a list), and unbind sets all five back to null. The one-argument
 * constructor searches the activity window's decor view; the two-argument one searches any given
 * root.
 */
package com.android.back.garden.ui.activity.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class MinePromoActivity_ViewBinding implements Unbinder {
  private MinePromoActivity target;

  public MinePromoActivity_ViewBinding(MinePromoActivity target) {
    // Falls back to the whole window's view tree as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public MinePromoActivity_ViewBinding(MinePromoActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view has a different type, so
    // a layout change can fail here before the activity uses the field.
    target.tvTuiguang = Utils.findRequiredViewAsType(source, R.id.tv_tuiguang, "field 'tvTuiguang'", TextView.class);
    target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
    target.tvOne = Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'tvOne'", TextView.class);
    target.tvTwo = Utils.findRequiredViewAsType(source, R.id.tv_two, "field 'tvTwo'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MinePromoActivity target = this.target;
    // Makes unbind a one-time call; after target is cleared, a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.tvTuiguang = null;
    target.tvAll = null;
    target.tvOne = null;
    target.tvTwo = null;
    target.recyclerview = null;
  }
}

/*
 * Looks up the mine_task RecyclerView for MineTaskActivity and assigns it to the mineTask field,
 * and unbind clears that field again.
 */
package com.android.back.garden.ui.activity.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class MineTaskActivity_ViewBinding implements Unbinder {
  private MineTaskActivity target;

  public MineTaskActivity_ViewBinding(MineTaskActivity target) {
    // Uses the activity window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  public MineTaskActivity_ViewBinding(MineTaskActivity target, View source) {
    this.target = target;

    // Throws if mine_task is missing or is not a RecyclerView.
    target.mineTask = Utils.findRequiredViewAsType(source, R.id.mine_task, "field 'mineTask'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MineTaskActivity target = this.target;
    // unbind can run once; a second call throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mineTask = null;
  }
}

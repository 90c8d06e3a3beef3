/*
 * Looks up the n_noData text view for MineLikeActivity and assigns it to the activity's field, and
 * unbind clears that field again.
 */
package com.android.back.garden.ui.activity.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class MineLikeActivity_ViewBinding implements Unbinder {
  private MineLikeActivity target;

  public MineLikeActivity_ViewBinding(MineLikeActivity target) {
    // Uses the activity window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  public MineLikeActivity_ViewBinding(MineLikeActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id, or if that view is not a TextView.
    target.n_noData = Utils.findRequiredViewAsType(source, R.id.n_noData, "field 'n_noData'", TextView.class);
  }

  @Override
  public void unbind() {
    MineLikeActivity target = this.target;
    // unbind works once; a second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.n_noData = null;
  }
}

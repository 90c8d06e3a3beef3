/*
 * Binds PrivacySettingsActivity's five TextView fields (tvGk, tvXc, tvBt1, tvBt2, tvBt3) to their
 * views by id under a root view. The one-argument constructor uses the window's decor view. A
 * missing view or wrong type makes findRequiredViewAsType throw during construction.
 */
package com.android.back.garden.ui.activity.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class PrivacySettingsActivity_ViewBinding implements Unbinder {
  private PrivacySettingsActivity target;

  public PrivacySettingsActivity_ViewBinding(PrivacySettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivacySettingsActivity_ViewBinding(PrivacySettingsActivity target, View source) {
    this.target = target;

    target.tvGk = Utils.findRequiredViewAsType(source, R.id.tv_gk, "field 'tvGk'", TextView.class);
    target.tvXc = Utils.findRequiredViewAsType(source, R.id.tv_xc, "field 'tvXc'", TextView.class);
    target.tvBt1 = Utils.findRequiredViewAsType(source, R.id.tv_bt1, "field 'tvBt1'", TextView.class);
    target.tvBt2 = Utils.findRequiredViewAsType(source, R.id.tv_bt2, "field 'tvBt2'", TextView.class);
    target.tvBt3 = Utils.findRequiredViewAsType(source, R.id.tv_bt3, "field 'tvBt3'", TextView.class);
  }

  @Override
  public void unbind() {
    PrivacySettingsActivity target = this.target;
    // Clearing target first makes any later unbind throw. The five fields are then nulled so the
    // activity no longer holds its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGk = null;
    target.tvXc = null;
    target.tvBt1 = null;
    target.tvBt2 = null;
    target.tvBt3 = null;
  }
}

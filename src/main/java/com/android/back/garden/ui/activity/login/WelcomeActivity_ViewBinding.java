/*
 * Binds WelcomeActivity's code input and tvHuiy text view by id from the window decor view, and
 * nulls both fields on unbind; a second unbind throws because the stored target is already
 * cleared.
 */
package com.android.back.garden.ui.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    target.edCode = Utils.findRequiredViewAsType(source, R.id.ed_code, "field 'edCode'", EditText.class);
    // Both ids are required, so a missing one makes binding fail instead of leaving the field
    // null.
    target.tvHuiy = Utils.findRequiredViewAsType(source, R.id.tv_huiy, "field 'tvHuiy'", TextView.class);
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edCode = null;
    target.tvHuiy = null;
  }
}

/*
 * Binds the old-password, new-password and confirm-password EditTexts of a ChangePassActivity by
 * id, and clears them on unbind. The one-argument constructor searches the activity window's decor
 * view.
 */
package com.android.back.garden.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class ChangePassActivity_ViewBinding implements Unbinder {
  private ChangePassActivity target;

  @UiThread
  public ChangePassActivity_ViewBinding(ChangePassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePassActivity_ViewBinding(ChangePassActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has the wrong type, so the layout must
    // contain all three ids.
    target.edYmm = Utils.findRequiredViewAsType(source, R.id.ed_ymm, "field 'edYmm'", EditText.class);
    target.edPass = Utils.findRequiredViewAsType(source, R.id.ed_pass, "field 'edPass'", EditText.class);
    target.edPasstwo = Utils.findRequiredViewAsType(source, R.id.ed_passtwo, "field 'edPasstwo'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePassActivity target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edYmm = null;
    target.edPass = null;
    target.edPasstwo = null;
  }
}

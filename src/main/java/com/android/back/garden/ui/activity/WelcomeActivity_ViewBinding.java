/*
 * Looks up im_log as an ImageView, in WelcomeActivity's decor view or a given view, and assigns it
 * to imLog; unbind clears it again.
 */
package com.android.back.garden.ui.activity;

import android.view.View;
import android.widget.ImageView;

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

    target.imLog = Utils.findRequiredViewAsType(source, R.id.im_log, "field 'imLog'", ImageView.class);
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    // Works only once: target is nulled, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imLog = null;
  }
}

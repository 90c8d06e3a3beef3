/*
 * Butter Knife binder that fills SchedulesActivity's three @BindView fields (comment bar layout,
 * input box, send button) from a view tree and sets them back to null in unbind. The one-argument
 * constructor uses the window's decor view as the root.
 */
package com.android.back.garden.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class SchedulesActivity_ViewBinding implements Unbinder {
  private SchedulesActivity target;

  @UiThread
  public SchedulesActivity_ViewBinding(SchedulesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SchedulesActivity_ViewBinding(SchedulesActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the field
    // string is used in that message.
    target.dCommentRl = Utils.findRequiredViewAsType(source, R.id.d_commentRl, "field 'dCommentRl'", RelativeLayout.class);
    target.dContent = Utils.findRequiredViewAsType(source, R.id.d_content, "field 'dContent'", EditText.class);
    target.dSend = Utils.findRequiredViewAsType(source, R.id.d_send, "field 'dSend'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SchedulesActivity target = this.target;
    // Unbinding works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dCommentRl = null;
    target.dContent = null;
    target.dSend = null;
  }
}

/*
 * Looks up DynamicActivity's three comment-bar views by id and assigns them to its fields. A
 * missing view or wrong type makes the lookup fail with the given field description. unbind nulls
 * the fields again and throws IllegalStateException if called a second time.
 */
package com.android.back.garden.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class DynamicActivity_ViewBinding implements Unbinder {
  private DynamicActivity target;

  public DynamicActivity_ViewBinding(DynamicActivity target) {
    // Without an explicit root, the views are searched in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DynamicActivity_ViewBinding(DynamicActivity target, View source) {
    this.target = target;

    target.dCommentRl = Utils.findRequiredViewAsType(source, R.id.d_commentRl, "field 'dCommentRl'", RelativeLayout.class);
    target.dContent = Utils.findRequiredViewAsType(source, R.id.d_content, "field 'dContent'", EditText.class);
    target.dSend = Utils.findRequiredViewAsType(source, R.id.d_send, "field 'dSend'", TextView.class);
  }

  @Override
  public void unbind() {
    DynamicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dCommentRl = null;
    target.dContent = null;
    target.dSend = null;
  }
}

/*
 * Connects ImprovePersonActivity's view fields to views in a layout, and clears them again later.
 * The constructors look up each id in a source view and cast it to the field's type. A missing
 * view, or one of the wrong type, causes an error that names the field. unbind nulls the same
 * thirteen fields and can run only once.
 */
package com.android.back.garden.ui.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

/**
 * Holds the target until unbind, which sets it to null so that a second call can be detected.
 */
public class ImprovePersonActivity_ViewBinding implements Unbinder {
  private ImprovePersonActivity target;

  @UiThread
  public ImprovePersonActivity_ViewBinding(ImprovePersonActivity target) {
    // Searches the whole window's decor view, so the activity's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImprovePersonActivity_ViewBinding(ImprovePersonActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not the given class; the
    // quoted text names the field in that error.
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.edName = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'edName'", EditText.class);
    // ed_job is cast to TextView to match the field's declared type.
    target.edJob = Utils.findRequiredViewAsType(source, R.id.ed_job, "field 'edJob'", TextView.class);
    target.tvFriendList = Utils.findRequiredViewAsType(source, R.id.tv_friend_list, "field 'tvFriendList'", TextView.class);
    target.tvHopeList = Utils.findRequiredViewAsType(source, R.id.tv_hope_list, "field 'tvHopeList'", TextView.class);
    target.edWx = Utils.findRequiredViewAsType(source, R.id.ed_wx, "field 'edWx'", EditText.class);
    target.edQq = Utils.findRequiredViewAsType(source, R.id.ed_qq, "field 'edQq'", EditText.class);
    target.nsPrivateChat = Utils.findRequiredViewAsType(source, R.id.ns_privateChat, "field 'nsPrivateChat'", TextView.class);
    target.edHeight = Utils.findRequiredViewAsType(source, R.id.ed_height, "field 'edHeight'", EditText.class);
    target.edWeight = Utils.findRequiredViewAsType(source, R.id.ed_weight, "field 'edWeight'", EditText.class);
    target.edDescription = Utils.findRequiredViewAsType(source, R.id.ed_description, "field 'edDescription'", EditText.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    target.edCode = Utils.findRequiredViewAsType(source, R.id.ed_code, "field 'edCode'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImprovePersonActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the activity drop its references to the views.
    target.tvTop = null;
    target.edName = null;
    target.edJob = null;
    target.tvFriendList = null;
    target.tvHopeList = null;
    target.edWx = null;
    target.edQq = null;
    target.nsPrivateChat = null;
    target.edHeight = null;
    target.edWeight = null;
    target.edDescription = null;
    target.tvBirthday = null;
    target.edCode = null;
  }
}

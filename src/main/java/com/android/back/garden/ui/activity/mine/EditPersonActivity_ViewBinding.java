/*
 * Connects EditPersonActivity's annotated view fields to the views with matching ids in its
 * layout, and clears them again. The one-argument constructor searches the window's decor view;
 * the two-argument one searches a given root. unbind can run only once per instance.
 */
package com.android.back.garden.ui.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class EditPersonActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity while bound; set to null by unbind to mark the binding as cleared.
   */
  private EditPersonActivity target;

  public EditPersonActivity_ViewBinding(EditPersonActivity target) {
    // Uses the window's decor view, so the activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public EditPersonActivity_ViewBinding(EditPersonActivity target, View source) {
    this.target = target;

    // findRequiredView throws if no view has the id. The message names the field, so a layout
    // missing one of these ids fails here at binding time rather than later with a null reference.
    target.tStatus = Utils.findRequiredView(source, R.id.t_status, "field 'tStatus'");
    // The AsType variant also casts, and reports the field if the view is of the wrong class.
    target.tBack = Utils.findRequiredViewAsType(source, R.id.t_back, "field 'tBack'", ImageView.class);
    target.tTitle = Utils.findRequiredViewAsType(source, R.id.t_title, "field 'tTitle'", TextView.class);
    target.tSave = Utils.findRequiredViewAsType(source, R.id.t_save, "field 'tSave'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.edName = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'edName'", EditText.class);
    target.tvChiocecity = Utils.findRequiredViewAsType(source, R.id.tv_chiocecity, "field 'tvChiocecity'", TextView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    // Bound as a TextView, matching the field's declared type, though its name suggests an edit
    // field.
    target.edJob = Utils.findRequiredViewAsType(source, R.id.ed_job, "field 'edJob'", TextView.class);
    target.tvFriendList = Utils.findRequiredViewAsType(source, R.id.tv_friend_list, "field 'tvFriendList'", TextView.class);
    target.tvHopeList = Utils.findRequiredViewAsType(source, R.id.tv_hope_list, "field 'tvHopeList'", TextView.class);
    target.edWx = Utils.findRequiredViewAsType(source, R.id.ed_wx, "field 'edWx'", EditText.class);
    target.edQq = Utils.findRequiredViewAsType(source, R.id.ed_qq, "field 'edQq'", EditText.class);
    target.nsPrivateChat = Utils.findRequiredViewAsType(source, R.id.ns_privateChat, "field 'nsPrivateChat'", TextView.class);
    target.edHeight = Utils.findRequiredViewAsType(source, R.id.ed_height, "field 'edHeight'", EditText.class);
    target.edWeight = Utils.findRequiredViewAsType(source, R.id.ed_weight, "field 'edWeight'", EditText.class);
    target.edDescription = Utils.findRequiredViewAsType(source, R.id.ed_description, "field 'edDescription'", EditText.class);
  }

  @Override
  public void unbind() {
    EditPersonActivity target = this.target;
    // A second call throws instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a later unbind call already sees the cleared state.
    this.target = null;

    // Nulling each view reference lets the views be released while the activity object still
    // exists.
    target.tStatus = null;
    target.tBack = null;
    target.tTitle = null;
    target.tSave = null;
    target.rlTitle = null;
    target.edName = null;
    target.tvChiocecity = null;
    target.tvBirthday = null;
    target.edJob = null;
    target.tvFriendList = null;
    target.tvHopeList = null;
    target.edWx = null;
    target.edQq = null;
    target.nsPrivateChat = null;
    target.edHeight = null;
    target.edWeight = null;
    target.edDescription = null;
  }
}

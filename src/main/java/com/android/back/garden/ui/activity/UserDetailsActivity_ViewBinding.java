/*
 * Assigns five views of UserDetailsActivity by id: the scroll view, the constraint layout, two
 * plain views and the photo row. unbind sets them back to null. The one-argument constructor looks
 * them up in the window's decor view; the two-argument one searches the given view tree.
 */
package com.android.back.garden.ui.activity;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

public class UserDetailsActivity_ViewBinding implements Unbinder {
    private UserDetailsActivity target;

    public UserDetailsActivity_ViewBinding(UserDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UserDetailsActivity_ViewBinding(UserDetailsActivity target, View source) {
        this.target = target;

        // Every lookup is required: a missing id or wrong type throws, and the message names the
        // field.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.ud_scroll, "field 'scrollView'", NestedScrollView.class);
        target.constraint = Utils.findRequiredViewAsType(source, R.id.ud_constraint, "field 'constraint'", ConstraintLayout.class);
        // view and view2 are fetched as plain View, with no type check.
        target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
        target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
        target.udPhotoLl = Utils.findRequiredViewAsType(source, R.id.ud_photoLl, "field 'udPhotoLl'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        UserDetailsActivity target = this.target;
        // target is cleared before the fields, so a second unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scrollView = null;
        target.constraint = null;
        target.view = null;
        target.view2 = null;
        target.udPhotoLl = null;
    }
}

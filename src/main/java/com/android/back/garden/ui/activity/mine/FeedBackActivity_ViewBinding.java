/*
 * ButterKnife binding that fills the feedback text field and the rating bar of FeedBackActivity
 * from the layout and clears them again. The one-argument constructor searches the window's decor
 * view, and findRequiredViewAsType throws if an id is missing or the view has another type. unbind
 * may run only once: a second call finds target null and throws IllegalStateException.
 */
package com.android.back.garden.ui.activity.mine;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;
import com.example.xlhratingbar_lib.XLHRatingBar;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    this.target = target;

    target.fLianxi = Utils.findRequiredViewAsType(source, R.id.f_lianxi, "field 'fLianxi'", AppCompatEditText.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", XLHRatingBar.class);
  }

  @Override
  public void unbind() {
    FeedBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fLianxi = null;
    target.ratingBar = null;
  }
}

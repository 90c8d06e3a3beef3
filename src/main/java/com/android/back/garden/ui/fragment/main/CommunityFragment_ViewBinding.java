/*
 * ButterKnife view binding for CommunityFragment: it looks up seven required views in the inflated
 * layout, assigns them to the fragment's fields, and sets them back to null on unbind.
 */
package com.android.back.garden.ui.fragment.main;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;
import com.stx.xhb.xbanner.XBanner;

public class CommunityFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment, and is null once unbind has run.
     */
    private CommunityFragment target;

    public CommunityFragment_ViewBinding(CommunityFragment target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is missing or the view has
        // the wrong type.
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
        target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
        target.xBanner = Utils.findRequiredViewAsType(source, R.id.x_banner, "field 'xBanner'", XBanner.class);
        target.dCommentRl = Utils.findRequiredViewAsType(source, R.id.d_commentRl, "field 'dCommentRl'", RelativeLayout.class);
        target.dContent = Utils.findRequiredViewAsType(source, R.id.d_content1, "field 'dContent'", EditText.class);
        target.dSend = Utils.findRequiredViewAsType(source, R.id.d_send, "field 'dSend'", TextView.class);
    }

    @Override
    public void unbind() {
        CommunityFragment target = this.target;
        // A second unbind throws, because the target was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTime = null;
        target.tvSex = null;
        target.tvCity = null;
        target.xBanner = null;
        target.dCommentRl = null;
        target.dContent = null;
        target.dSend = null;
    }
}

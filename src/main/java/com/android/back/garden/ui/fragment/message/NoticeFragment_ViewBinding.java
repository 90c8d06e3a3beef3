package com.android.back.garden.ui.fragment.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.back.garden.R;

/**
 * Assigns n_noData from the source view. unbind clears it and throws if it is called a second
 * time.
 */
public class NoticeFragment_ViewBinding implements Unbinder {
    private NoticeFragment target;

    public NoticeFragment_ViewBinding(NoticeFragment target, View source) {
        this.target = target;

        target.n_noData = Utils.findRequiredViewAsType(source, R.id.n_noData, "field 'n_noData'", TextView.class);
    }

    @Override
    public void unbind() {
        NoticeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.n_noData = null;
    }
}

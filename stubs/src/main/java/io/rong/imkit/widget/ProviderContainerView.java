// Stand-in for the RongCloud IMKit provider container: holds the view of one row or bubble provider.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import io.rong.imkit.widget.provider.IContainerItemProvider;

public class ProviderContainerView extends FrameLayout {
    private IContainerItemProvider provider;

    public ProviderContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The provider's view: reused when this container already holds one of the same provider. */
    public View inflate(IContainerItemProvider provider) {
        if (provider == this.provider && getChildCount() > 0) return getChildAt(0);
        removeAllViews();
        View view = provider.newView(getContext(), this);
        addView(view);
        this.provider = provider;
        return view;
    }
}

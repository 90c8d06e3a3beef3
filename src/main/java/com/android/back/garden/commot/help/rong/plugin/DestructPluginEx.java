/*
 * Reuses Rong's burn-after-reading plugin with only its extension bar icon replaced by the app's
 * own drawable; the onClick override just delegates to the parent.
 */
package com.android.back.garden.commot.help.rong.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.android.back.garden.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.DestructPlugin;

/**
 * 阅后即焚扩展
 */

public class DestructPluginEx extends DestructPlugin {
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.icon_yuehoujifen);
    }


    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        super.onClick(currentFragment, extension);
    }
}

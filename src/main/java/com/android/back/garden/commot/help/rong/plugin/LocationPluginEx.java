/*
 * Gives Rong's default location plugin the app's own icon, while title and click handling both
 * defer to the parent, so sharing a location works as the library defines it.
 */
package com.android.back.garden.commot.help.rong.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.android.back.garden.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.DefaultLocationPlugin;

public class LocationPluginEx extends DefaultLocationPlugin {
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.weizhi);
    }

    /**
     * Keeps the library's title; only the icon differs.
     */
    @Override
    public String obtainTitle(Context context) {
        return super.obtainTitle(context);
    }



    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        super.onClick(currentFragment, extension);
    }
}

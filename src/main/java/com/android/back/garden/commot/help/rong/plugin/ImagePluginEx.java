/*
 * Keeps Rong's image plugin behaviour and only swaps the extension bar icon and sets the title to
 * 相册; onClick passes straight through to the parent.
 */
package com.android.back.garden.commot.help.rong.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.android.back.garden.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.ImagePlugin;

/**
 * 图片扩展
 *
 */
public class ImagePluginEx extends ImagePlugin {


    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.xiangce);
    }

    /**
     * The title is fixed text rather than a string resource.
     */
    @Override
    public String obtainTitle(Context context) {
        return "相册";
    }



    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        super.onClick(currentFragment, extension);
    }
}

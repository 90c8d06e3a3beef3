// Stand-in for the RongCloud IMKit burn-after-reading plugin: switches RongIM's burn-after-reading mode on and off.
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;

public class DestructPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin);
    }

    @Override
    public String obtainTitle(Context context) {
        return "阅后即焚";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        boolean on = !RongIM.getInstance().isDestructMode();
        RongIM.getInstance().setDestructMode(on);
        Toast.makeText(extension.getContext(), on ? "阅后即焚已开启" : "阅后即焚已关闭", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

/*
 * Adds a capture item, titled 拍摄, to the Rong chat extension bar that opens the system camera and
 * hands the saved photo to the conversation screen for sending. onClick checks storage and camera
 * permissions and either calls takePhoto at once or asks the extension to request them.
 * onRequestPermissionResult resumes the same path once they are granted. takePhoto writes into a
 * new timestamped file and starts the camera for a result, and onActivityResult later sends that
 * file through the stored fragment, so photoFile and fragment must still hold the values set
 * before the camera opened.
 */
package com.android.back.garden.commot.help.rong.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.android.back.garden.R;
import com.android.back.garden.app.App;
import com.android.back.garden.commot.utils.FileUtils;
import com.android.back.garden.ui.fragment.message.RongConversationFragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

import java.io.File;

/**
 * Camera 任务栏扩展项
 */

public class CameraPluginEx implements IPluginModule, IPluginRequestPermissionResultCallback {

    private Conversation.ConversationType conversationType;
    private String targetId;

    /**
     * Set by takePhoto just before the camera starts and read back in onActivityResult; a second
     * capture overwrites it.
     */
    private File photoFile;
    private Uri imageUri;
    /**
     * Stays null until permissions are confirmed, which keeps onActivityResult from sending
     * anything earlier.
     */
    public  Fragment fragment;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.paishe);
    }

    @Override
    public String obtainTitle(Context context) {
        return "拍摄";
    }


    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();

        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(), permissions)) {
            this.fragment = currentFragment;
            takePhoto(extension);
        } else {

            extension.requestPermissionForPluginResult(permissions, 255, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // fragment stays null until a photo has been started, and only RongConversationFragment
        // can send the image. A cancelled camera leaves no photo, so nothing is sent.
        if (resultCode == Activity.RESULT_OK && fragment != null && fragment instanceof RongConversationFragment) {
            ((RongConversationFragment) fragment).sendImage(Uri.fromFile(photoFile));

        }
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, String[] permissions, int[] grantResults) {
        // Checks the live permission state for the requested list; grantResults only feeds the
        // failure message.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions)) {
            this.fragment = fragment;
            takePhoto(extension);
        } else {
            extension.showRequestPermissionFailedAlter(PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(),
                    permissions, grantResults));
        }
        return true;
    }

    private void takePhoto(RongExtension extension) {
        // Named by the current millisecond, e.g. 1234567890123.png, inside the directory
        // FileUtils.getDownloadFiles returns.
        photoFile = new File(FileUtils.getDownloadFiles(), System.currentTimeMillis() + ".png");
        imageUri = Uri.fromFile(photoFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android 7.0 拍照兼容性
            imageUri = FileProvider.getUriForFile(App.getContext(), App.getContext().getPackageName() + ".FileProvider", photoFile);
        }
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android 7.0 拍照兼容性
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // EXTRA_OUTPUT makes the camera write the full image to imageUri, so onActivityResult
        // reads photoFile rather than the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        extension.startActivityForPluginResult(intent, 11, this);
    }
}

// Stand-in for the unserved Matisse library: the settings of one pick, then its start.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {

    private final Matisse mMatisse;
    private final Set<MimeType> mMimeTypes;
    private final List<Filter> mFilters = new ArrayList<>();
    private boolean mCapture;
    private CaptureStrategy mCaptureStrategy;
    private int mMaxSelectable = 1;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        mMimeTypes = mimeTypes;
    }

    // The system picker draws its own screen: theme, numbering, grid and thumbnails are its own.
    public SelectionCreator theme(int themeId) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator spanCount(int spanCount) {
        return this;
    }

    /**
     * Ignored here, whereas Matisse locks its picker screen to this orientation.
     */
    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        mFilters.add(filter);
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        mCapture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        mCaptureStrategy = captureStrategy;
        return this;
    }

    /**
     * Values below one are kept without a check, where Matisse throws. Any value above one only
     * turns on multiple selection in the system picker; obtainPathResult applies the cap itself.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    /** Opens the picker (with a camera choice when capture is on) for an activity or fragment result. */
    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) return;
        String[] types = new String[mMimeTypes.size()];
        boolean images = true;
        int i = 0;
        for (MimeType type : mMimeTypes) {
            types[i] = type.toString();
            images &= types[i++].startsWith("image/");
        }
        // The system content picker takes the place of Matisse's own picker activity.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(types.length == 1 ? types[0] : images ? "image/*" : "*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, types)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectable > 1);
        File photo = null;
        if (mCapture && mCaptureStrategy != null) {
            File publicDir = mCaptureStrategy.isPublic ? activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : null;
            for (File dir : new File[]{publicDir, activity.getFilesDir()}) {
                if (dir == null || photo != null) continue;
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                try {
                    Uri output = FileProvider.getUriForFile(activity, mCaptureStrategy.authority, file);
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, output)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent = Intent.createChooser(intent, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
                    photo = file;
                } catch (IllegalArgumentException ignored) {
                    // the provider does not share this folder
                }
            }
        }
        Matisse.pending(activity.getApplicationContext(), mFilters, mMaxSelectable, photo);
        Fragment fragment = mMatisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

// Stand-in for the unserved Matisse library: picks images through Android's own picker and camera.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class Matisse {

    // The pick in progress, set by SelectionCreator.forResult.
    private static Context sContext;
    private static List<Filter> sFilters = Collections.emptyList();
    private static int sMaxSelectable = Integer.MAX_VALUE;
    private static File sCapture;

    private final WeakReference<Activity> mActivity;
    private final WeakReference<Fragment> mFragment;

    private Matisse(Activity activity, Fragment fragment) {
        mActivity = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    /** The result goes to the fragment's onActivityResult. */
    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return mActivity.get();
    }

    Fragment getFragment() {
        return mFragment.get();
    }

    static void pending(Context context, List<Filter> filters, int maxSelectable, File capture) {
        sContext = context;
        sFilters = filters;
        sMaxSelectable = maxSelectable;
        sCapture = capture;
    }

    /** Absolute paths of the picked files (or of the camera photo), filtered and capped. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris(data)) {
            String path = toPath(uri);
            if (path != null) paths.add(path);
        }
        if (paths.isEmpty() && sCapture != null && sCapture.length() > 0) {
            paths.add(sCapture.getPath());
        }
        List<String> result = new ArrayList<>();
        for (String path : paths) {
            if (result.size() < sMaxSelectable && accepted(path)) result.add(path);
        }
        return result;
    }

    private static List<Uri> uris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) return uris;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    // A content URI gives its file path when the provider has one, else a copy in the cache folder.
    private static String toPath(Uri uri) {
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (sContext == null) return null;
        ContentResolver resolver = sContext.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) return path;
            }
        } catch (RuntimeException ignored) {
            // the provider has no _data column
        }
        try {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            File copy = new File(sContext.getCacheDir(), "pick_" + System.nanoTime() + "." + (ext == null ? "jpg" : ext));
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static boolean accepted(String path) {
        if (sContext == null) return true;
        File file = new File(path);
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        Item item = new Item(MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext), Uri.fromFile(file), file.length());
        for (Filter filter : sFilters) {
            IncapableCause cause = filter.filter(sContext, item);
            if (cause != null) {
                // A refused file is dropped after the pick, with a toast. Matisse refuses it in
                // its own grid before the pick ends.
                Toast.makeText(sContext, cause.message, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
}

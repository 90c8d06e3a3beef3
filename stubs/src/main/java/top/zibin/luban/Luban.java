// Stand-in for the unserved Luban library: scales and re-encodes images into a target folder.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Luban {

    /** Longest side of a compressed image, in pixels. */
    private static final int MAX_SIDE = 1600;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final List<String> mPaths = new ArrayList<>();
        private int mIgnoreKb = 100;
        private String mTargetDir;
        private CompressionPredicate mPredicate;
        private OnCompressListener mListener;

        Builder(Context context) {
            mTargetDir = context.getCacheDir().getPath();
        }

        public Builder load(String path) {
            mPaths.add(path);
            return this;
        }

        public Builder load(List<String> paths) {
            mPaths.addAll(paths);
            return this;
        }

        /** Files up to this size (KB) are passed on unchanged. */
        public Builder ignoreBy(int kb) {
            mIgnoreKb = kb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            mTargetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            mPredicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mListener = listener;
            return this;
        }

        /** Compresses on a worker thread; each file gets onStart then onSuccess or onError, in order. */
        public void launch() {
            final List<String> paths = new ArrayList<>(mPaths);
            final OnCompressListener listener = mListener;
            new Thread(() -> {
                for (String path : paths) {
                    post(() -> listener.onStart(), listener);
                    try {
                        File file = compress(path);
                        post(() -> listener.onSuccess(file), listener);
                    } catch (Exception | OutOfMemoryError e) {
                        post(() -> listener.onError(e), listener);
                    }
                }
            }).start();
        }

        private void post(Runnable runnable, OnCompressListener listener) {
            if (listener != null) mHandler.post(runnable);
        }

        private File compress(String path) throws IOException {
            File source = new File(path);
            if (mPredicate != null && !mPredicate.apply(path)) return source;
            if (!source.isFile()) throw new FileNotFoundException(path);
            if (source.length() <= mIgnoreKb * 1024L) return source;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) throw new IOException("not an image: " + path);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // The sample size doubles until the longest side divided by it is at most 1600, so
            // 4000 px gives 2 (2000 px) and then 4 (1000 px); the Luban library picks its scale by
            // its own rule instead.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(path, options);
            if (bitmap == null) throw new IOException("cannot decode: " + path);
            int degrees = rotation(path);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            boolean png = path.toLowerCase().endsWith(".png");
            File dir = new File(mTargetDir);
            if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + mTargetDir);
            File target = new File(dir, System.currentTimeMillis() + "" + new Random().nextInt(1000) + (png ? ".png" : ".jpg"));
            try (OutputStream out = new FileOutputStream(target)) {
                // Output quality here is always 70, and a path ending in .png stays PNG while
                // everything else becomes JPEG.
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 70, out);
            }
            bitmap.recycle();
            return target;
        }

        private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
            try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }

        // The re-encoded file has no EXIF, so the camera's orientation is applied to the pixels.
        private static int rotation(String path) {
            try {
                switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } catch (IOException | RuntimeException e) {
                return 0;
            }
        }
    }
}

/*
 * Storage helpers. They create an "/HHY/" folder and subfolders under external storage on demand,
 * check whether paths exist, delete files and directory trees, format byte counts as text, pick a
 * cache directory (external first, then internal), and list writable mount points by parsing the
 * output of the mount command. The static rootFilePath is shared: the private constructor sets it,
 * and getRootFiles sets it lazily if still null. Most helpers return null or log when storage is
 * unavailable rather than throwing.
 */
package com.android.back.garden.commot.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    private static final String DOWNLOAD = "/HHY/";
    /**
     * Null until getFileObj or getRootFiles runs; getSDFilePath reads it without setting it.
     */
    private static File rootFilePath;
    private static FileUtils mFile;

    private FileUtils() {
        rootFilePath = Environment.getExternalStorageDirectory();
    }

    public static FileUtils getFileObj() {
        if (null == mFile) {
            mFile = new FileUtils();
        }
        return mFile;
    }

    private static File getRootFiles() {
        if (rootFilePath == null) {
            rootFilePath = Environment.getExternalStorageDirectory();
        }
        return getFiles(rootFilePath.getPath());
    }

    public static File getDownloadFiles() {
        // Concatenation uses the File's path; for example, a root path R gives R/HHY/, and
        // getImgFiles gives R/HHY/image/.
        return getFiles(getRootFiles() + DOWNLOAD);
    }

    public static File getImgFiles() {
        return getFiles(getRootFiles() + DOWNLOAD + "image/");
    }

    /**
     * <br/>方法说明：判断文件或文件夹是否存在
     *
     * @param strFile
     * @return
     */
    public static boolean isExit(String strFile) {
        File f = new File(strFile);
        // True for directories as well as files.
        if (f.exists()) {
            return true;
        }
        return false;
    }

    /**
     * @param strPath of file
     * @return
     * @Title: getFiles
     * @Description: Get file by given path , if don't exit automatically create
     */
    public static File getFiles(String strPath) {
        // Returns null when external storage is not mounted or the path is empty. The result of
        // mkdirs is not checked, so the returned File may not exist.
        if (!checkSdCardState() || strPath.equals("")) {
            return null;
        }
        File file = new File(strPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * @Title: getSDFilePath
     * @Description: Get sdcard path
     */
    public static String getSDFilePath() {
        if (!checkSdCardState()) {
            return "/";
        }
        return rootFilePath.getPath();
    }

    /**
     * @Title: CheckSdCardState
     * @Description: check SdCard if ok
     */
    private static boolean checkSdCardState() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 删除指定目录下的所有文件
     *
     * @param dir
     * @param isContainFile 是否清除文件
     */
    public void deleteFolderFile(String dir, boolean isContainFile) {

        // Empty or null dir does nothing. Children are always deleted (recursion passes true),
        // while dir itself is removed only when isContainFile is true. With false, a directory's
        // contents are cleared but the directory stays. Any exception is printed and ends that
        // call.
        if (!TextUtils.isEmpty(dir)) {
            try {
                File file = new File(dir);
                if (file.isDirectory()) {// 判断是否是目录
                    File files[] = file.listFiles();// 声明目录下所有的文件 files[];
                    for (int i = 0; i < files.length; i++) {// 遍历目录下所有的文件
                        this.deleteFolderFile(files[i].getAbsolutePath(), true);// 把每个文件用这个方法进行迭代
                    }
                }
                if (isContainFile) {
                    if (!file.isDirectory()) { // 如果是文件，删除
                        file.delete();
                    } else {// 目录
                        // A directory is removed only if every child was deleted first, since
                        // delete fails on a non-empty directory.
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * 按照文件路径删除文件
     *
     * @param path
     */
    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // Directories and missing paths are ignored; only a regular file is deleted.
            if (file.exists() && file.isFile()) {
                boolean deleteResult = file.delete();
                Logger.d("文件: " + file + "\t是否删除:" + deleteResult);
            }
        }
    }

    /**
     * 删除指定文件
     *
     * @param file
     */
    public static void deleteFile(File file) {
        if (null != file && file.exists() && file.isFile()) {
            boolean deleteResult = file.delete();
            Logger.d("文件: " + file + "\t是否删除:" + deleteResult);
        }
    }

    /**
     * Each unit is 1024 of the one below. Sizes under 1024 come back unrounded, e.g. 512 gives
     * "512.0B". 1536 gives kiloByte 1.5, which is shown as "1.50KB".
     */
    public static String getFormatSize(double size) {

        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString builds the BigDecimal from the printed double, so
            // HALF_UP rounds the digits as displayed.
            BigDecimal result = new BigDecimal(Double.toString(kiloByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result = new BigDecimal(Double.toString(megaByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result = new BigDecimal(Double.toString(gigaByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result = new BigDecimal(teraBytes);
        return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * 格式化单位
     *
     * @param size
     * @return
     */
    public static String formatSize(long size) {
        double kiloByte = size / 1024.0;
        double megaByte = kiloByte / 1024;
        double gigaByte = megaByte / 1024;
        double teraBytes = gigaByte / 1024;

        DecimalFormat df = new DecimalFormat("0.00");

        String resultSize = "";
        // Each test is strictly greater than 1, so exactly 1024 bytes gives kiloByte 1.0 and falls
        // through to "1024.00 B", while 1536 gives "1.50 KB".
        if (teraBytes > 1) {
            resultSize = df.format(teraBytes).concat(" TB");
        } else if (gigaByte > 1) {
            resultSize = df.format(gigaByte).concat(" GB");
        } else if (megaByte > 1) {
            resultSize = df.format(megaByte).concat(" MB");
        } else if (kiloByte > 1) {
            resultSize = df.format(kiloByte).concat(" KB");
        } else {
            resultSize = df.format(Double.valueOf(size)).concat(" B");
        }
        return resultSize;
    }

    /**
     * Tries the external directory first and falls back to internal storage only when external
     * returns null. Both paths try mkdirs and log on failure, but the File is returned either way.
     */
    public static File getCacheDirectory(final Context context, final String specialPath) {
        File appCacheDir = null;
        appCacheDir = getExternalCacheDirectory(context, specialPath);

        if (null == appCacheDir) {
            appCacheDir = getInternalCacheDirectory(context, specialPath);
        }
        if (null == appCacheDir) {
            Logger.e("getCacheDirectory", "getCacheDirectory fail ,the reason is mobile phone unknown exception !");
        } else {
            if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                Logger.e("getCacheDirectory", "getCacheDirectory fail ,the reason is make directory fail !");
            }
        }
        return appCacheDir;
    }

    /**
     * 得到外部存储设备的目录
     */

    public static List<String> getExtSDCardPathList() {
        // The primary external storage is added first, and only if mounted, an existing directory
        // and writable. The mount table is scanned after that.
        List<String> pathList = new ArrayList<String>();
        String state = Environment.getExternalStorageState();
        File sdcardFile = Environment.getExternalStorageDirectory();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            if (sdcardFile.exists() && sdcardFile.isDirectory() && sdcardFile.canWrite())
                pathList.add(sdcardFile.getAbsolutePath());
        }
        try {
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec("mount");
            InputStream is = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            while ((line = br.readLine()) != null) {
                // Keeps only lines mentioning fat, fuse or storage, then drops lines naming system
                // or private areas.
                if (!(line.contains("fat") || line.contains("fuse") || line.contains("storage"))) {
                    continue;
                }
                if (line.contains("secure") || line.contains("asec") || line.contains("firmware")
                        || line.contains("shell") || line.contains("obb") || line.contains("legacy")
                        || line.contains("data")) {
                    continue;
                }
                // The second space-separated field is taken as the mount point; for example, "dev
                // /mnt/x vfat rw" gives "/mnt/x".
                String[] parts = line.split(" ");
                int length = parts.length;
                if (length <= 1)
                    continue;
                String mountPoint = parts[1];
                if (!mountPoint.contains("/"))
                    continue;
                if (mountPoint.contains("data") || mountPoint.contains("Data"))
                    continue;
                File mountFile = new File(mountPoint);
                if (!mountFile.exists() || !mountFile.isDirectory() || !mountFile.canWrite())
                    continue;
                // Skips the primary storage path already added above, so it is not listed twice.
                if (mountPoint.equals(sdcardFile.getAbsolutePath()))
                    continue;
                pathList.add(mountPoint);
            }
            br.close();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pathList;
    }


    /**
     * 获得外部目录，创建的目录名称为specialName 用于存储文件
     */

    private static File getExternalCacheDirectory(final Context context, final String specialPath) {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // With an empty specialPath this is the app's external cache directory; otherwise it
            // is the external files directory of that name, not a cache subfolder.
            File externalCacheDir = TextUtils.isEmpty(specialPath) ? context.getExternalCacheDir() : context.getExternalFilesDir(specialPath);
            if (externalCacheDir != null) {
                appCacheDir = externalCacheDir;
            }

            if (null == appCacheDir) {
                // Fallback when the platform call gives null: the
                // Android/data/<package>/cache/<specialPath> path is built by hand under external
                // storage.
                File sdCardDirectory = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache/" + specialPath);
                if (sdCardDirectory != null) {
                    appCacheDir = sdCardDirectory;
                }
            }
            if (null == appCacheDir) {//若还不可以直接返回
                Logger.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard unknown exception !");
            } else {
                if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                    Logger.e("getExternalDirectory", "getExternalDirectory fail ,the reason is make directory fail !");
                }
            }
        } else {
            Logger.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }
        return appCacheDir;
    }

    /**
     * 获得内部存储设备目录
     */

    private static File getInternalCacheDirectory(final Context context, final String specialPath) {
        File appCacheDir = null;
        // Same split as the external case: an empty specialPath uses the internal cache directory;
        // otherwise a subfolder of the internal files directory is used.
        appCacheDir = TextUtils.isEmpty(specialPath) ? context.getCacheDir() : new File(context.getFilesDir(), specialPath);
        if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
            Logger.e("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
        }
        return appCacheDir;
    }

}

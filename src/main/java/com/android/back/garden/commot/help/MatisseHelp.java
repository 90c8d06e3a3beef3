/*
 * Opens the Matisse picker limited to JPEG and PNG, from an Activity or from a support Fragment,
 * and the picked result goes back to that caller under request code 12. Both overloads build the
 * same setup: dark theme, numbered selection, camera capture stored through a FileProvider
 * authority made from the package name plus ".FileProvider", portrait only, three columns, 0.85
 * thumbnail scale and Glide-based loading. A per-item filter turns each item's content Uri into a
 * file path and blocks items whose file is not on disk.
 */
package com.android.back.garden.commot.help;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.android.back.garden.R;
import com.android.back.garden.commot.utils.FileUtils;
import com.android.back.garden.commot.utils.ImageProcessingUtils;
import com.android.back.garden.commot.utils.glide.GlideEngineEx;
import com.orhanobut.logger.Logger;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.util.EnumSet;
import java.util.Set;

public class MatisseHelp {

    /**
     * selectSize is passed straight to maxSelectable as the picking limit. forResult(12) starts
     * the picker for a result, so the activity's onActivityResult must check for request code 12.
     */
    public static void openJPGorPNG(final Activity activity, int selectSize) {
        Matisse.from(activity)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG))//图片类型
                .theme(R.style.Matisse_Dracula)//主题  暗色主题 R.style.Matisse_Dracula
                .addFilter(new Filter() {//添加自定义过滤
                    // No MIME set is declared here; filter() below runs its own existence check
                    // and does not look at the type.
                    @Override
                    protected Set<MimeType> constraintTypes() {
                        return null;
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {
                        // The type and size are only used in the log line below.
                        String type = item.mimeType;
                        //content://xxx
                        Uri uri = item.uri;
                        String realFilePath = ImageProcessingUtils.getRealFilePath(activity, uri);
                        File file = new File(realFilePath);
                        Logger.e("mimeType:" + type + " size:" + FileUtils.getFormatSize(item.size)+" realFilePath:"+realFilePath+" "+file.exists());
                        // A non-null IncapableCause blocks the item and carries the message shown
                        // to the user ("file does not exist").
                        if (!file.exists()){
                            return new IncapableCause("文件不存在");
                        }
                        // Null accepts the item.
                        return null;
                    }
                })
                .countable(true)//显示选中图片的序号
                .capture(true)//支持拍照  设置true时  Manifest中加入provider
                .captureStrategy(new CaptureStrategy(true, activity.getPackageName() + ".FileProvider"))//存储到哪里
                .maxSelectable(selectSize)//最大选择数
                .spanCount(3) // 每行显示个数
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 屏幕方向
                .thumbnailScale(0.85f) //缩略图的比例
                .imageEngine(new GlideEngineEx())//自定义加载方法
                .forResult(12);
    }

    /**
     * Same setup as the Activity overload, but the result is delivered to this fragment's
     * onActivityResult under request code 12.
     */
    public static void openJPGorPNG(final Fragment fragment, int selectSize) {
        Matisse.from(fragment)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG))//图片类型
                .theme(R.style.Matisse_Dracula)//主题  暗色主题 R.style.Matisse_Dracula
                .addFilter(new Filter() {//添加自定义过滤
                    @Override
                    protected Set<MimeType> constraintTypes() {
                        return null;
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {
                        String type = item.mimeType;
                        //content://xxx
                        Uri uri = item.uri;
                        // The fragment's own context is used to resolve the path, in place of the
                        // activity captured by the other overload.
                        String realFilePath = ImageProcessingUtils.getRealFilePath(fragment.getContext(), uri);
                        File file = new File(realFilePath);
                        Logger.e("mimeType:" + type + " size:" + FileUtils.getFormatSize(item.size)+" realFilePath:"+realFilePath+" "+file.exists());
                        if (!file.exists()){
                            return new IncapableCause("文件不存在");
                        }
                        return null;
                    }
                })
                .countable(true)//显示选中图片的序号
                .capture(true)//支持拍照  设置true时  Manifest中加入provider
                .captureStrategy(new CaptureStrategy(true, fragment.getActivity().getPackageName() + ".FileProvider"))//存储到哪里
                .maxSelectable(selectSize)//最大选择数
                .spanCount(3) // 每行显示个数
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 屏幕方向
                .thumbnailScale(0.85f) //缩略图的比例
                .imageEngine(new GlideEngineEx())//自定义加载方法
                .forResult(12);
    }
}

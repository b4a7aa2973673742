/*
 * Supplies Universal Image Loader display options that show one placeholder while loading, for an
 * empty URI and on failure. The options also cache in memory and on disk, honour EXIF orientation
 * and decode to RGB_565. A lazily created singleton reads the screen density once. The two plain
 * option sets are built once and handed out, while each rounded call builds a new set whose corner
 * radius is converted from dp to pixels.
 */
package com.zenmeren.yi.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.SysApplication;

/**
 * Universal Image Loader 的显示配置。带 int 参数的方法给图片加圆角，半径单位 dp。
 */
public class ImageLoaderHelper {

    private static ImageLoaderHelper sInstance;
    private final float mDensity;
    /** DisplayImageOptions 不可变，不带参数的两种建一次共用 */
    private final DisplayImageOptions mDisplayOptions = builder(R.drawable.ic_default_image).build();
    private final DisplayImageOptions mDisplayOptionsIcon = builder(R.drawable.ic_default_icon).build();

    private ImageLoaderHelper(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /** context 可为 null，此时用 Application 的 context */
    public static synchronized ImageLoaderHelper getInstance(Context context) {
        // Only the first call's context is used; later calls get the existing instance.
        if (sInstance == null) {
            // The application context outlives activities, so the static instance holds none of
            // them. If both sources are null, the constructor fails on the null context.
            Context ctx = context != null ? context.getApplicationContext() : SysApplication.getContext();
            if (ctx == null) {
                ctx = context;
            }
            sInstance = new ImageLoaderHelper(ctx);
        }
        return sInstance;
    }

    /** 普通图片：默认占位图，内存和磁盘缓存 */
    public DisplayImageOptions getDisplayOptions() {
        return mDisplayOptions;
    }

    /** 圆角图片 */
    public DisplayImageOptions getDisplayOptions(int radiusDp) {
        return rounded(builder(R.drawable.ic_default_image), radiusDp);
    }

    /** 小图标（如头像列表），图标占位图 */
    public DisplayImageOptions getDisplayOptionsIcon() {
        return mDisplayOptionsIcon;
    }

    /** 圆角头像，默认头像占位 */
    public DisplayImageOptions getDisplayOptionsByDefultHeadIcon(int radiusDp) {
        return rounded(builder(R.drawable.ic_default_head), radiusDp);
    }

    /** 圆角店铺图，默认店铺占位 */
    public DisplayImageOptions getDisplayOptionsByDefultStoreIcon(int radiusDp) {
        return rounded(builder(R.drawable.ic_default_store), radiusDp);
    }

    /**
     * RGB_565 stores two bytes per pixel and no alpha, so transparent areas are not kept.
     */
    private DisplayImageOptions.Builder builder(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    private DisplayImageOptions rounded(DisplayImageOptions.Builder builder, int radiusDp) {
        // The radius is rounded to the nearest pixel: 5 dp at density 2.75 gives 13.75 + 0.5 =
        // 14.25, which is cast to 14.
        return builder.displayer(new RoundedBitmapDisplayer((int) (radiusDp * mDensity + 0.5f))).build();
    }
}

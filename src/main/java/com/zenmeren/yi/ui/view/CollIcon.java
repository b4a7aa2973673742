/*
 * A horizontal row of 40dp square thumbnails, one per URL, each loaded through the shared
 * ImageLoader with common display options.
 */
package com.zenmeren.yi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import java.util.List;

/**
 * 专辑封面拼图：一行显示专辑前几件商品的小图。
 */
public class CollIcon extends LinearLayout {

    public CollIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setIcon(List<String> urls) {
        // Each call rebuilds the row, so images from an earlier list are removed.
        removeAllViews();
        int size = UIUtils.dip2px(getContext(), 40);
        // No limit is applied here; every URL in the list gets a thumbnail.
        for (String url : urls) {
            ImageView image = new ImageView(getContext());
            // Crops each image to fill its square without distortion.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image, new LayoutParams(size, size));
            ImageLoader.getInstance().displayImage(url, image,
                    ImageLoaderHelper.getInstance(getContext()).getDisplayOptions());
        }
    }
}

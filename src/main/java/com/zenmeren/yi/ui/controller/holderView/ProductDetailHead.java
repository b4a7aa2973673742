/*
 * Shows product images in a ViewPager with a "current/total" label. initData replaces the url list
 * and notifies the pager adapter, which then rebuilds every page. Both page changes and data
 * changes refresh the label. setImageSize sets the pager height from the screen width.
 */
package com.zenmeren.yi.ui.controller.holderView;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsBase;

/**
 * 商品图片轮播：左右滑动查看，右下角显示“当前/总数”
 */
public class ProductDetailHead {

    private final Activity mActivity;
    private final View mRootView;
    private final ViewPager mPager;
    private final TextView mTvIndicator;
    /**
     * Read by the pager adapter and by the indicator; only initData changes it.
     */
    private final List<String> mUrls = new ArrayList<>();

    public ProductDetailHead(Activity activity) {
        mActivity = activity;
        mRootView = View.inflate(activity, R.layout.layout_product_detail_head, null);
        mPager = (ViewPager) mRootView.findViewById(R.id.vp_product_images);
        mTvIndicator = (TextView) mRootView.findViewById(R.id.tv_image_indicator);
        // mAdapter is declared further down, but Java runs all field initializers before the
        // constructor body, so it is already set here.
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
    }

    public View getRootView() {
        return mRootView;
    }

    /** 图片区高度 = 屏幕宽 / 宽高比 */
    public void setImageSize(float ratio) {
        int width = BaseActivity.mWidthPixels;
        // Example: a width of 1080 with ratio 1.5 gives a height of 720; a ratio of zero or less
        // gives a square as wide as the screen.
        int height = (int) (ratio > 0 ? width / ratio : width);
        mPager.getLayoutParams().height = height;
        mPager.requestLayout();
    }

    public void initData(List<CsBase.ItemImage> images) {
        mUrls.clear();
        if (images != null) {
            for (CsBase.ItemImage image : images) {
                mUrls.add(image.getImageUrl());
            }
        }
        mAdapter.notifyDataSetChanged();
        // The label is refreshed directly so it shows the new count even when the current page
        // index stays the same.
        showIndicator();
    }

    private void showIndicator() {
        if (mUrls.isEmpty()) {
            mTvIndicator.setText("");
        } else {
            // Shows a 1-based page number, e.g. index 2 of five images reads "3/5"; with no images
            // the label is blank.
            mTvIndicator.setText((mPager.getCurrentItem() + 1) + "/" + mUrls.size());
        }
    }

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The view is added to the container before loading starts, and destroyItem removes
            // that same view.
            container.addView(imageView);
            ImageLoader.getInstance().displayImage(mUrls.get(position), imageView,
                    ImageLoaderHelper.getInstance(mActivity).getDisplayOptions());
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes the pager recreate all pages on
            // notifyDataSetChanged, so old images do not stay after initData.
            return POSITION_NONE;
        }
    };
}

/*
 * Builds the description and like-count view once, in the constructor. Callers place getRootView
 * in their layout, fill it with initData, and can call setLikeCount alone to update only the
 * count.
 */
package com.zenmeren.yi.ui.controller.holderView;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.ItemBean;

/**
 * 商品页中部：商品描述和喜欢人数
 */
public class ProductDetailCommentHolder {

    private final Activity mActivity;
    private final View mRootView;
    private final TextView mTvDesc;
    private final TextView mTvLikeCount;

    public ProductDetailCommentHolder(Activity activity) {
        mActivity = activity;
        mRootView = View.inflate(activity, R.layout.layout_product_detail_comment, null);
        mTvDesc = (TextView) mRootView.findViewById(R.id.tv_item_desc);
        mTvLikeCount = (TextView) mRootView.findViewById(R.id.tv_item_like_count);
    }

    public View getRootView() {
        return mRootView;
    }

    public void initData(ItemBean item) {
        mTvDesc.setText(item.desc);
        // A null or empty description hides the text view instead of leaving a blank gap.
        mTvDesc.setVisibility(item.desc == null || item.desc.isEmpty() ? View.GONE : View.VISIBLE);
        setLikeCount(item.getLikeCount());
    }

    public void setLikeCount(int count) {
        mTvLikeCount.setText(mActivity.getString(R.string.String_like_count, count));
    }
}

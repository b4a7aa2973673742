package com.zenmeren.yi.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.base.BaseFragment;

/**
 * 购物车 tab
 */
public class ShopCartFragment extends BaseFragment<BaseActivity> {

    @Override
    protected void initTitleBar() {
        mTitleBarView.setTitle("购物车");
    }

    @Override
    public View initView() {
        return new FrameLayout(mContext);
    }
}

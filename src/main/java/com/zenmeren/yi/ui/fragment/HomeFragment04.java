package com.zenmeren.yi.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.base.BaseFragment;

/**
 * 首页 tab
 */
public class HomeFragment04 extends BaseFragment<BaseActivity> {

    @Override
    protected void initTitleBar() {
        mTitleBarView.setTitle("首页");
    }

    @Override
    public View initView() {
        return new FrameLayout(mContext);
    }
}

package com.zenmeren.yi.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.base.BaseFragment;

/**
 * 精选（团购） tab
 */
public class SelectedFragmeng extends BaseFragment<BaseActivity> {

    @Override
    protected void initTitleBar() {
        mTitleBarView.setTitle("精选");
    }

    @Override
    public View initView() {
        return new FrameLayout(mContext);
    }
}

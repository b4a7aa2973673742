package com.zenmeren.yi.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.base.BaseFragment;

/**
 * 我的 tab
 */
public class MeFragment extends BaseFragment<BaseActivity> {

    @Override
    protected void initTitleBar() {
        mTitleBarView.setTitle("我");
    }

    @Override
    public View initView() {
        return new FrameLayout(mContext);
    }
}

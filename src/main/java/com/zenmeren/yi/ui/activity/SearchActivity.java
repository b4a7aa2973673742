package com.zenmeren.yi.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.zenmeren.yi.base.BaseActivity;

/**
 * 搜索商品
 */
public class SearchActivity extends BaseActivity {

    @Override
    public View setInitView() {
        return new FrameLayout(this);
    }
}

/*
 * Static screen that shows the gift-card terms layout, with a title bar whose back icon closes it.
 */
package com.zenmeren.yi.ui.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.ui.view.TitleBarView;

/**
 * 礼品卡使用条款
 */
public class CardTOUActivity extends BaseActivity {

    @Override
    public View setInitView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_card_tou, null);
        TitleBarView titleBarView = new TitleBarView(rootView);
        titleBarView.setTitle(getString(R.string.gift_card_tou_title));
        titleBarView.getImageViewLeft().setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v.getId() == R.id.iv_title_back) {
            finish();
        }
    }
}

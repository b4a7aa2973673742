/*
 * Shows the gift card order list: setInitView inflates the layout and routes the title bar's left
 * icon to this activity's onClick, initView adds a FragmentForGiftCard02 into the container, and a
 * tap on the back icon finishes the activity.
 */
package com.zenmeren.yi.ui.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.ui.fragment.FragmentForGiftCard02;
import com.zenmeren.yi.ui.view.TitleBarView;

/**
 * 我的礼品卡订单：放置订单列表 FragmentForGiftCard02
 */
public class MyGiftCardOrderActivity extends BaseActivity {

    @Override
    public View setInitView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_my_gift_card_order, null);
        TitleBarView titleBarView = new TitleBarView(rootView);
        titleBarView.setTitle(getString(R.string.my_gift_card_order_title));
        titleBarView.getImageViewLeft().setOnClickListener(this);
        return rootView;
    }

    @Override
    public void initView() {
        // commit() schedules the transaction instead of running it at once, so the fragment's view
        // is attached after initView returns.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.my_gift_card_order_container, new FragmentForGiftCard02()).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_back) {
            finish();
        }
    }
}

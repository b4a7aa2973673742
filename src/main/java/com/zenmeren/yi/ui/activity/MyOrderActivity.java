/*
 * Shows orders under four radio-button tabs, each backed by its own fragment. TABS and mFragments
 * are parallel arrays, so a checked button id is turned into an index, and showTab uses that index
 * to add the fragment on first use and then show or hide fragments. mCurrent records the visible
 * tab so repeated checks of the same button do nothing. A BusEvent of type 42 closes the screen.
 */
package com.zenmeren.yi.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.ui.fragment.myorder.OrderAll;
import com.zenmeren.yi.ui.fragment.myorder.OrderCanceled;
import com.zenmeren.yi.ui.fragment.myorder.OrderPanding;
import com.zenmeren.yi.ui.fragment.myorder.OrderPayed;
import com.zenmeren.yi.ui.view.TitleBarView;
import com.zenmeren.yi.utils.BusEvent;

/**
 * 我的订单（从“我”进入）：全部、待支付、已支付、已取消四个标签，各自分页列出订单
 */
public class MyOrderActivity extends BaseActivity {

    /**
     * Index i here must match index i in mFragments, because onCheckedChanged turns a button id
     * into an index for both arrays.
     */
    private static final int[] TABS = {R.id.rb_my_order_all, R.id.rb_my_order_wait_pay,
            R.id.rb_my_order_payed, R.id.rb_my_order_canceled};
    /**
     * The fragments are created with the activity and reused, so a tab keeps its loaded list when
     * the user switches away and back.
     */
    private final Fragment[] mFragments = {new OrderAll(), new OrderPanding(), new OrderPayed(), new OrderCanceled()};
    /**
     * -1 matches no tab, so the first showTab call always gets past the early return.
     */
    private int mCurrent = -1;

    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_my_order, null);
        TitleBarView titleBarView = new TitleBarView(view);
        titleBarView.setTitle(getString(R.string.my_order_title));
        titleBarView.getImageViewLeft().setOnClickListener(this);
        RadioGroup group = (RadioGroup) view.findViewById(R.id.my_order_rg);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TABS.length; i++) {
                    if (TABS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        // The listener is set first, so this check fires it and opens the first tab while the view
        // is still being built.
        group.check(TABS[0]);
        return view;
    }

    /** 标签第一次打开时加入，之后只切换显示 */
    private void showTab(int index) {
        // Stops a re-check of the visible tab from building an empty transaction.
        if (index == mCurrent) {
            return;
        }
        mCurrent = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!mFragments[index].isAdded()) {
            // The tag is the tab index as a string, for example "2" for the paid tab.
            transaction.add(R.id.my_order_container, mFragments[index], String.valueOf(index));
        }
        // Only fragments already added can be hidden, so tabs never opened are skipped.
        for (int i = 0; i < mFragments.length; i++) {
            if (i == index) {
                transaction.show(mFragments[i]);
            } else if (mFragments[i].isAdded()) {
                transaction.hide(mFragments[i]);
            }
        }
        // commitAllowingStateLoss lets the switch go through even when the activity's state has
        // already been saved, at the cost of losing this change if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_back) {
            finish();
        }
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        super.onEventMainThread(event);
        // 空列表的“去逛逛”：主界面回到首页，这里关闭
        if (event.getType() == 42) {
            finish();
        }
    }
}

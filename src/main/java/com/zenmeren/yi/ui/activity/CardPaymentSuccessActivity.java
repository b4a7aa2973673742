/*
 * Shows a confirmation after a gift-card payment. setInitView displays the order number held by
 * SysApplication, registers this activity with ActivityController, and routes the home button and
 * back icon to onClick. The home button posts a BusEvent with code 42 on the default EventBus,
 * leaving the reaction to its subscribers. The back icon and the hardware back key both lead to
 * toShopCardForCardActivity, which calls ActivityController.finishAll and then starts
 * ShopCartForCardActivity.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.ui.controller.holderView.ActivityController;
import com.zenmeren.yi.ui.view.TitleBarView;
import com.zenmeren.yi.utils.BusEvent;

import de.greenrobot.event.EventBus;

public class CardPaymentSuccessActivity extends BaseActivity {

    @Override
    public View setInitView() {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_card_payment_success, null);
        TitleBarView titleBarView = new TitleBarView(rootView);
        titleBarView.setTitle(getString(R.string.card_payment_success_title_bar_title));
        toBackIv = titleBarView.getImageViewLeft();
        cardPaymentOrderNoTv = (TextView) rootView.findViewById(R.id.card_payment_order_no_tv);
        cardGoHomeBtn = (Button) rootView.findViewById(R.id.card_payment_go_home_btn);
        SysApplication app = (SysApplication) getApplication();
        String orderNo = app.getGiftCardOrderNo();
        // A null or empty order number leaves the text view with whatever text the layout gives
        // it.
        if (!TextUtils.isEmpty(orderNo)) {
            cardPaymentOrderNoTv.setText(orderNo);
        }
        // Registers this screen with ActivityController, whose finishAll is called when the user
        // leaves through back.
        ActivityController.addActivity(this);
        cardGoHomeBtn.setOnClickListener(this);
        toBackIv.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_payment_go_home_btn:
                EventBus.getDefault().post(new BusEvent(42, null));
                break;
            case R.id.iv_title_back:
                toShopCardForCardActivity();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default finish does not run; every other key
        // goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toShopCardForCardActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void toShopCardForCardActivity() {
        // finishAll is called before the cart screen is started.
        ActivityController.finishAll();
        Intent intent = new Intent();
        intent.setClass(this, ShopCartForCardActivity.class);
        startActivity(intent);
    }

    /**
     * Assigned in setInitView and read by onClick.
     */
    private View rootView;
    private ImageView toBackIv;
    private TextView cardPaymentOrderNoTv;
    private Button cardGoHomeBtn;

}

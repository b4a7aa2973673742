/*
 * Lets the user switch a gift-card order's payment method between the codes "alipay" and "wxap"
 * and sends the choice to the server. setInitView reads the current code and the order id from the
 * launching Intent, marks the matching icon as selected, and routes the back icon, confirm button
 * and both option rows to onClick. Tapping a row updates both icons and the payment field; confirm
 * passes the order id and the current code to editGiftCardOrderPayMethod. That method posts a
 * protobuf request through NetEngine behind a loading indicator. On success it returns the chosen
 * code to the caller and closes; on failure it only hides the indicator.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.utils.LogUtils;
import com.zenmeren.yi.ui.view.TitleBarView;

import yssproto.CsCard;

public class CardOrderPaymentActivity extends BaseActivity {

    private View rootView;
    private ImageView alipayIv, wechatIv;
    private LinearLayout alipayLayout, wechatLayout;
    private Button confirmBtn;
    /**
     * Starts as the "payment" extra and afterwards changes only when one of the two option rows is
     * tapped.
     */
    private String payment;
    private int giftCardOrderId;

    @Override
    public View setInitView() {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_card_order_payment, null);

        TitleBarView titleBarView = new TitleBarView(rootView);
        titleBarView.setTitle(getString(R.string.card_order_payment_title_bar_title));
        ImageView backIv = titleBarView.getImageViewLeft();

        Intent intent = getIntent();
        payment = intent.getStringExtra("payment");
        // Falls back to -1 when the extra is absent, and that value is sent to the server
        // unchanged.
        giftCardOrderId = intent.getIntExtra("giftCardOrderId", -1);

        alipayIv = (ImageView) rootView.findViewById(R.id.card_order_payment_alipay_iv);
        alipayLayout = (LinearLayout) rootView.findViewById(R.id.card_order_payment_alipay_layout);
        wechatIv =  (ImageView) rootView.findViewById(R.id.card_order_payment_wechat_iv);
        wechatLayout = (LinearLayout) rootView.findViewById(R.id.card_order_payment_wechat_layout);
        confirmBtn = (Button) rootView.findViewById(R.id.card_order_payment_confirm_btn);

        // A null or unrecognised code matches neither branch, so both icons keep the backgrounds
        // set in the layout; TextUtils.equals accepts null without throwing.
        if (TextUtils.equals(payment, "wxap")) {
            alipayIv.setBackground(ContextCompat.getDrawable(this, R.mipmap.unselect_icon));
            wechatIv.setBackground(ContextCompat.getDrawable(this, R.mipmap.select_icon));
        }

        if (TextUtils.equals(payment, "alipay")) {
            alipayIv.setBackground(ContextCompat.getDrawable(this, R.mipmap.select_icon));
            wechatIv.setBackground(ContextCompat.getDrawable(this, R.mipmap.unselect_icon));
        }


        // The activity itself is the listener; onClick matches the back icon by the id
        // iv_title_back.
        backIv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_order_payment_alipay_layout:
                alipayIv.setBackground(ContextCompat.getDrawable(this, R.mipmap.select_icon));
                wechatIv.setBackground(ContextCompat.getDrawable(this, R.mipmap.unselect_icon));
                payment="alipay";
                break;
            case R.id.card_order_payment_wechat_layout:
                alipayIv.setBackground(ContextCompat.getDrawable(this, R.mipmap.unselect_icon));
                wechatIv.setBackground(ContextCompat.getDrawable(this, R.mipmap.select_icon));
                payment="wxap";
                break;
            case R.id.card_order_payment_confirm_btn:
                editGiftCardOrderPayMethod(giftCardOrderId, payment);
                break;
            case R.id.iv_title_back:
                finish();
                break;
        }
    }

    /**
     * The parameters shadow the fields of the same names; the anonymous listener captures the
     * parameter payment, which is allowed because it is never reassigned.
     */
    public void editGiftCardOrderPayMethod(int giftCardOrderId, String payment) {
        // Both callbacks call closeLoading, so the indicator is dismissed whichever way the
        // request ends.
        showLoading(5000);
        CsCard.EditGiftCardOrderPayMethodRequest.Builder builder = CsCard.EditGiftCardOrderPayMethodRequest.newBuilder();
        builder.setGiftCardOrderId(giftCardOrderId);
        builder.setPaymentCode(payment);
        NetEngine.postRequest(builder, new INetEngineListener<CsCard.EditGiftCardOrderPayMethodResponse>() {
            @Override
            public void onSuccess(CsCard.EditGiftCardOrderPayMethodResponse response) {
                closeLoading();
                LogUtils.d(response.toString());
                Intent intent = new Intent();
                intent.putExtra("payment", payment);
                // The caller receives the code under the same "payment" key it supplied, with
                // result code 4118.
                setResult(4118, intent);
                finish();
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                // The error code and message are dropped; the screen stays open with the current
                // selection, so confirm can be tapped again.
                closeLoading();
            }
        });
    }

}

/*
 * Shows one gift-card or recharge order. The type and state labels come from the launch extras,
 * while the number, total, payment method and line items are fetched by order ID. The payment row
 * opens CardOrderPaymentActivity only for pending orders, and its result updates the shown method
 * without reloading the order.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.adapter.RechargeOrderAdapter;
import com.zenmeren.yi.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsCard;

/**
 * 礼品卡订单详情。启动参数：gift_card_order_id（int），gift_card_order_type（4120 礼品卡，4119 充值），
 * gift_card_order_state（4121 待付款，4129 已付款，4128 已取消）。
 * 待付款的订单可更改支付方式（CardOrderPaymentActivity，结果码 4118）。
 */
public class CardOrderDetailActivity extends BaseActivity {

    /**
     * Used both as the request code and as the result code the payment screen must return.
     */
    private static final int REQUEST_PAYMENT = 4118;

    private int mOrderId;
    private int mOrderType;
    private String mPayment;
    private TextView mNoTv, mTotalTv, mPaymentTv;
    private ListView mListView;

    @Override
    public View setInitView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_card_order_detail, null);
        TitleBarView titleBarView = new TitleBarView(rootView);
        titleBarView.setTitle(getString(R.string.card_order_detail_title));
        titleBarView.getImageViewLeft().setOnClickListener(this);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing.
        mOrderId = intent.getIntExtra("gift_card_order_id", 0);
        // A missing type is treated as 4120, a gift-card order.
        mOrderType = intent.getIntExtra("gift_card_order_type", 4120);
        // A missing state is 0, which is labelled as awaiting payment below but does not equal
        // 4121, so the change option stays hidden.
        int state = intent.getIntExtra("gift_card_order_state", 0);

        mNoTv = (TextView) rootView.findViewById(R.id.card_order_detail_no_tv);
        mTotalTv = (TextView) rootView.findViewById(R.id.card_order_detail_total_tv);
        mPaymentTv = (TextView) rootView.findViewById(R.id.card_order_detail_payment_tv);
        mListView = (ListView) rootView.findViewById(R.id.card_order_detail_lv);
        ((TextView) rootView.findViewById(R.id.card_order_detail_type_tv)).setText(mOrderType == 4119
                ? R.string.gift_card_order_type_recharge : R.string.gift_card_order_type_card);
        ((TextView) rootView.findViewById(R.id.card_order_detail_state_tv)).setText(state == 4129
                ? R.string.gift_card_order_status_payed : state == 4128
                ? R.string.gift_card_order_status_cancel : R.string.gift_card_order_status_wait);
        View paymentLayout = rootView.findViewById(R.id.card_order_detail_payment_layout);
        // Only pending orders get a click listener; for all others the change hint is hidden and
        // the row does nothing.
        if (state == 4121) {
            paymentLayout.setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.card_order_detail_change_tv).setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void initView() {
        showLoading(5000);
        CsCard.GetGiftCardOrderDetailRequest.Builder builder = CsCard.GetGiftCardOrderDetailRequest.newBuilder();
        builder.setGiftCardOrderId(mOrderId);
        NetEngine.postRequest(builder, new INetEngineListener<CsCard.GetGiftCardOrderDetailResponse>() {
            @Override
            public void onSuccess(CsCard.GetGiftCardOrderDetailResponse response) {
                closeLoading();
                CsCard.GiftCardOrderItem order = response.getOrder();
                mNoTv.setText(getString(R.string.gift_card_order_no, order.getOrderNumber()));
                mTotalTv.setText(getString(R.string.gift_card_item_price, order.getGrandTotal()));
                // Also records the code so it can be handed to the payment screen.
                showPayment(order.getPaymentCode());
                // Recharge orders list the response items; gift-card orders list gift items as
                // text rows in the same format as the checkout screen.
                if (mOrderType == 4119) {
                    mListView.setAdapter(new RechargeOrderAdapter(CardOrderDetailActivity.this, response.getItemsList()));
                } else {
                    List<String> cards = new ArrayList<>();
                    for (CsCard.GiftItem item : response.getGiftitemsList()) {
                        cards.add(getString(R.string.card_order_detail_card, item.getAmount(), item.getQty(),
                                item.getRecipientName(), item.getRecipientEmail()));
                    }
                    mListView.setAdapter(new ArrayAdapter<>(CardOrderDetailActivity.this,
                            android.R.layout.simple_list_item_1, cards));
                }
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                closeLoading();
                // On failure, the labels from the extras remain, and the number, total and list
                // stay as the layout defines them.
                mViewUtils.toast(errMsg);
            }
        });
    }

    private void showPayment(String payment) {
        mPayment = payment;
        // Any code other than "wxap", including null, is shown as Alipay.
        mPaymentTv.setText("wxap".equals(payment) ? R.string.gift_card_pay_wxap : R.string.gift_card_pay_alipay);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.card_order_detail_payment_layout:
                Intent intent = new Intent(this, CardOrderPaymentActivity.class);
                // The current method and the order ID are the only extras passed.
                intent.putExtra("payment", mPayment);
                intent.putExtra("giftCardOrderId", mOrderId);
                startActivityForResult(intent, REQUEST_PAYMENT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data or any other result code leaves the shown method unchanged.
        if (requestCode == REQUEST_PAYMENT && resultCode == 4118 && data != null) {
            showPayment(data.getStringExtra("payment"));
        }
    }
}

/*
 * Drives gift-card checkout in two phases keyed on mOrder. Before an order exists, the shown
 * cards, payment choice and total can change, and the pay button creates an order. Once
 * createOrder succeeds, mOrder freezes the payment choice and blocks the cart reload, and each pay
 * tap reuses the stored order and pay info. The payment result comes back through the EventBus and
 * is matched by PAYMENT_TAG.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.model.PaymentManager;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.controller.holderView.ActivityController;
import com.zenmeren.yi.ui.view.TitleBarView;
import com.zenmeren.yi.utils.BusEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import yssproto.CsCard;

/**
 * 礼品卡结算。启动参数（Bundle）：cardResponse（GetGiftCardAlongCartResponse），cardList（勾选的 GiftItem 列表）。
 * 勾选的礼品卡按服务器购物车中的当前数量显示；支付时先在服务器创建订单，再经 PaymentManager 支付，
 * 结果为事件 83。已支付时把订单号存入 SysApplication 并打开 CardPaymentSuccessActivity；
 * 未支付时订单保持待付款，再点支付仍付这一笔订单。
 */
public class CardCartOderActivity extends BaseActivity {

    private static final String PAYMENT_TAG = "CardCartOderActivity";

    /**
     * Cart item IDs chosen on the previous screen; used only to filter the server cart in
     * initView.
     */
    private final Set<Long> mCardIds = new HashSet<>();
    /**
     * IDs of the rows currently shown, rebuilt by every showCards call; these, not mCardIds, go
     * into the order.
     */
    private final List<Long> mOrderIds = new ArrayList<>();
    private LinearLayout mCardsLayout;
    private TextView mTotalTv;
    private ImageView mAlipayIv, mWechatIv;
    /**
     * Either "alipay" or "wxap"; sent as the order's payment code.
     */
    private String mPayment = "alipay";
    /**
     * Null until an order is created, then never cleared; its payment code, not mPayment, picks
     * the pay channel.
     */
    private CsCard.GiftCardOrderItem mOrder;
    /**
     * Pay info from the order response, passed unchanged to PaymentManager.
     */
    private String mPayInfo;

    @Override
    @SuppressWarnings("unchecked")
    public View setInitView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_card_cart_order, null);
        TitleBarView titleBarView = new TitleBarView(rootView);
        titleBarView.setTitle(getString(R.string.card_cart_order_title));
        titleBarView.getImageViewLeft().setOnClickListener(this);
        mCardsLayout = (LinearLayout) rootView.findViewById(R.id.card_order_cards_layout);
        mTotalTv = (TextView) rootView.findViewById(R.id.card_order_total_tv);
        mAlipayIv = (ImageView) rootView.findViewById(R.id.card_order_alipay_iv);
        mWechatIv = (ImageView) rootView.findViewById(R.id.card_order_wechat_iv);
        rootView.findViewById(R.id.card_order_alipay_layout).setOnClickListener(this);
        rootView.findViewById(R.id.card_order_wechat_layout).setOnClickListener(this);
        rootView.findViewById(R.id.card_order_pay_btn).setOnClickListener(this);

        // Cards from the extras are shown at once, so the screen is not empty while the cart
        // reloads.
        List<CsCard.GiftItem> cards = (List<CsCard.GiftItem>) getIntent().getExtras().getSerializable("cardList");
        for (CsCard.GiftItem card : cards) {
            mCardIds.add(card.getGiftCardCartItemId());
        }
        showCards(cards);
        ActivityController.addActivity(this);
        return rootView;
    }

    /** 数量可能在购物车界面改过，按服务器购物车重新显示勾选的礼品卡 */
    @Override
    public void initView() {
        NetEngine.postRequest(CsCard.GetGiftCardAlongCartRequest.newBuilder(), new INetEngineListener<CsCard.GetGiftCardAlongCartResponse>() {
            @Override
            public void onSuccess(CsCard.GetGiftCardAlongCartResponse response) {
                // Once an order exists the shown rows must keep matching it, so a late cart
                // response is dropped.
                if (mOrder != null) {
                    return;
                }
                List<CsCard.GiftItem> cards = new ArrayList<>();
                for (CsCard.GiftItem item : response.getGiftcardcart().getGiftitemList()) {
                    // Selected cards no longer in the server cart drop out; cart items that were
                    // not selected are ignored.
                    if (mCardIds.contains(item.getGiftCardCartItemId())) {
                        cards.add(item);
                    }
                }
                showCards(cards);
            }

            @Override
            public void onFailure(int ret, String errMsg) {
            }
        });
    }

    private void showCards(List<CsCard.GiftItem> cards) {
        // Old rows and IDs are cleared first, so repeated calls replace the list instead of
        // appending to it.
        mCardsLayout.removeAllViews();
        mOrderIds.clear();
        long total = 0;
        for (CsCard.GiftItem card : cards) {
            TextView row = new TextView(this);
            row.setText(getString(R.string.card_order_detail_card, card.getAmount(), card.getQty(),
                    card.getRecipientName(), card.getRecipientEmail()));
            mCardsLayout.addView(row);
            mOrderIds.add(card.getGiftCardCartItemId());
            // Example: cards of amount 100 × 2 and 50 × 1 give a total of 250; after ordering, the
            // server's grand total replaces it.
            total += card.getAmount() * card.getQty();
        }
        mTotalTv.setText(getString(R.string.gift_card_item_price, total));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.card_order_alipay_layout:
            case R.id.card_order_wechat_layout:
                // The payment choice is locked once the order exists.
                if (mOrder == null) {
                    boolean alipay = v.getId() == R.id.card_order_alipay_layout;
                    mPayment = alipay ? "alipay" : "wxap";
                    mAlipayIv.setBackground(ContextCompat.getDrawable(this, alipay ? R.mipmap.select_icon : R.mipmap.unselect_icon));
                    mWechatIv.setBackground(ContextCompat.getDrawable(this, alipay ? R.mipmap.unselect_icon : R.mipmap.select_icon));
                }
                break;
            case R.id.card_order_pay_btn:
                if (mOrder != null) {
                    pay();
                } else {
                    createOrder();
                }
                break;
        }
    }

    private void createOrder() {
        showLoading(5000);
        CsCard.CreateGiftCardOrderRequest.Builder builder = CsCard.CreateGiftCardOrderRequest.newBuilder();
        // Orders exactly the rows currently shown, with the chosen payment code.
        builder.addAllGiftCardCartItemIds(mOrderIds).setPaymentCode(mPayment);
        NetEngine.postRequest(builder, new INetEngineListener<CsCard.CreateGiftCardOrderResponse>() {
            @Override
            public void onSuccess(CsCard.CreateGiftCardOrderResponse response) {
                closeLoading();
                mOrder = response.getOrder();
                mPayInfo = response.getPayInfo();
                mTotalTv.setText(getString(R.string.gift_card_item_price, mOrder.getGrandTotal()));
                // Payment starts right after creation; a failed payment leaves mOrder set, so the
                // next tap only pays.
                pay();
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                closeLoading();
                mViewUtils.toast(errMsg);
            }
        });
    }

    private void pay() {
        // Marks this screen as the one waiting for a result; event 83 is handled below only when
        // its string matches this tag.
        SysApplication.mCurrentRequestPayment = PAYMENT_TAG;
        // Any code other than "wxap" goes to Alipay.
        if ("wxap".equals(mOrder.getPaymentCode())) {
            PaymentManager.getInstance(this).wechatPay(mPayInfo);
        } else {
            PaymentManager.getInstance(this).aliPay(mPayInfo);
        }
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        super.onEventMainThread(event);
        if (event.getType() == 83 && PAYMENT_TAG.equals(event.getStrParam())) {
            // Cleared on every tagged result, whether paid or not.
            SysApplication.mCurrentRequestPayment = "";
            // 未支付时 PaymentManager 已提示
            if (event.getBooleanParam()) {
                ((SysApplication) getApplication()).setGiftCardOrderNo(mOrder.getOrderNumber());
                startActivity(new Intent(this, CardPaymentSuccessActivity.class));
            }
        }
    }
}

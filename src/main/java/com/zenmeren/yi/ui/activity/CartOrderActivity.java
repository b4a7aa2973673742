/*
 * Turns the rows passed in by the cart or group-buy screen into a sales order. The list is
 * read-only, and the submit button sends every item row to the server. On success, the order
 * details plus the locally passed totals are forwarded to ConfirmPaymentActivity. When the payment
 * screen returns, this screen finishes whatever the outcome, so it cannot submit the same rows
 * again.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.bean.CommoditysBean;
import com.zenmeren.yi.model.ShopCartManager;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.net.RequestNetListener;
import com.zenmeren.yi.ui.adapter.CommodityAdapter;
import com.zenmeren.yi.ui.view.NumberCounter;
import com.zenmeren.yi.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsCart;
import yssproto.CsOrder;

/**
 * 确认订单：显示要买的商品（购物车或拼单给的 commoditysBean）、件数和合计，选支付方式，
 * 在服务器上创建订单后进入 ConfirmPaymentActivity。
 */
public class CartOrderActivity extends BaseActivity {

    /**
     * Request code, and also the result code that carries the cancel flag.
     */
    private static final int REQUEST_PAY = 4115;

    /**
     * Rows of type 0 keep a title checkbox; item rows (type 1) each carry their SalesCartItem at
     * index 0.
     */
    private List<CommoditysBean> mBeans;
    /**
     * Total passed by the caller; shown in the header and forwarded as subTotal.
     */
    private float mGrandTotal;
    private int mQtyCount;
    /**
     * True for group-buy orders: the crowd ID is sent and the cart is not refreshed.
     */
    private boolean mFromCrowd;
    private RadioGroup mPayRg;
    private View mSubmitBtn;

    @SuppressWarnings("unchecked")
    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_cart_order, null);
        TitleBarView titleBarView = new TitleBarView(view);
        titleBarView.setTitle(getString(R.string.cart_order_title));
        titleBarView.getImageViewLeft().setOnClickListener(this);

        Intent intent = getIntent();
        mBeans = (List<CommoditysBean>) intent.getSerializableExtra("commoditysBean");
        mGrandTotal = intent.getFloatExtra("grandTotal", 0);
        mQtyCount = intent.getIntExtra("qtyCount", 0);
        mFromCrowd = intent.getBooleanExtra("flag_from_crowd", false);

        ((TextView) view.findViewById(R.id.cart_order_count_tv)).setText(getString(R.string.cart_order_count, mQtyCount));
        ((TextView) view.findViewById(R.id.cart_order_total_tv)).setText(
                getString(R.string.cart_total) + getString(R.string.String_price, mGrandTotal));
        mPayRg = (RadioGroup) view.findViewById(R.id.cart_order_pay_rg);
        mSubmitBtn = view.findViewById(R.id.cart_order_submit_btn);
        mSubmitBtn.setOnClickListener(this);

        // 这里只看不改：不显示勾选框，加减器只显示数量
        ListView listView = (ListView) view.findViewById(R.id.cart_order_lv);
        listView.setAdapter(new CommodityAdapter(this, mBeans) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Type 0 rows lose their title checkbox; all other rows lose the item checkbox and
                // show the item's quantity.
                if (mBeans.get(position).getType() == 0) {
                    row.findViewById(R.id.cart_commodity_title_cb).setVisibility(View.GONE);
                } else {
                    row.findViewById(R.id.commodity_cb).setVisibility(View.GONE);
                    NumberCounter counter = (NumberCounter) row.findViewById(R.id.commodity_nc);
                    counter.setNumber(item(position).getQty());
                    counter.setOnCounterClickListener(null);
                }
                return row;
            }
        });
        return view;
    }

    /** 第 position 行的商品，即该行 bean 里的那一项 */
    private CsCart.SalesCartItem item(int position) {
        // Assumes the row's bean holds at least one SalesCartItem; any further items are not read.
        return mBeans.get(position).getSalesCartItems().get(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.cart_order_submit_btn:
                createOrder();
                break;
            default:
                break;
        }
    }

    private int payType() {
        // WeChat maps to 2; Alipay and an unchecked group both map to 1.
        return mPayRg.getCheckedRadioButtonId() == R.id.cart_order_wechat_rb ? 2 : 1;
    }

    private void createOrder() {
        CsOrder.CreateSalesOrderRequest.Builder builder = CsOrder.CreateSalesOrderRequest.newBuilder();
        for (int i = 0; i < mBeans.size(); i++) {
            // Only type 1 rows become order items; title rows are skipped.
            if (mBeans.get(i).getType() == 1) {
                builder.addItems(item(i));
                if (mFromCrowd) {
                    // Set once per item row, so with several rows the last row's crowd ID is the
                    // one sent.
                    builder.setCrowdId(mBeans.get(i).crowdId);
                }
            }
        }
        // Disabled to stop a second submit; only a failed request re-enables it.
        mSubmitBtn.setEnabled(false);
        showLoading();
        NetEngine.postRequest(builder, new INetEngineListener<CsOrder.CreateSalesOrderResponse>() {
            @Override
            public void onSuccess(CsOrder.CreateSalesOrderResponse response) {
                closeLoading();
                // The callbacks are empty; the refresh is made only for its effect inside
                // ShopCartManager.
                if (!mFromCrowd) {
                    // 下单的商品已从购物车移出，刷新角标
                    ShopCartManager.getInstance(CartOrderActivity.this, (SysApplication) getApplication())
                            .getShopCartList(new RequestNetListener<CsCart.GetSalesCartListResponse>() {
                                @Override
                                public void onSuccess(CsCart.GetSalesCartListResponse msg) {
                                }

                                @Override
                                public void onFailure() {
                                }
                            });
                }
                toConfirmPayment(response);
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                closeLoading();
                // Re-enabled so the user can retry after the error toast.
                mSubmitBtn.setEnabled(true);
                mViewUtils.toast(getString(R.string.cart_order_failure) + errMsg);
            }
        });
    }

    private void toConfirmPayment(CsOrder.CreateSalesOrderResponse response) {
        Intent intent = new Intent(this, ConfirmPaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderNumber", response.getOrderNumber());
        bundle.putLong("orderId", response.getOrderId());
        // The pay type is read from the radio group when the payment screen opens, after the
        // server has answered.
        bundle.putInt("payType", payType());
        bundle.putInt("purchaseScheme", 1);
        // 商品先到仓库，再合并成包裹发出
        bundle.putInt("shippingScheme", 2);
        bundle.putFloat("balance", 0);
        bundle.putString("fee", "");
        bundle.putInt("commodityCount", mQtyCount);
        bundle.putFloat("subTotal", mGrandTotal);
        // The grand total comes from the server, so it may differ from subTotal above.
        bundle.putFloat("grandTotal", response.getGrandTotal());
        bundle.putBoolean("isUseBalance", false);
        // Copied into an ArrayList so the Bundle gets a Serializable list.
        bundle.putSerializable("shippingList", new ArrayList<>(response.getShippingsList()));
        intent.putExtras(bundle);
        intent.putExtra(ConfirmPaymentActivity.IS_CROWD_ORDER, mFromCrowd);
        startActivityForResult(intent, REQUEST_PAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 订单已创建：不论是否支付都不再回到这里重复下单
        if (requestCode == REQUEST_PAY) {
            // A toast appears only for result 4115 with isCancelPay set; other results close
            // silently.
            if (resultCode == 4115 && data != null && data.getBooleanExtra("isCancelPay", false)) {
                mViewUtils.toast(getString(R.string.String_pay_not_done));
            }
            finish();
        }
    }
}

/*
 * Shows an order's payment summary from values passed in the launching intent and starts payment
 * for it. setInitView reads the extras and fills the order, delivery, purchase, pay-type and price
 * views. It also adds the shipping fees to the grand total and splits that total between balance
 * and the amount still to pay. The confirm button and the leave dialog's continue button both call
 * applyForSalesOrderPay, which posts the order id and pay method and hands the returned pay info
 * to PaymentManager. Back, the title's back view and its cart view all open that dialog, whose
 * other button returns a cancel result and finishes.
 */
package com.zenmeren.yi.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.model.PaymentManager;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.utils.LogUtils;
import com.zenmeren.yi.ui.view.CustomDialog;
import com.zenmeren.yi.ui.view.TitleBarView;

import java.util.List;

import yssproto.CsOrder;
import yssproto.CsShipping;

public class ConfirmPaymentActivity extends BaseActivity {
	private View rootView;
	private ImageView toBackIv;
	private TextView orderIdTv, deliveryTv, purchaseTv, payTypeTv,
			commodityCountTv, subTotalTv, grandTotalTv, balancePayTv,
			needPayTv, toCartTv;
	private LinearLayout feeLayout;
	private Button confirmPaymentBtn;
	private long orderid;
	private int payType;
	private CustomDialog.Builder dialog;
	/**
	 * Starts as the passed grand total; setInitView adds each shipping fee to it, and the balance
	 * split uses the sum.
	 */
	private float grandTotalf;
	private boolean isUseBalance;
	private float balance;
	public static String IS_CROWD_ORDER = "is_crowd_order";

	@Override
	public View setInitView() {
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_confirm_payment, null);
		TitleBarView titleBarView = new TitleBarView(rootView);
		titleBarView.setTitle(getString(R.string.cart_confirm_title_bar_title));
		this.toCartTv = titleBarView.getTextViewTitleLeftShopCart();
		toBackIv = titleBarView.getImageViewLeft();
		Intent intent = getIntent();
		
		// When the crowd-order flag is set, the purchase-type row is hidden.
		boolean isCrowdOrder = intent.getBooleanExtra(IS_CROWD_ORDER, false);
		if (isCrowdOrder) {
			rootView.findViewById(R.id.ll_buy_type).setVisibility( View.GONE );
		} 
		
		
		// Every other value comes from the extras bundle; a missing key yields the type's default
		// (0, false or null), so shippingScheme 0 fills neither delivery branch below.
		Bundle bundle = intent.getExtras();
		String orderNumber = bundle.getString("orderNumber");
		orderid = bundle.getLong("orderId");
		payType = bundle.getInt("payType");
		int purchaseScheme = bundle.getInt("purchaseScheme");
		int shippingScheme = bundle.getInt("shippingScheme");
		balance = bundle.getFloat("balance");
		String fee = bundle.getString("fee");
		int commodityCount = bundle.getInt("commodityCount");
		float subTotalf = bundle.getFloat("subTotal");
		grandTotalf = bundle.getFloat("grandTotal");
		isUseBalance = bundle.getBoolean("isUseBalance");
		// Unchecked cast: the list must have been put as a Serializable List of Shipping messages,
		// and null skips both the fee rows and the fee sum.
		List<CsShipping.Shipping> shippingList = (List<CsShipping.Shipping>) bundle
				.getSerializable("shippingList");
		orderIdTv = (TextView) rootView.findViewById(R.id.payment_orderid_tv);
		deliveryTv = (TextView) rootView
				.findViewById(R.id.payment_delivery_tv);
		purchaseTv = (TextView) rootView
				.findViewById(R.id.payment_purchase_tv);
		payTypeTv = (TextView) rootView
				.findViewById(R.id.payment_paytype_tv);
		commodityCountTv = (TextView) rootView
				.findViewById(R.id.payment_commodity_count_tv);
		subTotalTv = (TextView) rootView
				.findViewById(R.id.payment_subtotal_tv);
		grandTotalTv = (TextView) rootView
				.findViewById(R.id.payment_grandtotal_tv);
		balancePayTv = (TextView) rootView
				.findViewById(R.id.payment_balance_pay_tv);
		needPayTv = (TextView) rootView
				.findViewById(R.id.payment_need_pay_tv);
		feeLayout = (LinearLayout) rootView
				.findViewById(R.id.payment_fee_layout);
		confirmPaymentBtn = (Button) rootView
				.findViewById(R.id.payment_confirm_btn);
		
		orderIdTv.setText(orderNumber);
		// shippingScheme 2 shows the merge-order text with no fee rows; 1 shows one row per
		// shipping entry and the direct-mail text followed by the fee extra; any other value
		// leaves both views as laid out.
		if (shippingScheme == 2) {
			deliveryTv.setText(getResources().getString(
					R.string.String_merge_order));
			feeLayout.setVisibility(View.GONE);
		}
		if (shippingScheme == 1) {
			feeLayout.setVisibility(View.VISIBLE);
			if (shippingList != null) {
				// Clears the layout's existing children so only the rows added below are shown.
				feeLayout.removeAllViews();
				for (int i = 0; i < shippingList.size(); i++) {
					CsShipping.Shipping shipping = shippingList.get(i);
					LinearLayout feeChildLayot = (LinearLayout) LayoutInflater
							.from(ConfirmPaymentActivity.this).inflate(
									R.layout.confirm_payment_fee_layout, null);
					TextView feeTitleTv = (TextView) feeChildLayot
							.findViewById(R.id.payment_fee_title_tv);
					TextView feeTv = (TextView) feeChildLayot
							.findViewById(R.id.payment_fee_tv);
					feeTitleTv.setText(shipping.getTitle());
					String price = getResources().getString(
							R.string.String_order_price);
					// String_order_price is a format string taking one number, used for every
					// amount on this screen.
					feeTv.setText(String.format(price, shipping.getFee()));
					feeLayout.addView(feeChildLayot);
				}
			}
			deliveryTv.setText(getResources().getString(
					R.string.String_direct_mail)
					+ fee);
		}
		// purchaseScheme 2 picks String_reseve; any other value picks String_cancel_msg.
		purchaseTv
				.setText(purchaseScheme == 2 ? getResources().getString(
						R.string.String_reseve) : getResources().getString(
						R.string.String_cancel_msg));
		// With balance in use the text is the pay-type message with the raw balance float
		// appended, then a newline and the gateway name; payType 1 shows the Alipay string and
		// every other value the WeChat one.
		if (isUseBalance) {
			String str = getString(R.string.confirm_payment_pay_type_msg)
					+ balance;
			if (payType == 1) {
				str += "\n" + getResources().getString(R.string.String_ali_pay);
			} else {
				str += "\n"
						+ getResources().getString(R.string.String_wechat_pay);
			}
			payTypeTv.setText(str);
		} else {
			payTypeTv
					.setText(payType == 1 ? getResources().getString(
							R.string.String_ali_pay) : getResources()
							.getString(R.string.String_wechat_pay));
		}
		commodityCountTv.setText(commodityCount + "");
		String price = getResources().getString(R.string.String_order_price);
		String subTotal = String.format(price, subTotalf);
		String grandTotal = "";

		// Shipping fees are added onto the passed total, e.g. grandTotal 100 with fees 10 and 5
		// gives 115; the field itself keeps the sum, which the balance split below reads.
		if (shippingList != null) {
			for (int i = 0; i < shippingList.size(); i++) {
				CsShipping.Shipping shipping = shippingList.get(i);
				grandTotalf += shipping.getFee();
			}
			grandTotal = String.format(price, grandTotalf);
		} else {
			grandTotal = String.format(price, grandTotalf);
		}
		String needStr = "";
		String balanceStr = "";
		// Balance covers as much of the total as it can: with 115 due, a balance of 50 shows 50
		// from balance and 65 to pay, while a balance of 200 shows 115 from balance and 0 to pay.
		// Without balance the whole total is to pay.
		if (isUseBalance) {
			if (balance >= grandTotalf) {
				needStr = String.format(price, 0.0f);
				balanceStr = String.format(price, grandTotalf);
			} else {
				needStr = String.format(price, grandTotalf - balance);
				balanceStr = String.format(price, balance);
			}
		} else {
			balanceStr = String.format(price, 0.0);
			needStr = String.format(price, grandTotalf);
		}

		subTotalTv.setText(subTotal);
		grandTotalTv.setText(grandTotal);
		balancePayTv.setText(balanceStr);
		needPayTv.setText(needStr);
		// The activity itself is the click listener, and onClick dispatches on the view id.
		confirmPaymentBtn.setOnClickListener(this);
		toCartTv.setOnClickListener(this);
		toBackIv.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Confirm starts payment at once; the title's cart and back views ask first through the
		// leave dialog.
		switch (v.getId()) {
		case R.id.payment_confirm_btn:
			applyForSalesOrderPay();
			break;
		case R.id.textview_title_left_shorcart:
		case R.id.iv_title_back:
			showDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog();
		}
		// Returns true for every key, so no key event reaches the default handling; back never
		// finishes the screen by itself, and leaving goes through the dialog's negative button.
		return true;
	}

	public void showDialog() {
		// A new builder is made on each call, and the field holds only the latest one.
		dialog = new CustomDialog.Builder(ConfirmPaymentActivity.this);
		dialog.setMessage(R.string.String_out_pay_title);
		dialog.setPositiveButton(R.string.String_go_on_pay_btn,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						applyForSalesOrderPay();
					}
				});

		dialog.setNegativeButton(R.string.String_out_pay_btn,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.putExtra("isCancelPay", true);
						// Hands isCancelPay=true back to the caller with result code 4115 before
						// finishing.
						setResult(4115, intent);
						finish();
					}
				});
		dialog.create().show();
	}

	/**
	 * 请求获取支付信息
	 */
	public void applyForSalesOrderPay() {
		// Shows the loading indicator with the argument 5000 before the request; onFailure closes
		// it, as does the payType 1 branch before launching Alipay.
		showLoading(5000);
		CsOrder.ApplyForSalesOrderPayRequest.Builder builder = CsOrder.ApplyForSalesOrderPayRequest
				.newBuilder();
		builder.setOrderId(orderid);
		builder.setPayMethod(payType);
		NetEngine.postRequest(builder,
				new INetEngineListener<CsOrder.ApplyForSalesOrderPayResponse>() {
					@Override
					public void onSuccess(
							CsOrder.ApplyForSalesOrderPayResponse response) {
						LogUtils.d(response.toString());
						String payInfo = response.getPayInfo();

						// Stores request code 4116 on the application object before starting
						// payment, then routes by payType: 2 goes to wechatPay, 1 to aliPay, and
						// any other value starts nothing.
						PaymentManager paymentManager = PaymentManager
								.getInstance(ConfirmPaymentActivity.this);
						((SysApplication) getApplication())
								.setPaymentRequestCode(4116);
						if (payType == 2) {
							paymentManager.wechatPay(payInfo);
						}
						if (payType == 1) {
							closeLoading();
							paymentManager.aliPay(payInfo);
						}
					}

					@Override
					public void onFailure(int ret, String errMsg) {
						closeLoading();
					}
				});
	}

}

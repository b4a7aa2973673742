/*
 * Pays through Alipay or WeChat with payment data from the server and reports the outcome as bus
 * event 83. recharge first asks the server for a recharge order and hands its payInfo to the
 * chosen channel. aliPay runs the blocking pay call on a new thread and comes back through
 * UIUtils.postTaskSafely, while wechatPay reports only a send that fails. onPayResult is where the
 * not-paid toast is shown and the event posted. The shared instance keeps the Context last passed
 * in.
 */
package com.zenmeren.yi.model;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.utils.BusEvent;

import de.greenrobot.event.EventBus;
import yssproto.CsCard;

/**
 * 线上支付：把服务器给的支付信息交给支付宝或微信。结果以 BusEvent 83 发出：
 * getStrParam() 为发起支付的界面（SysApplication.mCurrentRequestPayment），getBooleanParam() 为是否已支付。
 */
public class PaymentManager {

    private static PaymentManager sInstance;

    private Context mContext;

    public static synchronized PaymentManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PaymentManager();
        }
        // The Context is replaced on each call, so the pay methods act on the screen that asked
        // most recently.
        sInstance.mContext = context;
        return sInstance;
    }

    /** 支付宝：PayTask.pay 会阻塞，放到后台线程 */
    public void aliPay(final String payInfo) {
        // aliPay needs mContext to be an Activity, since PayTask is built from one.
        final Activity activity = (Activity) mContext;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(payInfo, true);
                // Paid is true only when the result text contains that exact marker; a null result
                // or any other status counts as not paid.
                final boolean paid = result != null && result.contains("resultStatus={9000}");
                // The toast and event go through UIUtils.postTaskSafely rather than being raised
                // on the worker thread.
                UIUtils.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(activity, paid);
                    }
                });
            }
        }).start();
    }

    /** 微信支付：请求发不出去即为未支付 */
    public void wechatPay(String payInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, null, true);
        PayReq req = new PayReq();
        req.prepayId = payInfo;
        // When sendReq returns true this method posts nothing, so event 83 for a sent request does
        // not come from here.
        if (!api.sendReq(req)) {
            onPayResult(mContext, false);
        }
    }

    /**
     * 给账户充值 amount（包裹运费 totalFee 余额不足的部分）：向服务器下充值单，再按 payMethod（1 支付宝，2 微信）支付。
     */
    public void recharge(float amount, final int payMethod, long parcelId, float totalFee, Context context) {
        mContext = context;
        CsCard.RechargeRequest.Builder builder = CsCard.RechargeRequest.newBuilder()
                .setAmount(amount).setPayMethod(payMethod).setParcelId(parcelId).setTotalFee(totalFee);
        NetEngine.postRequest(builder, new INetEngineListener<CsCard.RechargeResponse>() {
            @Override
            public void onSuccess(CsCard.RechargeResponse response) {
                // Any method other than 2 goes to Alipay, so both 1 and unexpected values use
                // aliPay.
                if (payMethod == 2) {
                    wechatPay(response.getPayInfo());
                } else {
                    aliPay(response.getPayInfo());
                }
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                onPayResult(mContext, false);
            }
        });
    }

    private void onPayResult(Context context, boolean paid) {
        if (!paid) {
            Toast.makeText(context, R.string.String_pay_not_done, Toast.LENGTH_SHORT).show();
        }
        // mCurrentRequestPayment is read when the event is posted, so receivers can tell which
        // screen started the payment.
        EventBus.getDefault().post(new BusEvent(83, paid, SysApplication.mCurrentRequestPayment));
    }
}

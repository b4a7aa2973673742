/*
 * Loads one merchant and its items into shared fields that the merchant page reads after the
 * MERCHANT_DETAIL event. Starting a request resets the fields and records the id. Each callback
 * compares its own id with mMerchantId, so when requests overlap only the answer for the most
 * recently requested merchant is stored or reported.
 */
package com.zenmeren.yi.model;

import com.zenmeren.yi.bean.MerChantBean;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.ClassUtil;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import yssproto.CsBase;
import yssproto.CsMerchant;

/**
 * 商家详情：商家和它的商品。结果存在这里（mMerchantId 为最近一次请求的商家），
 * 然后发事件 MERCHANT_DETAIL（参数为是否成功），商家页收到后显示。
 */
public class MerchantDetailManager {

    public static final int MERCHANT_DETAIL = 404;

    private static MerchantDetailManager sInstance;

    public long mMerchantId;
    public MerChantBean mMerChantBean;
    public List<CsBase.Item> mItemsList = new ArrayList<>();

    public static synchronized MerchantDetailManager getInstance() {
        if (sInstance == null) {
            sInstance = new MerchantDetailManager();
        }
        return sInstance;
    }

    public void getMerChantDetailRequest(final long merchantId) {
        mMerchantId = merchantId;
        // Cleared before sending so a page opened for a new merchant does not read the previous
        // merchant's data while it waits.
        mMerChantBean = null;
        mItemsList = new ArrayList<>();
        CsMerchant.GetMerchantDetailRequest.Builder builder = CsMerchant.GetMerchantDetailRequest.newBuilder();
        builder.setMerchantId(merchantId);
        NetEngine.postRequest(builder, new INetEngineListener<CsMerchant.GetMerchantDetailResponse>() {
            @Override
            public void onSuccess(CsMerchant.GetMerchantDetailResponse response) {
                // A stale reply is dropped; e.g. if merchant 5 answers after merchant 7 was
                // requested, the fields and event stay with 7.
                if (merchantId != mMerchantId) {
                    return;
                }
                mMerChantBean = ClassUtil.conventMerchant2MerChantBean(response.getMerchant());
                mItemsList = new ArrayList<>(response.getItemsList());
                EventBus.getDefault().post(new BusEvent(MERCHANT_DETAIL, true));
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                if (merchantId == mMerchantId) {
                    mMerchantId = 0;
                    // The failure event carries the server's message as a third value.
                    EventBus.getDefault().post(new BusEvent(MERCHANT_DETAIL, false, errMsg));
                }
            }
        });
    }
}

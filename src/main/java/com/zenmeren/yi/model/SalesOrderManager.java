/*
 * Fetches one sales order's details and hands the response to the caller's listener; a failure
 * reaches the listener as onFailure() with neither code nor message. The listener must not be
 * null, since both callbacks call it without a check.
 */
package com.zenmeren.yi.model;

import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.net.RequestNetListener;

import yssproto.CsOrder;

/**
 * 商品订单
 */
public class SalesOrderManager {

    /** 取订单详情，回调在主线程 */
    public static void getSalesOrderDetail(long orderId, final RequestNetListener<CsOrder.GetSalesOrderDetailResponse> listener) {
        NetEngine.postRequest(CsOrder.GetSalesOrderDetailRequest.newBuilder().setOrderId(orderId),
                new INetEngineListener<CsOrder.GetSalesOrderDetailResponse>() {
                    @Override
                    public void onSuccess(CsOrder.GetSalesOrderDetailResponse response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailure(int ret, String errMsg) {
                        listener.onFailure();
                    }
                });
    }
}

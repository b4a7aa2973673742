/*
 * Fetches pages of gift card orders, filtered by type and status, into one shared list. A refresh
 * clears the list in place and a page load appends to it; then event 81 tells the list screen to
 * redraw.
 */
package com.zenmeren.yi.model;

import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.utils.BusEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import yssproto.CsCard;

/**
 * 礼品卡订单列表。结果为事件 81：是否成功、0 刷新 / 1 加载更多、是否还有更多。
 */
public class GiftCardOrderManager {

    private static GiftCardOrderManager sInstance;

    /** 已取得的订单，刷新时清空，加载更多时追加（列表适配器持有同一个对象） */
    public List<CsCard.GiftCardOrderItem> mGiftcarditemsList01 = new ArrayList<>();

    public static synchronized GiftCardOrderManager getInstance() {
        if (sInstance == null) {
            sInstance = new GiftCardOrderManager();
        }
        return sInstance;
    }

    /**
     * @param type     订单种类，2 为礼品卡与充值订单
     * @param status   0 全部，1 待付款，2 已付款，3 已取消
     * @param loadMode 0 刷新，1 加载更多
     */
    public void getGiftCardOrderListRequest(int type, int status, int pageNo, final int loadMode) {
        CsCard.GetGiftCardOrderListRequest.Builder builder = CsCard.GetGiftCardOrderListRequest.newBuilder();
        // Only pageNo should change between pages; if type or status differ from the first
        // request, the appended pages mix filters.
        builder.setType(type).setStatus(status).setPageno(pageNo);
        NetEngine.postRequest(builder, new INetEngineListener<CsCard.GetGiftCardOrderListResponse>() {
            @Override
            public void onSuccess(CsCard.GetGiftCardOrderListResponse response) {
                if (loadMode == 0) {
                    // clear() rather than a new list keeps the object the adapter holds, so it
                    // sees the new orders without being handed a new list.
                    mGiftcarditemsList01.clear();
                }
                mGiftcarditemsList01.addAll(response.getGiftcarditemsList());
                EventBus.getDefault().post(new BusEvent(81, true, loadMode, response.getMore()));
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                // A failure leaves the list untouched and reports no more pages, so the screen
                // stops paging.
                EventBus.getDefault().post(new BusEvent(81, false, loadMode, false));
            }
        });
    }
}

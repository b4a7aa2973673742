/*
 * Supplies the store browsing page with its filter choices and pages of hot merchants with their
 * items. Filter choices arrive as a JSON string that Gson turns into mAttrs. Each list page
 * appends merchant beans, indexes items by id in mLocalMapForItems and groups item ids per
 * merchant in mMapForPairsProcessed, so a row can find its merchant's items through two
 * string-keyed lookups. A refresh clears all three first; both requests post event 45 on failure.
 */
package com.zenmeren.yi.model;

import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.zenmeren.yi.bean.HotMerchantBean;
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
 * 逛页面的数据：筛选条件（事件 40）、热门商家列表（刷新 41、翻页 52，参数为是否还有更多；失败 45）
 */
public class StoreManager {

    private static StoreManager sInstance;

    public List<HotMerchantBean.AttrsBean> mAttrs;
    public List<MerChantBean> mMerChantBeanList = new ArrayList<>();
    /** map<itemId, Item> */
    public ArrayMap<String, CsBase.Item> mLocalMapForItems = new ArrayMap<>();
    /** map<merchantId, List<itemId>> */
    public ArrayMap<String, List<String>> mMapForPairsProcessed = new ArrayMap<>();

    public static synchronized StoreManager getInstance() {
        if (sInstance == null) {
            sInstance = new StoreManager();
        }
        return sInstance;
    }

    public void getHotMerchantCondRequest() {
        NetEngine.postRequest(CsMerchant.GetHotMerchantCondRequest.newBuilder(), new INetEngineListener<CsMerchant.GetHotMerchantCondResponse>() {
            @Override
            public void onSuccess(CsMerchant.GetHotMerchantCondResponse response) {
                mAttrs = new Gson().fromJson(response.getJson(), HotMerchantBean.class).getAttrs();
                // Event 40 carries no data; receivers read mAttrs.
                EventBus.getDefault().post(new BusEvent(40, null));
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                EventBus.getDefault().post(new BusEvent(45, null));
            }
        });
    }

    public void getHotMerchantList2Request(int tab01arId, int tab01OpId, int tab02arId, int tab02OpId, int tab03arId, int tab03OpId, final int loadStatus, int pageNo) {
        CsMerchant.GetHotMerchantList2Request.Builder builder = CsMerchant.GetHotMerchantList2Request.newBuilder();
        builder.setPageno(pageNo);
        // Three condition pairs are always sent, one per tab, each pairing that tab's attribute id
        // with its chosen option id.
        builder.addConds(CsBase.PairIntInt.newBuilder().setK(tab01arId).setV(tab01OpId));
        builder.addConds(CsBase.PairIntInt.newBuilder().setK(tab02arId).setV(tab02OpId));
        builder.addConds(CsBase.PairIntInt.newBuilder().setK(tab03arId).setV(tab03OpId));
        NetEngine.postRequest(builder, new INetEngineListener<CsMerchant.GetHotMerchantList2Response>() {
            @Override
            public void onSuccess(CsMerchant.GetHotMerchantList2Response response) {
                if (loadStatus == 0) {
                    mMerChantBeanList.clear();
                    mLocalMapForItems.clear();
                    mMapForPairsProcessed.clear();
                }
                for (CsBase.Merchant merchant : response.getMerchantsList()) {
                    mMerChantBeanList.add(ClassUtil.conventMerchant2MerChantBean(merchant));
                }
                for (CsBase.Item item : response.getItemsList()) {
                    // Keys are item ids as strings, the same form as the ids stored in the pair
                    // lists below.
                    mLocalMapForItems.put(String.valueOf(item.getItemid()), item);
                }
                for (CsBase.PairIntInt pair : response.getPairsList()) {
                    String key = String.valueOf(pair.getK());
                    List<String> itemIds = mMapForPairsProcessed.get(key);
                    if (itemIds == null) {
                        itemIds = new ArrayList<>();
                        mMapForPairsProcessed.put(key, itemIds);
                    }
                    // The contains check keeps one copy of each item id per merchant; e.g. pairs
                    // (3,10), (3,10), (3,11) give "3" → ["10", "11"], also when the repeat comes
                    // on a later page.
                    if (!itemIds.contains(String.valueOf(pair.getV()))) {
                        itemIds.add(String.valueOf(pair.getV()));
                    }
                }
                // 41 after a refresh and 52 after a page load, each carrying whether more pages
                // exist.
                EventBus.getDefault().post(new BusEvent(loadStatus == 0 ? 41 : 52, response.getMore()));
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                // A list failure shares event 45 with a filter failure and leaves the stored
                // merchants and items as they were.
                EventBus.getDefault().post(new BusEvent(45, null));
            }
        });
    }
}

/*
 * Keeps HotStoreAdapter02's row drawing but takes its rows from a merchant list and a map of
 * MerChantBean keyed by the merchant id as a string. The parent's bean list is passed as null;
 * this works because getCount and getItem here replace the parent's reads of that list.
 */
package com.zenmeren.yi.ui.adapter;

import android.support.v4.util.ArrayMap;

import com.zenmeren.yi.bean.MerChantBean;

import java.util.List;

import yssproto.CsBase;

/**
 * StoreFragment02 的热门商家列表：商家按 merchants 的顺序，取 merChantBeanMap 中当前的 MerChantBean
 */
public class HotStoreAdapter extends HotStoreAdapter02 {

    private final List<CsBase.Merchant> mMerchants;
    private final ArrayMap<String, MerChantBean> mMerChantBeanMap;

    public HotStoreAdapter(List<CsBase.Merchant> merchants, ArrayMap<String, CsBase.Item> mapForItems, ArrayMap<String, List<String>> mapForPairs, ArrayMap<String, MerChantBean> merChantBeanMap) {
        super(null, mapForItems, mapForPairs);
        mMerchants = merchants;
        mMerChantBeanMap = merChantBeanMap;
    }

    @Override
    public int getCount() {
        return mMerchants.size();
    }

    @Override
    public MerChantBean getItem(int position) {
        // A merchant missing from the map yields null, and the parent then draws a blank row.
        return mMerChantBeanMap.get(String.valueOf(mMerchants.get(position).getMerchantid()));
    }
}

/*
 * Holds the home feed list and id-keyed lookups for the items, merchants, albums, creators and
 * users the feeds refer to. Each successful page fills all five lookups first and then appends its
 * feeds, so a screen receiving the FEED_LIST event can resolve the ids a feed carries. A refresh
 * empties all six containers before filling them; a page load only adds. A failure posts the same
 * event with success false and more false.
 */
package com.zenmeren.yi.model;

import android.support.v4.util.LongSparseArray;

import com.zenmeren.yi.bean.AlbumBean;
import com.zenmeren.yi.bean.CreatorInfoBean;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.bean.MerChantBean;
import com.zenmeren.yi.bean.UserInfoBean;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.ClassUtil;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import yssproto.CsFeed;

/**
 * 首页动态：动态列表和它引用的商品、商家、专辑、创建者、用户（按 id 存放）。
 * 结果为事件 FEED_LIST：是否成功、0 刷新 / 1 加载更多、是否还有更多。
 */
public class FeedManager {

    public static final int FEED_LIST = 401;

    private static FeedManager sInstance;

    public List<CsFeed.Feed> mFeedsList = new ArrayList<>();
    public LongSparseArray<ItemBean> mItemsLSAMap = new LongSparseArray<>();
    public LongSparseArray<MerChantBean> mMerchantsLSAMap = new LongSparseArray<>();
    public LongSparseArray<AlbumBean> mAlbumsLSAMap = new LongSparseArray<>();
    public LongSparseArray<CreatorInfoBean> mCreatorsLSAMap = new LongSparseArray<>();
    public LongSparseArray<UserInfoBean> mUserInfosLSAMap = new LongSparseArray<>();

    public static synchronized FeedManager getInstance() {
        if (sInstance == null) {
            sInstance = new FeedManager();
        }
        return sInstance;
    }

    /** status 0 刷新（清空后取第 pageNo 页），1 加载更多（追加） */
    public void getFeedListRequest(int pageNo, final int status) {
        CsFeed.GetFeedListRequest.Builder builder = CsFeed.GetFeedListRequest.newBuilder();
        builder.setPageno(pageNo);
        NetEngine.postRequest(builder, new INetEngineListener<CsFeed.GetFeedListResponse>() {
            @Override
            public void onSuccess(CsFeed.GetFeedListResponse response) {
                if (status == 0) {
                    // All six containers are cleared together so no lookup keeps entries from
                    // before the refresh.
                    mFeedsList.clear();
                    mItemsLSAMap.clear();
                    mMerchantsLSAMap.clear();
                    mAlbumsLSAMap.clear();
                    mCreatorsLSAMap.clear();
                    mUserInfosLSAMap.clear();
                }
                // The ClassUtil helpers write into the lookups passed in; filling them before the
                // feeds are added means the referenced objects are already present when the event
                // is posted.
                ClassUtil.convertItemList2ItemBeanMap(response.getItemsList(), mItemsLSAMap);
                ClassUtil.conventMerChantList2MerChantBeanMap(response.getMerchantsList(), mMerchantsLSAMap);
                ClassUtil.convertAlbumList2AlbumBeanMap(response.getAlbumsList(), mAlbumsLSAMap);
                ClassUtil.conventCreatorInfoList2CreatorInfoBeanMap(response.getCreatorsList(), mCreatorsLSAMap);
                ClassUtil.conventUserInfoList2UserInfoBeanMap(response.getUsersList(), mUserInfosLSAMap);
                mFeedsList.addAll(response.getFeedsList());
                EventBus.getDefault().post(new BusEvent(FEED_LIST, true, status, response.getMore()));
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                // On failure the containers are left as they were, so a failed refresh keeps
                // showing the old feeds.
                EventBus.getDefault().post(new BusEvent(FEED_LIST, false, status, false));
            }
        });
    }
}

/*
 * Drives the home feed list through FeedManager. A refresh asks for page 1 and a load-more asks
 * for the next page; the results are handled when a FEED_LIST bus event arrives. That event stops
 * the matching spinner, then either rebuilds the adapter or notifies it, using FeedManager's feed
 * list and lookup maps. Other events copy follow and like changes onto the shown beans, or reload
 * everything after login.
 */
package com.zenmeren.yi.ui.fragment;

import android.view.View;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.base.BaseFragment;
import com.zenmeren.yi.bean.AlbumBean;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.bean.MerChantBean;
import com.zenmeren.yi.model.FeedManager;
import com.zenmeren.yi.ui.adapter.HomeListViewAdapter;
import com.zenmeren.yi.ui.view.RefreshListView;
import com.zenmeren.yi.utils.BusEvent;

/**
 * 首页 tab：商品、商家、专辑的动态列表（HomeListViewAdapter），下拉刷新、上拉加载更多；
 * 登录后（事件 10）重新加载，显示该用户的喜欢和关注。
 */
public class HomeFragment04 extends BaseFragment<BaseActivity> implements RefreshListView.OnRefreshListener {

    private RefreshListView mListView;
    private HomeListViewAdapter mAdapter;
    /**
     * The last page loaded successfully; each successful refresh resets it to 1.
     */
    private int mPageNo = 1;

    @Override
    protected void initTitleBar() {
        mTitleBarView.setTitle(getString(R.string.tab_home));
    }

    @Override
    public View initView() {
        mListView = (RefreshListView) View.inflate(mContext, R.layout.fragment_home, null);
        mListView.setOnRefreshListener(this);
        return mListView;
    }

    @Override
    public void initData() {
        mListView.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshListView refreshListView) {
        // The second argument 0 marks a refresh and comes back as the event's int param.
        FeedManager.getInstance().getFeedListRequest(1, 0);
    }

    @Override
    public void onLoadMore(RefreshListView refreshListView) {
        // 1 marks a load-more; the page counter moves only when the answer succeeds.
        FeedManager.getInstance().getFeedListRequest(mPageNo + 1, 1);
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // Event 10 reloads the whole feed so likes and follows match the logged-in user.
        if (event.getType() == 10) {
            mListView.autoRefresh();
            return;
        }
        FeedManager feed = FeedManager.getInstance();
        switch (event.getType()) {
            case 17:
                // The event carries a bean with the new follow state. It is copied onto the
                // instance kept in the map under the same id, and ignored when that id is not in
                // the feed.
                MerChantBean merchant = (MerChantBean) event.getParam();
                MerChantBean shownMerchant = feed.mMerchantsLSAMap.get(merchant.getMerchantid());
                if (shownMerchant != null) {
                    shownMerchant.setIs_follow(merchant.is_follow());
                    shownMerchant.setFollow_num(merchant.getFollow_num());
                }
                break;
            case 18:
                AlbumBean album = (AlbumBean) event.getParam();
                AlbumBean shownAlbum = feed.mAlbumsLSAMap.get(album.getAlbumId());
                if (shownAlbum != null) {
                    shownAlbum.setIsFollow(album.getIsFollow());
                    shownAlbum.setFollowCount(album.getFollowCount());
                }
                break;
            case 19:
                ItemBean item = (ItemBean) event.getParam();
                ItemBean shownItem = feed.mItemsLSAMap.get(item.getItemid());
                if (shownItem != null) {
                    shownItem.setIs_like(item.is_like);
                    shownItem.setLike_count(item.getLikeCount());
                }
                break;
        }
        // Events 17 to 19 only redraw an existing adapter; before the first load there is nothing
        // to redraw.
        if (event.getType() >= 17 && event.getType() <= 19) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            return;
        }
        if (event.getType() != FeedManager.FEED_LIST) {
            return;
        }
        int status = event.getIntParam();
        boolean success = event.getBooleanParam();
        // Status 0 answers a refresh; any other value answers a load-more.
        if (status == 0) {
            mListView.stopRefresh();
        } else {
            mListView.stopLoadMore(success);
        }
        if (!success) {
            // With no feed yet, a failure adapter fills the empty list; once data is shown, a
            // failure only shows a toast and keeps that data.
            if (mAdapter == null) {
                mListView.setAdapter(new HomeListViewAdapter(HomeListViewAdapter.FAIL_TYPE));
            }
            mContext.mViewUtils.toast(getString(R.string.String_feed_failed));
            return;
        }
        // Example: after a refresh mPageNo is 1, two successful load-mores make it 3, and the next
        // load-more asks for page 4.
        mPageNo = status == 0 ? 1 : mPageNo + 1;
        if (status == 0 || mAdapter == null) {
            // A refresh always builds a new adapter. A load-more only notifies, so the new page
            // must already be in the collections the adapter was built with.
            mAdapter = new HomeListViewAdapter(feed.mFeedsList, feed.mItemsLSAMap, feed.mMerchantsLSAMap,
                    feed.mAlbumsLSAMap, feed.mCreatorsLSAMap, feed.mUserInfosLSAMap, mContext);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The event's third flag tells whether more pages exist.
        mListView.setHasLoadMore(event.getBooleanParam02());
    }
}

/*
 * Loads the crowd list page by page through NetEngine into the list handed to the adapter. The
 * first load and each refresh ask for page 1 and replace the contents. A load-more asks for the
 * page after the last successful one and appends to it.
 */
package com.zenmeren.yi.ui.fragment;

import android.view.View;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.base.BaseFragment;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.adapter.CrowdListAdapter;
import com.zenmeren.yi.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsCrowd;

/**
 * 精选（团购） tab：拼单列表，下拉刷新、上拉加载更多，点一个打开拼单详情
 */
public class SelectedFragmeng extends BaseFragment<BaseActivity> implements RefreshListView.OnRefreshListener {

    private RefreshListView mListView;
    private CrowdListAdapter mAdapter;
    /**
     * This same list instance was given to the adapter, so it is cleared and filled in place and
     * never replaced.
     */
    private final List<CsCrowd.Crowd> mCrowds = new ArrayList<>();
    private int mPageNo = 1;

    @Override
    protected void initTitleBar() {
        mTitleBarView.setTitle(getString(R.string.tab_select));
    }

    @Override
    public View initView() {
        View root = View.inflate(mContext, R.layout.fragment_selected, null);
        mListView = (RefreshListView) root.findViewById(R.id.lv_crowd_list);
        mAdapter = new CrowdListAdapter(mContext, mCrowds);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        return root;
    }

    @Override
    public void initData() {
        loadPage(1);
    }

    private void loadPage(final int pageNo) {
        NetEngine.postRequest(CsCrowd.GetCrowdListRequest.newBuilder().setPageno(pageNo),
                new INetEngineListener<CsCrowd.GetCrowdListResponse>() {
                    @Override
                    public void onSuccess(CsCrowd.GetCrowdListResponse response) {
                        // Page 1 replaces the contents; later pages are appended.
                        if (pageNo == 1) {
                            mCrowds.clear();
                        }
                        // mPageNo moves only on success, so a failed load-more retries the same
                        // page. After page 2 loads, a failed request for page 3 leaves mPageNo at
                        // 2, and the next load-more asks for page 3 again.
                        mPageNo = pageNo;
                        mCrowds.addAll(response.getCrowdsList());
                        mAdapter.notiRefresh();
                        // Both the refresh and the load-more states are stopped, whichever one
                        // started the request.
                        mListView.stopRefresh();
                        mListView.stopLoadMore(true);
                        mListView.setHasLoadMore(response.getMore());
                    }

                    @Override
                    public void onFailure(int ret, String errMsg) {
                        mListView.stopRefresh();
                        mListView.stopLoadMore(false);
                    }
                });
    }

    @Override
    public void onRefresh(RefreshListView listView) {
        loadPage(1);
    }

    @Override
    public void onLoadMore(RefreshListView listView) {
        loadPage(mPageNo + 1);
    }
}

/*
 * Shows one album's items in a refreshable list. Refresh and load-more ask AlbumManager for a
 * page, and the answer returns as BusEvent 20 or 21, after which the list reads
 * AlbumManager.mAlbumItemsList directly.
 */
package com.zenmeren.yi.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.bean.AlbumBean;
import com.zenmeren.yi.model.AlbumManager;
import com.zenmeren.yi.ui.adapter.CategoryItemAdapter;
import com.zenmeren.yi.ui.view.RefreshListView;
import com.zenmeren.yi.utils.BusEvent;

/**
 * 一个专辑的页面：专辑名和专辑里的单品（extra ALBUM = Bundle{ALBUM: AlbumBean}）。
 */
public class AlbumDetailActivity extends BaseActivity implements RefreshListView.OnRefreshListener {

    public static final String ALBUM = "album";

    protected AlbumBean mAlbum;
    protected TextView mTitleTv;
    private RefreshListView mListView;
    private CategoryItemAdapter mAdapter;
    /**
     * Page of the last request; it is reset to 1 on refresh and pre-incremented on load-more, so
     * the first load-more asks for page 2.
     */
    private int mPageNo = 1;

    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_album_detail, null);
        mTitleTv = (TextView) view.findViewById(R.id.tv_center);
        view.findViewById(R.id.iv_left).setOnClickListener(this);
        view.findViewById(R.id.tv_left).setOnClickListener(this);
        mListView = (RefreshListView) view.findViewById(R.id.lv_album_detail);
        mListView.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void initView() {
        // Requires a Bundle extra under ALBUM holding an AlbumBean; without it getBundleExtra
        // returns null and this line throws.
        mAlbum = (AlbumBean) getIntent().getBundleExtra(ALBUM).getSerializable(ALBUM);
        mTitleTv.setText(mAlbum.getTitle());
        // The first page is loaded through the same path as pull-to-refresh.
        onRefresh(mListView);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onRefresh(RefreshListView refreshListView) {
        mPageNo = 1;
        // The third argument is 0 here and 1 in onLoadMore.
        AlbumManager.getInstance().getAlbumElementListRequest(mAlbum.getAlbumId(), mPageNo, 0);
    }

    @Override
    public void onLoadMore(RefreshListView refreshListView) {
        AlbumManager.getInstance().getAlbumElementListRequest(mAlbum.getAlbumId(), ++mPageNo, 1);
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        super.onEventMainThread(event);
        if (event.getType() == 20 || event.getType() == 21) {
            mListView.stopRefresh();
            mListView.stopLoadMore(true);
            // The event's boolean decides whether load-more stays available.
            mListView.setHasLoadMore(event.getBooleanParam());
            if (mAdapter == null) {
                // The adapter is created on the first result and bound to AlbumManager's list, so
                // later events only need a notify.
                mAdapter = new CategoryItemAdapter(this, AlbumManager.getInstance().mAlbumItemsList);
                mListView.setAdapter(mAdapter);
            } else {
                // 刷新（20）时 AlbumManager 换了一个新列表，交给同一个适配器
                if (event.getType() == 20) {
                    mAdapter.setDate(AlbumManager.getInstance().mAlbumItemsList);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}

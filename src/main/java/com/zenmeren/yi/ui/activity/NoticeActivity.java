/*
 * Lists comments on the user's items and comments that @ the user, with one shared list view,
 * paging, and an inline reply bar. switchTab picks the tab, gives the list a new adapter over that
 * tab's own backing list, and loads page 1. load sends the page request and its callback fills the
 * matching list, and loaded() or the shared Listener.onFailure resets the list's refresh state.
 * Adapters call back into setAtUser, showAtUserDialog, showDeleteDialog and goItemDetail. The
 * reply target set there is used when the send button is tapped.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.bean.AtCommentBean;
import com.zenmeren.yi.bean.CommentBean;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.adapter.AtCommentDataAdapter;
import com.zenmeren.yi.ui.adapter.CommentDataAdapter;
import com.zenmeren.yi.ui.view.RefreshListView;
import com.zenmeren.yi.utils.ClassUtil;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsNotice;

/**
 * 消息：我的单品收到的评论，和 @我 的评论（可直接回复、删除自己的）。从"我"页进入。
 */
public class NoticeActivity extends BaseActivity implements RefreshListView.OnRefreshListener {

    private RefreshListView mListView;
    private TextView mCommentTab;
    private TextView mAtmeTab;
    private View mReplyLayout;
    private EditText mReplyEt;
    private boolean mShowAtme;
    /**
     * The page last requested; onLoadMore asks for this value plus one.
     */
    private int mPageNo;
    /**
     * Each tab keeps its own list, and the lists survive tab switches; only a page-1 response
     * clears one.
     */
    private final List<CommentBean> mComments = new ArrayList<>();
    private final List<AtCommentBean> mAtComments = new ArrayList<>();
    /**
     * Always the adapter of the visible tab; loaded() notifies this one only.
     */
    private BaseAdapter mAdapter;
    /**
     * mReplyItemId and mReplyUin are the reply target set by setAtUser and read when btn_send is
     * tapped.
     */
    private long mReplyItemId;
    private int mReplyUin;

    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_notice, null);
        ((TextView) view.findViewById(R.id.tv_center)).setText(R.string.notice_title);
        view.findViewById(R.id.iv_left).setOnClickListener(this);
        view.findViewById(R.id.tv_left).setOnClickListener(this);
        view.findViewById(R.id.btn_send).setOnClickListener(this);
        mCommentTab = (TextView) view.findViewById(R.id.tv_comment_tab);
        mAtmeTab = (TextView) view.findViewById(R.id.tv_atme_tab);
        mCommentTab.setOnClickListener(this);
        mAtmeTab.setOnClickListener(this);
        mReplyLayout = view.findViewById(R.id.ll_reply);
        mReplyEt = (EditText) view.findViewById(R.id.et_reply);
        mListView = (RefreshListView) view.findViewById(R.id.lv_notice);
        mListView.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void initView() {
        // The comment tab is the starting tab, and switching to it loads its first page.
        switchTab(false);
    }

    private void switchTab(boolean atme) {
        mShowAtme = atme;
        mCommentTab.setTextColor(atme ? Color.GRAY : Color.BLACK);
        mAtmeTab.setTextColor(atme ? Color.BLACK : Color.GRAY);
        // Hides the reply bar so a reply target chosen on the other tab is not offered here.
        mReplyLayout.setVisibility(View.GONE);
        mAdapter = atme ? new AtCommentDataAdapter(this, mAtComments) : new CommentDataAdapter(this, mComments);
        mListView.setAdapter(mAdapter);
        load(1);
    }

    /** 取当前页签的第 pageNo 页；第 1 页替换列表，之后的页追加。 */
    private void load(final int pageNo) {
        // Recorded when the request is sent, not when it succeeds.
        mPageNo = pageNo;
        if (mShowAtme) {
            NetEngine.postRequest(CsNotice.GetAtCommentListRequest.newBuilder().setPageno(pageNo),
                    new Listener<CsNotice.GetAtCommentListResponse>() {
                        @Override
                        public void onSuccess(CsNotice.GetAtCommentListResponse response) {
                            // pageNo is the value captured for this request, so only a page-1
                            // response replaces the list; a response that arrives after a tab
                            // switch still fills its own tab's list.
                            if (pageNo == 1) {
                                mAtComments.clear();
                            }
                            mAtComments.addAll(ClassUtil.conventAtCommentListData2AtCommentBeanList(response.getCommentsList()));
                            loaded(response.getMore());
                        }
                    });
        } else {
            NetEngine.postRequest(CsNotice.GetCommentListRequest.newBuilder().setPageno(pageNo),
                    new Listener<CsNotice.GetCommentListResponse>() {
                        @Override
                        public void onSuccess(CsNotice.GetCommentListResponse response) {
                            if (pageNo == 1) {
                                mComments.clear();
                            }
                            mComments.addAll(ClassUtil.conventCommentListData2CommentBeanList(response.getCommentsList()));
                            loaded(response.getMore());
                        }
                    });
        }
    }

    /**
     * Ends both the pull-to-refresh and the load-more indicators, because either gesture may have
     * started the request, and enables load-more only when the server reports more pages.
     */
    private void loaded(boolean more) {
        mListView.stopRefresh();
        mListView.stopLoadMore(true);
        mListView.setHasLoadMore(more);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shared failure handling for both request types; subclasses supply only onSuccess.
     */
    private abstract class Listener<T> implements INetEngineListener<T> {
        @Override
        public void onFailure(int ret, String errMsg) {
            mListView.stopRefresh();
            // Passing false here, against true after a successful load, tells the list that the
            // load-more attempt failed.
            mListView.stopLoadMore(false);
            mViewUtils.toast(errMsg);
        }
    }

    @Override
    public void onRefresh(RefreshListView refreshListView) {
        load(1);
    }

    @Override
    public void onLoadMore(RefreshListView refreshListView) {
        load(mPageNo + 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_tab:
                switchTab(false);
                break;
            case R.id.tv_atme_tab:
                switchTab(true);
                break;
            case R.id.btn_send:
                // The send uses the target last set by setAtUser; after it succeeds, the reply bar
                // is hidden and page 1 of the visible tab is reloaded so the new comment shows.
                CommentDetailItemActivity.sendComment(this, mReplyItemId, mReplyUin, mReplyEt, new Runnable() {
                    @Override
                    public void run() {
                        mReplyLayout.setVisibility(View.GONE);
                        load(1);
                    }
                });
                break;
            // Every other clickable view wired in setInitView, the back icon and back text, closes
            // the screen.
            default:
                finish();
                break;
        }
    }

    public void goItemDetail(long itemId) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        // Passes only the item id, so the product page has to load the item itself.
        intent.putExtra(ProductDetailActivity.ITEM_ID, itemId);
        startActivity(intent);
    }

    /** 回复单品 id 下用户 reviewerId 的评论：显示输入栏。 */
    public void setAtUser(long id, int reviewerId, String reviewer) {
        // The hint names the person being answered through comment_reply_to, and requestFocus puts
        // the cursor in the reply box.
        mReplyItemId = id;
        mReplyUin = reviewerId;
        mReplyEt.setHint(getString(R.string.comment_reply_to, reviewer));
        mReplyLayout.setVisibility(View.VISIBLE);
        mReplyEt.requestFocus();
    }

    public void showAtUserDialog(final long id, final int reviewerId, final String reviewer) {
        // The reply bar opens only if the user confirms the dialog.
        CommentDetailItemActivity.confirm(this, getString(R.string.comment_reply_to, reviewer), new Runnable() {
            @Override
            public void run() {
                setAtUser(id, reviewerId, reviewer);
            }
        });
    }

    public void showDeleteDialog(long matchReviewId) {
        // After the delete goes through, page 1 is reloaded, which replaces the visible tab's
        // list.
        CommentDetailItemActivity.showDeleteDialog(this, matchReviewId, new Runnable() {
            @Override
            public void run() {
                load(1);
            }
        });
    }
}

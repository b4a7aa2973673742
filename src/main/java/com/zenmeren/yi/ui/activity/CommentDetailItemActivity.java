/*
 * Loads every comment of one item into a list and lets the user post, reply to and delete
 * comments, reloading the list after each change. initView reads the item id through readItemId,
 * which subclasses override to read a different extra type, then starts the first load. Replies
 * work through mAtUin: the adapter calls showAtUserDialog or setAtUser to pick a target, the send
 * button passes that uin with the text, and a successful send clears it to 0. The static helpers
 * take the calling activity so other screens can reuse the same requests and dialogs.
 */
package com.zenmeren.yi.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.bean.CommentBean;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.adapter.CommentDetailAdapter;
import com.zenmeren.yi.utils.ClassUtil;

import yssproto.CsNotice;

/**
 * 一件单品的评论（extra "comment_bean" = Bundle{"comment_bean": CommentBean}）：回复某人、删除自己的评论。
 * 回复与删除的请求也供 NoticeActivity 使用。
 */
public class CommentDetailItemActivity extends BaseActivity {

    /**
     * Set once in initView before any request, and handed to the adapter so its rows act on the
     * same item.
     */
    protected long mItemId;
    private ListView mListView;
    private EditText mReplyEt;
    /**
     * Zero means a plain comment; a nonzero value makes the next send a reply to that user.
     */
    private int mAtUin;

    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_comment_detail, null);
        ((TextView) view.findViewById(R.id.tv_center)).setText(R.string.comment_detail_title);
        view.findViewById(R.id.iv_left).setOnClickListener(this);
        view.findViewById(R.id.tv_left).setOnClickListener(this);
        view.findViewById(R.id.btn_send).setOnClickListener(this);
        mListView = (ListView) view.findViewById(R.id.lv_comment_detail);
        mReplyEt = (EditText) view.findViewById(R.id.et_reply);
        return view;
    }

    @Override
    public void initView() {
        // Must run before loadComments, since the request is built from mItemId.
        mItemId = readItemId();
        loadComments();
    }

    /** 评论所属单品的 id */
    protected long readItemId() {
        return ((CommentBean) getIntent().getBundleExtra("comment_bean").getSerializable("comment_bean")).matchItemId;
    }

    private void loadComments() {
        NetEngine.postRequest(CsNotice.GetCommentDetailListRequest.newBuilder().setItemId(mItemId),
                new INetEngineListener<CsNotice.GetCommentDetailListResponse>() {
                    @Override
                    public void onSuccess(CsNotice.GetCommentDetailListResponse response) {
                        // A fresh adapter is built on each load rather than updating the old one,
                        // so a reload after sending or deleting replaces the whole list.
                        mListView.setAdapter(new CommentDetailAdapter(CommentDetailItemActivity.this,
                                ClassUtil.conventCommentDetailDataList2CommentDetailBeanList(response.getCommentsList()), mItemId));
                    }

                    @Override
                    public void onFailure(int ret, String errMsg) {
                        mViewUtils.toast(errMsg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            sendComment(this, mItemId, mAtUin, mReplyEt, new Runnable() {
                @Override
                public void run() {
                    // Reset only on success, so a failed reply keeps its target for another try.
                    mAtUin = 0;
                    loadComments();
                }
            });
        } else {
            finish();
        }
    }

    public void setAtUser(long id, String reviewerId, String reviewer) {
        // reviewerId must be a decimal integer string; anything else throws NumberFormatException
        // here.
        mAtUin = Integer.parseInt(reviewerId);
        mReplyEt.setHint(getString(R.string.comment_reply_to, reviewer));
        mReplyEt.requestFocus();
    }

    public void showAtUserDialog(final long id, final String reviewerId, final String reviewer) {
        confirm(this, getString(R.string.comment_reply_to, reviewer), new Runnable() {
            @Override
            public void run() {
                setAtUser(id, reviewerId, reviewer);
            }
        });
    }

    public void showDeleteDialog(long matchReviewId) {
        showDeleteDialog(this, matchReviewId, new Runnable() {
            @Override
            public void run() {
                loadComments();
            }
        });
    }

    /** 把 input 里的文字作为单品 itemId 的评论发出（atUin 不为 0 时是对这个用户的回复），成功后清空输入并运行 done。 */
    static void sendComment(final BaseActivity activity, long itemId, int atUin, final EditText input, final Runnable done) {
        String text = input.getText().toString().trim();
        // Trimming makes whitespace-only input count as empty, and the toast reuses the input's
        // current hint, e.g. the reply prompt set by setAtUser.
        if (TextUtils.isEmpty(text)) {
            activity.mViewUtils.toast(input.getHint().toString());
            return;
        }
        CsNotice.AddCommentRequest.Builder builder = CsNotice.AddCommentRequest.newBuilder();
        builder.setItemId(itemId).setContent(text).setAtUin(atUin);
        NetEngine.postRequest(builder, new INetEngineListener<CsNotice.AddCommentResponse>() {
            @Override
            public void onSuccess(CsNotice.AddCommentResponse response) {
                // Restores the plain hint because setAtUser may have changed it to a reply prompt.
                input.setText("");
                input.setHint(R.string.comment_hint);
                done.run();
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                activity.mViewUtils.toast(errMsg);
            }
        });
    }

    /** 确认后删除评论 commentId，成功后运行 done。 */
    static void showDeleteDialog(final BaseActivity activity, final long commentId, final Runnable done) {
        confirm(activity, activity.getString(R.string.comment_delete_confirm), new Runnable() {
            @Override
            public void run() {
                // The delete request is sent only after the user confirms, and done runs only on a
                // successful reply.
                NetEngine.postRequest(CsNotice.DelCommentRequest.newBuilder().setCommentId(commentId),
                        new INetEngineListener<CsNotice.DelCommentResponse>() {
                            @Override
                            public void onSuccess(CsNotice.DelCommentResponse response) {
                                done.run();
                            }

                            @Override
                            public void onFailure(int ret, String errMsg) {
                                activity.mViewUtils.toast(errMsg);
                            }
                        });
            }
        });
    }

    /** 询问 message，确定后运行 onOk。 */
    static void confirm(BaseActivity activity, String message, final Runnable onOk) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(R.string.String_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel has no listener, so it only closes the dialog and onOk never
                        // runs.
                        onOk.run();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }
}

/*
 * Shows the same comment page as its parent, only reading the item id from an AtCommentBean
 * instead of a CommentBean.
 */
package com.zenmeren.yi.ui.activity;

import com.zenmeren.yi.bean.AtCommentBean;

/**
 * 一条 @我 的评论所在单品的全部评论（extra "comment_bean" = Bundle{"comment_bean": AtCommentBean}）。
 */
public class CommentDetailAtmeActivity extends CommentDetailItemActivity {

    @Override
    protected long readItemId() {
        return ((AtCommentBean) getIntent().getBundleExtra("comment_bean").getSerializable("comment_bean")).matchItemId;
    }
}

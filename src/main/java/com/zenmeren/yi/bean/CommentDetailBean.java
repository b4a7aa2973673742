/*
 * Stores a single comment: its id, reviewer, time, text, mentioned nicknames and avatar URL, and
 * whether a delete button is shown.
 */
package com.zenmeren.yi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 实体属性全
 */
public class CommentDetailBean implements Serializable{//评论
	public long matchReviewId;
	public int   reviewerId;
	public String reviewer;
	public String reviewTime;
	public String reverContent;
	public List<String> atNickNames;
	public String  reviewerIconUrl;
	// 是否显示删除按钮
	public boolean deleteCommentFlag;

	public CommentDetailBean() {
	}
}

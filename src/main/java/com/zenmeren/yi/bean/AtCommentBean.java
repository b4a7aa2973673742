/*
 * Groups one matched item with its comment count, commenter icon URLs, full comment list, nickname
 * and pin name.
 */
package com.zenmeren.yi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 实体属性全
 */
public class AtCommentBean implements Serializable{
	
	public int matchItemId;
	
	public String mathItemName;
	
	public String matchItemImage;
	
	public int count;
	
	public List<String> iconUrls;
	
	public List<CommentDetailBean> contents;
	
	public String nickname;
	
	public String pinName;
}

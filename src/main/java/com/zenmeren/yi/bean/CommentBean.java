/*
 * Carries one matched item's id, name, image and comment count, the commenter icons, and a
 * nickname and pin name.
 */
package com.zenmeren.yi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 实体属性全
 *
 */
public class CommentBean implements Serializable{
	
	public long matchItemId;
	
	public String matchItemName;
	
	public String matchItemImage;
	
	public int count;
	
	public List<IconUrlsBean> iconUrls;

	public String nickName;
	public String pinName;

	public CommentBean() {
	}
}

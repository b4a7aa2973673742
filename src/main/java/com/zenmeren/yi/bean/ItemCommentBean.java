package com.zenmeren.yi.bean;

/**
 * 实体属性全
 *
 */
public class ItemCommentBean {
}

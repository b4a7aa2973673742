package com.zenmeren.yi.bean;

import java.io.Serializable;

/**
 * isRead uses 1 for read and 0 for unread, so an unset notice reads as unread.
 */
public class SysNoticeBean implements Serializable {
    //发送Item的名称
    public String title; // title title.
    //模版ID;即某一种状态下推送的通知内容，比如说系统升级通知，促销活动通知等
    public long coreMsgId; // coreMsgId The template id of msg inform content. This field is required.
    //发送通知时间
    public String sendTimeStr; // sendTimeStr The send msg date of String type. This field is required.
    //是否是已读: 1: 已读, 0: 未读
    public int isRead; // isRead msg is read or not

}

package com.zenmeren.yi.bean;

public class ShareItemBean {
    public int iconUrl = 0;
    public String titleStr = "";
    public int TAG;

    /**
     * The parameters map one-to-one onto the fields, in declaration order.
     */
    public ShareItemBean(int iconUrl, String titleStr,int TAG) {
        this.iconUrl = iconUrl;
        this.titleStr = titleStr;
        this.TAG=TAG;
    }
}

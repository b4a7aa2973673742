/*
 * Pairs an icon resource id with a title string and a TAG value for one share option.
 */
package com.zenmeren.yi.bean;

public class ShareItemBean {
    public int iconRes = 0;
    public String titleStr = "";
    public int TAG;

    public ShareItemBean(int iconRes, String titleStr,int TAG) {
        this.iconRes = iconRes;
        this.titleStr = titleStr;
        this.TAG=TAG;
    }
}

/*
 * Packages the content for one share action: title text, main image, target page, an optional
 * image list, a comment, a source name and a category-specific payload from ShareActivity.
 */
package com.zenmeren.yi.bean;

import com.zenmeren.yi.ui.activity.ShareActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareBean implements Serializable {
    public ArrayList<String> urls;//底部小圆圈
    public int flag = 1;//类型（1:item 2:crowd 3:album 4:新品的分类）
    public String text = "";//内容标题
    public String imageUrl = "";//主图url（如果是多图，主图用base64编码提交）
    public String targetUrl = "";//商品详情页地址
    public String comment = "";//评论内容
    public String app_name = "东大门";//信息来源
    public ShareActivity.CategoryShare mCategoryShare;

    /**
     * Overwrites every field default with the matching argument, so a null argument leaves that
     * field null. app_name is the only field that ignores the arguments and is always set to the
     * fixed source name.
     */
    public ShareBean(int flag, String text, String imageUrl, String targetUrl,
                     ArrayList<String> urls, String comments, ShareActivity.CategoryShare mCategoryShare) {
        this.flag = flag;
        this.text = text;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.urls = urls;
        this.comment = comments;
        this.app_name = "东大门";
        this.mCategoryShare = mCategoryShare;
    }
}

/*
 * Builds the share panel entries from string resources and keeps them in two static lists, one
 * with the download image entry and one without it. Both lists are null until createItems has been
 * called with a Context, and each call rebuilds them.
 */
package com.zenmeren.yi.model;

import android.content.Context;

import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.ShareItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板的入口列表。TAG：1 微信好友，2 朋友圈，3 微博，4 QQ，5 QQ空间，6 下载图片，7 复制链接。
 */
public class ShareManager {

    /** 含“下载图片”的全部入口 */
    public static List<ShareItemBean> items;
    /** 不含“下载图片”的入口 */
    public static List<ShareItemBean> itemsWithoutDown;

    public static void createItems(Context context) {
        List<ShareItemBean> all = new ArrayList<>();
        all.add(new ShareItemBean(R.drawable.share_wx, context.getString(R.string.share_to_wx), 1));
        all.add(new ShareItemBean(R.drawable.share_wx_timeline, context.getString(R.string.share_to_wx_timeline), 2));
        all.add(new ShareItemBean(R.drawable.share_weibo, context.getString(R.string.share_to_weibo), 3));
        all.add(new ShareItemBean(R.drawable.share_qq, context.getString(R.string.share_to_qq), 4));
        all.add(new ShareItemBean(R.drawable.share_qzone, context.getString(R.string.share_to_qzone), 5));
        all.add(new ShareItemBean(R.drawable.share_download, context.getString(R.string.share_download_image), 6));
        all.add(new ShareItemBean(R.drawable.share_copy, context.getString(R.string.share_copy_link), 7));
        // Filtered by TAG rather than by position, so reordering the entries above still keeps TAG
        // 6 out; both lists hold the same bean objects.
        List<ShareItemBean> withoutDown = new ArrayList<>();
        for (ShareItemBean bean : all) {
            if (bean.TAG != 6) {
                withoutDown.add(bean);
            }
        }
        // Both fields are assigned only after building, so readers never see a half-filled list.
        items = all;
        itemsWithoutDown = withoutDown;
    }
}

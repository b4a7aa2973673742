/*
 * Wraps a root view and gives access to the title bar's controls by id. Each getter goes through
 * show(), which looks the view up under the root, makes it visible and also makes rl_title_bar
 * visible, so getting a control is what reveals it. getCommonTitle hides the normal title group
 * before showing the common one.
 */
package com.zenmeren.yi.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmeren.yi.R;

/**
 * 标题栏（layout_title_bar）的操作类，root 为包含标题栏的 View 或标题栏本身。
 * 标题栏有两种样式：普通标题（rl_title_normal：返回、标题、搜索、更多等，默认只显示标题）
 * 和通用标题（rl_for_common_title：img_title_left、tv_title、img_title_right、tv_title_right）。
 * 取用某个控件时把它显示出来。
 */
public class TitleBarView {

    private final View mRoot;

    public TitleBarView(View root) {
        mRoot = root;
    }

    public void setTitle(String title) {
        TextView tv = show(R.id.tv_title_titletext);
        if (tv != null) {
            tv.setText(title);
        }
    }

    /** 左侧返回图标 iv_title_back */
    public ImageView getImageViewLeft() {
        return show(R.id.iv_title_back);
    }

    /** 右侧搜索图标 iv_title_search */
    public ImageView getImageViewRright() {
        return show(R.id.iv_title_search);
    }

    /** 右侧更多图标 iv_title_more */
    public ImageView getMoreImageView() {
        return show(R.id.iv_title_more);
    }

    /** 左侧“购物车”文字 textview_title_left_shorcart */
    public TextView getTextViewTitleLeftShopCart() {
        return show(R.id.textview_title_left_shorcart);
    }

    /** 左侧“返回”文字 card_cart_return_tv */
    public TextView getReturnTv() {
        return show(R.id.card_cart_return_tv);
    }

    /** 通用标题左侧文字 package_address_tv */
    public TextView getPackageAddressTv() {
        // Switches to the common title first, since this text belongs to that group.
        getCommonTitle();
        return show(R.id.package_address_tv);
    }

    /** 切换到通用标题并返回它 */
    public RelativeLayout getCommonTitle() {
        View normal = mRoot.findViewById(R.id.rl_title_normal);
        if (normal != null) {
            normal.setVisibility(View.GONE);
        }
        return show(R.id.rl_for_common_title);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V show(int id) {
        View v = mRoot.findViewById(id);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            View bar = mRoot.findViewById(R.id.rl_title_bar);
            if (bar != null) {
                bar.setVisibility(View.VISIBLE);
            }
        }
        return (V) v;
    }
}

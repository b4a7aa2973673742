/*
 * Looks up the rl_category_title RelativeLayout once in the given root and hands it out on every
 * call. The lookup is never repeated, and a root without that id yields null.
 */
package com.zenmeren.yi.ui.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.zenmeren.yi.R;

/**
 * 账号类界面的标题栏（layout_title_normal）：getCategoryTitle() 中有 tv_category_title、
 * img_title_back、img_title_search、img_title_filter、sw_category_hot_album。
 */
public class TitleBarNormal {

    private final RelativeLayout mCategoryTitle;

    public TitleBarNormal(View root) {
        mCategoryTitle = (RelativeLayout) root.findViewById(R.id.rl_category_title);
    }

    public RelativeLayout getCategoryTitle() {
        return mCategoryTitle;
    }
}

/*
 * Adds a back-to-top icon to RefreshListView: on each scroll it estimates how far the list has
 * moved and shows the icon once that distance passes one screen height. The icon is left alone
 * until setIv_for_home_top_icon supplies it, which also reads the screen height and hides the
 * icon.
 */
package com.zenmeren.yi.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 带“回到顶部”图标的 RefreshListView：列表向下滚过一屏后显示图标，回到一屏以内时隐藏。
 */
public class RefreshListViewPlus extends RefreshListView {

    private ImageView mTopIcon;
    private int mScreenHeight;

    public RefreshListViewPlus(Context context) {
        super(context);
    }

    public RefreshListViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshListViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 设置回到顶部图标，activity 用来取屏幕高度 */
    public void setIv_for_home_top_icon(ImageView topIcon, Activity activity) {
        mTopIcon = topIcon;
        mScreenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        mTopIcon.setVisibility(View.GONE);
    }

    @Override
    protected void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onListScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        if (mTopIcon == null || getChildCount() == 0) {
            return;
        }
        View first = getChildAt(0);
        // The estimate assumes every row is as tall as the first visible one. For example, row 10
        // first, 200px tall, with its top at -50 gives 10*200+50 = 2050px.
        int scrolled = firstVisibleItem * first.getHeight() - first.getTop();
        mTopIcon.setVisibility(firstVisibleItem > 0 && scrolled > mScreenHeight ? View.VISIBLE : View.GONE);
    }
}

package com.zenmeren.yi.ui.view;

import android.content.Context;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的列表：按全部行的高度测量，不自己滚动
 */
public class CartListView extends ListView {

    public CartListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

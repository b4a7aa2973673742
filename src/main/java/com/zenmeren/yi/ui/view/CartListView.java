/*
 * A list sized to the full height of all its rows, built without XML attributes.
 */
package com.zenmeren.yi.ui.view;

import android.content.Context;

/**
 * 放在 ScrollView 中的列表：按全部行的高度测量，不自己滚动（测量方式同 ExpandedListView）
 */
public class CartListView extends ExpandedListView {

    public CartListView(Context context) {
        super(context, null);
    }
}

/*
 * A TextView built in code with 12dp padding on every side and black text; setTitle just sets its
 * text.
 */
package com.zenmeren.yi.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * 专辑选择列表的一行：专辑名。
 */
public class SimpleAlbumSingleView extends TextView {

    public SimpleAlbumSingleView(Context context) {
        super(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setTextColor(Color.BLACK);
    }

    public void setTitle(String title) {
        setText(title);
    }
}

/*
 * A plain TextSwitcher subclass that adds no behaviour; only the XML inflation constructor exists.
 */
package com.zenmeren.yi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

/**
 * 标题栏里轮换显示文字的 View
 */
public class SwitcherText extends TextSwitcher {

    public SwitcherText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

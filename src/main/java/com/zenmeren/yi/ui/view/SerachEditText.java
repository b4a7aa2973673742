/*
 * A plain EditText subclass that adds no behaviour; only the XML inflation constructor exists.
 */
package com.zenmeren.yi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 标题栏里的搜索输入框
 */
public class SerachEditText extends EditText {

    public SerachEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

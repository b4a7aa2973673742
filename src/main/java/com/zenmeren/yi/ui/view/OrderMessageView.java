/*
 * An EditText whose getMessage returns the typed text with leading and trailing whitespace
 * trimmed.
 */
package com.zenmeren.yi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 给卖家的留言输入框
 */
public class OrderMessageView extends EditText {

    public OrderMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getMessage() {
        return getText().toString().trim();
    }
}

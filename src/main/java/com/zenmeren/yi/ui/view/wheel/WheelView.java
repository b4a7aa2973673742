/*
 * A bare View with only a context constructor and no behaviour.
 */
package com.zenmeren.yi.ui.view.wheel;

import android.content.Context;
import android.view.View;

/**
 * 滚轮选择控件；目前只作为滚轮监听接口的参数类型
 */
public class WheelView extends View {
    public WheelView(Context context) {
        super(context);
    }
}

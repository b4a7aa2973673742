/*
 * A bare View subclass with only a context constructor and no drawing or behaviour.
 */
package com.zenmeren.yi.ui.view.wheel.wheeladapter;

import android.content.Context;
import android.view.View;

/**
 * 选择时间的滚轮控件；目前只作为滚轮监听接口的参数类型
 */
public class WheelViewForTimePick extends View {
    public WheelViewForTimePick(Context context) {
        super(context);
    }
}

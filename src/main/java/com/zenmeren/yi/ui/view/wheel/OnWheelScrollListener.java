package com.zenmeren.yi.ui.view.wheel;

import com.zenmeren.yi.ui.view.wheel.wheeladapter.WheelViewForTimePick;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel
     *            the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param timePickWheelView
     *            the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelViewForTimePick timePickWheelView);

    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel
     *            the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling started.
     * @param timePickWheelView
     *            the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelViewForTimePick timePickWheelView);
}

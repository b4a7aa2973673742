package com.zenmeren.yi.ui.view.wheel;

import com.zenmeren.yi.ui.view.wheel.wheeladapter.WheelViewForTimePick;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {
    /** Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);

    /**
     * Overload for the time-pick wheel. Every implementer must supply both methods, even if it
     * only ever listens to one kind of wheel.
     */
    void onChanged(WheelViewForTimePick timePickWheelView, int oldValue, int newValue);
}

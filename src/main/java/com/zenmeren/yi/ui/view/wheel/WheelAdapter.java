package com.zenmeren.yi.ui.view.wheel;

/** Wheel adapter.
 */
public interface WheelAdapter {
    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

    /** Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets maximum item length.
     * @return the maximum item length
     */
    int getMaximumLength();
}

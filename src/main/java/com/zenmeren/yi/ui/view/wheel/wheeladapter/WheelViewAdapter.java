package com.zenmeren.yi.ui.view.wheel.wheeladapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item Views for a wheel by index, plus an empty View. convertView may be a View handed
 * out earlier, so an implementation that reuses it must overwrite all of its content.
 */
public interface WheelViewAdapter {

    /**
     * Get an empty View for the WheelView
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return an empty item View
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Get a View for the WheelView
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get numbers of items for the WheelView
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Register an observer
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister observer
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}

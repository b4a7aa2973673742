/*
 * Parcel list for tab 3, reusing PackageToSendNow's paging and list editing.
 */
package com.zenmeren.yi.ui.fragment.mypackage;

public class PackageDelivered extends PackageToSendNow{
    @Override
    protected int getTab() {
        return 3;
    }
}

/*
 * Parcel list for tab 2, reusing PackageToSendNow's paging and list editing.
 */
package com.zenmeren.yi.ui.fragment.mypackage;

public class PackageWaitSending extends PackageToSendNow{
    @Override
    protected int getTab() {
        return 2;
    }
}

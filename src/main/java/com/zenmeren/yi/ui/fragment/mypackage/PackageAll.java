/*
 * Parcel list for tab 0, reusing PackageToSendNow's paging and list editing.
 */
package com.zenmeren.yi.ui.fragment.mypackage;

public class PackageAll extends PackageToSendNow {
    @Override
    protected int getTab() {
        return 0;
    }
}

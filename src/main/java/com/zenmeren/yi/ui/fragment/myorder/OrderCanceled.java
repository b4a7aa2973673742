/*
 * Order list for tab 3, reusing all of OrderAll's paging and loading.
 */
package com.zenmeren.yi.ui.fragment.myorder;

public class OrderCanceled extends OrderAll{
    @Override
    protected int getTab() {
        return 3;
    }
}

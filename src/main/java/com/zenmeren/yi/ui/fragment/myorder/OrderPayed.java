/*
 * Order list for tab 2, reusing all of OrderAll's paging and loading.
 */
package com.zenmeren.yi.ui.fragment.myorder;

public class OrderPayed extends OrderAll{
    @Override
    protected int getTab() {
        return 2;
    }
}

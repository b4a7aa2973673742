/*
 * Order list for tab 1, reusing all of OrderAll's paging and loading.
 */
package com.zenmeren.yi.ui.fragment.myorder;

public class OrderPanding extends OrderAll{
    @Override
    protected int getTab() {
        return 1;
    }
}

package com.zenmeren.yi.bean;

import java.io.Serializable;
import java.util.List;

import yssproto.CsBase;
import yssproto.CsCart;

/**
 * 订单确认列表的一项：仓库标题（设了 warehouses，类型 0）或商品（设了 salesCartItems，类型 1）
 */
public class CommoditysBean implements Serializable {

    public long crowdId;
    public CsBase.PairIntInt attr;
    private long itemId;
    private int qty;
    private List<CsCart.SalesCartItem> salesCartItems;
    private List<CsBase.Warehouse> warehouses;

    /** 0 仓库标题，1 商品，-1 两者都没有 */
    public int getType() {
        if (warehouses != null) {
            return 0;
        }
        if (salesCartItems != null) {
            return 1;
        }
        return -1;
    }

    public List<CsCart.SalesCartItem> getSalesCartItems() {
        return salesCartItems;
    }

    public void setSalesCartItems(List<CsCart.SalesCartItem> salesCartItems) {
        this.salesCartItems = salesCartItems;
    }

    public List<CsBase.Warehouse> getWarehouses() {
        return warehouses;
    }

    public void setWarehouses(List<CsBase.Warehouse> warehouses) {
        this.warehouses = warehouses;
    }

    public void setCrowdId(long crowdId) {
        this.crowdId = crowdId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}

package com.zenmeren.yi.bean;

import yssproto.CsBase;

/**
 * 加入购物车的一件商品：数量、单品 id、留言和所选属性（属性 id → 选项 id）
 */
public class CartCommodityBean {

    private int qty;
    private long itemID;
    private String note;
    private CsBase.PairIntInt pairIntInt;

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public long getItemID() {
        return itemID;
    }

    public void setItemID(long itemID) {
        this.itemID = itemID;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public CsBase.PairIntInt getPairIntInt() {
        return pairIntInt;
    }

    public void setPairIntInt(CsBase.PairIntInt pairIntInt) {
        this.pairIntInt = pairIntInt;
    }
}

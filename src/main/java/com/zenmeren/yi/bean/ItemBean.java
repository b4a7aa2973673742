package com.zenmeren.yi.bean;

import java.io.Serializable;

/**
 * 商品，由 ClassUtil.convertItem2ItemBean 从 CsBase.Item 转换而来
 */
public class ItemBean implements Serializable {
    public long itemid;
    public String name;
    public String title;
    public String image_url;
    public int default_currency;
    public float default_price;
    public String desc;
    public int like_count;
    public boolean is_like;
    public float exchange_rate;
    public long album_id;
    public float image_ratio;
    public boolean cannot_buyit;
    public long crowd_id;
    public String place;
    public long crowd_product_id;
    public long product_id;
    public int alert_type;
    public int is_crowd;
    public long crowd_order_id;
    public long create_id;
}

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

    public long getItemid() { return itemid; }
    public String getTitle() { return title; }
    public String getImageUrl() { return image_url; }
    public int getDefaultCurrency() { return default_currency; }
    public float getDefaultPrice() { return default_price; }
    public int getLikeCount() { return like_count; }
    /** 是否已喜欢（取值，不是字段是否存在） */
    public boolean hasIsLike() { return is_like; }
    public float getExchangeRate() { return exchange_rate; }
    public long getAlbumId() { return album_id; }
    public float getImageRatio() { return image_ratio; }
    public boolean getCannotBuyit() { return cannot_buyit; }
    public long getCrowdId() { return crowd_id; }
    public long getCrowdProductId() { return crowd_product_id; }
    public int getAlertType() { return alert_type; }
    public int getIsCrowd() { return is_crowd; }
    public long getCreateId() { return create_id; }
    public void setAlbum_id(long album_id) { this.album_id = album_id; }
    public String getName() { return name; }
    public void setIs_like(boolean is_like) { this.is_like = is_like; }
    public void setLike_count(int like_count) { this.like_count = like_count; }
}

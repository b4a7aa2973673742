package com.zenmeren.yi.conf;

import com.zenmeren.yi.net.NetEngine;

/**
 * 常量
 */
public class Constants {

    /** 按订单的 pay_method 取值：1 支付宝，2 微信支付 */
    public static final String[] PAY_METHOD = {"未支付", "支付宝", "微信支付"};

    /**
     * H5 页面地址。getUrl 把页面路径接到服务器地址上；分享地址中 "1%"、"2%" 是占位符，由调用方替换。
     */
    public static class WebWiewUrl {
        /** 单品详情，调用方接 "/" + itemId + "/detail" */
        public static final String ITEM_DETAIL = "/h5/item";
        /** 拼单详情，调用方直接接 crowdId */
        public static final String CROWD_DETAIL = "/h5/crowd/";
        /** 拼单商品详情，调用方接 "/" + crowdProductId */
        public static final String CROWD_PRODUCT_DETAIL = "/h5/crowd_product";
        /** 新增收货地址 */
        public static final String ADD_ADDRESS = "/h5/address/add";
        /** 分享单品：1% 为图集 id，2% 为单品 id */
        public static final String SHARE_ITEM = "/share/album/1%/item/2%";
        /** 分享拼单：1% 为拼单 id */
        public static final String SHARE_CROWD_DETAIL = "/share/crowd/1%";
        /** 分享图集：1% 为图集 id */
        public static final String SHARE_ALBUM = "/share/album/1%";
        /** 分享地址后缀，后面接邀请码 */
        public static final String SHARE_URL_SUFFIX = "?invite_key=";

        public static String getUrl(String page) {
            return NetEngine.sServerUrl + page;
        }
    }
}

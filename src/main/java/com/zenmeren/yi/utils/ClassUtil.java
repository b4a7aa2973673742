/*
 * Copies fields from the CsBase, CsOrder and CsNotice message objects into the app's bean classes,
 * and also offers three reflection helpers that call a public method by name. Each single-object
 * converter reads one message through its getters and fills a bean it creates, except the item
 * converter, which can also fill a bean passed in. The list converters run every element through
 * the matching single converter and keep the input order. The map converters put each converted
 * bean into a LongSparseArray the caller supplies, keyed by the message's id or uin. Every method
 * is static and no state is shared between calls.
 */
package com.zenmeren.yi.utils;

import android.support.v4.util.LongSparseArray;

import com.zenmeren.yi.bean.AlbumBean;
import com.zenmeren.yi.bean.AtCommentBean;
import com.zenmeren.yi.bean.CommentBean;
import com.zenmeren.yi.bean.CommentDetailBean;
import com.zenmeren.yi.bean.CreatorInfoBean;
import com.zenmeren.yi.bean.IconUrlsBean;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.bean.MerChantBean;
import com.zenmeren.yi.bean.SalesOrderBean;
import com.zenmeren.yi.bean.SalesOrderItemBean;
import com.zenmeren.yi.bean.SysNoticeBean;
import com.zenmeren.yi.bean.UserInfoBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import yssproto.CsBase;
import yssproto.CsNotice;
import yssproto.CsOrder;

public class ClassUtil {
    /**
     * Calls a public no-argument method on obj and returns its result. Any failure is caught and
     * printed, and the method then returns null: a missing method, an exception thrown inside the
     * invoked method, or a null obj. A null result is therefore ambiguous, because it can mean a
     * failure, a void method or a method that really returned null.
     */
    public static Object invoke(Object obj, String methodName) {
        Object result = null;
        try {
            // getMethod only sees public methods, including inherited ones, so a private or
            // protected method is reported as missing and ends in the null return.
            Method method = obj.getClass().getMethod(methodName);
            result = method.invoke(obj);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Calls a public one-argument method on obj. The lookup uses the runtime class of params as
     * the exact parameter type. For example, passing an Integer finds only foo(Integer), and not
     * foo(int), foo(Number) or foo(Object). A null params throws inside the try block and also
     * ends in a null return.
     */
    public static Object invoke(Object obj, String methodName, Object params) {
        Object result = null;
        try {
            // This lookup is exact and not assignable, so a method declared with a supertype or
            // interface parameter is not matched.
            Method method = obj.getClass().getMethod(methodName, params.getClass());
            result = method.invoke(obj, params);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Calls a public static one-argument method of clazz, looked up by the same exact runtime type
     * rule as the instance variant. If the matched method is an instance method, invoking it with
     * a null receiver throws, and the method again returns null after printing the trace.
     */
    public static Object invoke(Class clazz, String methodName, Object params) {
        Object result = null;
        try {
            Method method = clazz.getMethod(methodName, params.getClass());
            // The null receiver is what restricts this call to static methods.
            result = method.invoke(null, params);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fills the given bean, or a new one when itemBean is null, and returns that same instance, so
     * a caller can refresh a cached bean in place. Only the fields listed below are overwritten;
     * any other fields of a reused bean keep their old values. A null mItem throws on the first
     * getter.
     */
    public static ItemBean convertItem2ItemBean(ItemBean itemBean, CsBase.Item mItem) {
        if(itemBean == null)
            itemBean = new ItemBean();
        itemBean.itemid = mItem.getItemid();
        itemBean.name = mItem.getName();
        itemBean.title = mItem.getTitle();
        itemBean.image_url = mItem.getImageUrl();
        itemBean.default_currency = mItem.getDefaultCurrency();
        itemBean.default_price = mItem.getDefaultPrice();
        itemBean.desc = mItem.getDesc();
        itemBean.like_count = mItem.getLikeCount();
        itemBean.is_like = mItem.getIsLike();
        itemBean.exchange_rate = mItem.getExchangeRate();
        itemBean.album_id = mItem.getAlbumId();
        itemBean.image_ratio = mItem.getImageRatio();
        itemBean.cannot_buyit = mItem.getCannotBuyit();
        itemBean.crowd_id = mItem.getCrowdId();
        itemBean.place = mItem.getPlace();
        itemBean.crowd_product_id = mItem.getCrowdProductId();
        itemBean.product_id = mItem.getProductId();
        itemBean.alert_type = mItem.getAlertType();
        itemBean.is_crowd = mItem.getIsCrowd();
        itemBean.crowd_order_id = mItem.getCrowdOrderId();
        itemBean.create_id = mItem.getCreateId();
        return itemBean;
    }

    /**
     * Always starts from a fresh bean by passing null as the target.
     */
    public static ItemBean convertItem2ItemBean(CsBase.Item mItem) {
        return convertItem2ItemBean(null, mItem);
    }

    /**
     * Builds a new list with one fresh bean per item, in input order. An empty input gives an
     * empty list, and a null input throws when the loop starts.
     */
    public static List<ItemBean> convertItemList2ItemBean(List<CsBase.Item> mItems) {
        List<ItemBean> itemBeans = new ArrayList<>();
        for (CsBase.Item item0 : mItems) {
            itemBeans.add(convertItem2ItemBean(item0));
        }
        return itemBeans;
    }

    /**
     * Adds into the caller's map rather than clearing it, so entries already present under other
     * ids survive. If two items share an itemid, the later one replaces the earlier, because put
     * overwrites an existing key.
     */
    public static void convertItemList2ItemBeanMap(List<CsBase.Item> mItems, LongSparseArray<ItemBean>  longItemBeanMap) {
        for (CsBase.Item item0 : mItems) {
            longItemBeanMap.put(item0.getItemid(), convertItem2ItemBean(item0));
        }
    }

    // region 相册相关
    public static AlbumBean convertAlbum2AlbumBean(CsBase.Album mAlbum) {
        // Always creates a new bean; unlike the item converter, there is no overload that refills
        // an existing one.
        AlbumBean bean = new AlbumBean();
        bean.setAlbumId(mAlbum.getAlbumId());
        bean.setAuthor(mAlbum.getAuthor());
        bean.setCategory(mAlbum.getCategory());
        bean.setCover(mAlbum.getCover());
        bean.setDesc(mAlbum.getDesc());
        bean.setDetailImageUrl(mAlbum.getDetailImageUrl());
        bean.setFlag(mAlbum.getFlag());
        bean.setFollowCount(mAlbum.getFollowCount());
        bean.setIsFollow(mAlbum.getIsFollow());
        bean.setAuthor(mAlbum.getAuthor());
        bean.setTitle(mAlbum.getTitle());
        bean.setTotal(mAlbum.getTotal());
        return bean;
    }

    /**
     * Same order-preserving mapping as the item list converter; an empty list gives an empty
     * result.
     */
    public static List<AlbumBean> convertAlbumList2AlbumBeanList(List<CsBase.Album> mAlbums) {
        List<AlbumBean> beans = new ArrayList<>();
        for (CsBase.Album mAlbum : mAlbums) {
            beans.add(convertAlbum2AlbumBean(mAlbum));
        }
        return beans;
    }

    /**
     * Keyed by album id, so a repeated id keeps only the last album in the list.
     */
    public static void convertAlbumList2AlbumBeanMap(List<CsBase.Album> mAlbums, LongSparseArray<AlbumBean> longAlbumBeanMap) {
        for (CsBase.Album mAlbum : mAlbums) {
            longAlbumBeanMap.put(mAlbum.getAlbumId(), convertAlbum2AlbumBean(mAlbum));
        }
    }
    // endregion

    //region 商家相关
    public static MerChantBean conventMerchant2MerChantBean(CsBase.Merchant mMerchant) {
        // Copies contact, address and location fields as the message reports them; no value is
        // checked or converted.
        MerChantBean bean = new MerChantBean();
        bean.setMerchantid(mMerchant.getMerchantid());
        bean.setAuthor(mMerchant.getAuthor());
        bean.setName(mMerchant.getName());
        bean.setTitle(mMerchant.getTitle());
        bean.setCover(mMerchant.getCover());
        bean.setAddress(mMerchant.getAddress());
        bean.setContact(mMerchant.getContact());
        bean.setDesc(mMerchant.getDesc());
        bean.setFollow_num(mMerchant.getFollowNum());
        bean.setIs_follow(mMerchant.getIsFollow());
        bean.setUrl(mMerchant.getUrl());
        bean.setLatitude(mMerchant.getLatitude());
        bean.setLongitude(mMerchant.getLongitude());
        bean.setPlace(mMerchant.getPlace());
        return bean;
    }

    /**
     * Converts each merchant in order into a newly allocated list.
     */
    public static List<MerChantBean> conventMerChantList2MerChantBeanList(List<CsBase.Merchant> mMerchants) {
        List<MerChantBean> beans = new ArrayList<>();
        for (CsBase.Merchant merchant : mMerchants) {
            beans.add(conventMerchant2MerChantBean(merchant));
        }
        return beans;
    }

    public static void conventMerChantList2MerChantBeanMap(List<CsBase.Merchant> mMerchants,
                                                         LongSparseArray<MerChantBean> longMerchantBeanMap) {
        for (CsBase.Merchant merchant : mMerchants) {
            // Merchant id is the key; a duplicate id overwrites the earlier entry, and existing
            // unrelated entries stay.
            longMerchantBeanMap.put(merchant.getMerchantid(), conventMerchant2MerChantBean(merchant));
        }
    }
    //endregion

    //region 用户相关
    public static void conventUserInfoList2UserInfoBeanMap(List<CsBase.UserInfo> mUserInfos,
                                                           LongSparseArray<UserInfoBean> longUserInfoBeanMap) {
        // Keys users by uin and delegates each entry to the single-user converter below; a
        // repeated uin keeps the last one.
        for (CsBase.UserInfo userInfo : mUserInfos) {
            longUserInfoBeanMap.put(userInfo.getUin(), conventUser2UserInfoBean(userInfo));
        }
    }

    /**
     * Copies only the seven profile fields set here into a fresh bean.
     */
    public static UserInfoBean conventUser2UserInfoBean(CsBase.UserInfo mUserInfo) {
        UserInfoBean bean = new UserInfoBean();
        bean.setUin(mUserInfo.getUin());
        bean.setAvatar(mUserInfo.getAvatar());
        bean.setNickname(mUserInfo.getNickname());
        bean.setGender(mUserInfo.getGender());
        bean.setRegion(mUserInfo.getRegion());
        bean.setMember_group(mUserInfo.getMemberGroup());
        bean.setIntro(mUserInfo.getIntro());
        return bean;
    }
    //endregion

    //region 创建者相关
    public static CreatorInfoBean conventCreatorInfo2CreatorInfoBean(CsBase.CreatorInfo mCreatorInfo) {
        // Creator beans carry only avatar, nickname and uin.
        CreatorInfoBean bean = new CreatorInfoBean();
        bean.setAvatar(mCreatorInfo.getAvatar());
        bean.setNickname(mCreatorInfo.getNickname());
        bean.setUin(mCreatorInfo.getUin());
        return bean;
    }

    public static List<CreatorInfoBean> conventCreatorInfoList2CreatorInfoBeanList(List<CsBase.CreatorInfo> mCreatorInfos) {
        List<CreatorInfoBean> beans = new ArrayList<>();
        for (CsBase.CreatorInfo creatorInfo : mCreatorInfos) {
            beans.add(conventCreatorInfo2CreatorInfoBean(creatorInfo));
        }
        return beans;
    }

    public static void conventCreatorInfoList2CreatorInfoBeanMap(List<CsBase.CreatorInfo> mCreatorInfos,
                                                                 LongSparseArray<CreatorInfoBean> longCreatorInfoBeanMap) {
        for (CsBase.CreatorInfo creatorInfo : mCreatorInfos) {
            // Keyed by uin, like the user map, so one creator appearing twice ends as a single
            // entry holding the later values.
            longCreatorInfoBeanMap.put(creatorInfo.getUin(), conventCreatorInfo2CreatorInfoBean(creatorInfo));
        }
    }
    //endregion

    //region 销售订单相关
    public static SalesOrderBean conventSalesOrder2OrderBean(CsOrder.SalesOrder mSalesOrder) {
        // Copies the order header fields only; line items are converted separately by the
        // sales-order-item converter.
        SalesOrderBean bean = new SalesOrderBean();
        bean.order_id = mSalesOrder.getOrderId();
        bean.order_number = mSalesOrder.getOrderNumber();
        bean.create_time = mSalesOrder.getCreateTime();
        bean.state = mSalesOrder.getState();
        bean.pay_method = mSalesOrder.getPayMethod();
        bean.shipping_scheme =mSalesOrder.getShippingScheme();
        bean.grand_total = mSalesOrder.getGrandTotal();
        bean.is_crowd = mSalesOrder.getIsCrowd();
        bean.use_gift_card = mSalesOrder.getUseGiftCard();
        return bean;
    }

    /**
     * One bean per order, in the order the list gives them.
     */
    public static List<SalesOrderBean> conventSalesOrderList2OrderBeanList(List<CsOrder.SalesOrder> mSalesOrders) {
        List<SalesOrderBean> beans = new ArrayList<>();
        for (CsOrder.SalesOrder salesORder : mSalesOrders) {
            beans.add(conventSalesOrder2OrderBean(salesORder));
        }
        return beans;
    }
    //endregion

    //region 系统消息相关
    public static SysNoticeBean conventSysNotice2SysNoticeBean(CsNotice.MesssageItemdata mSysNotice) {
        // Maps the message's getTitile and getIsReaded getters onto the bean's title and isRead
        // fields.
        SysNoticeBean bean = new SysNoticeBean();
        bean.coreMsgId = mSysNotice.getCoreMsgId();
        bean.title = mSysNotice.getTitile();
        bean.sendTimeStr = mSysNotice.getSendTimestr();
        bean.isRead = mSysNotice.getIsReaded();
        return bean;
    }

    public static List<SysNoticeBean> conventSysNotceList2SysNoticeBeanList(List<CsNotice.MesssageItemdata> mSysNotices) {
        List<SysNoticeBean> beans = new ArrayList<>();
        for (CsNotice.MesssageItemdata sysNotice : mSysNotices) {
            beans.add(conventSysNotice2SysNoticeBean(sysNotice));
        }
        return beans;
    }
    //endregion

    //region 评论相关
    //region 评论- 评论详情相关
    public static CommentDetailBean conventCommentDetailData2CommentDetailBean
            (CsNotice.CommentDetailsData mCommentDetailData) {
        // Nicknames mentioned in the comment are flattened to plain strings, one per entry, in the
        // message's order.
        CommentDetailBean bean = new CommentDetailBean();
        bean.reviewer = mCommentDetailData.getReviewer();
        bean.reviewTime = mCommentDetailData.getReviewTime();
        bean.matchReviewId = mCommentDetailData.getMatchReviewId();
        bean.reviewerId = mCommentDetailData.getReviewerId();
        bean.reverContent = mCommentDetailData.getReviewContent();
        bean.reviewerIconUrl = mCommentDetailData.getReviewerIconUrl();
        bean.deleteCommentFlag = mCommentDetailData.getDeleteCommentFlag();
        // A new list is assigned every time, so the bean never shares a list with the message; an
        // empty mention list leaves it empty rather than null.
        bean.atNickNames = new ArrayList<>();
        for (CsNotice.atmeNicknames atNickname : mCommentDetailData.getAtnicknamesList()) {
            bean.atNickNames.add(atNickname.getNicknames());
        }
        return bean;
    }

    public static List<CommentDetailBean> conventCommentDetailDataList2CommentDetailBeanList
            (List<CsNotice.CommentDetailsData> mCommentDetailDatas) {
        // Maps each detail entry through the single detail converter above.
        List<CommentDetailBean> beans = new ArrayList<>();
        for (CsNotice.CommentDetailsData commentDetailData : mCommentDetailDatas) {
            beans.add(conventCommentDetailData2CommentDetailBean(commentDetailData));
        }
        return beans;
    }
    //endregion

    //region 评论- 评论列表相关
    public static CommentBean conventCommentListData2CommentBean(CsNotice.CommentListData mCommentListData) {
        // Each icon entry keeps its order and becomes an IconUrlsBean that pairs getUsrl() with
        // getKeyIconurl() passed through Integer.valueOf; the @-comment converter below keeps only
        // the URL strings.
        CommentBean bean = new CommentBean();
        bean.matchItemId = mCommentListData.getMatchItemId();
        bean.matchItemName = mCommentListData.getMatchItemName();
        bean.nickName = mCommentListData.getNickname();
        bean.pinName = mCommentListData.getPinName();
        bean.count = mCommentListData.getCount();
        bean.matchItemImage = mCommentListData.getMatchItemImage();
        bean.iconUrls = new ArrayList<>();
        for (CsNotice.IconUrl iconUrl : mCommentListData.getIconUrlsList()) {
            bean.iconUrls.add(new IconUrlsBean(iconUrl.getUsrl(), Integer.valueOf(iconUrl.getKeyIconurl())));
        }
        return bean;
    }

    /**
     * Converts comment list entries one by one, keeping their order.
     */
    public static List<CommentBean> conventCommentListData2CommentBeanList(List<CsNotice.CommentListData> mCommentListDatas) {
        List<CommentBean> beans = new ArrayList<>();
        for (CsNotice.CommentListData commentListData : mCommentListDatas) {
            beans.add(conventCommentListData2CommentBean(commentListData));
        }
        return beans;
    }
    //endregion

    //region 评论- @ 相关
    public static AtCommentBean conventAtCommentData2AtCommentBean(CsNotice.AtCommentListData mAtCommentListData) {
        // Builds an @-mention bean whose nested contents reuse the comment detail converter, so
        // each content entry gets its own bean with its own nickname list.
        AtCommentBean bean = new AtCommentBean();
        bean.matchItemId = mAtCommentListData.getMatchItemId();
        bean.mathItemName = mAtCommentListData.getMatchItemName();
        bean.nickname = mAtCommentListData.getNickname();
        bean.pinName = mAtCommentListData.getPinName();
        bean.count = mAtCommentListData.getCount();
        bean.matchItemImage = mAtCommentListData.getMatchItemImage();
        bean.iconUrls = new ArrayList<>();
        for (CsNotice.IconUrl iconUrl : mAtCommentListData.getIconUrlsList()) {
            // Only the URL string is kept here, without the key value that the comment list
            // converter stores.
            bean.iconUrls.add(iconUrl.getUsrl());
        }
        bean.contents = new ArrayList<>();
        // Contents keep the message's order; an empty contents list yields an empty, non-null
        // list.
        for (CsNotice.CommentDetailsData commentDetailsData : mAtCommentListData.getContentsList()) {
            bean.contents.add(conventCommentDetailData2CommentDetailBean(commentDetailsData));
        }
        return bean;
    }

    public static List<AtCommentBean> conventAtCommentListData2AtCommentBeanList(List<CsNotice.AtCommentListData> mAtCommentListDatas) {
        List<AtCommentBean> beans = new ArrayList<>();
        for (CsNotice.AtCommentListData commentListData : mAtCommentListDatas) {
            beans.add(conventAtCommentData2AtCommentBean(commentListData));
        }
        return beans;
    }
    //endregion

    //endregion

    //region 销售订单Item相关
    public static SalesOrderItemBean conventSalsOrderItem2Bean(CsOrder.SalesOrderItem mSalesOrderItem) {
        // Copies every quantity counter (ordered, packed, shipped, cancelled) as given; nothing is
        // checked against qty.
        SalesOrderItemBean bean = new SalesOrderItemBean();
        bean.order_item_id = mSalesOrderItem.getOrderItemId();
        bean.order_id = mSalesOrderItem.getOrderId();
        bean.item_id = mSalesOrderItem.getItemId();
        bean.parcel_id = mSalesOrderItem.getParcelId();
        bean.parcel_number = mSalesOrderItem.getParcelNumber();
        bean.order_number = mSalesOrderItem.getOrderNumber();
        bean.title = mSalesOrderItem.getTitle();
        bean.url = mSalesOrderItem.getUrl();
        bean.state = mSalesOrderItem.getState();
        bean.unit_price = mSalesOrderItem.getUnitPrice();
        bean.qty = mSalesOrderItem.getQty();
        bean.qty_pack = mSalesOrderItem.getQtyPack();
        bean.qty_ship = mSalesOrderItem.getQtyShip();
        bean.qty_cancel = mSalesOrderItem.getQtyCancel();
        bean.buyfrom = mSalesOrderItem.getBuyfrom();
        bean.extend_label = mSalesOrderItem.getExtendLabel();
        bean.cancel_reason = mSalesOrderItem.getCancelReason();
        bean.prompt = mSalesOrderItem.getPrompt();
        return bean;
    }

    public static List<SalesOrderItemBean> conventSalesOrderItemList2BeanList
            (List<CsOrder.SalesOrderItem> mSalesOrderItems) {
        // Converts the order items in sequence into a new list.
        List<SalesOrderItemBean> beans = new ArrayList<>();
        for (CsOrder.SalesOrderItem salesORderItem : mSalesOrderItems) {
            beans.add(conventSalsOrderItem2Bean(salesORderItem));
        }
        return beans;
    }
    //endregion
}

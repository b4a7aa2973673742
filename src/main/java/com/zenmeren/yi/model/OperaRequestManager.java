/*
 * Toggles like on items and follow on merchants and albums. Each method reads the current state
 * from the bean, asks the server for the opposite, and only on success writes the new state and
 * the server's count back into that same bean before posting the event and calling the listener,
 * so every screen holding the bean sees the change. On failure the bean is left as it was. The
 * shorter overloads pass a null Context to the full ones.
 */
package com.zenmeren.yi.model;

import android.content.Context;

import com.zenmeren.yi.bean.AlbumBean;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.bean.MerChantBean;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.net.OperaRequestListener;
import com.zenmeren.yi.ui.utils.LogUtils;
import com.zenmeren.yi.utils.BusEvent;

import de.greenrobot.event.EventBus;
import yssproto.CsAlbum;
import yssproto.CsItem;
import yssproto.CsMerchant;

/**
 * 喜欢/取消喜欢商品，关注/取消关注商家和专辑。opera 1 为喜欢（关注），2 为取消。
 * 成功后按服务器的回答改动传入的 bean（状态和数量），再发事件：商品 19（失败 87），商家 17，专辑 18（失败 88）；
 * 有 listener 时再回调它。
 */
public class OperaRequestManager {

    private static OperaRequestManager sInstance;

    public static synchronized OperaRequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new OperaRequestManager();
        }
        return sInstance;
    }

    public static void operateLikeItem(long itemId, ItemBean item, OperaRequestListener listener) {
        operateLikeItem(itemId, item, null, listener);
    }

    public static void operateLikeItem(long itemId, final ItemBean item, Context context, final OperaRequestListener listener) {
        // The target state is fixed before sending, so the callback writes what was asked; e.g.
        // is_like false gives opera 1 and, on success, is_like true.
        final boolean like = !item.is_like;
        CsItem.LikeItemRequest.Builder builder = CsItem.LikeItemRequest.newBuilder();
        builder.setItemId(itemId);
        builder.setOpera(like ? 1 : 2);
        NetEngine.postRequest(builder, new INetEngineListener<CsItem.LikeItemResponse>() {
            @Override
            public void onSuccess(CsItem.LikeItemResponse response) {
                item.is_like = like;
                // The count is taken from the reply rather than incremented locally, so it matches
                // the server's number.
                item.like_count = response.getLikeCount();
                EventBus.getDefault().post(new BusEvent(19, item));
                if (listener != null) {
                    listener.onOperaSuccess();
                }
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                LogUtils.e("like item failed: " + ret + " " + errMsg);
                // Event 87 carries the unchanged item so listeners can redraw it from its real
                // state.
                EventBus.getDefault().post(new BusEvent(87, item));
                if (listener != null) {
                    listener.onOperaFailure();
                }
            }
        });
    }

    public static void operateLikeMerchant(long merchantId, MerChantBean merchant, OperaRequestListener listener) {
        operateLikeMerchant(merchantId, merchant, null, listener);
    }

    public static void operateLikeMerchant(long merchantId, final MerChantBean merchant, Context context, final OperaRequestListener listener) {
        final boolean follow = !merchant.is_follow();
        CsMerchant.FollowMerchantRequest.Builder builder = CsMerchant.FollowMerchantRequest.newBuilder();
        builder.setMerchantId(merchantId);
        builder.setOpera(follow ? 1 : 2);
        NetEngine.postRequest(builder, new INetEngineListener<CsMerchant.FollowMerchantResponse>() {
            @Override
            public void onSuccess(CsMerchant.FollowMerchantResponse response) {
                merchant.setIs_follow(follow);
                merchant.setFollow_num(response.getFollowNum());
                EventBus.getDefault().post(new BusEvent(17, merchant));
                if (listener != null) {
                    listener.onOperaSuccess();
                }
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                // Unlike items and albums, a failed merchant follow posts no bus event; only the
                // listener hears of it.
                LogUtils.e("follow merchant failed: " + ret + " " + errMsg);
                if (listener != null) {
                    listener.onOperaFailure();
                }
            }
        });
    }

    public static void operateLikeAlbum(long albumId, AlbumBean album, OperaRequestListener listener) {
        operateLikeAlbum(albumId, album, null, listener);
    }

    public static void operateLikeAlbum(long albumId, final AlbumBean album, Context context, final OperaRequestListener listener) {
        // Album state is an int: only 1 means followed, so any other value such as 0 gives follow
        // true and opera 1.
        final boolean follow = album.getIsFollow() != 1;
        CsAlbum.FollowAlbumRequest.Builder builder = CsAlbum.FollowAlbumRequest.newBuilder();
        builder.setAlbumId(albumId);
        builder.setOpera(follow ? 1 : 2);
        NetEngine.postRequest(builder, new INetEngineListener<CsAlbum.FollowAlbumResponse>() {
            @Override
            public void onSuccess(CsAlbum.FollowAlbumResponse response) {
                // Written back as 1 or 0, so after a success the field holds only one of those two
                // values.
                album.setIsFollow(follow ? 1 : 0);
                album.setFollowCount(response.getFollowCount());
                EventBus.getDefault().post(new BusEvent(18, album));
                if (listener != null) {
                    listener.onOperaSuccess();
                }
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                LogUtils.e("follow album failed: " + ret + " " + errMsg);
                EventBus.getDefault().post(new BusEvent(88, album));
                if (listener != null) {
                    listener.onOperaFailure();
                }
            }
        });
    }
}

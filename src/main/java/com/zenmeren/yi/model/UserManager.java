/*
 * Looks up another user by uin. The simple profile goes straight to the caller's listener, while
 * the counts are copied into the singleton's public fields and announced with BusEvent 15, so
 * screens read the counts from the fields after the event. Both requests go through NetEngine's
 * single worker, so the profile request is sent and answered before the count request starts.
 */
package com.zenmeren.yi.model;

import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.net.RequestNetListener;
import com.zenmeren.yi.utils.BusEvent;

import de.greenrobot.event.EventBus;
import yssproto.CsUser;

/**
 * 其他用户的简单资料与计数。计数取到后发 BusEvent 15。
 */
public class UserManager {

    private static UserManager sInstance;

    /**
     * These describe whichever user's counts arrived last; a failed count request leaves them
     * unchanged.
     */
    public int albumCount;
    public int itemCount;
    public int likeCount;
    public int followingAlbumCount;
    public int followingShopCount;

    public static synchronized UserManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
        return sInstance;
    }

    /** 取用户 uin 的简单资料交给 listener，同时刷新这个用户的计数。 */
    public void getUserSimpleInfo(int uin, final RequestNetListener<CsUser.GetSimpleUserInfoResponse> listener) {
        NetEngine.postRequest(CsUser.GetSimpleUserInfoRequest.newBuilder().setAuthor(uin),
                new INetEngineListener<CsUser.GetSimpleUserInfoResponse>() {
                    @Override
                    public void onSuccess(CsUser.GetSimpleUserInfoResponse response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailure(int ret, String errMsg) {
                        // The error code and message are dropped; the caller's listener only
                        // learns that the profile request failed.
                        listener.onFailure();
                    }
                });
        NetEngine.postRequest(CsUser.GetUserCountRequest.newBuilder().setAuthor(uin),
                new INetEngineListener<CsUser.GetUserCountResponse>() {
                    @Override
                    public void onSuccess(CsUser.GetUserCountResponse response) {
                        albumCount = response.getAlbumCount();
                        itemCount = response.getItemCount();
                        likeCount = response.getLikeCount();
                        followingAlbumCount = response.getFollowingAlbumCount();
                        followingShopCount = response.getFollowingShopCount();
                        EventBus.getDefault().post(new BusEvent(15, true));
                    }

                    // No event is posted on failure, so anything waiting for event 15 receives
                    // nothing.
                    @Override
                    public void onFailure(int ret, String errMsg) {
                    }
                });
    }
}

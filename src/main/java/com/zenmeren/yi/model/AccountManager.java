package com.zenmeren.yi.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.bean.ThirdAccountBean;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.activity.LoginActivity;
import com.zenmeren.yi.ui.utils.LogUtils;
import com.zenmeren.yi.ui.utils.ViewUtils;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.MD5Util;
import com.zenmeren.yi.utils.SPUtils;

import de.greenrobot.event.EventBus;
import yssproto.CsBase;
import yssproto.CsLogin;
import yssproto.CsUser;

/**
 * 账号：会话、登录状态和当前用户。
 * 登录成功发 BusEvent 10，失败发 BusEvent 13（strParam 为服务端的错误信息）；
 * 用户计数刷新后发 BusEvent 12；用户资料取到后发 BusEvent 55（strParam 为头像地址）。
 */
public class AccountManager {

    /** AccountRequest 的操作码 */
    public static final int OPERA_LOGIN = 4;
    public static final int OPERA_BIND = 5;
    public static final int OPERA_LOGOUT = 6;

    private static AccountManager sInstance;

    public static boolean isLogin;
    public int mUin;
    public String mH5Ticket;
    public String mInviteKey;
    public CsBase.UserInfo userInfo;
    /** 头像地址 */
    public String avater;
    /** 找回密码邮件发往的邮箱，邮箱登录界面预先填入 */
    public String emailStr;
    /** 手机号所属国家（地区）名称与区号，由 ChooseCountryActivity 选择 */
    public String userCountry = "中国";
    public String userNumber = "86";

    public int albumCount;
    public int itemCount;
    public int likeCount;
    public int followingAlbumCount;
    public int followingShopCount;

    public static synchronized AccountManager getInstance() {
        if (sInstance == null) {
            sInstance = new AccountManager();
        }
        return sInstance;
    }

    /** 向服务器取会话随机串，存入 NetEngine.sRandomKey */
    public void getSession(Context context) {
        NetEngine.postRequest(CsLogin.SessionRequest.newBuilder(), new INetEngineListener<CsLogin.SessionResponse>() {
            @Override
            public void onSuccess(CsLogin.SessionResponse response) {
                NetEngine.sRandomKey = response.getRandomKey();
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                LogUtils.e("getSession failed: " + ret + " " + errMsg);
            }
        });
    }

    /**
     * 已登录返回 true；未登录时打开登录界面并返回 false。
     */
    public boolean isUserLogin(Context context) {
        if (isLogin) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    /**
     * 用手机号或邮箱和明文密码登录（服务端收到密码的小写 MD5）。
     * thirdAccount 为第三方平台账号，第三方登录未接入，调用方都传 null。
     */
    public void login(CsLogin.AccountType type, final String account, String password,
                      ThirdAccountBean thirdAccount, Context context) {
        CsLogin.AccountRequest.Builder builder = CsLogin.AccountRequest.newBuilder();
        builder.setOperacode(OPERA_LOGIN);
        builder.setAccountType(type.getNumber());
        builder.setAccount(account);
        builder.setRandomKey(NetEngine.sRandomKey);
        builder.setPassword(MD5Util.getMD5(password).toLowerCase());
        if (type == CsLogin.AccountType.ACCOUNT_TYPE_PHONE) {
            builder.setAccountExtra(userNumber);
        }
        final boolean byEmail = type == CsLogin.AccountType.ACCOUNT_TYPE_EMAIL;
        NetEngine.postRequest(builder, new INetEngineListener<CsLogin.AccountResponse>() {
            @Override
            public void onSuccess(CsLogin.AccountResponse response) {
                mUin = response.getUin();
                mH5Ticket = response.getH5Ticket();
                mInviteKey = response.getInviteKey();
                setUserInfo(response.getUser());
                if (byEmail) {
                    emailStr = account;
                }
                isLogin = true;
                EventBus.getDefault().post(new BusEvent(10, mUin));
                getUserCount();
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                LogUtils.e("login failed: " + ret + " " + errMsg);
                EventBus.getDefault().post(new BusEvent(13, errMsg));
            }
        });
    }

    /** 保存当前用户资料，头像地址取自资料里的头像 */
    public void setUserInfo(CsBase.UserInfo info) {
        userInfo = info;
        avater = info.getAvatar();
    }

    /**
     * 给当前账号绑定手机号（platform 4）或邮箱（platform 5），password 为以后用它登录的明文密码。
     * 结果以提示显示。
     */
    public void bindThirdPlatform(int platform, String account, String password) {
        CsLogin.AccountRequest.Builder builder = CsLogin.AccountRequest.newBuilder();
        builder.setOperacode(OPERA_BIND);
        builder.setAccountType(platform == 5 ? CsLogin.AccountType.ACCOUNT_TYPE_EMAIL_VALUE
                : CsLogin.AccountType.ACCOUNT_TYPE_PHONE_VALUE);
        builder.setAccount(account.trim());
        builder.setRandomKey(NetEngine.sRandomKey);
        builder.setPassword(MD5Util.getMD5(password).toLowerCase());
        builder.setAccountExtra(userNumber);
        NetEngine.postRequest(builder, new INetEngineListener<CsLogin.AccountResponse>() {
            @Override
            public void onSuccess(CsLogin.AccountResponse response) {
                setUserInfo(response.getUser());
                new ViewUtils(SysApplication.getContext()).toast("绑定成功");
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                new ViewUtils(SysApplication.getContext()).toast(errMsg);
            }
        });
    }

    /** 刷新当前用户资料，完成后发 BusEvent 55 带头像地址 */
    public void getUserinfo() {
        NetEngine.postRequest(CsUser.GetUserInfoRequest.newBuilder(), new INetEngineListener<CsUser.GetUserInfoResponse>() {
            @Override
            public void onSuccess(CsUser.GetUserInfoResponse response) {
                setUserInfo(response.getUser());
                EventBus.getDefault().post(new BusEvent(55, avater));
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                LogUtils.e("getUserinfo failed: " + ret + " " + errMsg);
            }
        });
    }

    /** 刷新当前用户的图集、单品、喜欢、关注计数，完成后发 BusEvent 12 */
    public void getUserCount() {
        NetEngine.postRequest(CsUser.GetUserCountRequest.newBuilder().setAuthor(mUin),
                new INetEngineListener<CsUser.GetUserCountResponse>() {
                    @Override
                    public void onSuccess(CsUser.GetUserCountResponse response) {
                        albumCount = response.getAlbumCount();
                        itemCount = response.getItemCount();
                        likeCount = response.getLikeCount();
                        followingAlbumCount = response.getFollowingAlbumCount();
                        followingShopCount = response.getFollowingShopCount();
                        EventBus.getDefault().post(new BusEvent(12, true));
                    }

                    @Override
                    public void onFailure(int ret, String errMsg) {
                        LogUtils.e("getUserCount failed: " + ret + " " + errMsg);
                    }
                });
    }

    /** 退出登录：通知服务端作废票据，清除本地登录状态和保存的登录信息 */
    public void logout(Context context) {
        if (isLogin) {
            CsLogin.AccountRequest.Builder builder = CsLogin.AccountRequest.newBuilder();
            builder.setOperacode(OPERA_LOGOUT);
            builder.setRandomKey(NetEngine.sRandomKey);
            // 请求在后台线程发出时本地已是未登录状态，所以账号和票据放在请求里
            builder.setAccount(String.valueOf(mUin));
            builder.setAccountExtra(mH5Ticket == null ? "" : mH5Ticket);
            NetEngine.postRequest(builder, new INetEngineListener<CsLogin.AccountResponse>() {
                @Override
                public void onSuccess(CsLogin.AccountResponse response) {
                }

                @Override
                public void onFailure(int ret, String errMsg) {
                    LogUtils.e("logout failed: " + ret + " " + errMsg);
                }
            });
        }
        isLogin = false;
        mUin = 0;
        mH5Ticket = null;
        mInviteKey = null;
        userInfo = null;
        avater = null;
        albumCount = itemCount = likeCount = followingAlbumCount = followingShopCount = 0;
        AlbumManager.getInstance().simpleAlbumBeans = null;
        SPUtils.remove(context, "login_name");
        SPUtils.remove(context, "login_password");
        SPUtils.remove(context, "login_type");
    }
}

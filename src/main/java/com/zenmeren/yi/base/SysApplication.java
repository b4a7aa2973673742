package com.zenmeren.yi.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenmeren.yi.ui.fragment.ShopCartFragment;

/**
 * 应用入口：初始化图片加载，保存全局状态（购物车数量、当前支付请求等）
 */
public class SysApplication extends Application {

    private static Context sContext;
    private static String sTopActivityName;

    /** 发起当前线上支付的界面（类名），支付结果回来后据此判断由谁处理 */
    public static String mCurrentRequestPayment = "";

    /** 购物车 tab 的 fragment，主界面重建时复用 */
    public ShopCartFragment mShopCartFragment;

    private int mQtyCount;
    private int mPaymentRequestCode;
    private String mGiftCardOrderNo;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerActivityLifecycleCallbacks(new TopActivityTracker());
    }

    public static Context getContext() {
        return sContext;
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /** 当前处于前台的 Activity 的类名 */
    public static String getTopActivityName() {
        return sTopActivityName;
    }

    /** 购物车商品数量（角标） */
    public int getQtyCount() {
        return mQtyCount;
    }

    public void setQtyCount(int qtyCount) {
        mQtyCount = qtyCount;
    }

    public void setPaymentRequestCode(int paymentRequestCode) {
        mPaymentRequestCode = paymentRequestCode;
    }

    /** 最近一笔礼品卡订单号，支付成功页显示 */
    public String getGiftCardOrderNo() {
        return mGiftCardOrderNo;
    }

    public void setGiftCardOrderNo(String giftCardOrderNo) {
        mGiftCardOrderNo = giftCardOrderNo;
    }

    private static class TopActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            sTopActivityName = activity.getClass().getName();
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}

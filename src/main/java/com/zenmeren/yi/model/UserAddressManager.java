/*
 * Fetches the current user's address list through NetEngine and reduces it to one address, which
 * it broadcasts as BusEvent 58 on the shared EventBus. Callers start the fetch with getUserAddress
 * on the singleton and read the outcome from the event, since the method returns nothing.
 */
package com.zenmeren.yi.model;

import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.utils.LogUtils;
import com.zenmeren.yi.utils.BusEvent;

import de.greenrobot.event.EventBus;
import yssproto.CsAddress;

/**
 * 当前用户的收货地址
 */
public class UserAddressManager {

    private static UserAddressManager sInstance;

    /**
     * Created lazily on the first call; synchronized so concurrent first calls share one instance.
     */
    public static synchronized UserAddressManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserAddressManager();
        }
        return sInstance;
    }

    /**
     * 取地址列表，发 BusEvent 58：成功时 booleanParam 为 true、param 为默认地址
     * （没有标为默认的取第一个；没有地址时为失败）。
     */
    public void getUserAddress() {
        NetEngine.postRequest(CsAddress.GetCustomerAddressListRequest.newBuilder(),
                new INetEngineListener<CsAddress.GetCustomerAddressListResponse>() {
                    @Override
                    public void onSuccess(CsAddress.GetCustomerAddressListResponse response) {
                        CsAddress.CustomerAddress found = null;
                        for (CsAddress.CustomerAddress address : response.getAddressesList()) {
                            // The first address is kept as a fallback and replaced only by the
                            // first default one; e.g. [A, B(default), C(default)] yields B, and an
                            // empty list leaves null.
                            if (found == null || (address.getIsDefault() && !found.getIsDefault())) {
                                found = address;
                            }
                        }
                        EventBus.getDefault().post(new BusEvent(58, found != null, found));
                    }

                    @Override
                    public void onFailure(int ret, String errMsg) {
                        LogUtils.e("getUserAddress failed: " + ret + " " + errMsg);
                        EventBus.getDefault().post(new BusEvent(58, false, (Object) null));
                    }
                });
    }
}

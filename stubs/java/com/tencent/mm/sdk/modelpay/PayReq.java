// Stand-in for the WeChat SDK's pay request (com.tencent.mm.sdk.modelpay), which no registry
// serves here; it is sent with IWXAPI.sendReq, which pays nothing. Called members only.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String prepayId;
}

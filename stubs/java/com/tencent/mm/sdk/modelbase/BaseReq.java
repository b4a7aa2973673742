// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves here: a request sent
// with IWXAPI.sendReq. Called members only.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}

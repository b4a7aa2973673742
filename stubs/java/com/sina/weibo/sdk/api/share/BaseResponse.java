// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves here: a share result.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}

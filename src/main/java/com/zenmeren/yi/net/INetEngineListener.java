/*
 * Receives either the parsed response or an error code for each NetEngine.postRequest call.
 */
package com.zenmeren.yi.net;

/**
 * NetEngine 的回调，在主线程执行。ret 为服务端返回码，网络异常时为 -1。
 */
public interface INetEngineListener<T> {
    void onSuccess(T response);

    void onFailure(int ret, String errMsg);
}

/*
 * Result callback for an operation that carries no data, only success or failure.
 */
package com.zenmeren.yi.net;

/**
 * 点赞、关注等操作的结果回调，在主线程执行。
 */
public interface OperaRequestListener {
    void onOperaSuccess();

    void onOperaFailure();
}

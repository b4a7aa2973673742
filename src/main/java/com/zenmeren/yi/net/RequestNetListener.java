package com.zenmeren.yi.net;

/**
 * 各 Manager 交给界面的回调，在主线程执行。
 */
public interface RequestNetListener<T> {
    void onSuccess(T msg);

    void onFailure();
}

/*
 * A message object holding an int type plus whichever payload its constructor sets: an object,
 * int, long, string or up to two booleans. There are no setters, and fields a constructor leaves
 * out keep Java defaults (null, 0, false). Receivers must therefore read the getters that match
 * the type.
 */
package com.zenmeren.yi.utils;

/**
 * EventBus 上传递的事件：type 区分事件，其余字段按事件携带参数。
 */
public class BusEvent {

    private int mType;
    private Object mParam;
    private int mIntParam;
    private long mLongParam;
    private String mStrParam;
    private boolean mBooleanParam;
    private boolean mBooleanParam02;

    public BusEvent(int type, Object param) {
        mType = type;
        mParam = param;
    }

    /**
     * This overload differs from (int, long) only by argument type: an int literal picks this one
     * and a long literal picks the next one.
     */
    public BusEvent(int type, int intParam) {
        mType = type;
        mIntParam = intParam;
    }

    public BusEvent(int type, long longParam) {
        mType = type;
        mLongParam = longParam;
    }

    public BusEvent(int type, long longParam, Object param) {
        mType = type;
        mLongParam = longParam;
        mParam = param;
    }

    public BusEvent(int type, boolean booleanParam) {
        mType = type;
        mBooleanParam = booleanParam;
    }

    /**
     * A String third argument selects this constructor over the Object one, so the text lands in
     * getStrParam and getParam stays null.
     */
    public BusEvent(int type, boolean booleanParam, String strParam) {
        mType = type;
        mBooleanParam = booleanParam;
        mStrParam = strParam;
    }

    /** 结果类事件：是否成功和结果对象 */
    public BusEvent(int type, boolean booleanParam, Object param) {
        mType = type;
        mBooleanParam = booleanParam;
        mParam = param;
    }

    /** 列表类结果：是否成功、0 刷新 / 1 加载更多、是否还有更多 */
    public BusEvent(int type, boolean booleanParam, int intParam, boolean booleanParam02) {
        mType = type;
        mBooleanParam = booleanParam;
        mIntParam = intParam;
        mBooleanParam02 = booleanParam02;
    }

    public BusEvent(int type, String strParam) {
        mType = type;
        mStrParam = strParam;
    }

    public int getType() {
        return mType;
    }

    public Object getParam() {
        return mParam;
    }

    public int getIntParam() {
        return mIntParam;
    }

    /**
     * Returns the same field as getIntParam.
     */
    public int getIntValue() {
        return mIntParam;
    }

    public long getmLongParam() {
        return mLongParam;
    }

    public String getStrParam() {
        return mStrParam;
    }

    public boolean getBooleanParam() {
        return mBooleanParam;
    }

    public boolean getBooleanParam02() {
        return mBooleanParam02;
    }
}

package com.zenmeren.yi.base;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有 Activity 和数据列表，子类只实现 getView。
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    protected Activity mContent;
    protected List<T> mData;

    public SimpleBaseAdapter(Activity content, List<T> data) {
        mContent = content;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

/*
 * Lists album titles, one text row per SimpleAlbumBean, inflating a new row view for every getView
 * call instead of reusing convertView.
 */
package com.zenmeren.yi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.SimpleAlbumBean;

import java.util.List;

public class AlbumNameAdapter extends BaseAdapter{
	private List<SimpleAlbumBean> mDates;
	private Context mContext;
	private long id;
	public int defItem;
	public AlbumNameAdapter(Context c,List<SimpleAlbumBean> date,long albumId) {
		mDates=date;
		this.mContext=c;
		id=albumId;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView never sees the null that getItem returns for it.
		return mDates!=null?mDates.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mDates!=null?mDates.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is always inflated fresh, so nothing stale from a recycled view can remain.
		View v = View.inflate(mContext, R.layout.item_for_album_name, null);
		TextView tv = (TextView) v.findViewById(R.id.nameText);
		SimpleAlbumBean album=(SimpleAlbumBean) getItem(position);
		tv.setText(album.title);
		return v;
	}

}

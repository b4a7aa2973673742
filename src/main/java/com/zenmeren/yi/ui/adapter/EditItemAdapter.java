/*
 * Shows a list of albums in which each row displays only the album's title, and a fresh row is
 * inflated on every getView call.
 */
package com.zenmeren.yi.ui.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.ui.view.LikeButton;

import java.util.List;

import yssproto.CsBase;

public class EditItemAdapter extends BaseAdapter {

    private List<CsBase.Album> mDates;
    private Context mContext;
    private FragmentManager fm;
    private LikeButton mLikeButton;

    private static final String TAG = "MyAlbumListAdapter";

    public EditItemAdapter(Context context, FragmentManager fm, List<CsBase.Album> datas) {
        this.mContext = context;
        this.mDates = datas;
    }

    @Override
    public int getCount() {
        return mDates != null ? mDates.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDates != null ? mDates.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row.
        View view = View.inflate(mContext, R.layout.item_for_edit_item, null);
        TextView title = (TextView) view.findViewById(R.id.tv_album_title);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_album_big);
        // The list is non-null here, because a null list gives getCount 0 and getView is never
        // reached.
        CsBase.Album album = (CsBase.Album) getItem(position);
        title.setText(album.getTitle());

        return view;
    }
}

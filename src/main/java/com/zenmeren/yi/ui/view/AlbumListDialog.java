/*
 * Dialog that lets the user add a given item to one of their own albums. On creation it loads the
 * user's simple album list over NetEngine and fills a plain string list with the titles. A tap
 * sends an add-element request for that album and the item. On success it toasts and closes; on
 * failure it toasts the server message. The album list and the adapter's titles are kept in the
 * same order, so a list position picks the matching album.
 */
package com.zenmeren.yi.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsAlbum;
import yssproto.CsBase;

/**
 * 选择我的一个图集，把单品加进去
 */
public class AlbumListDialog extends Dialog {

    private final ItemBean mItem;
    /**
     * Same order as the adapter rows; onItemClick indexes into it by row position.
     */
    private final List<CsBase.Album> mAlbums = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mTvEmpty;

    public AlbumListDialog(Context context, ItemBean item) {
        super(context);
        mItem = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_album_list);
        mTvEmpty = (TextView) findViewById(R.id.tv_album_empty);
        ListView listView = (ListView) findViewById(R.id.lv_album_list);
        // The adapter starts empty and is filled only by the album-list response.
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is valid because mAlbums and the adapter are refilled together in the
                // same callback.
                addToAlbum(mAlbums.get(position));
            }
        });
        // Runs after the adapter and empty view exist, because the response callback uses both.
        loadAlbums();
    }

    private void loadAlbums() {
        NetEngine.postRequest(CsAlbum.GetSimpleAlbumListRequest.newBuilder(),
                new INetEngineListener<CsAlbum.GetSimpleAlbumListResponse>() {
                    @Override
                    public void onSuccess(CsAlbum.GetSimpleAlbumListResponse response) {
                        // Both lists are cleared before refilling, so a repeated load replaces the
                        // rows instead of appending to them.
                        mAlbums.clear();
                        mAlbums.addAll(response.getAlbumsList());
                        mAdapter.clear();
                        for (CsBase.Album album : mAlbums) {
                            mAdapter.add(album.getTitle());
                        }
                        // The empty text shows both when the user has no albums and when loading
                        // fails.
                        mTvEmpty.setVisibility(mAlbums.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int ret, String errMsg) {
                        mTvEmpty.setVisibility(View.VISIBLE);
                        Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void addToAlbum(CsBase.Album album) {
        CsAlbum.AddAlbumElementRequest.Builder builder = CsAlbum.AddAlbumElementRequest.newBuilder()
                .setAlbumId(album.getAlbumId()).setElementId(mItem.getItemid());
        // The title is optional and is only set when present; protobuf builder setters reject
        // null.
        if (mItem.getTitle() != null) {
            builder.setElementTitle(mItem.getTitle());
        }
        NetEngine.postRequest(builder, new INetEngineListener<CsAlbum.AddAlbumElementResponse>() {
            @Override
            public void onSuccess(CsAlbum.AddAlbumElementResponse response) {
                Toast.makeText(getContext(), R.string.String_add_album_success, Toast.LENGTH_SHORT).show();
                // The dialog closes only on success; on failure it stays open so another album can
                // be chosen.
                dismiss();
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                // The localized failure text is joined to the server message with a full-width
                // colon.
                Toast.makeText(getContext(), getContext().getString(R.string.String_add_album_failure) + "：" + errMsg,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}

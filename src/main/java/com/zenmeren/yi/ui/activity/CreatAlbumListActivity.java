/*
 * Shows a form for a new album name and, on save, creates the album on the server and returns its
 * id and name to the caller as a result. Every click other than save, such as the close icon or
 * cancel button, returns EDIT_CANCEL and closes at once. A failed request shows the server's
 * message and keeps the form open.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;

import yssproto.CsAlbum;

/**
 * 新建专辑。成功返回 CREATE_ALBUM_SUCCESS（"isCreat"=true、"albumId"、"albumName"），关闭返回 EDIT_CANCEL。
 */
public class CreatAlbumListActivity extends BaseActivity {

    private EditText mNameEt;

    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.dialogfragment_create_album, null);
        mNameEt = (EditText) view.findViewById(R.id.ed_album_name);
        view.findViewById(R.id.iv_close_for_add_albums_dialog).setOnClickListener(this);
        view.findViewById(R.id.btn_for_creat_album_cancle).setOnClickListener(this);
        view.findViewById(R.id.btn_for_creat_album_save).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_for_creat_album_save) {
            setResult(PersonInfoActivity.EDIT_CANCEL);
            finish();
            return;
        }
        // The name is trimmed once and captured, so the returned albumName is exactly the title
        // that was sent.
        final String name = mNameEt.getText().toString().trim();
        NetEngine.postRequest(CsAlbum.CreateAlbumRequest.newBuilder().setTitle(name),
                new INetEngineListener<CsAlbum.CreateAlbumResponse>() {
                    @Override
                    public void onSuccess(CsAlbum.CreateAlbumResponse response) {
                        Intent data = new Intent();
                        data.putExtra("isCreat", true);
                        // The id comes from the server reply, since the album has none until it is
                        // created.
                        data.putExtra("albumId", response.getAlbumId());
                        data.putExtra("albumName", name);
                        setResult(PersonInfoActivity.CREATE_ALBUM_SUCCESS, data);
                        finish();
                    }

                    @Override
                    public void onFailure(int ret, String errMsg) {
                        mViewUtils.toast(errMsg);
                    }
                });
    }
}

/*
 * Edits one of the user's albums: the save button renames it, the delete icon removes it, and any
 * other click returns EDIT_CANCEL. The album is read from the intent in initView and its title
 * prefills the name field, so setInitView must have bound mNameEt first. Both requests report to
 * the caller through distinct result codes and close only on success; a failure shows the server's
 * message and leaves the form open for another try.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.bean.AlbumBean;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;

import yssproto.CsAlbum;

/**
 * 重命名或删除自己的一个专辑（extra "editAlbumName" = Bundle{"editAlbumName": AlbumBean}）。
 * 改名成功返回 EDIT_ALBUM_SUCCESS（"isCreat"=true、"albumId"、"albumName"），删除成功返回
 * DELETE_ALBUM_SUCCESS（"albumId"），关闭返回 EDIT_CANCEL。
 */
public class EditAlbumActivity extends BaseActivity {

    /**
     * Read from the intent in initView; every request and result uses its album id.
     */
    private AlbumBean mAlbum;
    private EditText mNameEt;

    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.dialogfragment_edit_album, null);
        mNameEt = (EditText) view.findViewById(R.id.ed_album_name);
        view.findViewById(R.id.iv_close_for_add_albums_dialog).setOnClickListener(this);
        view.findViewById(R.id.btn_for_creat_album_cancle).setOnClickListener(this);
        view.findViewById(R.id.btn_for_creat_album_save).setOnClickListener(this);
        view.findViewById(R.id.delete_img).setOnClickListener(this);
        return view;
    }

    @Override
    public void initView() {
        // A missing bundle or entry ends in a NullPointerException here or on the next line, as
        // the value is used without a check.
        mAlbum = (AlbumBean) getIntent().getBundleExtra("editAlbumName").getSerializable("editAlbumName");
        mNameEt.setText(mAlbum.getTitle());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_for_creat_album_save:
                // The trimmed text is sent as the new title and echoed back unchanged in the
                // result.
                rename(mNameEt.getText().toString().trim());
                break;
            case R.id.delete_img:
                delete();
                break;
            default:
                setResult(PersonInfoActivity.EDIT_CANCEL);
                finish();
                break;
        }
    }

    private void rename(final String name) {
        CsAlbum.EditAlbumRequest.Builder builder = CsAlbum.EditAlbumRequest.newBuilder();
        builder.setAlbumId(mAlbum.getAlbumId()).setTitle(name);
        NetEngine.postRequest(builder, new INetEngineListener<CsAlbum.EditAlbumResponse>() {
            @Override
            public void onSuccess(CsAlbum.EditAlbumResponse response) {
                Intent data = new Intent();
                // The rename result carries the same keys as a newly created album, with the
                // existing album id in place of one from the server.
                data.putExtra("isCreat", true);
                data.putExtra("albumId", mAlbum.getAlbumId());
                data.putExtra("albumName", name);
                setResult(PersonInfoActivity.EDIT_ALBUM_SUCCESS, data);
                finish();
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                mViewUtils.toast(errMsg);
            }
        });
    }

    private void delete() {
        CsAlbum.DelAlbumRequest.Builder builder = CsAlbum.DelAlbumRequest.newBuilder();
        builder.setAlbumId(mAlbum.getAlbumId());
        NetEngine.postRequest(builder, new INetEngineListener<CsAlbum.DelAlbumResponse>() {
            @Override
            public void onSuccess(CsAlbum.DelAlbumResponse response) {
                Intent data = new Intent();
                // A delete result carries only the album id and no name.
                data.putExtra("albumId", mAlbum.getAlbumId());
                setResult(PersonInfoActivity.DELETE_ALBUM_SUCCESS, data);
                finish();
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                mViewUtils.toast(errMsg);
            }
        });
    }
}

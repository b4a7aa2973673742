/*
 * Shows a dialog with no title bar for editing an album, inflated from the edit-album layout.
 * onCreateView looks up the name field, the close, head and delete images, and the save and cancel
 * buttons by id, and keeps them in fields. A separate click listener switches on the delete, close
 * and cancel ids.
 */
package com.zenmeren.yi.ui.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.AlbumBean;

public class EditAlbumDialogFragment extends DialogFragment {
    private static final String TAG = "EditAlbumDialog";
    private EditText mEditText;
    private ImageView closeIv;
    private ImageView headIv;
    private ImageView deleteIv;
    private Button saveBtn;
    private Button cancelBtn;
    private Context mContext;
    private AlbumBean mAlbumBean;
    private TextView tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content is set, which DialogFragment does only after
        // onCreateView returns, so it cannot move to a later callback.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        // The two-argument inflate attaches to container when container is non-null and then
        // returns container, so the lookups below search the returned view's tree.
        View view = inflater.inflate(R.layout.dialogfragment_edit_album,container);
        mEditText = (EditText) view.findViewById(R.id.ed_album_name);
        closeIv = (ImageView) view.findViewById(R.id.iv_close_for_add_albums_dialog);
        headIv = (ImageView) view.findViewById(R.id.iv_head_for_add_albums_dialog);
        deleteIv = (ImageView) view.findViewById(R.id.delete_img);
        saveBtn = (Button) view.findViewById(R.id.btn_for_creat_album_save);
        cancelBtn = (Button) view.findViewById(R.id.btn_for_creat_album_cancle);

        return view;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete_img:
                    break;
                case R.id.iv_close_for_add_albums_dialog:
                    break;
                case R.id.btn_for_creat_album_cancle:
                    break;
                default:
                    break;
            }
        }
    };

}

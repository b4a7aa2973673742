/*
 * Shows a dialog with no title bar whose content is inflated from the create-album layout, and
 * holds a click listener that switches on the ids of its close, cancel and save views.
 */
package com.zenmeren.yi.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenmeren.yi.R;

public class CreateAlbumDialogFragment extends DialogFragment {
    private static final String TAG = "CreateAlbumDialog";
    private EditText mEditText;
    private ImageView cancelImage;
    private Button saveBtn;
    private Button cancelBtn;
    private String albumName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested here because a window feature must be requested before the dialog's content is
        // set, and DialogFragment sets that content after onCreateView returns.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialogfragment_create_album,container);

        return view;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close_for_add_albums_dialog:
                    break;
                case R.id.btn_for_creat_album_cancle:
                    break;
                case R.id.btn_for_creat_album_save:
                    break;
                default:
                    break;
            }
        }
    };

}

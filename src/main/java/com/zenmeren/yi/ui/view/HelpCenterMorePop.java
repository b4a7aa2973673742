/*
 * A dropdown menu for a web page that either copies the given URL to the clipboard or opens it
 * with an ACTION_VIEW intent. It closes after either choice.
 */
package com.zenmeren.yi.ui.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenmeren.yi.R;

/**
 * 网页界面右上角“更多”菜单：复制链接、在浏览器中打开。
 */
public class HelpCenterMorePop extends PopupWindow implements View.OnClickListener {

    private final Context mContext;
    private final String mUrl;

    public HelpCenterMorePop(Context context, String url) {
        // Created focusable, with the inflated menu as its content at wrap size.
        super(LayoutInflater.from(context).inflate(R.layout.pop_help_center_more, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mContext = context;
        mUrl = url;
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        getContentView().findViewById(R.id.tv_copy_link).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_open_in_browser).setOnClickListener(this);
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_copy_link) {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copied as plain text with the label "url".
            clipboard.setPrimaryClip(ClipData.newPlainText("url", mUrl));
            Toast.makeText(mContext, R.string.String_link_copied, Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.tv_open_in_browser) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
        }
        // Runs after both actions, and after a tap on any other view wired to this listener.
        dismiss();
    }
}

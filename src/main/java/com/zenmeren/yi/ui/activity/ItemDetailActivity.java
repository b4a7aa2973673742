/*
 * Opens the page given by the caller in an embedded WebView under a title bar whose text depends
 * on a flag. Back first steps through the WebView's own history and only leaves the screen when
 * there is none.
 */
package com.zenmeren.yi.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.ui.view.TitleBarView;

/**
 * 网页详情：打开调用方在 URL 中给出的页面；CROWD 为 true 时是拼单说明
 */
public class ItemDetailActivity extends BaseActivity {

    public static String URL = "url";

    private WebView mWebView;

    @Override
    public View setInitView() {
        View root = View.inflate(this, R.layout.activity_item_detail, null);
        RelativeLayout title = new TitleBarView(root).getCommonTitle();
        ((TextView) title.findViewById(R.id.tv_title)).setText(getIntent().getBooleanExtra("CROWD", false)
                ? R.string.String_crowd_go_detail : R.string.String_item_title);
        title.findViewById(R.id.img_title_left).setOnClickListener(this);
        mWebView = (WebView) root.findViewById(R.id.wv_item_detail);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra(URL));
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_title_left) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

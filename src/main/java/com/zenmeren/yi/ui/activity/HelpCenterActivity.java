/*
 * Shows a web page in a WebView, with the URL, left label and centre title taken from launching
 * Intent extras under the H5_* keys. Links followed inside the page stay in the WebView, with an
 * extra query parameter added. The right "more" icon opens HelpCenterMorePop for the starting URL
 * and is shown only when the Intent carries a non-empty value under H5_TAG. The back key steps
 * through the WebView history before leaving the activity.
 */
package com.zenmeren.yi.ui.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.socks.library.KLog;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.ui.view.HelpCenterMorePop;

public class HelpCenterActivity extends BaseActivity {
    /**
     * Keys of the Intent extras read in setInitView.
     */
    public static final String H5_TAG = "";
    public static final String H5_URL = "H5_url";
    public static final String H5_Left = "H5_LeftTV";
    public static final String H5_Center = "H5_CenterTv";

    private View view;
    private WebView webView;
    private TextView centerTv;
    private TextView rigthTv;
    private TextView leftTv;
    private ImageView leftIv;
    private ImageView rightIv;
    private String urlStr;

    @Override
    public View setInitView() {
        view = View.inflate(this, R.layout.activity_help_center, null);
        String leftStr = getIntent().getStringExtra(H5_Left);
        String centerStr = getIntent().getStringExtra(H5_Center);
        urlStr = getIntent().getStringExtra(H5_URL);
        KLog.i("url=  "+ urlStr);
        String TAGStr = getIntent().getStringExtra(H5_TAG);
        leftIv = (ImageView)view.findViewById(R.id.iv_left);
        rightIv = (ImageView)view.findViewById(R.id.iv_right);
        leftTv = (TextView) view.findViewById(R.id.tv_left);
        centerTv = (TextView) view.findViewById(R.id.tv_center);
        rigthTv = (TextView) view.findViewById(R.id.tv_right);
        rigthTv.setVisibility(View.GONE);
        rightIv.setImageResource(R.mipmap.more);
        rightIv.setOnClickListener(onClickListener);
        leftIv.setOnClickListener(onClickListener);
        leftTv.setOnClickListener(onClickListener);
        leftTv.setText(leftStr);
        centerTv.setText(centerStr);
        // The more icon stays visible only when the Intent supplies a non-empty value under
        // H5_TAG.
        if (TextUtils.isEmpty(TAGStr)) {
            rightIv.setVisibility(View.GONE);
        }
        webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // links followed inside the page are loaded without the site decoration
                if(!url.contains("decorator")){
                    // For example, "page" becomes "page?decorator=empty" and "page?id=1" becomes
                    // "page?id=1&decorator=empty". A URL that already contains "decorator"
                    // anywhere is loaded unchanged.
                    url += (url.contains("?") ? "&" : "?") + "decorator=empty";
                }
                view.loadUrl(url);
                return true;
            }
        });
        // The first URL is loaded exactly as passed, without the added parameter.
        webView.loadUrl(urlStr);
        KLog.i(urlStr);
        return view;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    onBackPressed();
                    break;
                case R.id.tv_left:
                    onBackPressed();
                    break;
                case R.id.iv_right:
                    showMenu(v);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_back:
                onBackPressed();
                break;
        }
    }

    public void showMenu(View view){
        // The popup always gets the URL from the Intent, not the page currently shown.
        HelpCenterMorePop pop = new HelpCenterMorePop(this,urlStr);
        pop.showPopupWindow(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, the back key goes back a page and the event is consumed.
        // Only with no history does the default handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

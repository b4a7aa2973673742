/*
 * Shows a fixed web page in a WebView under a title bar whose text is set to 通知 and whose only
 * visible button is back. Links open inside the same WebView, and the back key steps back through
 * its history before leaving the screen.
 */
package com.zenmeren.yi.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.ui.view.TitleBarNormal;

public class ContactServiceActivity extends BaseActivity{

    private TitleBarNormal mBarView;
    private WebView webView ;

    private RelativeLayout mTitleView;
    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_help_center, null);
        mBarView = new TitleBarNormal(view);
        mTitleView = mBarView.getCategoryTitle();
        mTitleView.findViewById(R.id.sw_category_hot_album);
        ((TextView)mTitleView.findViewById(R.id.tv_category_title)).setText("通知");
        mTitleView.findViewById(R.id.img_title_back).setVisibility(View.VISIBLE);
        mTitleView.findViewById(R.id.img_title_back).setOnClickListener(this);
        mTitleView.findViewById(R.id.img_title_search).setVisibility(View.GONE);
        mTitleView.findViewById(R.id.img_title_filter).setVisibility(View.GONE);

        webView = (WebView) view.findViewById(R.id.webView);
        webView.setWebViewClient(new  WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl("https://www.baidu.com");
        return view;
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.img_title_back:
                // The title's back button leaves at once, without stepping through the web
                // history.
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back steps through page history while any exists; only on the first page does the key
        // reach BaseActivity's own handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

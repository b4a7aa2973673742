/*
 * Shows the add-address web page inside a WebView, built from the configured ADD_ADDRESS URL plus
 * the account's uin and H5 ticket as query parameters. The title bar's refresh text reloads the
 * same URL, and its package-address text closes the screen. init installs a WebViewClient that
 * keeps every navigation out of the WebView and closes the activity when the page moves to any
 * other URL. It also installs a WebChromeClient that feeds load progress to the progress bar.
 */
package com.zenmeren.yi.ui.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.conf.Constants;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.ui.view.TitleBarView;

public class AddNewAddressActivity_bak extends BaseActivity {
    private WebView addAddressWv;
    private ProgressBar mPb;
    private TextView packageAddressTv;
    private TextView refreshTv;
    private RelativeLayout titleBarLayout;
    /**
     * Holds the full page URL; it is used for refresh and is the exact string that navigations are
     * compared against.
     */
    private String addUrl;
    private View rootView;

    @Override
    public View setInitView() {
        rootView = LayoutInflater.from(this).inflate(R.layout.add_new_address_h5, null);
        TitleBarView titleBarView = new TitleBarView(rootView);
        titleBarLayout = titleBarView.getCommonTitle();
        mPb = (ProgressBar) rootView.findViewById(R.id.add_new_address_pb);
        addAddressWv = (WebView) rootView.findViewById(R.id.add_address_wv);
        packageAddressTv = titleBarView.getPackageAddressTv();
        packageAddressTv.setOnClickListener(this);
        titleBarLayout.findViewById(R.id.img_title_right).setVisibility(View.GONE);
        ((TextView) titleBarLayout.findViewById(R.id.tv_title)).setText("新增收货地址");
        refreshTv = (TextView) titleBarLayout.findViewById(R.id.tv_title_right);
        refreshTv.setVisibility(View.VISIBLE);
        refreshTv.setOnClickListener(this);
        refreshTv.setText(getResources().getString(R.string.String_refresh));
        AccountManager accountManager = AccountManager.getInstance();
        // Adds decorator=empty and the account's uin and ticket to the base URL, so the page is
        // tied to the signed-in account at build time.
        addUrl = Constants.WebWiewUrl.getUrl(Constants.WebWiewUrl.ADD_ADDRESS) + "?decorator=empty&uin=" + accountManager.mUin + "&ticket=" + accountManager.mH5Ticket;
        addAddressWv.loadUrl(addUrl);
        addAddressWv.getSettings().setJavaScriptEnabled(true);
        // init receives the same addUrl string, so a later navigation closes the screen unless it
        // matches it character for character.
        init(addUrl);

        addAddressWv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back closes the screen only when the WebView has history; otherwise false is
                    // returned and the key goes to the activity's normal back handling.
                    if (keyCode ==KeyEvent.KEYCODE_BACK && addAddressWv.canGoBack() ) {
                        finish();
                        return true;
                    }
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.package_address_tv:
                finish();
                break;
            case R.id.tv_title_right:
                // Refresh loads the URL built in setInitView again, with the same uin and ticket.
                addAddressWv.loadUrl(addUrl);
                break;
        }
    }

    public void init(final String addUrl) {
        addAddressWv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("AddNew", "--------------url: " + url);
                // Any URL that differs from addUrl finishes the activity, while the same URL is
                // ignored; the result is true in both cases.
                if (url != null && !url.equals(addUrl)) {
                    finish();
                }
                // Returning true means the WebView never loads the requested URL itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The progress bar shows from the start of each page load until onPageFinished
                // hides it.
                mPb.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mPb.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }
        });
        addAddressWv.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress values come straight from the WebView on a 0 to 100 scale.
                mPb.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

        });
    }


}

/*
 * Shows a share panel pinned to the bottom of the window and sends a ShareBean, read from the
 * launching intent, to WeChat, Weibo, QQ or Qzone; it can also download the bean's image or copy
 * its target URL. Taps on the grid are routed by each item's TAG to one share method. The QQ and
 * WeChat paths get their title and summary from getQQShare, which fills per-category templates.
 * Results come back by three routes: WeChat and Weibo through onNewIntent, QQ through
 * onActivityResult, and downloads through a broadcast receiver that initview registers and
 * onDestroy unregisters.
 */
package com.zenmeren.yi.ui.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.socks.library.KLog;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.bean.ShareBean;
import com.zenmeren.yi.bean.ShareItemBean;
import com.zenmeren.yi.model.ShareManager;
import com.zenmeren.yi.ui.adapter.ShareListAdapter;
import com.zenmeren.yi.utils.AccessTokenKeeper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements IWXAPIEventHandler, IWeiboHandler.Response {

    public static final String TAG = "ShareActivity";
    private Tencent mTencent;
    /**
     * Read from the FLAG_HAS_IMAGE extra. A value of 1 selects ShareManager.items; any other
     * value, including the default 0, selects itemsWithoutDown.
     */
    public int flag = 0;
    public static final String FLAG_HAS_IMAGE = "image";
    public static final String FLAG_SHARE_BODY = "share_body";

    public IWXAPI iwxapi;
    public ShareListAdapter shareListAdapter;
    public List<ShareItemBean> itemBeans;

    /**
     * getQQShare switches on this to choose the title and content templates.
     */
    public enum CategoryShare {
        /**影集*/
        ALBUM,
        /**商品*/
        ITEM,
        CROWD_ITEM,
        /**拼单清单*/
        CROWD,
        /**档口*/
        SHOP,
    }



    /**
     * setIntent makes later getIntent calls return this intent rather than the original one. The
     * intent is then passed to whichever SDK handlers exist; mWeiboShareApi is non-null only after
     * share2WB has run once.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (iwxapi != null){
            iwxapi.handleIntent(intent,
                    this);
        }
        if (mWeiboShareApi != null){
            mWeiboShareApi.handleWeiboResponse(intent, this);
        }
    }

    public ShareBean shareBean;

    /**
     * Order matters here: the WeChat API is created and registered before it handles the launching
     * intent. The intent must carry a bundle under FLAG_SHARE_BODY, because getBundleExtra returns
     * null when it is absent and the chained call would then throw NullPointerException.
     */
    @Override
    public View setInitView() {
        View view = View.inflate(ShareActivity.this, R.layout.activity_share, null);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        iwxapi.handleIntent(getIntent(), this);
        flag = getIntent().getIntExtra(FLAG_HAS_IMAGE, 0);
        shareBean = (ShareBean) getIntent().getBundleExtra(FLAG_SHARE_BODY).getSerializable(FLAG_SHARE_BODY);
        gridView = (GridView) view.findViewById(R.id.gview);
        gridView.setOnItemClickListener(onItemClickListener);
        cancelLayhout = (RelativeLayout) view.findViewById(R.id.cancelLayout);
        cancelLayhout.setOnClickListener(onClickListener);

        // Anchors the window to the bottom of the screen and stretches the root view to at least
        // mWidthPixels, so the panel sits along the bottom edge.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        view.setMinimumWidth(mWidthPixels);
        window.setAttributes(lp);

        // Runs after gridView is assigned, because initview sets the adapter on it.
        initview();
        return view;
    }

    public void initview() {
        // The lists are static and shared. They are built once, and rebuilt if either one is null.
        if (ShareManager.items == null || ShareManager.itemsWithoutDown == null) {
            ShareManager.createItems(this);
        }
        if (flag == 1) {
            itemBeans = ShareManager.items;
        } else {
            itemBeans = ShareManager.itemsWithoutDown;
        }
        shareListAdapter = new ShareListAdapter(this, itemBeans);
        gridView.setAdapter(shareListAdapter);

        // The receiver listens for both download completion and notification clicks. It stays
        // registered until onDestroy.
        downManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // 注册广播接收者，接收下载状态
        intentFilter
                .addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        receiver = new DownLoadCompleteReceiver();
        registerReceiver(receiver, intentFilter);
    }

    public GridView gridView;
    public RelativeLayout cancelLayhout;


    /**
     * Maps TAG values to actions: 1 is a WeChat chat, 2 the WeChat timeline, 3 Weibo, 4 a QQ
     * friend, 5 Qzone, 6 image download and 7 URL copy. Any other TAG does nothing. For example, a
     * tap on an item with TAG 2 calls share2WX(WXSceneTimeline).
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (null != shareListAdapter) {
                ShareItemBean shareItem = (ShareItemBean) shareListAdapter.getItem(position);
                switch (shareItem.TAG) {
                    case 1:
                        share2WX(SendMessageToWX.Req.WXSceneSession);
                        break;
                    case 2:
                        share2WX(SendMessageToWX.Req.WXSceneTimeline);
                        break;
                    case 3:
                        share2WB();
                        break;
                    case 4:
                        share2QQF();
                        break;
                    case 5:
                        share2QQZ();
                        break;
                    case 6:
                        downImages();
                        break;
                    case 7:
                        copyUrl();
                        break;
                }
            }
        }
    };


    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancelLayout:
                    onBackPressed();
                    break;
            }
        }
    };
    private IWeiboShareAPI mWeiboShareApi;
    private String APP_ID = "YOUR_QQ_APP_ID";
    /**
     * A new Tencent instance is created on each call and stored in mTencent, so onActivityResult
     * can forward the QQ result to it. The title and summary come from getQQShare; the URL, image
     * and app name come straight from shareBean.
     */
    public void share2QQF() {
        if (shareBean != null) {
            mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
            final Bundle params = new Bundle();
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            String[] qqShare = getQQShare();
            params.putString(QQShare.SHARE_TO_QQ_TITLE, qqShare[0]);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, qqShare[1]);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareBean.targetUrl);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareBean.imageUrl);
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, shareBean.app_name);
            mTencent.shareToQQ(this, params, new BaseUiListener());
        }
    }

    /**
     * Qzone takes plain string keys. A cflag of 1 is passed, and the image list is shareBean.urls
     * rather than the single imageUrl used for QQ friends.
     */
    public void share2QQZ() {
        if (shareBean != null) {
            mTencent = Tencent.createInstance(APP_ID, getApplicationContext());

            final Bundle params = new Bundle();
            params.putInt("cflag", 1);
            String[] qqShare = getQQShare();
            params.putString("title", qqShare[0]);
            params.putString("summary", qqShare[1]);
            params.putString("targetUrl", shareBean.targetUrl);
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls = shareBean.urls;
            params.putStringArrayList("imageUrl", imageUrls);

            mTencent.shareToQzone(this, params, new BaseUiListener());
        }
    }

    /**
     * The Weibo API is created and registered on each call, and stored so onNewIntent can hand
     * Weibo responses to it. A saved access token is reused when one exists; otherwise an empty
     * token is sent.
     */
    public void share2WB() {
        mWeiboShareApi = WeiboShareSDK.createWeiboAPI(ShareActivity.this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareApi.registerApp();
        AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", REDIRECT_URL, SCOPE);
        Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(
                getApplicationContext());
        String token = "";
        if (mAccessToken != null) {
            token = mAccessToken.getToken();
        }
        /** 发送请求消息到微博，唤起微博分享界面 */
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The current time in milliseconds tags the request so a response can be matched to it.
        request.transaction = String.valueOf(System.currentTimeMillis());
        WeiboMessage weiboMessage = new WeiboMessage();
        TextObject textObject = new TextObject();
        textObject.text = "from TestWBActivity";
        weiboMessage.mediaObject = textObject;
        request.message = weiboMessage;


        // When authorization completes, the new token is parsed from the result bundle and saved.
        // The next call to share2WB then picks it up through readAccessToken.
        mWeiboShareApi.sendRequest(this, request, mAuthInfo, token,
                new WeiboAuthListener() {
                    @Override
                    public void onWeiboException(WeiboException arg0) {
                    }

                    @Override
                    public void onComplete(Bundle bundle) {
                        Oauth2AccessToken newToken = Oauth2AccessToken
                                .parseAccessToken(bundle);
                        AccessTokenKeeper.writeAccessToken(getApplicationContext(),
                                newToken);
                        Toast.makeText(getApplicationContext(),
                                "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 分享到微信 ， 朋友 ， 朋友圈
     *
     * @param sence 分享到朋友圈:SendMessageToWX.Req.WXSceneTimeline
     *              分享到朋友：SendMessageToWX.Req.WXSceneSession
     *              分享到收藏:SendMessageToWX.Req.WXSceneFavorite
     */
    public void share2WX(int sence) {
        // Reuses the QQ templates: the title becomes the message text and the content becomes its
        // description. shareBean must be non-null here, because getQQShare dereferences it.
        String[] qqShare = getQQShare();
        WXTextObject textObj = new WXTextObject();
        textObj.text = qqShare[0];
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = qqShare[1];

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = sence;
        iwxapi.sendReq(req);
    }

    /**
     * Copies the target URL as plain text. Nothing is copied when shareBean is null.
     */
    public void copyUrl() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (shareBean != null){
            ClipData clipData = ClipData.newPlainText("simple text", shareBean.targetUrl);
            cmb.setPrimaryClip(clipData);
        }
    }

    /**
     * The file is saved in the app's external Downloads directory under the last path segment of
     * imageUrl. The returned id is kept in downloadTaskId so the receiver can recognize this
     * download.
     */
    public void downImages() {
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(shareBean.imageUrl));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(getString(R.string.downloading));
        String description = getString(R.string.download_now);
        request.setDescription(description);
        // 设置下载的路径
        request.setDestinationInExternalFilesDir(this,
                Environment.DIRECTORY_DOWNLOADS,
                getFileName(shareBean.imageUrl));
        downloadTaskId = downManager.enqueue(request);
    }

    DownloadManager downManager;
    private long downloadTaskId;


    /**
     * Only the most recently enqueued download triggers the "downloaded" toast, since a single id
     * is stored. A broadcast with no id extra falls back to -1, which does not match any id that
     * enqueue returns.
     */
    private class DownLoadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // 下载的id
                long downloadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadTaskId == downloadId) {
                    mViewUtils.toast(getString(R.string.downloaded));
                }
                // 点击通知
            } else if (intent.getAction().equals(
                    DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                Toast.makeText(ShareActivity.this, "别瞎点！！！", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private DownLoadCompleteReceiver receiver;

    /**
     * Unregistering is wrapped in try so a failure is logged instead of crashing the teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销广播接收者
        try
        {
            if(receiver != null)
            {
                unregisterReceiver(receiver);
            }
        }
        catch (Exception e)
        {
            KLog.i(e.toString());
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Turns the WeChat result code into a toast. An auth denial and every unlisted code show the
     * same failure message.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        System.out.println("resp=" + baseResp.errCode);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(this, getString(R.string.share_success), Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, getString(R.string.share_failure), Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(this, getString(R.string.share_failure), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Shows a toast for Weibo success, cancel or failure, with the error message appended on
     * failure. A null response or any other code shows nothing.
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        if (baseResponse != null) {
            switch (baseResponse.errCode) {
                case WBConstants.ErrorCode.ERR_OK:
                    Toast.makeText(this, "success", Toast.LENGTH_LONG).show();
                    break;
                case WBConstants.ErrorCode.ERR_CANCEL:
                    Toast.makeText(this, "cancel", Toast.LENGTH_LONG).show();
                    break;
                case WBConstants.ErrorCode.ERR_FAIL:
                    Toast.makeText(this, "failed" + "Error Message: " + baseResponse.errMsg,
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Both values are passed to the Weibo AuthInfo in share2WB.
     */
    private static final String REDIRECT_URL = "http://app.example/";

    private static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    /**
     * 与QQ相关的类
     */
    public class BaseUiListener implements IUiListener {

        protected void doComplete(JSONObject values) {
            Log.i(TAG, "onComplete " + values.toString());
        }

        @Override
        public void onComplete(Object response) {
            Log.e(TAG, "---------------111111");
            Toast.makeText(getApplicationContext(), getString(R.string.login_success), Toast.LENGTH_LONG).show();
            Log.i(TAG, "onComplete " + response.toString());
            doComplete((JSONObject) response);
        }

        @Override
        public void onError(UiError e) {
            Log.i(TAG, "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "cancel");
        }
    }

    /**
     * Forwards the result to the Tencent SDK so the BaseUiListener passed to the share call
     * receives it. Nothing happens if no QQ share has created mTencent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Returns everything after the last slash. For example, "a/b/c.jpg" gives "c.jpg". A string
     * with no slash gives lastIndexOf of -1, so the whole string is returned.
     */
    public static String getFileName(String pathUrl) {
        int start = pathUrl.lastIndexOf("/");
        return pathUrl.substring(start + 1);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the closing uses the dialog enter and exit animations.
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }



/**
 * Share templates. Each "%@" is a placeholder that String.replace swaps for shareBean.text, and
 * replace substitutes every occurrence.
 */
String 	YIShare_TencentAlbumTitle 		= "衣时尚时尚精品图集-%@,快来看看吧~";
    String 	YIShare_TencentShopTitle 		= "逛逛衣时尚好店-%@, 100%档口实拍, 手机轻松购!";
    String 	YIShare_TencentItemTitle 		= "推荐衣时尚时尚新款, 100%档口实拍!";

String 	YIShare_TencentAlbumContent 	= "精选时尚新品图集,\u00a0汇集女装、箱包配饰等时尚新品,\u00a0手机轻松购,\u00a0每天上新!";
    String 	YIShare_TencentShopContent 		= "猜你一定会喜欢, 这家店商品很给力,100%档口实拍, 批发价格透明, 每天上新！";
    String 	YIShare_TencentItemContent 		= "手机轻松购：%@";

String 	YIShare_WeiboAlbumContent 		= "%@：国内女装市场热门新品图集, 值得参考的采购清单, 速来选购吧~%@";
    String 	YIShare_WeiboShopContent 		= "猜你一定会喜欢, %@-这家店商品很给力, 批发价格透明, 每天上新!%@";
    String 	YIShare_WeiboItemContent 		= "推荐衣时尚时尚单品-%@，手机轻松购，赶紧戳链接：%@";

String 	YIShare_WebViewHelpTitle 		= "衣时尚采购入门, 足不出户逛遍衣时尚! 手机轻松购!";
    String 	YIShare_WebViewHelpContent 		= "随时随地逛遍衣时尚, 每天上新, 轻松购遍国内女装批发市场, 时尚衣站购齐!";
    String 	YIShare_WebViewAboutTitle 		= "姐妹, 逛国内女装批发市场，先上衣时尚!";
    String 	YIShare_WebViewAboutContent 	= "随时随地逛遍衣时尚, 每天上新, 轻松购遍国内女装批发市场, 时尚衣站购齐!";

String 	YIShare_CrowdTitle 		= "赶紧来拼单：";
    String 	YIShare_CrowdContent 		= "这个拼单真划算！100%正品，100%直邮！实惠又放心！";
    String 	YIShare_CrowdItemTitle 		= "赶紧来拼单：";
    String 	YIShare_CrowdItemContent 		= "这个拼单真划算！100%正品，100%直邮！实惠又放心！   %@";

/**
 * Returns a two-element array: index 0 holds the title and index 1 the summary. For example, for
 * SHOP with text "X" the title is the shop template with "X" in place of "%@", and the content is
 * the fixed shop text. Every enum constant has a case, so both slots are filled. A null
 * mCategoryShare makes the switch throw NullPointerException.
 */
String[] getQQShare() {

    String[] shars = new String[2];
    String title = null;
    String content = null;
    switch (shareBean.mCategoryShare) {
        case ALBUM:
            title = YIShare_TencentAlbumTitle.replace("%@", shareBean.text);
            content = YIShare_TencentAlbumContent;
            break;
        case ITEM:
            title = YIShare_TencentItemTitle;
            content = YIShare_TencentItemContent.replace("%@", shareBean.text);
            break;
        case CROWD_ITEM:
            title = YIShare_CrowdItemTitle;
            content = YIShare_CrowdItemContent.replace("%@", shareBean.text);
            break;
        case CROWD:
            title = YIShare_CrowdTitle;
            content = YIShare_CrowdContent;
            break;
        case SHOP:
            title = YIShare_TencentShopTitle.replace("%@", shareBean.text);
            content = YIShare_TencentShopContent;
            break;
        default:
            break;

    }
    shars[0] = title;
    shars[1] = content;
    return shars;
}



}

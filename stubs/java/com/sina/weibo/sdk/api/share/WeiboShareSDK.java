// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves here. There is no
// Weibo client and no network to Weibo: sendRequest shares nothing, returns false and, as the SDK
// does with a result, sends the activity a new intent carrying ERR_FAIL, which
// handleWeiboResponse turns into onResponse.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;

public final class WeiboShareSDK {

    static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";
    static final String EXTRA_TRANSACTION = "_weibo_transaction";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse r = new BaseResponse();
                r.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
                r.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
                r.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                response.onResponse(r);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                Log.i("WeiboShareSDK", "未安装微博，没有分享");
                Intent result = new Intent(activity, activity.getClass());
                result.putExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
                result.putExtra(EXTRA_ERR_MSG, "未安装微博");
                result.putExtra(EXTRA_TRANSACTION, request.transaction);
                result.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(result);
                return false;
            }
        };
    }
}

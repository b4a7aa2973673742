// Stand-in for the QQ SDK (com.tencent.tauth), which no registry serves here. There is no QQ
// client: shareToQQ and shareToQzone share nothing and report an error to the listener at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i("Tencent", "未安装QQ，没有分享到QQ");
        listener.onError(new UiError(-6, "未安装QQ", "shareToQQ"));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.i("Tencent", "未安装QQ，没有分享到QQ空间");
        listener.onError(new UiError(-6, "未安装QQ", "shareToQzone"));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}

// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves here: app key,
// redirect URL and scope for authorization.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}

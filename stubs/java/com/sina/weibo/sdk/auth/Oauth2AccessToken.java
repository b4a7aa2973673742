// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves here: an access token.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

    private String mToken = "";
    private String mUid = "";

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        // A null bundle gives an empty token here; the SDK returns null.
        if (bundle != null) {
            token.mToken = bundle.getString("access_token", "");
            token.mUid = bundle.getString("uid", "");
        }
        return token;
    }
}

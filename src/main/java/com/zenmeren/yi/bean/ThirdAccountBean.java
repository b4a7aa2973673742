/*
 * Stores a third-party login's platform code, openid and token, with getters and setters over the
 * public fields.
 */
package com.zenmeren.yi.bean;

import java.io.Serializable;

public class ThirdAccountBean implements Serializable {
    public int  thirdPlatform;
    public String openid;
    public String token;

    public int getThirdPlatform() {
        return thirdPlatform;
    }

    public String getOpenid() {
        return openid;
    }

    public String getToken() {
        return token;
    }

    public void setThirdPlatform(int thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Starts with platform 0 and empty strings, so every getter returns a non-null value until a
     * setter stores null.
     */
    public ThirdAccountBean(){
        thirdPlatform=0;
        openid="";
        token="";
    }
}

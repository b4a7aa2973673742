package com.zenmeren.yi.bean;

import java.io.Serializable;

/**
 * 用户资料，由 ClassUtil.conventUser2UserInfoBean 从 CsBase.UserInfo 转换而来
 */
public class UserInfoBean implements Serializable {
    public int uin;
    public String avatar;
    public String nickname;
    public int gender;
    public String region;
    public int member_group;
    public String intro;

    public void setUin(int uin) {
        this.uin = uin;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setMember_group(int member_group) {
        this.member_group = member_group;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}

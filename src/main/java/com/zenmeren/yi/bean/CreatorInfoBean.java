/*
 * Holds a creator's uin, avatar and nickname. The fields are public, so the getters and setters
 * are a second way to reach the same values.
 */
package com.zenmeren.yi.bean;

public class CreatorInfoBean{
	public int uin;
	public String avatar;
	public String nickname;

	public CreatorInfoBean() {
	}

	public int getUin() {
		return uin;
	}

	public void setUin(int uin) {
		this.uin = uin;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avtar) {
		this.avatar = avtar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}

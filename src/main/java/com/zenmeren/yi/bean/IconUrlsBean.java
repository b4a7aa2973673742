/*
 * Pairs a user ID with an image URL string. The two-argument constructor takes the URL first.
 */
package com.zenmeren.yi.bean;

import java.io.Serializable;

public class IconUrlsBean implements Serializable{
	public int id;//用户ＩＤ
	public String urls;//图片ｕｒｌ
    public IconUrlsBean() {

    }
	public IconUrlsBean(String urls, int id) {
		this.id = id;
		this.urls = urls;
	}
}

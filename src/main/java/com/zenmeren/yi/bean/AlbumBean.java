/*
 * Holds one album's fields as a serializable value object that other code reads and writes only
 * through the paired getters and setters below. String fields start as empty strings and numeric
 * fields start at zero. A freshly built bean therefore returns non-null text from every String
 * getter until a setter stores null.
 */
package com.zenmeren.yi.bean;

import java.io.Serializable;

public class AlbumBean implements Serializable{
	/// 专辑ID
	long album_id = 0;
	/// 专辑标题
	String title  = "";
	/// 专辑作者
	int    author = 0;
	/// 专辑类别
	int    category = 0;
	/// 专辑描述
	String desc = "";
	/// 专辑总数
    int total;
	/// 专辑标记
    int flag;
	/// 专辑封面
    String cover = "";
	/// 关注
    int is_follow;
    /// 关注数
    int follow_count;
    /// 详情图Url
    String detail_image_url = "";
    /**
     * Leaves every field at its declared default; callers fill it in afterwards with the setters.
     */
    public AlbumBean() {
	}
    /**
     * Setters assign the value exactly as given, with no range or null check.
     */
    public void setAlbumId(long value) { album_id = value; }
    public void setTitle(String value) { title = value; }
    public void setAuthor(int value) { author = value; }
    public void setCategory(int value) { category = value; }
    public void setDesc(String value) { desc = value; }
    public void setTotal(int value) { total = value; }
    public void setFlag(int value) { flag = value; }
    public void setCover(String value) { cover = value; }
    public void setIsFollow(int value) { is_follow = value; }
    public void setFollowCount(int value) { follow_count = value; }
    public void setDetailImageUrl(String value) { detail_image_url = value; }
    
	public long getAlbumId() { return album_id; }
    public String getTitle() { return title; }
    public int getAuthor() { return author; }
    public int getCategory() { return category; }
    public String getDesc() { return desc; }
    public int getTotal() {return total;}
    public int getFlag() {return flag;}
    public String getCover() { return cover; }
    public int getIsFollow() { return is_follow; }
    public int getFollowCount() { return follow_count; }
    public String getDetailImageUrl() { return detail_image_url; }
	
}

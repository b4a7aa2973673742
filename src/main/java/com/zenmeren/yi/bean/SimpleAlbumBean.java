/*
 * Keeps only an album's id and title, which can be set through either constructor or through the
 * setters, and prints both from toString.
 */
package com.zenmeren.yi.bean;

public class SimpleAlbumBean {

    public String title;
    public long album_id;//专辑ID

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SimpleAlbumBean() {
    }

    public String getTitle() {
        return title;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public SimpleAlbumBean(long id, String title) {
        this.album_id = id;
        this.title = title;
    }

    @Override
    public String toString() {
        // For id 7 and title "Spring" this returns " id = 7 title = Spring", including the leading
        // space.
        return " id = " + album_id + " title = " + title;
    }
}

package com.zenmeren.yi.ui.activity;

/**
 * 自己的专辑的页面，与 AlbumDetailActivity 相同（同一个 extra ALBUM）。
 */
public class EditAlbumDetailActivity extends AlbumDetailActivity {
}

/*
 * Keeps, in one shared instance, the items of the album being viewed and the current user's short
 * album list. getAlbumElementListRequest asks for one page and, on success, replaces or extends
 * mAlbumItemsList before posting a bus event so screens can redraw from the field. A failure is
 * only logged, so no event follows it. getSimpleAlbumList fills simpleAlbumBeans, and the add,
 * edit and delete methods change that list locally so it follows the user's changes without a new
 * request. Those three do nothing until the list has been fetched.
 */
package com.zenmeren.yi.model;

import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.bean.SimpleAlbumBean;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.utils.LogUtils;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.ClassUtil;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import yssproto.CsAlbum;
import yssproto.CsBase;

/**
 * 专辑：专辑里的商品列表（第一页或刷新为事件 20，翻页为事件 21，参数为是否还有更多）。
 */
public class AlbumManager {

    /**
     * Created lazily by getInstance; the synchronized method keeps two callers from building two
     * instances.
     */
    private static AlbumManager sInstance;

    public List<ItemBean> mAlbumItemsList = new ArrayList<>();

    public static synchronized AlbumManager getInstance() {
        if (sInstance == null) {
            sInstance = new AlbumManager();
        }
        return sInstance;
    }

    /** status 0 刷新（替换列表），1 加载更多（追加） */
    public void getAlbumElementListRequest(long albumId, int pageNo, final int status) {
        CsAlbum.GetAlbumElementListRequest.Builder builder = CsAlbum.GetAlbumElementListRequest.newBuilder();
        builder.setAlbumId(albumId);
        builder.setPageno(pageNo);
        NetEngine.postRequest(builder, new INetEngineListener<CsAlbum.GetAlbumElementListResponse>() {
            @Override
            public void onSuccess(CsAlbum.GetAlbumElementListResponse response) {
                if (status == 0) {
                    // A fresh list rather than clear(), so a reference taken before the refresh
                    // keeps the old items.
                    mAlbumItemsList = new ArrayList<>();
                }
                mAlbumItemsList.addAll(ClassUtil.convertItemList2ItemBean(response.getItemsList()));
                // Event 20 follows a refresh and 21 a page load, each carrying whether the server
                // has more pages; e.g. status 1 with more false posts 21 and false, and the screen
                // can stop paging.
                EventBus.getDefault().post(new BusEvent(status == 0 ? 20 : 21, response.getMore()));
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                LogUtils.e("album elements failed: " + ret + " " + errMsg);
            }
        });
    }

    /** 当前用户自己的专辑（id 与名称），未取到时为 null。 */
    public List<SimpleAlbumBean> simpleAlbumBeans;

    public void getSimpleAlbumList() {
        NetEngine.postRequest(CsAlbum.GetSimpleAlbumListRequest.newBuilder(),
                new INetEngineListener<CsAlbum.GetSimpleAlbumListResponse>() {
                    @Override
                    public void onSuccess(CsAlbum.GetSimpleAlbumListResponse response) {
                        List<SimpleAlbumBean> list = new ArrayList<>();
                        for (CsBase.Album album : response.getAlbumsList()) {
                            list.add(new SimpleAlbumBean(album.getAlbumId(), album.getTitle()));
                        }
                        // Assigned only after the loop has finished, so readers see either null or
                        // a complete list.
                        simpleAlbumBeans = list;
                    }

                    @Override
                    public void onFailure(int ret, String errMsg) {
                        LogUtils.e("simple album list failed: " + ret + " " + errMsg);
                    }
                });
    }

    public void addSimpleAlbumBean(long albumId, String name) {
        if (simpleAlbumBeans != null) {
            // Index 0 puts a newly created album at the top of the list.
            simpleAlbumBeans.add(0, new SimpleAlbumBean(albumId, name));
        }
    }

    public void editSimpleAlbumBean(long albumId, String name) {
        if (simpleAlbumBeans != null) {
            for (SimpleAlbumBean bean : simpleAlbumBeans) {
                // Every album with this id is renamed, not only the first one.
                if (bean.album_id == albumId) {
                    bean.setTitle(name);
                }
            }
        }
    }

    public void deleteSimpleAlbumBean(long albumId) {
        if (simpleAlbumBeans != null) {
            for (SimpleAlbumBean bean : simpleAlbumBeans) {
                if (bean.album_id == albumId) {
                    // The break right after the removal stops the for-each before its iterator
                    // steps again over the changed list; only the first match is removed.
                    simpleAlbumBeans.remove(bean);
                    break;
                }
            }
        }
    }
}

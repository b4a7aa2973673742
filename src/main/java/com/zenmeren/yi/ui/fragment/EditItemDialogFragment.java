/*
 * Shows a title-less dialog for one item, with its thumbnail and title, a list of the user's
 * albums read from the AlbumManager singleton, and buttons to move the item to another album or
 * delete it. The caller must set item before the dialog's view is created, because onCreateView
 * reads it at once. The row index in position picks the target album for saveItem; it is set
 * either by a click or by a one-time preselection of the item's current album. Results go out
 * through NetEngine requests and EventBus BusEvents.
 */
package com.zenmeren.yi.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.socks.library.KLog;
import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.bean.SimpleAlbumBean;
import com.zenmeren.yi.model.AlbumManager;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.utils.LogUtils;
import com.zenmeren.yi.ui.view.SimpleAlbumSingleView;
import com.zenmeren.yi.utils.BusEvent;

import de.greenrobot.event.EventBus;

import yssproto.CsAlbum;
import yssproto.CsItem;

public class EditItemDialogFragment extends DialogFragment {

    private static final String TAG = "EditAlbumDialog";
    private ListView lv;
    private SimpleNameAdapter simpleNameAdapter;
    private ImageView cancelImage;
    private Button saveBtn;
    private Button cancelBtn;
    private ImageView headImg;
    /**
     * Read in onCreateView without a null check, so it has to be assigned before the dialog is
     * shown; saveItem also rewrites its album id after a move.
     */
    public ItemBean item;
    ImageLoader mImageLoader;
    DisplayImageOptions options02;
    private TextView tv_desc;
    /**
     * Selected row index. It starts at 0, so saving before any click or preselection targets the
     * first album in the list.
     */
    private int position;
    private TextView delete_tv;
    private ImageView deleteImg;

    /**
     * Stays true until setlocation runs, which limits the automatic selection of the item's
     * current album to one time.
     */
    public boolean isDefault = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialogfragment_edit_item,container);

        lv = (ListView) view.findViewById(R.id.lv_for_add_albums_dialog);

        cancelImage = (ImageView) view.findViewById(R.id.iv_close_for_add_albums_dialog);

        tv_desc = (TextView) view.findViewById(R.id.tv_desc_for_add_albums_dialog);

        headImg = (ImageView) view.findViewById(R.id.iv_head_for_add_albums_dialog);

        delete_tv = (TextView) view.findViewById(R.id.delete_tv);

        deleteImg = (ImageView) view.findViewById(R.id.delete_img);

        cancelBtn = (Button) view.findViewById(R.id.btn_for_creat_album_cancle);

        saveBtn = (Button) view.findViewById(R.id.btn_for_creat_album_save);

        // All five views share one listener, which tells them apart by view id.
        delete_tv.setOnClickListener(mOnClickListener);
        deleteImg.setOnClickListener(mOnClickListener);
        cancelImage.setOnClickListener(mOnClickListener);
        cancelBtn.setOnClickListener(mOnClickListener);
        saveBtn.setOnClickListener(mOnClickListener);

        mImageLoader = ImageLoader.getInstance();
        // These options reset the image view to the loading drawable before each load, and cache
        // results in memory and on disk.
        options02 = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100))  // 淡入
                .displayer(new RoundedBitmapDisplayer(10)) // 圆角
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.shape_bg_for_home_head)
                .build();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        mImageLoader.displayImage(item.getImageUrl()+"!small9",headImg, options02);

        tv_desc.setText(item.getTitle());

        simpleNameAdapter = new SimpleNameAdapter();

        lv.setAdapter(simpleNameAdapter);
        // onScroll is also called when the list lays out its rows, so the preselection can happen
        // without the user scrolling. Each call checks only the visible rows: for example,
        // firstVisibleItem 3 with visibleItemCount 5 checks rows 3 to 7. The first row whose
        // album_id equals the item's album id is selected, and the search stops there. While the
        // album list is null the adapter reports 0 rows, so the loop has nothing to check.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                                   @Override
                                   public void onScrollStateChanged(AbsListView view, int scrollState) {
                                   }

                                   @Override
                                   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                       Log.i(TAG, "visiblefrist = " + firstVisibleItem + " count = " + visibleItemCount);
                                       // Select the item's current album once it becomes visible
                                       if (isDefault) {
                                           for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                                               SimpleAlbumBean simpleAlbumBean = (SimpleAlbumBean) lv.getAdapter().getItem(i);
                                               Log.i(TAG, "id = " + simpleAlbumBean.album_id);
                                               if (simpleAlbumBean.album_id == item.getAlbumId()) {
                                                   Log.i(TAG, "find it");
                                                   setlocation(i);
                                                   return;
                                               }
                                           }
                                       }
                                   }
                               }

        );

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Qualified with the outer class because the parameter of the same name shadows
                // the field; both user clicks and setlocation set the target row this way.
                EditItemDialogFragment.this.position = position;
            }
        });


        return view;
    }


    /**
     * Sends two independent requests without waiting for either. The first is an unlike with opera
     * 2 for the item, whose success posts BusEvent 49 with the item id and dismisses the dialog.
     * The second removes the item from its current album, and its success posts BusEvent 66.
     * Failures are only logged and leave the dialog open. The adapter check means nothing is sent
     * before onCreateView has run.
     */
    private void deleteItem() {
        if (simpleNameAdapter != null) {
            CsItem.LikeItemRequest.Builder builder = CsItem.LikeItemRequest.newBuilder();
            builder.setItemId(item.itemid);
            builder.setOpera(2);

            NetEngine.postRequest(builder, new INetEngineListener<CsItem.LikeItemResponse>() {
                @Override
                public void onSuccess(CsItem.LikeItemResponse response) {
                    KLog.a("取消喜欢单品success");
                    EventBus.getDefault().post(new BusEvent(49, item.itemid));
                    dismiss();
                }

                @Override
                public void onFailure(int ret, String errMsg) {
                    LogUtils.d("follow", "failure");

                }
            });

            // Posted right after the first request, not from its callback, so the two may complete
            // in either order.
            CsAlbum.DelAlbumElementRequest.Builder builder1
                    = CsAlbum.DelAlbumElementRequest.newBuilder();
            builder1.setAlbumId(item.album_id);
            builder1.setElementId(item.itemid);

            NetEngine.postRequest(builder1, new INetEngineListener<CsAlbum.DelAlbumElementResponse>() {
                @Override
                public void onSuccess(CsAlbum.DelAlbumElementResponse response) {
                    KLog.a("从图集中删除单品success");
                    EventBus.getDefault().post(new BusEvent(66, item.album_id, item));

                }

                @Override
                public void onFailure(int ret, String errMsg) {
                    LogUtils.d("follow", "failure");

                }
            });


        }
    }

    /**
     * Moves the item by adding it to the selected album and, once that succeeds, deleting it from
     * its current album, so a failed add leaves it where it was.
     */
    private void saveItem() {
        // Until the album list is loaded there is no album to pick, and saving does nothing.
        if (simpleNameAdapter != null && AlbumManager.getInstance().simpleAlbumBeans != null) {
            // position comes from the last item click, whether it was made by the user or by
            // setlocation.
            SimpleAlbumBean simpleAlbumBean = (SimpleAlbumBean) simpleNameAdapter.getItem(position);
            // Keeping the item where it is sends nothing: an add and then a delete for the same
            // album could drop the item.
            if (simpleAlbumBean.album_id == item.album_id) {
                dismiss();
                return;
            }

            // Built now, before the add is sent, so it captures the item's current album id; the
            // success callback later overwrites the item's album id with the target.
            CsAlbum.DelAlbumElementRequest.Builder builder1
                    = CsAlbum.DelAlbumElementRequest.newBuilder();
            builder1.setAlbumId(item.album_id);
            builder1.setElementId(item.itemid);


            Log.i(TAG, "simpleAlbumBean = " + simpleAlbumBean.toString());
            CsAlbum.AddAlbumElementRequest.Builder builder = CsAlbum.AddAlbumElementRequest.newBuilder();
            builder.setAlbumId(simpleAlbumBean.album_id);
            builder.setElementId(item.getItemid());
            builder.setElementTitle(item.getTitle());
            // The add request carries the target album id together with the item's id and title.
            NetEngine.postRequest(builder, new INetEngineListener<CsAlbum.AddAlbumElementResponse>() {
                @Override
                public void onSuccess(CsAlbum.AddAlbumElementResponse response) {
                    LogUtils.e("这是添加到图集的方法返回的成功:"+response.toString());

                    // The removal from the old album is sent only after the add succeeds, and the
                    // dialog is dismissed without waiting for the removal's result.
                    NetEngine.postRequest(builder1, new INetEngineListener<CsAlbum.DelAlbumElementResponse>() {
                        @Override
                        public void onSuccess(CsAlbum.DelAlbumElementResponse response) {
                            KLog.a("从图集中删除单品success");
                        }

                        @Override
                        public void onFailure(int ret, String errMsg) {
                            LogUtils.d("follow", "failure");

                        }
                    });
                    dismiss();
                    // The order matters here: event 66 is built while item still holds the old
                    // album id, then the id is switched, so event 24 carries the new one.
                    EventBus.getDefault().post(new BusEvent(66, item.album_id, item));
                    item.setAlbum_id(simpleAlbumBean.album_id);
                    EventBus.getDefault().post(new BusEvent(24,item.album_id,item));

                }

                @Override
                public void onFailure(int ret, String errMsg) {
                    // On failure nothing is changed and the dialog stays open.
                    LogUtils.e("这是添加到图集的方法返回的失败:"+errMsg+ret);
                }
            });

        }
    }

    /**
     * Close and cancel only dismiss; save runs saveItem; the delete image and the delete text both
     * run deleteItem.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close_for_add_albums_dialog:
                    dismiss();
                    break;
                case R.id.btn_for_creat_album_cancle:
                    dismiss();
                    break;
                case R.id.btn_for_creat_album_save:
                    saveItem();
                    break;
                case R.id.delete_img:
                    deleteItem();
                    break;
                case R.id.delete_tv:
                    deleteItem();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Selects the given row once through performItemClick, which runs the item click listener and
     * so sets position to row.
     */
    public void setlocation(int row) {
        if (lv != null && isDefault) {
            // Cleared before the click so that the scroll listener's later calls skip the search.
            isDefault = false;
            // getView builds a fresh row view that is only passed to the item click listener,
            // which ignores it; the id equals row because getItemId returns the position.
            lv.performItemClick(lv.getAdapter().getView(row, null, null), row, lv.getAdapter().getItemId(row));
        }
    }

    /**
     * Reads AlbumManager's simpleAlbumBeans on every call instead of holding its own copy, so the
     * rows follow whatever list the manager currently holds.
     */
    private class SimpleNameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (AlbumManager.getInstance().simpleAlbumBeans != null) {
                return AlbumManager.getInstance().simpleAlbumBeans.size();
            }
            // List not loaded yet: request it
            AlbumManager.getInstance().getSimpleAlbumList();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (AlbumManager.getInstance().simpleAlbumBeans != null) {
                return AlbumManager.getInstance().simpleAlbumBeans.get(position);
            }
            // As in getCount, a null list triggers a fetch, and the value returned is then an
            // Integer 0 rather than a bean.
            AlbumManager.getInstance().getSimpleAlbumList();
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new view is created for every row, without reusing convertView. The list is read
            // without a null check; getCount reports 0 rows while the list is null, so the list
            // does not ask for any row then.
            SimpleAlbumSingleView simpleAlbumSingleView = new SimpleAlbumSingleView(getActivity());
            simpleAlbumSingleView.setTitle(AlbumManager.getInstance().simpleAlbumBeans.get(position).getTitle());

            return simpleAlbumSingleView;
        }
    }
}

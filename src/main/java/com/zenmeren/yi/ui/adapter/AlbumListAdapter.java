/*
 * Shows albums two per list row, each cell with a cover, four small thumbnails, the title, the
 * total and the follow state. Tapping a cell's follow area either sends an unlike request (own
 * profile) or goes through followAlbum, which saves that cell's text views and sets isRequesting.
 * The result comes back later through EventBus to onEventMainThread. That method matches the album
 * by mCurrentItem and updates the saved views, or refreshes the list. mCurrentItem, isRequesting
 * and the saved views are shared between the click handlers and the event handler, so a follow
 * must be tapped before its event arrives.
 */
package com.zenmeren.yi.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.AlbumBean;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.model.OperaRequestManager;
import com.zenmeren.yi.net.OperaRequestListener;
import com.zenmeren.yi.ui.activity.AlbumDetailActivity;
import com.zenmeren.yi.ui.activity.PersonInfoActivity;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Each list position is a pair of albums from mDates rather than one album.
 */
public class AlbumListAdapter extends BaseAdapter {
    private Activity mContext;
    private DisplayImageOptions options;
    private List<AlbumBean> mDates;
    /**
     * True from a follow request until its event (type 18 or 88) arrives; while true, further
     * follow taps are ignored by followAlbum.
     */
    private boolean isRequesting = false;
    /**
     * The follow text view of the cell whose follow was last sent, updated directly when the
     * result event arrives.
     */
    private TextView mCTvFocuse;
    private TextView mCTvFocuseCount;
    /**
     * Index into mDates of the album whose follow or detail was last tapped; events are applied
     * only to the album at this index.
     */
    private int mCurrentItem;

    /**
     * Registers with EventBus so onEventMainThread receives follow results, until the screen's
     * window goes at its onDestroy. The other constructor does not register and leaves mDates
     * null, so getCount is 0 until setDate is called.
     */
    public AlbumListAdapter(Activity mContext, List<AlbumBean> mDate) {
        this.options = ImageLoaderHelper.getInstance(this.mContext).getDisplayOptions();
        this.mDates = mDate;
        this.mContext = mContext;
        EventBus.getDefault().register(this);
        UIUtils.unregisterOnDestroy(mContext, this);
    }

    public AlbumListAdapter(Activity mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // Rounds up so an odd count gets a last half-filled row, e.g. 5 albums give (5+1)/2 = 3
        // rows, the third holding only album 4.
        return mDates != null ? (mDates.size() + 1) / 2 : 0;
    }

    @Override
    public Object getItem(int position) {
        if (mDates != null) {
            // A fresh list is built on each call, holding the albums at indexes 2*position and, if
            // it exists, 2*position+1.
            List<AlbumBean> list = new ArrayList<>();

            list.add(mDates.get(position * 2));

            // Position 2 with 5 albums checks 5 <= 4, which is false, so the list holds only album
            // 4.
            if (position * 2 + 1 <= mDates.size() - 1) {
                list.add(mDates.get(position * 2 + 1));
            }
            return list;

        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // The row layout's first two children are the left and right cells, filled into
            // mHolderitems[0] and [1] in that order.
            convertView = View.inflate(mContext, R.layout.item2_for_album_lv, null);
            holder = new Holder();
            for (int i = 0; i < 2; i++) {
                View childView = ((ViewGroup)convertView).getChildAt(i);
                Holder.Holderitem holerItem = holder.mHolderitems[i];
                holerItem.mRoot = childView;
                holerItem.mImagCover = (ImageView)childView.findViewById(R.id.img_album_big);
                holerItem.childs[0] = (ImageView)childView.findViewById(R.id.img_album_small_1);
                holerItem.childs[1] = (ImageView)childView.findViewById(R.id.img_album_small_2);
                holerItem.childs[2] = (ImageView)childView.findViewById(R.id.img_album_small_3);
                holerItem.childs[3] = (ImageView)childView.findViewById(R.id.img_album_small_4);
                holerItem.mTvName = (TextView)childView.findViewById(R.id.tv_album_title);
                holerItem.mRlFocuseRoot = (RelativeLayout)childView.findViewById(R.id.rl_album_focuse);
                holerItem.mTvFocuse = (TextView)childView.findViewById(R.id.tv_album_is_focuse);
                holerItem.mTvFocuseCount = (TextView)childView.findViewById(R.id.tv_album_focuse_count);
                holerItem.mTvTotal = (TextView)childView.findViewById(R.id.tv_count_total);
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        List<AlbumBean> albums = (List<AlbumBean>)getItem(position);

        int index = 0;
        for (int i = 0; i < albums.size(); i++) {
            if (i == 0) {
                // index is the album's position in mDates, which is captured for the click handlers.
                index = position * 2;
            } else if (i == 1) {
                index = position * 2 + 1;
            }
            final int currtenIem = index;
            int listSize = albums.size();
            // A single-album row makes the right cell INVISIBLE rather than GONE, so the left cell
            // keeps its half-width place.
            if (listSize > 1) {
                holder.mHolderitems[1].mRoot.setVisibility(View.VISIBLE);
            } else {
                holder.mHolderitems[1].mRoot.setVisibility(View.INVISIBLE);
            }
            final AlbumBean albumBean = albums.get(i);
            final Holder.Holderitem holderitem = holder.mHolderitems[i];
            holderitem.mTvName.setText(albumBean.getTitle());
            if (albumBean.getIsFollow() == 0) {
                holderitem.mTvFocuse.setText(mContext.getResources().getString(R.string.String_for_home_item_add_attention));
            } else {
                holderitem.mTvFocuse.setText(mContext.getResources().getString(R.string.String_for_home_item_not_add_attention));
            }
            holderitem.mTvFocuseCount.setText("" + albumBean.getFollowCount());
            holderitem.mTvTotal.setText("" + albumBean.getTotal());

            holderitem.mRlFocuseRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the profile screen, when the profile is the user's own, a tap unlikes the
                    // album and notifies the activity on success. For another person's profile,
                    // and on every other screen, the tap goes through followAlbum and the event
                    // path.
                    if (mContext instanceof PersonInfoActivity) {
                        if (PersonInfoActivity.isMyself) {
                            if (AccountManager.getInstance().isUserLogin(mContext)) {
                                OperaRequestManager.operateLikeAlbum(albumBean.getAlbumId(), albumBean, new OperaRequestListener() {
                                    @Override
                                    public void onOperaSuccess() {
                                        if (mContext instanceof PersonInfoActivity) {
                                            PersonInfoActivity mInstance = (PersonInfoActivity)mContext;
                                            mInstance.unLikeAlbumSuccess(albumBean.getAlbumId());
                                        }
                                    }

                                    @Override
                                    public void onOperaFailure() {

                                    }
                                });
                            } else {
                                // Not logged in: the request is not sent and the pending flag
                                // stays cleared.
                                isRequesting = false;
                            }
                        } else {//如果是别人，就走下面这个
                            // A tap while a follow is pending keeps that follow's index.
                            if (!isRequesting) {
                                mCurrentItem = currtenIem;
                            }
                            followAlbum(albumBean, holderitem);
                        }

                    } else {
                        if (!isRequesting) {
                            mCurrentItem = currtenIem;
                        }
                        followAlbum(albumBean, holderitem);
                    }

                }
            });
            //跳入相册详情页面
            holderitem.mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentItem = currtenIem;
                    //跳入详情页
                    Intent intent = new Intent(mContext, AlbumDetailActivity.class);
                    Bundle data = new Bundle();

                    data.putSerializable(AlbumDetailActivity.ALBUM, albumBean);
                    intent.putExtra(AlbumDetailActivity.ALBUM, data);
                    mContext.startActivity(intent);
                }
            });
            //处理封面
            ImageLoader loader = ImageLoader.getInstance();
            // Both the cover and the four thumbnails are first cleared with an empty URI, so a
            // recycled cell does not keep the previous album's images.
            loader.displayImage("", holderitem.mImagCover, options);
            for (int j = 0; j < 4; j++) {
                loader.displayImage("", holderitem.childs[j], options);
            }

            // The cover string is comma-separated, and images are loaded only when it has more
            // than one entry. For "a,b,c" the cover gets a with "!dplist", and thumbnails 0 and 1
            // get b and c with "!dpsmall". The other thumbnails stay blank, and a single-entry
            // string leaves all images blank.
            String imgs = albumBean.getCover();
            if (imgs != null) {
                String[] ss = imgs.split(",");
                if (ss.length > 1) {
                    loader.displayImage(ss[0] + "!dplist", holderitem.mImagCover, options);
                    for (int j = 1; j < ss.length; j++) {
                        // The fifth entry is never reached, so at most four thumbnails are filled.
                        if (j == 5) break;
                        loader.displayImage(ss[j] + "!dpsmall", holderitem.childs[j - 1], options);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the two cells of one row; index 0 is the left cell and index 1 is the right cell.
     */
    class Holder {
        Holderitem[] mHolderitems = {new Holderitem(), new Holderitem()};

        class Holderitem {
            View mRoot;
            TextView mTvName;
            ImageView mImagCover;
            ImageView[] childs = new ImageView[5];
            TextView mTvTotal;
            TextView mTvFocuse;
            TextView mTvFocuseCount;
            RelativeLayout mRlFocuseRoot;
        }
    }

    /**
     * These mutators change the data only; call notifyReflash afterwards to redraw.
     */
    public void addItem(AlbumBean date) {
        mDates.add(date);
    }

    public void addItem(List<AlbumBean> date) {
        mDates.addAll(date);
    }

    public void setDate(List<AlbumBean> date) {
        this.mDates = date;
    }

    public void notifyReflash() {
        notifyDataSetChanged();
    }

    /**
     * Saves the tapped cell's text views before sending, so the later event can update exactly
     * that cell.
     */
    private void followAlbum(AlbumBean albumBean, AlbumListAdapter.Holder.Holderitem holderitem) {
        if (!isRequesting) {
            isRequesting = true;
            mCTvFocuse = holderitem.mTvFocuse;
            mCTvFocuseCount = holderitem.mTvFocuseCount;
            boolean isLogin = AccountManager.getInstance().isUserLogin(mContext);
            if (isLogin) {
                // No listener is passed here; the outcome is handled by onEventMainThread through
                // EventBus.
                OperaRequestManager.operateLikeAlbum(albumBean.getAlbumId(), albumBean, mContext, null);
            } else {
                isRequesting = false;
            }

        }
    }

    /**
     * Delivered by EventBus on the main thread. Type 18 carries an AlbumBean, which is applied
     * only when its id matches the album at mCurrentItem. The saved views are updated directly if
     * this activity is in front and a follow was tapped here; otherwise the whole list is
     * refreshed. Type 88, while a follow sent from here is pending, only redraws the saved views
     * from the current data.
     */
    public void onEventMainThread(BusEvent ev) {
        // The bound check keeps mCurrentItem valid after the list has shrunk since the tap.
        if (ev.getType() == 18 && mCurrentItem < mDates.size()) {
            isRequesting = false;
            AlbumBean mCurrentBean = mDates.get(mCurrentItem);
            AlbumBean clict = (AlbumBean)ev.getParam();
            if (mCurrentBean.getAlbumId() == clict.getAlbumId()) {
                mCurrentBean.setIsFollow(clict.getIsFollow());
                mCurrentBean.setFollowCount(clict.getFollowCount());
                if (isTop() && mCTvFocuse != null) {
                    showCurrentState(mCurrentBean);
                } else {
                    notifyReflash();
                }
            }
        }

        if (ev.getType() == 88 && isRequesting) {
            isRequesting = false;
            // Type 88 restores the saved views from the album's stored state, which is unchanged
            // because no result was applied.
            AlbumBean mCurrentBean = mDates.get(mCurrentItem);
            showCurrentState(mCurrentBean);
        }

    }

    /**
     * Uses the same texts as getView, so a directly updated cell matches a freshly bound one.
     */
    private void showCurrentState(AlbumBean mCurrentBean) {
        if (mCurrentBean.getIsFollow() == 0) {
            mCTvFocuse.setText(mContext.getResources().getString(R.string.String_for_home_item_add_attention));
        } else {
            mCTvFocuse.setText(mContext.getResources().getString(R.string.String_for_home_item_not_add_attention));
        }
        mCTvFocuseCount.setText("" + mCurrentBean.getFollowCount());
    }

    private boolean isTop() {
        // The adapter's activity counts as on top when its class name equals the name UIUtils
        // reports for the top activity.
        String topActivityClassName = UIUtils.getTopActivity(mContext);
        String className = mContext.getClass().getName();
        return className.equals(topActivityClassName);
    }
}

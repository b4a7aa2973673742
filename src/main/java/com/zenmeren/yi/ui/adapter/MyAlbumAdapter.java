/*
 * Shows a list of AlbumBean as rows of two album cards. Each card has a cover, up to four small
 * thumbnails, a title, a total and the follow state with its count. getItem and getView map row r
 * to the flat indices 2r and 2r+1, and a card whose total is Integer.MIN_VALUE is drawn as a
 * create-album card. Tapping a card's follow area either edits the album (one's own list inside
 * PersonInfoActivity) or sends a follow request. A follow request records the tapped card's views
 * and flat index in fields, and the result arrives later as an EventBus event that updates the
 * bean and redraws. The isRequesting flag, mCurrentItem and those remembered views are shared
 * between the click path and the event handler, and they allow only one pending follow at a time.
 */
package com.zenmeren.yi.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.AlbumBean;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.model.OperaRequestManager;
import com.zenmeren.yi.ui.activity.AlbumDetailActivity;
import com.zenmeren.yi.ui.activity.EditAlbumDetailActivity;
import com.zenmeren.yi.ui.activity.PersonInfoActivity;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyAlbumAdapter extends BaseAdapter{
    private Activity mContext;
    private List<AlbumBean> mDates;
    /**
     * Set when a follow request is sent and cleared by the event handler; while it is true,
     * further follow taps send nothing.
     */
    private boolean isRequesting=false;
    /**
     * Flat index into mDates of the album last tapped. The event handler uses it to find the bean
     * to update.
     */
    private int  mCurrentItem;
    /**
     * Views of the card whose follow was sent last; they stay null until the first follow is sent.
     */
    private TextView mCTvFocuse , mCTvFocuseCount;
    private ImageView mCIvFocus;
    public MyAlbumAdapter(Activity context){
        mContext = context;
    }
    public MyAlbumAdapter(Activity context, List<AlbumBean> dates) {
        options = ImageLoaderHelper.getInstance(mContext).getDisplayOptions();
        mDates = dates;
        mContext = context;
        // Only this constructor registers for events, so only adapters built with it receive
        // follow results and ever clear isRequesting, until the screen's window goes at its
        // onDestroy.
        EventBus.getDefault().register(this);
        UIUtils.unregisterOnDestroy(mContext, this);
    }

    @Override
    public int getCount() {
        // Two albums fit in each row, rounding up: 5 albums give (5+1)/2 = 3 rows, and the last
        // row holds a single album.
        return mDates != null ? (mDates.size()+1)/2 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns a new list holding one or two albums for the row, or null when mDates is null.
        // For row 2 of 5 albums, index 4 is added, and index 5 is skipped because 5 > 4.
        List<AlbumBean> result = null ;
        if(mDates!= null) {
            result = new ArrayList<>();
            result.add(mDates.get(position*2));
            if(position*2+1 <= mDates.size() -1 ){
                result.add(mDates.get( position*2+1 ));
            }
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = View.inflate(mContext , R.layout.item2_for_album_lv , null);
            holder = new ViewHolder();
            // The row layout's first two children are the two cards, and each card's views are
            // cached in the matching Holderitem.
            for (int i = 0; i < 2; i++) {
                ViewGroup rr = (ViewGroup) convertView;
                View child = rr.getChildAt(i);
                ViewHolder.Holderitem holderitem = holder.mHolderitems[i];
                holderitem.mRoot = child;

                holderitem.mImagCover = (ImageView) child.findViewById(R.id.img_album_big);
                holderitem.childs[0] = (ImageView) child.findViewById(R.id.img_album_small_1);
                holderitem.childs[1] = (ImageView) child.findViewById(R.id.img_album_small_2);
                holderitem.childs[2] = (ImageView) child.findViewById(R.id.img_album_small_3);
                holderitem.childs[3] = (ImageView) child.findViewById(R.id.img_album_small_4);

                holderitem.mTvName = (TextView) child.findViewById(R.id.tv_album_title);

                holderitem.mRlFocuseRoot = (RelativeLayout) child.findViewById(R.id.rl_album_focuse);
                holderitem.mTvFocuse = (TextView) child.findViewById(R.id.tv_album_is_focuse);
                holderitem.mTvFocuseCount = (TextView) child.findViewById(R.id.tv_album_focuse_count);
                holderitem.mTvTotal = (TextView) child.findViewById(R.id.tv_count_total);
                holderitem.mIvFocus = (ImageView) child.findViewById(R.id.img_album_focuse);
                holderitem.albumLayout = (LinearLayout) child.findViewById(R.id.ll_album_item);
                holderitem.newLayout =(RelativeLayout) child.findViewById(R.id.rl_new_coll);
            }
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<AlbumBean> albums = (List<AlbumBean>) getItem(position);
        // Only as many cards as the row has albums are bound. In a one-album row the right card is
        // not rebound and is hidden below instead.
        for (int i = 0; i < albums.size(); i++) {
            // Maps the card slot back to its flat index; for example, row 3, slot 1 gives 7.
            int index =0;
            if(i==0){
                index= position*2;
            }else if (i==1){
                index = position * 2 +1;
            }
            final  int  fIndex = index;
            // The right card is hidden when the row holds only one album. INVISIBLE keeps the
            // space it takes in the row.
            if(albums.size()>1){
                holder.mHolderitems[1].mRoot.setVisibility(View.VISIBLE);
            }else {
                holder.mHolderitems[1].mRoot.setVisibility(View.INVISIBLE);
            }
            final AlbumBean album = albums.get(i);
            final ViewHolder.Holderitem holderitem = holder.mHolderitems[i];
            holderitem.mTvName.setText(album.getTitle());
            // An isFollow of 0 is drawn as not followed; any other value is drawn as followed.
            if(album.getIsFollow() == 0){
                holderitem.mTvFocuse.setText(mContext.getResources().getString(R.string.String_for_home_item_add_attention));
                holderitem.mIvFocus.setImageResource(R.mipmap.unlike);
            }else{
                holderitem.mTvFocuse.setText(mContext.getResources().getString(R.string.String_for_home_item_not_add_attention));
                holderitem.mIvFocus.setImageResource(R.mipmap.like);
            }
            holderitem.mTvFocuseCount.setText(""+ album.getFollowCount());
            holderitem.mTvTotal.setText(""+album.getTotal());
            // On one's own list the follow text and icon set above are replaced by an edit label
            // and icon, and the follow count is hidden.
            if(PersonInfoActivity.isMyself){
                holderitem.mTvFocuseCount.setVisibility(View.GONE);
                holderitem.mTvFocuse.setText("编辑");
                holderitem.mIvFocus.setImageResource(R.mipmap.edit_red);
            }
            // Listeners are rebuilt on every bind so a recycled card acts on the album it now
            // shows.
            holderitem.mRlFocuseRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(PersonInfoActivity.isMyself && mContext instanceof PersonInfoActivity ){
                        PersonInfoActivity act = (PersonInfoActivity) mContext;
                        act.editMyAlbumNames(album);
                    }else {
                        // The flat index lets the event handler find this album in mDates. A tap
                        // while a follow is pending keeps that follow's index.
                        if(!isRequesting){
                            mCurrentItem=(fIndex);
                        }
                        followAlbum(album , holderitem);
                    }
                }
            });
            holderitem.mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The MIN_VALUE total marks the create-album card, and inside
                    // PersonInfoActivity a tap on it starts album creation instead of opening a
                    // detail screen.
                    if(album.getTotal()==Integer.MIN_VALUE && mContext instanceof PersonInfoActivity){
                        PersonInfoActivity act = (PersonInfoActivity) mContext;
                        act.createAlbum();
                    }else {
                        mCurrentItem=(fIndex);
                        // One's own albums open EditAlbumDetailActivity and other users' albums
                        // open AlbumDetailActivity. Both receive the album as a Serializable
                        // inside a Bundle under the same ALBUM key.
                        Intent intent = new Intent(mContext , EditAlbumDetailActivity.class);
                        if(!PersonInfoActivity.isMyself){
                            intent = new Intent(mContext , AlbumDetailActivity.class);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(EditAlbumDetailActivity.ALBUM,album);
                        intent.putExtra(EditAlbumDetailActivity.ALBUM ,bundle );
                        mContext.startActivity(intent);
                    }
                }
            });
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Each image view is first reset with an empty URI, so a recycled card doesn't keep
            // the old album's pictures when the new cover list is shorter or null.
            imageLoader.displayImage("" , holderitem.mImagCover , options);
            String cover = album.getCover();
            for (int j = 0; j < 4; j++) {
                imageLoader.displayImage("" , holderitem.childs[j], options );
            }
            if(cover != null){
                // cover holds comma-separated URLs: the first fills the big cover and the next
                // four fill thumbnails 0 to 3. With six URLs, j runs from 1 to 4 and breaks at 5,
                // so the sixth URL is not shown.
                String[] covers = cover.split(",");
                if(covers.length >= 1 ){
                    imageLoader.displayImage(covers[0]+"!dplist",holderitem.mImagCover,options);
                    for (int j = 1; j < covers.length; j++) {
                        if(j == 5){
                            break;
                        }
                        imageLoader.displayImage(covers[j]+ "!dpsmall",holderitem.childs[j-1],options);
                    }
                }
            }
            // Both visibilities are set on every bind because views are recycled between create
            // cards and normal album cards.
            if(album.getTotal() == Integer.MIN_VALUE){
                holderitem.albumLayout.setVisibility(View.GONE);
                holderitem.newLayout.setVisibility(View.VISIBLE);
            }else {
                holderitem.albumLayout.setVisibility(View.VISIBLE);
                holderitem.newLayout.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }


    class ViewHolder{
        Holderitem[] mHolderitems = {new Holderitem() , new Holderitem()};
        class Holderitem{
            View mRoot;
            ImageView mImagCover;
            ImageView[] childs = new ImageView[5];
            TextView mTvName ;
            TextView mTvFocuse;
            TextView mTvFocuseCount;
            RelativeLayout mRlFocuseRoot;
            TextView mTvTotal;
            ImageView mIvFocus;
            LinearLayout  albumLayout;
            RelativeLayout newLayout;
        }
    }

    /**
     * Both addItem overloads change the list in place without notifying; call notifyReflash
     * afterwards.
     */
    public void addItem(AlbumBean item){
        mDates.add(item);
    }

    public void addItem(List<AlbumBean> items){
        mDates.addAll(items);
    }

    public void setDate(List<AlbumBean> mDates) {
        this.mDates = mDates;
    }

    public void notifyReflash(){
        this.notifyDataSetChanged();
    }

    private DisplayImageOptions options ;

    /**
     * 关注与取消关注 请求网络
     */
    private void followAlbum(AlbumBean item , ViewHolder.Holderitem holderitem){
        // Nothing is sent when the user is not logged in or a follow is already pending.
        if(AccountManager.getInstance().isUserLogin(mContext) == false || isRequesting){
            return;
        }
        isRequesting= true;
        // The tapped cell's views are kept so the result can be written straight into them.
        mCTvFocuse = holderitem.mTvFocuse;
        mCTvFocuseCount = holderitem.mTvFocuseCount;
        mCIvFocus = holderitem.mIvFocus;
        // No listener is passed here. isRequesting is cleared only in onEventMainThread, when an
        // event of type 18 or 88 arrives.
        OperaRequestManager.operateLikeAlbum(item.getAlbumId(), item, null);

    }

    /**
     * Because of the method name, EventBus delivers this on the main thread, so the stored views
     * can be changed directly.
     */
    public void onEventMainThread(BusEvent event){
        // The bounds check covers a list that has shrunk since the tap. isRequesting is cleared
        // before the id comparison, so a result for a different album still ends the pending state
        // but changes no data.
        if(event.getType()==18 && mCurrentItem < mDates.size()){
            isRequesting = false;
            AlbumBean bean = mDates.get(mCurrentItem);
            AlbumBean param = (AlbumBean) event.getParam();
            if(bean.getAlbumId() == param.getAlbumId()  ){
                bean.setIsFollow( param.getIsFollow() );
                bean.setFollowCount(param.getFollowCount());
                // While this adapter's activity is on top, only the remembered views are patched.
                // Otherwise, or when no follow was tapped here, the whole list is refreshed.
                if(isTop() && mCTvFocuse != null){
                    showCurrentState(bean);
                }else{
                    notifyReflash();
                }
            }
        }

        // Type 88, while a follow sent from here is pending, clears the flag and redraws the stored
        // state without changing any data.
        if(event.getType()==88 && isRequesting){
            isRequesting = false;
            // Uses the index remembered at tap time to find the bean whose stored follow state is
            // redrawn.
            final  AlbumBean bean = mDates.get(mCurrentItem);
            showCurrentState(bean);
        }

    }

    /**
     * Writes into the views remembered in followAlbum rather than whichever cell now shows this
     * album, using the same isFollow mapping as getView.
     */
    private void showCurrentState(AlbumBean bean) {
        if(bean.getIsFollow() == 0){
            mCTvFocuse.setText(mContext.getResources().getString(R.string.String_for_home_item_add_attention));
            mCIvFocus.setImageResource(R.mipmap.unlike);
        }else{
            mCTvFocuse.setText(mContext.getResources().getString(R.string.String_for_home_item_not_add_attention));
            mCIvFocus.setImageResource(R.mipmap.like);
        }
        mCTvFocuseCount.setText(""+ bean.getFollowCount());
    }

    /**
     * Compares the class name of this adapter's activity with the top activity name returned by
     * UIUtils.getTopActivity.
     */
    private boolean isTop() {
        String topActivity = UIUtils.getTopActivity(mContext);
        String name = mContext.getClass().getName();
        return name.equals(topActivity);
    }
}

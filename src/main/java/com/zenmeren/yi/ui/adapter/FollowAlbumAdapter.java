/*
 * Binds a list of AlbumBean objects to two-column grid rows, each with a title, a large cover, up
 * to four thumbnails, a count badge and a follow button. The cover string is split on commas. The
 * first entry feeds the large image and the next four feed the thumbnails, all loaded through the
 * shared ImageLoader with options built once in the constructor. Row layout and view type both
 * follow position parity, so recycled rows stay in their column. The button's label depends on the
 * static PersonInfoActivity.isMyself flag, and a click sends the album through
 * OperaRequestManager, which answers through a listener that updates the same holder.
 */
package com.zenmeren.yi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.AlbumBean;
import com.zenmeren.yi.model.OperaRequestManager;
import com.zenmeren.yi.net.OperaRequestListener;
import com.zenmeren.yi.ui.activity.PersonInfoActivity;
import com.zenmeren.yi.ui.view.BadgeView;
import com.zenmeren.yi.ui.view.LikeButton;

import java.util.List;

public class FollowAlbumAdapter extends BaseAdapter{

    private final DisplayImageOptions options;
    private List<AlbumBean> mDates;
    private Context mContext;
    private static  final  String TAG ="FollowAlbumAdapter";

    public FollowAlbumAdapter(Context context, List<AlbumBean> items) {
        // Options shared by every row: the view is blanked before each load, images fade in over
        // 100 ms, and results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mContext = context;
        mDates = items;
    }

    @Override
    public int getCount() {
        // A null list reads as an empty grid instead of failing.
        return mDates==null?0:mDates.size();
    }

    @Override
    public Object getItem(int position) {
        return mDates==null?null:mDates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** One type per column, so a recycled row keeps its left or right variant. */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the inflate choice in getView: 0 for even positions (left layout), 1 for
        // odd (right layout).
        return position % 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final AlbumBean item = (AlbumBean) getItem(position);

        // getCover must be non-null; it holds comma-separated image URLs, so "a,b,c" gives split =
        // [a, b, c].
        String covers = item.getCover();
        final String[] split = covers.split(",");
        ImageLoader imageLoader = ImageLoader.getInstance();

        ViewHolder holder;
        if( convertView==null ){
            // The layout is picked by position parity when a new view is inflated; a recycled one
            // comes from a position of the same parity. Odd positions get the right-hand variant.
            if(position%2==1) {
                convertView = View.inflate(mContext, R.layout.item_for_album_gv_right, null);
            }else {
                convertView = View.inflate(mContext, R.layout.item_for_album_gv, null);
            }
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_album_title);
            holder.imgBig = (ImageView) convertView.findViewById(R.id.img_album_big);
            holder.mLikeButton = (LikeButton) convertView.findViewById(R.id.lbtn_album);
            holder.mLikeButton.setmImgUnFocus(mContext);
            holder.childs[0] = (ImageView)convertView.findViewById(R.id.img_album_small_1);
            holder.childs[1] = (ImageView)convertView.findViewById(R.id.img_album_small_2);
            holder.childs[2] = (ImageView)convertView.findViewById(R.id.img_album_small_3);
            holder.childs[3] = (ImageView)convertView.findViewById(R.id.img_album_small_4);
            // The badge is attached to the large image once per inflated row and kept through
            // recycling.
            holder.badgeView = new BadgeView(mContext, holder.imgBig);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The badge is restyled on every bind and shows the album's total.
        holder.badgeView.setText(item.getTotal()+"");
        holder.badgeView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_raduis_black));
        holder.badgeView.setBadgeMargin(35, 35);
        holder.badgeView.setTextColor(Color.WHITE);
        holder.badgeView.setBadgePosition(1);
        holder.badgeView.show();

        holder.title.setText(item.getTitle());
        holder.mLikeButton.setNumber(item.getFollowCount()+" ");

        // On the user's own page the button always offers unfollow; elsewhere it reflects
        // isFollow, where 1 means already followed.
        if(PersonInfoActivity.isMyself){
            holder.mLikeButton.setmText("取消关注");
        }else {
            holder.mLikeButton.setNumber(item.getFollowCount()+" ");
            if (item.getIsFollow() == 1) {
                holder.mLikeButton.switchState(0);
                holder.mLikeButton.setmImgFocus(mContext);
                holder.mLikeButton.setmText("取消关注");
            } else {
                holder.mLikeButton.switchState(0);
                holder.mLikeButton.setmImgUnFocus(mContext);
                holder.mLikeButton.setmText("关注");
            }
        }

        final ViewHolder holder1 = holder;
        holder.mLikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A temporary label marks the request as in progress until a listener callback
                // replaces it.
                holder1.mLikeButton.setmText("改变状态ing");
                final int isLike;
                // 1 关注, 2 取消关注
                int opera= 1;
                // The action comes from the follow state at click time: 1 to follow, 2 when
                // already followed; isLike keeps it for the success callback.
                if(item.getIsFollow()==1){
                    opera=2;
                }
                isLike=opera;
                OperaRequestManager.operateLikeAlbum(item.getAlbumId(), item, new OperaRequestListener() {
                    @Override
                    public void onOperaSuccess() {
                        // On the own page a success is handed to the hosting PersonInfoActivity by
                        // album id; the instanceof check skips this when another context built the
                        // adapter.
                        if(PersonInfoActivity.isMyself){//如果是自己
                            if(mContext instanceof PersonInfoActivity) {
                                PersonInfoActivity meActivity = (PersonInfoActivity) mContext;
                                meActivity.unLikeAlbumSuccess(item.getAlbumId());
                            }
                        }else{
                            // Picks the label from the action captured at click time, not from a
                            // fresh read of isFollow; the count is read from the bean.
                            if (isLike == 1) {
                                holder1.mLikeButton.setmText("取消关注");
                                holder1.mLikeButton.setmImgFocus(mContext);
                                holder1.mLikeButton.setNumber(item.getFollowCount()+" ");
                            } else {
                                holder1.mLikeButton.setmImgUnFocus(mContext);
                                holder1.mLikeButton.setmText("关注");
                                holder1.mLikeButton.setNumber(item.getFollowCount()+" ");
                            }
                        }
                    }

                    @Override
                    public void onOperaFailure() {
                        // The album is unchanged, so the button shows its state again.
                        holder1.mLikeButton.setmText(PersonInfoActivity.isMyself || item.getIsFollow() == 1 ? "取消关注" : "关注");
                    }
                });
            }
        });

        // The first cover entry goes to the large image with the "!dplist" suffix appended.
        imageLoader.displayImage(split[0]+"!dplist", holder.imgBig, options);

        // Each thumbnail is first loaded with an empty URI, so a recycled row drops the images of
        // the album it showed before.
        for(int i=0;i<4;i++){
            imageLoader.displayImage("", holder.childs[i], options);
        }
        // Entries 1 to 4 fill thumbnails 0 to 3: with "a,b,c", thumbnails 0 and 1 get b and c and
        // the other two stay empty. Blank entries are skipped and anything after the fifth entry
        // is ignored.
        for(int i=1;i<split.length;i++){
            if(i==5)break;
            String s = split[i];
            if(!TextUtils.isEmpty(s)){
                imageLoader.displayImage(s+"!dpsmall",holder.childs[i-1],options);
            }
        }
        return convertView;
    }

    /**
     * Cached view lookups for one row, stored as the row view's tag; getView fills only the first
     * four slots of childs.
     */
    static class ViewHolder{
        TextView title;
        ImageView imgBig;
        LikeButton mLikeButton;
        ImageView[] childs = new ImageView[5];
        BadgeView badgeView;
    }
}

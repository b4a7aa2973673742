/*
 * Binds each AlbumBean to a grid cell inflated from item_for_album_gv, and keeps the looked-up
 * views in a ViewHolder stored in the view's tag. getView splits the comma-separated cover string
 * to fill the big image and up to four thumbnails, then sets the count badge and the title. The
 * static PersonInfoActivity.isMyself flag decides what the button does. In own-profile mode it
 * calls editAlbum, which hands the album to the hosting PersonInfoActivity; otherwise it sends a
 * follow or unfollow through OperaRequestManager and redraws the button from the callback. The
 * last cell also shows a new-album tile when the activity reports no more albums to load.
 */
package com.zenmeren.yi.ui.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.socks.library.KLog;
import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.AlbumBean;
import com.zenmeren.yi.model.OperaRequestManager;
import com.zenmeren.yi.net.OperaRequestListener;
import com.zenmeren.yi.ui.activity.PersonInfoActivity;
import com.zenmeren.yi.ui.view.BadgeView;
import com.zenmeren.yi.ui.view.LikeButton;

import java.util.List;

/**
 * Album grid cell: a big cover, up to four thumbnails, title, count badge and a button that edits
 * when PersonInfoActivity.isMyself is set and follows otherwise.
 */
public class MyAlbumListAdapter extends BaseAdapter{
	
	/**
	 * The list the caller passes in, held by reference; getCount and getItem treat null as an
	 * empty list.
	 */
	private List<AlbumBean> mDates;
	private Context mContext;
	private final static String TAG="MyAlbumListAdapter";
	private FragmentManager fm;
	public MyAlbumListAdapter(Context con,FragmentManager fm,List<AlbumBean> datas){
		mContext = con;
		this.mDates = datas;
		this.fm=fm;
	}

	@Override
	public int getCount() {
		return mDates!=null?mDates.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mDates!=null?mDates.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final AlbumBean item = (AlbumBean)getItem(position);
		ImageLoader loader = ImageLoader.getInstance();
		String cover= item.getCover();
		// split keeps empty pieces between commas but drops trailing ones, so "a,,b" gives three
		// entries and "a,b," gives two; a null cover leaves one empty entry, so no thumbnail loop
		// runs.
		String[] pics = {""} ;
		if(cover!=null){
			pics = cover.split(",");
		}
		
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.item_for_album_gv, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_album_title);
			holder.imgBig = (ImageView) convertView.findViewById(R.id.img_album_big);
			holder.childs[0]=(ImageView) convertView.findViewById(R.id.img_album_small_1);
			holder.childs[1]=(ImageView) convertView.findViewById(R.id.img_album_small_2);
			holder.childs[2]=(ImageView) convertView.findViewById(R.id.img_album_small_3);
			holder.childs[3]=(ImageView) convertView.findViewById(R.id.img_album_small_4);
			holder.mLikeButton = (LikeButton)convertView.findViewById(R.id.lbtn_album);
			holder.newAlbum = (RelativeLayout) convertView.findViewById(R.id.rl_new_coll);

			// The edit icon is set only when a cell is inflated, from isMyself at that moment;
			// later binds of a recycled cell change only the button text.
			if(PersonInfoActivity.isMyself){
				holder.mLikeButton.setmImgEdit(mContext);
			}
			// The badge is attached to the big image once per inflated cell; the following lines
			// restyle and refill it on every bind because a recycled cell may now show a different
			// album.
			holder.badgeView = new BadgeView(mContext,holder.imgBig); 
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.badgeView.setText(item.getTotal()+"");
		holder.badgeView.setBackgroundResource(R.drawable.bg_raduis_black);
		holder.badgeView.setBadgeMargin(35,35);
		holder.badgeView.setTextColor(Color.WHITE);
		holder.badgeView.setBadgePosition(1);
		holder.badgeView.show();
		holder.title.setText(item.getTitle());
		
		//设置关注、喜欢的状态
		if(PersonInfoActivity.isMyself){
			holder.mLikeButton.setmText("编辑");
		}else{
			holder.mLikeButton.setNumber(item.getFollowCount()+" ");
			if(item.getIsFollow()==1){
				holder.mLikeButton.setmImgFocus(mContext);
				holder.mLikeButton.setmText("取消关注");
			}else{
				holder.mLikeButton.setmImgUnFocus(mContext);
				holder.mLikeButton.setmText("关注");
			}
		}

		final ViewHolder holder1 = holder;
		holder.mLikeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PersonInfoActivity.isMyself) {
					editAlbum(item);
				} else {
					holder1.mLikeButton.setmText("改变状态ing");
					// An album the user already follows (getIsFollow 1) is sent 2 to unfollow, and
					// any other album is sent 1 to follow; the success branch uses the same value
					// to choose the followed or unfollowed look.
					final int isLike = item.getIsFollow() == 1 ? 2 : 1;
					// mContext is cast to Activity here, so the adapter must be built with an
					// activity context. The count drawn afterwards is whatever item holds when the
					// callback runs.
					OperaRequestManager.operateLikeAlbum(item.getAlbumId(),
							item, (Activity) mContext,
							new OperaRequestListener() {
								@Override
								public void onOperaSuccess() {
									KLog.i("请求成功");
									if (isLike == 1) {
										holder1.mLikeButton
												.setmImgFocus(mContext);
										holder1.mLikeButton.setmText("取消关注");
										holder1.mLikeButton.setNumber(item
												.getFollowCount() + " ");
									} else {
										holder1.mLikeButton
												.setmImgUnFocus(mContext);
										holder1.mLikeButton.setmText("关注");
										holder1.mLikeButton.setNumber(item
												.getFollowCount() + " ");
									}

								}

								@Override
								public void onOperaFailure() {
									// The album is unchanged, so the button shows its state again.
									holder1.mLikeButton.setmText(item.getIsFollow() == 1 ? "取消关注" : "关注");
								}
							});
				}

			}
		});

		
		if(pics!=null&&pics.length>0){
			final int maxImgs = 5;

			/*显示裁过的图片，url后面拼接"!dplist"、"!dpsmall"来加载缩略图
			 */
			loader.displayImage("", holder.imgBig,options);
			loader.displayImage(pics[0]+"!dplist", holder.imgBig,options);
			for(int i=0;i<4;i++){
				loader.displayImage("", holder.childs[i],options);
			}
			// Entries 1 to 4 fill thumbnails 0 to 3, and the loop stops at i == 5. For example,
			// with pics [a, b, "", d], the big image loads a!dplist, thumbnail 0 loads b!dpsmall,
			// thumbnail 1 loads the fixed URL, thumbnail 2 loads d!dpsmall and thumbnail 3 stays
			// empty.
			for(int i=1;i<pics.length&&i!=maxImgs;i++){
				if(TextUtils.isEmpty(pics[i])){
				loader.displayImage("https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png", holder.childs[i-1],options);
				}else{
				loader.displayImage(pics[i]+"!dpsmall", holder.childs[i-1],options);
				}
			}
			
		}
		if(holder!=null){
			Log.i(TAG, "isMyself = "+PersonInfoActivity.isMyself+" position = "+position+" data"
					+ ".size "+mDates.size());
			// The new-album tile appears only on the last position of the viewer's own profile,
			// once the activity's isMyAlbumHasMore is false. Because of short-circuiting, the cast
			// to PersonInfoActivity is evaluated only when isMyself is true. Any other cell hides
			// the tile as INVISIBLE, so it keeps its space in the layout.
			boolean createNewAlbum = (PersonInfoActivity.isMyself && !((PersonInfoActivity) mContext).isMyAlbumHasMore && position == mDates.size()- 1);
			if (createNewAlbum) {
				KLog.i(TAG, "create the last one");
				holder.newAlbum.setVisibility(View.VISIBLE);
			} else {
				holder.newAlbum.setVisibility(View.INVISIBLE);
			}
		}

		
		return convertView;
	}
	
	/**
	 * 	编辑专辑信息
	 */
	public void editAlbum(AlbumBean album){
		// Any Activity context is cast to PersonInfoActivity; the edit reaches that activity only
		// while isMyself is still true at click time.
		if(mContext instanceof Activity){
			PersonInfoActivity activity = (PersonInfoActivity)mContext;
			if(PersonInfoActivity.isMyself){
				activity.editMyAlbumNames(album);
			}
		}	
	}
	
	/**
	 * The childs array has five slots, but getView fills and loads only indexes 0 to 3.
	 */
	class ViewHolder{
		ImageView imgBig;
		ImageView[] childs = new ImageView[5];
		TextView title;
		RelativeLayout newAlbum;
		LikeButton mLikeButton;
		BadgeView badgeView;
	}

	/**
	 *	 图片加载配置
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
													.resetViewBeforeLoading(true)
													.displayer(new FadeInBitmapDisplayer(100))
													.cacheInMemory(true)
													.cacheOnDisk(true)
													.build();
}

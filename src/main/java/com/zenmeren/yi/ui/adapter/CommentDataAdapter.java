/*
 * Lists comments, one CommentBean per row, showing the matched product's image and name, the
 * author's nickname, pinName, up to seven avatars and a total count. getView binds a recycled row
 * through ViewHolder and, on each bind, builds one click listener that dispatches on the tapped
 * view's id. Tapping the product image opens ProductDetailActivity by item id, and tapping the
 * check-comment text or arrow opens CommentDetailItemActivity with the bean. Tapping an avatar
 * calls getUserInfoBean, which fetches that user over the network and then opens
 * PersonInfoActivity.
 */
package com.zenmeren.yi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.socks.library.KLog;
import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.CommentBean;
import com.zenmeren.yi.bean.UserInfoBean;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.activity.CommentDetailItemActivity;
import com.zenmeren.yi.ui.activity.NoticeActivity;
import com.zenmeren.yi.ui.activity.PersonInfoActivity;
import com.zenmeren.yi.ui.activity.ProductDetailActivity;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.utils.ClassUtil;

import java.util.List;

import yssproto.CsUser;

/**
 * @des 评论详情或者评论列表
 */
public class CommentDataAdapter extends BaseAdapter {

   /**
    * Backing list, shared by reference with the caller; getCount treats null as empty.
    */
   public   List<CommentBean> mDatas;
   public Context mContext;
   class ViewHolder{
		ImageView imgBig;
        TextView titleTv;
        TextView countTv;
        TextView nicknameTv;
        TextView pinNameTv;
        /**
         * Seven avatar slots, matching icon_01 to icon_07; icon URLs past the seventh are not
         * shown.
         */
        ImageView[] childs = new ImageView[7];//头像
        TextView checkCommentTv;
        ImageView checkMoreIv;
	}

private DisplayImageOptions options;

   /**
    * Leaves context, list and options null; getCount reports 0 while the list is null.
    */
   public CommentDataAdapter() {
		super();
	}

	  public  CommentDataAdapter(Context context,List<CommentBean> mDatas){
		   this.mContext = context;
		   this.mDatas = mDatas;

		   // Used for every image in the list: the view is reset before each load, images fade in
		   // over 100 ms, and results are cached in memory and on disk.
		   options = new DisplayImageOptions.Builder()
	        .resetViewBeforeLoading(true)
	        .displayer(new FadeInBitmapDisplayer(100))
	            .cacheInMemory(true)
	            .cacheOnDisk(true)
	        .build();
	   }
	@Override
	public int getCount() {
		return mDatas != null ? mDatas.size():0;
	}
	@Override
	public Object getItem(int position) {
		Object object = null;
		if(mDatas != null) object = mDatas.get(position);
		return object;
	}
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CommentBean item = (CommentBean) getItem(position);

		ImageLoader loader = ImageLoader.getInstance();

		// Built again on each bind so it holds this row's bean; it is attached to the
		// check-comment views and to every avatar slot.
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				case R.id.itemIv:
					KLog.i("to detal)");
					if (mContext instanceof NoticeActivity){
						((NoticeActivity) mContext).goItemDetail(item.matchItemId);
					}
					break;
				case R.id.icon_01:
					// Each avatar case checks that the list is long enough before reading its
					// entry: icon_03 needs at least 3 entries and reads index 2, so a tap on a
					// slot with no user does nothing.
					if(item.iconUrls.size() >= 1)
						getUserInfoBean(item.iconUrls.get(0).id);
					break;
				case R.id.icon_02:
					if(item.iconUrls.size() >= 2)
						getUserInfoBean(item.iconUrls.get(1).id);
					break;
				case R.id.icon_03:
					if(item.iconUrls.size() >= 3)
						getUserInfoBean(item.iconUrls.get(2).id);
					break;
				case R.id.icon_04:
					if(item.iconUrls.size() >= 4)
						getUserInfoBean(item.iconUrls.get(3).id);
					break;
				case R.id.icon_05:
					if(item.iconUrls.size() >= 5)
						getUserInfoBean(item.iconUrls.get(4).id);
					break;
				case R.id.icon_06:
					if(item.iconUrls.size() >= 6)
						getUserInfoBean(item.iconUrls.get(5).id);
					break;
				case R.id.icon_07:
					if(item.iconUrls.size() >= 7)
						getUserInfoBean(item.iconUrls.get(6).id);
					break;
				case R.id.checkCommentTv:
				// Both check-comment views fall through to the same code, which wraps the bean in
				// a Bundle under comment_bean and stores that Bundle under the same key.
				case R.id.checkCommentIv:
					KLog.i("to detal)");
					Intent intent = new Intent(mContext,CommentDetailItemActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("comment_bean", item);
					intent.putExtra("comment_bean", bundle);
					mContext.startActivity(intent);
					break;
				default:
					break;
				}
			}
		};
		



		ViewHolder viewHolder ;
		View itemTempView = convertView;
		// The first use inflates the row and looks up all of its views once; recycled rows reuse
		// the holder from the tag.
		if(itemTempView == null){
			 itemTempView =View.inflate(mContext, R.layout.item_for_item_comment, null);
			 viewHolder = new ViewHolder();
			 viewHolder.imgBig = (ImageView) itemTempView.findViewById(R.id.itemIv);
			 viewHolder.titleTv = (TextView) itemTempView.findViewById(R.id.itemNameTv);
			 viewHolder.nicknameTv = (TextView) itemTempView.findViewById(R.id.itemAuthorTv);
			 viewHolder.pinNameTv = (TextView) itemTempView.findViewById(R.id.pinNameTv);
			 viewHolder.checkCommentTv = (TextView) itemTempView.findViewById(R.id.checkCommentTv);
			 viewHolder.checkMoreIv =(ImageView) itemTempView.findViewById(R.id.checkCommentIv);
			 viewHolder.childs[0] =(ImageView) itemTempView.findViewById(R.id.icon_01);
			 viewHolder.childs[1] =(ImageView) itemTempView.findViewById(R.id.icon_02);
			 viewHolder.childs[2] =(ImageView) itemTempView.findViewById(R.id.icon_03);
			 viewHolder.childs[3] =(ImageView) itemTempView.findViewById(R.id.icon_04);
			 viewHolder.childs[4] =(ImageView) itemTempView.findViewById(R.id.icon_05);
			 viewHolder.childs[5] =(ImageView) itemTempView.findViewById(R.id.icon_06);
			 viewHolder.childs[6]=(ImageView) itemTempView.findViewById(R.id.icon_07);
			 viewHolder.countTv = (TextView) itemTempView.findViewById(R.id.countTv);
			 itemTempView.setTag(viewHolder);
		}else {
			viewHolder  = (ViewHolder) itemTempView.getTag();
		}
		loader.displayImage("", viewHolder.imgBig, options);
		loader.displayImage(item.matchItemImage, viewHolder.imgBig, options);
		// The product image gets its own listener here, which passes the item id rather than the
		// bean.
		viewHolder.imgBig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProductDetailActivity.class);
				intent.putExtra(ProductDetailActivity.ITEM_ID, item.matchItemId);
				mContext.startActivity(intent);
			}
		});
		viewHolder.checkMoreIv.setOnClickListener(clickListener);
		viewHolder.checkCommentTv.setOnClickListener(clickListener);
		// Every slot is first hidden and given the listener, so a recycled row shows no avatar
		// left over from its previous comment.
		for (int i = 0; i < viewHolder.childs.length; i++) {
			loader.displayImage("", viewHolder.childs[i], options);
			viewHolder.childs[i].setVisibility(View.GONE);
			viewHolder.childs[i].setOnClickListener(clickListener);
		}
		// Then only the first min(7, iconUrls.size()) slots are shown and loaded: with 3 URLs,
		// slots 0 to 2 show and slots 3 to 6 stay gone.
		for (int i = 0; i < viewHolder.childs.length && i< item.iconUrls.size(); i++) {
			viewHolder.childs[i].setVisibility(View.VISIBLE);
			loader.displayImage(item.iconUrls.get(i).urls, viewHolder.childs[i], options);
		}
		viewHolder.titleTv.setText(item.matchItemName);
		viewHolder.nicknameTv.setText(item.nickName);
		viewHolder.pinNameTv.setText(item.pinName);
		// The count text is the total string, then the number, then the person_comment string,
		// joined with no separator.
		viewHolder.countTv.setText(mContext.getString(R.string.total)+item.count+mContext.getString(R.string.person_comment));
		
		return itemTempView;
	}
	


	/**
	 * Requests the simple user info for the given author id, then converts the returned user and
	 * opens that user's PersonInfoActivity from a task posted through UIUtils.postTaskSafely
	 * inside the success callback.
	 */
	public void  getUserInfoBean(int id){
		 CsUser.GetSimpleUserInfoRequest.Builder builder = CsUser.GetSimpleUserInfoRequest.newBuilder();
		 builder.setAuthor(id);
		 NetEngine.postRequest(builder, new INetEngineListener<CsUser.GetSimpleUserInfoResponse>() {
			
			@Override
			public void onSuccess(CsUser.GetSimpleUserInfoResponse response) {
				KLog.i(" morgan", response.toString());
				final CsUser.GetSimpleUserInfoResponse result = response;
				   UIUtils.postTaskSafely(new Runnable() {
					
					@Override
					public void run() {
						UserInfoBean user = ClassUtil.conventUser2UserInfoBean(result.getUser());
						//开启个人页面
						Intent intent = new Intent(mContext, PersonInfoActivity.class);
						// The extra named userInfoBean carries only the uin, and state is set to
						// 0.
						intent.putExtra("userInfoBean", user.uin);
						intent.putExtra("state", 0);
						mContext.startActivity(intent);
					
					}
				});
			}

			@Override
			public void onFailure(int failed, String errMsg) {
				Log.e("morgan"+"onFailure", "failed ,ret="+failed+",errMsg"+errMsg);
			}
		});
	}
}

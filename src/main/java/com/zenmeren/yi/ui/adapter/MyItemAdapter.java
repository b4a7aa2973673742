/*
 * Binds ItemBean products into a two-column grid, choosing the left or right cell layout by
 * position parity and caching the looked-up views in a ViewHolder tag. Each bind loads the product
 * image, name and formatted price, then sets up the like button. In own-profile mode (the static
 * PersonInfoActivity.isMyself) the button opens EditItemDialogFragment through the
 * FragmentManager. Otherwise it toggles the like through OperaRequestManager and redraws itself
 * from callbacks posted with UIUtils.postTaskSafely. The cart icon opens the item's detail page in
 * the hosting PersonInfoActivity, and setDate or addItem change the data, after which
 * notifyReflash must be called for the grid to redraw.
 */
package com.zenmeren.yi.ui.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.socks.library.KLog;
import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.model.OperaRequestManager;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.net.OperaRequestListener;
import com.zenmeren.yi.ui.activity.PersonInfoActivity;
import com.zenmeren.yi.ui.fragment.EditItemDialogFragment;
import com.zenmeren.yi.ui.utils.LogUtils;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.ui.view.LikeButton;

import java.util.List;

import yssproto.CsItem;

public class MyItemAdapter extends BaseAdapter {

	/**
	 * Views of one cell looked up once at inflate time and reused on every later bind of that
	 * cell.
	 */
	static class ViewHolder {
		SelectableRoundedImageView mImg;
		LikeButton mLikeButton;
		ImageView mAddCart;
		TextView tvName;
		TextView tvPrice;
	}

	private List<ItemBean> mDates;
	private Context mContext;
	private final static String TAG="MyItemAdapter";
	private FragmentManager fm;
	/**
	 * The only constructor that builds the image options and stores a list and FragmentManager.
	 */
	public MyItemAdapter(Context con,FragmentManager fm,List<ItemBean> dates) {
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		this.mDates = dates;
		this.mContext = con;
		this.fm=fm;

	}
	/**
	 * This constructor leaves mDates, fm and options null: getCount reports 0 until setDate
	 * supplies a list, addItem needs a list first, editItem does nothing, and images load with
	 * null options.
	 */
	public MyItemAdapter(Context con){
		mContext = con;
	}

	/**
	 * Changes the list without notifying, so callers follow with notifyReflash.
	 */
	public void addItem(ItemBean item){
		mDates.add(item);
	}
	
	public void addItem(List<ItemBean> items){
		mDates.addAll(items);
	}
	
	public void setDate(List<ItemBean> items){
		this.mDates = items;
	}
	
	public void notifyReflash(){
		this.notifyDataSetChanged();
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

	/** One type per column, so a recycled cell keeps its column's layout. */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position % 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final ItemBean item = (ItemBean) getItem(position);
		if (convertView == null) {
			// Even positions use the left layout and odd ones the right. The choice is made only
			// at inflate time; a recycled view comes from a position of the same parity.
			if(position%2==0){
				convertView = View.inflate(mContext, R.layout.item_for_gv, null);
			}else{
				convertView = View.inflate(mContext, R.layout.item_for_gv_right, null);
			}
			holder = new ViewHolder();
			holder.mAddCart = (ImageView) convertView.findViewById(R.id.img_add_cart);
			holder.mImg = (SelectableRoundedImageView) convertView.findViewById(R.id.img_item_product);
			holder.mLikeButton = (LikeButton) convertView.findViewById(R.id.btn_like);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_prduct_name);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.tv_price);
			
			if(PersonInfoActivity.isMyself){
				holder.mLikeButton.setmImgEdit(mContext);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The "!dptall" suffix is appended to the stored URL to request that variant of the
		// product picture.
		ImageLoader.getInstance().displayImage(item.getImageUrl()+"!dptall", holder.mImg, options);
		holder.tvName.setText(item.getName());
		String priceFormat = mContext.getResources().getString(R.string.String_price);
		// The price text comes from the String_price resource format applied to getDefaultPrice.
		String price = String.format(priceFormat, item.getDefaultPrice());
		holder.tvPrice.setText(price);
		// The like count is written first for every cell; own-profile mode then blanks it with a
		// single space.
		holder.mLikeButton.setNumber(item.getLikeCount()+" ");
		if(PersonInfoActivity.isMyself){
			holder.mLikeButton.setmText("编辑");
			holder.mLikeButton.setNumber(" ");
			holder.mLikeButton.setmImgEdit(mContext);
		}else{
			// State 0 is paired with the "取消喜欢" text for a liked item and state 2 with "喜欢", and
			// the click callbacks below use the same pairing.
			if(item.is_like){
				holder.mLikeButton.switchState(0);
			holder.mLikeButton.setmText("取消喜欢");
			}else{
				holder.mLikeButton.switchState(2);
				holder.mLikeButton.setmText("喜欢");
			}
		}
		
		holder.mAddCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContext instanceof Activity) {
					// Assumes any Activity context is a PersonInfoActivity; any other activity throws
					// ClassCastException here.
					PersonInfoActivity activity = (PersonInfoActivity) mContext;
					activity.goItemDetail(item, true);
				}
			}
		});
		
		
		final ViewHolder holder1 = holder;
		holder.mLikeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断是否是自己，如果是弹出编辑框
				if(PersonInfoActivity.isMyself){
					editItem(item);
				}else{
					holder1.mLikeButton.setmText("改变状态ing");
					// Passes null instead of an activity. Both callbacks redraw through
					// UIUtils.postTaskSafely from item.is_like and getLikeCount as they stand when
					// the task runs, so the button follows whatever state the request left on
					// item.
					OperaRequestManager.operateLikeItem(item.itemid,item, null, new OperaRequestListener() {
						@Override
						public void onOperaSuccess() {
							KLog.a("操作成功");
							UIUtils.postTaskSafely(new Runnable() {
								@Override
								public void run() {
									if(item.is_like){
										holder1.mLikeButton.switchState(0);
										holder1.mLikeButton.setmText("取消喜欢");
										holder1.mLikeButton.setNumber(item.getLikeCount()+" ");
									}else{
										holder1.mLikeButton.switchState(2);
										holder1.mLikeButton.setmText("喜欢");
										holder1.mLikeButton.setNumber(item.getLikeCount()+" ");
									}
								}
							});
						
						}

						@Override
						public void onOperaFailure() {
							UIUtils.postTaskSafely(new Runnable() {
								@Override
								public void run() {
									KLog.a("操作失败");
									// The item is unchanged, so the button shows its state again.
									holder1.mLikeButton.setmText(item.is_like ? "取消喜欢" : "喜欢");
								}
							});
							
						}
					});
				}
			}
		});
		return convertView;

	}

	/**
	 *	 弹出编辑框，重命名单品
	 */
	private void editItem(ItemBean item){
		// Does nothing when the adapter has no FragmentManager, as with the single-argument
		// constructor.
		if(fm!=null){
			Log.i(TAG, "item.id = "+item.getAlbumId());
			EditItemDialogFragment ea = new EditItemDialogFragment();
			ea.item=item;
			ea.show(fm, "EditNameDialog");
		}
	}
	
	/**
	 * 改变喜欢状态
	 */
	private void changeLikeState(final ItemBean item,final LikeButton mLikeButton){
		// Sends opera 2 to unlike a liked item and 1 to like an unliked one. On success it flips
		// is_like and moves the count by one, so an unliked item with 7 likes becomes liked with
		// 8. A failure is only logged.
		final int opera;
		//将要执行的逻辑
		final boolean isLike;
		if(item.is_like){
			opera = 2;
			isLike = false;
			mLikeButton.setmText("取消喜欢ing");
		}else{
			opera = 1;
			isLike = true;
			mLikeButton.setmText("喜欢ing");
		}
		CsItem.LikeItemRequest.Builder request = CsItem.LikeItemRequest.newBuilder();
		request.setItemId(item.getItemid());
		request.setOpera(opera);
		NetEngine.postRequest(request, new INetEngineListener<CsItem.LikeItemResponse>() {
			@Override
			public void onSuccess(final CsItem.LikeItemResponse response) {
				// The response is not read; the outcome is taken from the isLike value fixed
				// before the request.
				UIUtils.postTaskSafely(new Runnable() {
					@Override
					public void run() {
						LogUtils.d("follow","isLike = "+isLike);

						item.setIs_like(isLike);
						if (isLike) {
							mLikeButton.switchState(0);
							mLikeButton.setmText("取消喜欢");
							item.setLike_count(item.getLikeCount()+ 1);
						} else {
							mLikeButton.switchState(2);
							mLikeButton.setmText("喜欢");
							item.setLike_count(item.getLikeCount() - 1);
						}
						mLikeButton.setNumber( item.getLikeCount() + " ");
					}
				});
			}

			@Override
			public void onFailure(int ret, String errMsg) {
				LogUtils.d("follow", "failure");
			}
		});
		
	}

	/**
	 * Assigned only by the three-argument constructor.
	 */
	private DisplayImageOptions options;
}

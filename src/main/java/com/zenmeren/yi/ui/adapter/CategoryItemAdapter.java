/*
 * Shows product ItemBeans two to a list row, so row n holds entries 2n and 2n+1, and lets the user
 * open a product, go to add-to-cart or the crowd view, or toggle a like. getView binds both halves
 * of a row, and each half's click handlers record that entry's absolute index in mCurrentItem. On
 * most screens a like tap goes through likeItem, which sets isRequesting, caches that half's three
 * like views and sends the request with no listener; onEventMainThread later matches an event
 * against mCurrentItem and repaints either the cached views or the whole list. On a
 * PersonInfoActivity with isMyself set, a like tap instead sends the request with a listener that
 * reports success to that activity.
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

import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.model.OperaRequestManager;
import com.zenmeren.yi.net.OperaRequestListener;
import com.zenmeren.yi.ui.activity.PersonInfoActivity;
import com.zenmeren.yi.ui.activity.ProductDetailActivity;
import com.zenmeren.yi.ui.utils.LogUtils;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CategoryItemAdapter extends BaseAdapter{
	/**
	 * Display options taken from ImageLoaderHelper and used for every product image; only the
	 * list-taking constructor sets them.
	 */
	private DisplayImageOptions options;
	/**
	 * Backing list, held by reference: addItem and setDate change what the rows hold, but the list
	 * only redraws after notifyReflash or notifyDataSetChanged.
	 */
	private List<ItemBean> mDates;
	private Activity mContext;
	/**
	 * Like label, count and icon of the half-row whose like was last sent by likeItem;
	 * showCurrentLikeState writes to them, and they stay null until a like is sent here.
	 */
	private TextView mCTvLikeState;
	private TextView mCTvLikeCount;
	private ImageView mCImgIsLike;
	/**
	 * True from the moment likeItem sends a like until an event of type 19 or 87 clears it; while
	 * true, further like taps send nothing.
	 */
	private boolean isRequesting;
	/**
	 * Absolute index into mDates of the last tapped entry, not a row position; onEventMainThread
	 * reads it to find the entry an event refers to.
	 */
	private int mCurrentItem;

	public CategoryItemAdapter(Activity context, List<ItemBean> list) {
		this.mDates = list;
		mContext = context;
		options = ImageLoaderHelper.getInstance(mContext).getDisplayOptions();
		// Only this constructor registers with EventBus, so only adapters built this way get
		// onEventMainThread like results, until the screen's window goes at its onDestroy.
		EventBus.getDefault().register(this);
		UIUtils.unregisterOnDestroy(mContext, this);
	}

	/**
	 * Leaves mDates and options unset and does not register with EventBus; getCount returns 0
	 * until setDate supplies a list.
	 */
	public CategoryItemAdapter(Activity context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		if (mDates != null) {
			// Rounds up so an odd last entry gets its own row: 5 entries give (5+1)/2 = 3 rows,
			// and 4 entries give 2.
			return (mDates.size() + 1)/2;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns a new list with the row's one or two beans, or null when there is no backing
		// list. With 5 entries, position 1 yields entries 2 and 3, and position 2 yields only
		// entry 4, because 2*2+1 = 5 is past the last index 4.
		List<ItemBean> items = null;
		if (mDates != null) {
			items = new ArrayList<ItemBean>();
			items.add(mDates.get(position*2));
			if (position*2+1<=mDates.size()-1){
				items.add(mDates.get(position*2+1));
			}
		}

		return items;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class Holder {
		class Holderitem {
			View mRoot;
			TextView mTvName;
			TextView mTvPrice;
			SelectableRoundedImageView mImage;
			RelativeLayout mAddCart, mCrowd;
			RelativeLayout mRlLikeBtnRoot;
			ImageView mImgIsLike;
			TextView mTvLikeState, mTvLikeCount;
		}
		Holderitem[] mHolderitems = new Holderitem[]{new Holderitem(), new Holderitem()};
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row view is inflated once, and both halves' views are looked up and kept in the
		// Holder tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.item2_for_category, null);
			for (int i =0; i<holder.mHolderitems.length; i++){
				Holder.Holderitem holderitem = holder.mHolderitems[i];
				// The inflated layout's first two children are taken as the left and right halves,
				// in that order, matching mHolderitems[0] and [1].
				LinearLayout clickArea = (LinearLayout)((ViewGroup)convertView).getChildAt(i);
				if (i == 1){
					UIUtils.dip2px(mContext, 8);
				}
				View addCart = clickArea.findViewById(R.id.img_add_cart);

				holderitem.mRoot = clickArea;
				holderitem.mAddCart = (RelativeLayout) addCart;
				holderitem.mCrowd = (RelativeLayout)clickArea.findViewById(R.id.img_crowd);
				holderitem.mTvName = (TextView) clickArea.findViewById(R.id.tv_prduct_name);
				holderitem.mTvPrice = (TextView) clickArea.findViewById(R.id.tv_price);
				holderitem.mImage = (SelectableRoundedImageView)clickArea
						.findViewById(R.id.img_item_product);
				holderitem.mRlLikeBtnRoot = (RelativeLayout)clickArea.findViewById(R.id.rl_lv_item_like);
				holderitem.mImgIsLike = (ImageView)clickArea.findViewById(R.id.img_item_is_like);
				holderitem.mTvLikeState = (TextView)clickArea.findViewById(R.id.tv_item_like_state);
				holderitem.mTvLikeCount = (TextView)clickArea.findViewById(R.id.tv_item_like_count);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The loop runs once for each bean in the row and binds half i to entry position*2+i.
		final List<ItemBean> list = (List<ItemBean>)getItem(position);
		int index = 0;
		for (int i = 0; i<list.size(); i++){
			if (i == 0){
				// fIndex is the bean's absolute index: at position 3 the left half gets 6 and the
				// right half gets 7.
				index = position*2;
			}else if (i == 1){
				index = position*2+1;
			}
			final int fIndex = index;
			// A one-bean row hides the right half with INVISIBLE rather than GONE, so the half
			// still takes its space and the left half keeps its width; when the view is recycled
			// for a full row, the right half is shown again.
			if (list.size() > 1){
				holder.mHolderitems[1].mRoot.setVisibility(View.VISIBLE);
			}else {
				holder.mHolderitems[1].mRoot.setVisibility(View.INVISIBLE);
			}
			final ItemBean item = list.get(i);
			final Holder.Holderitem holderitem = holder.mHolderitems[i];
			String formatString = mContext.getResources().getString(R.string.String_price);
			// The shown price is the default price divided by the exchange rate, put into the
			// String_price format.
			String str = String
					.format(formatString, item.getDefaultPrice()/item.getExchangeRate());
			holderitem.mTvPrice.setText(str);
			holderitem.mTvName.setText(item.getTitle());
			ImageLoader.getInstance().displayImage(item.getImageUrl()+"!dptall", holderitem.mImage, options);
			holderitem.mTvLikeCount.setText(item.getLikeCount()+"");
			// The label offers the opposite action, so a liked item shows the unlike text and
			// icon.
			if (item.hasIsLike()){
				holderitem.mTvLikeState.setText(mContext.getResources().getString(R.string.String_for_home_item_unlike));
				holderitem.mImgIsLike.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.unlike));
			}else {
				holderitem.mTvLikeState.setText(mContext.getResources().getString(R.string.String_for_home_item_like));
				holderitem.mImgIsLike.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.like));
			}
			// Listeners are set again on each bind because the views are recycled, and each
			// closure must hold this row's bean, half views and index.
			holderitem.mRlLikeBtnRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On a PersonInfoActivity with isMyself set, the tap skips likeItem, the
					// pending flag check and the cached views. A logged-out user gets nothing,
					// failure is ignored, and on success the item id is passed to
					// unLikeItemSuccess.
					if (mContext instanceof PersonInfoActivity && PersonInfoActivity.isMyself){
						boolean isLogin = AccountManager.getInstance().isUserLogin(mContext);
						if (!isLogin){
							isRequesting = false;
							return;
						}
						OperaRequestManager.operateLikeItem(item.
										itemid, item, mContext, new OperaRequestListener() {
							@Override
							public void onOperaSuccess() {
								if (mContext instanceof PersonInfoActivity){
									PersonInfoActivity personInfoActivity = (PersonInfoActivity)mContext;
									personInfoActivity.unLikeItemSuccess(item.itemid);
								}
							}

							@Override
							public void onOperaFailure() {

							}
						});
						return;
					}
					// A tap while a like is pending sends nothing and keeps that like's index.
					if (!isRequesting) {
						mCurrentItem = fIndex;
					}
					likeItem(item, holderitem);
				}
			});
			// An item that cannot be bought hides add-to-cart and shows the crowd button only for
			// an isCrowd value of 2 or 3; a buyable item shows add-to-cart and hides the crowd
			// button.
			if (item.getCannotBuyit()) {
				holderitem.mAddCart.setVisibility(View.GONE);
				if (item.getIsCrowd() == 2 || item.getIsCrowd() == 3){
					holderitem.mCrowd.setVisibility(View.VISIBLE);
				}else {
					holderitem.mCrowd.setVisibility(View.GONE);
				}
			} else {
				holderitem.mAddCart.setVisibility(View.VISIBLE);
				holderitem.mCrowd.setVisibility(View.GONE);
			}
			// Each navigation tap records the index first, so onEventMainThread later matches
			// events against the product last opened.
			holderitem.mRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCurrentItem = fIndex;
					goDetail(item, false);
				}
			});
			holderitem.mAddCart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCurrentItem = fIndex;
					goDetail(item, true);
				}
			});
			holderitem.mCrowd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCurrentItem = fIndex;
					goDetail(item, false, true);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * 添加一个结果
	 * 
	 * @param bean
	 */
	public void addItem(ItemBean bean) {
		mDates.add(bean);
	}

	/**
	 * 添加一个数组结果
	 * 
	 * @param dates
	 */
	public void addItem(List<ItemBean> dates) {
		mDates.addAll(dates);
	}

	/**
	 * 设置数据
	 * 
	 * @param dates
	 */
	public void setDate(List<ItemBean> dates) {
		this.mDates = dates;
	}

	/**
	 * 刷新
	 */
	public void notifyReflash() {
		notifyDataSetChanged();
	}
	
	/**
	 * 打开商品详情
	 */
	public void goDetail(ItemBean item, boolean isAddCart) {
		goDetail(item, isAddCart, false);
	}
	
	/**
	 * 打开商品详情
	 */
	public void goDetail(ItemBean item, boolean isAddCart, boolean isCrowd) {
		// The bean goes into a Bundle stored under the same ITEM_BEAN key, so the receiver reads a
		// Bundle extra and not the bean itself; the add-cart and crowd flags go as plain boolean
		// extras.
		Intent intent = new Intent(mContext, ProductDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(ProductDetailActivity.ITEM_BEAN, item);
		intent.putExtra(ProductDetailActivity.ITEM_BEAN, bundle);
		intent.putExtra(ProductDetailActivity.IS_ADD_CART, isAddCart);
		intent.putExtra(ProductDetailActivity.IS_CROWD, isCrowd);
		mContext.startActivity(intent);
	}

	public void onEventMainThread(BusEvent event){
		LogUtils.d("main",getClass().getSimpleName());
		// The bounds check keeps get in range after the list shrinks. The state is copied only
		// when the event's bean has the same item id as the tapped entry; otherwise nothing
		// changes, although isRequesting is still cleared.
		if (event.getType() == 19 && mCurrentItem < mDates.size()){
			isRequesting = false;
			ItemBean selfItem = mDates.get(mCurrentItem);
			ItemBean eventItem = (ItemBean) event.getParam();
			if (selfItem.itemid == eventItem.getItemid()){
				selfItem.is_like = eventItem.is_like;
				selfItem.like_count = eventItem.like_count;
				// While this screen is on top only the cached views are updated; otherwise, or when
				// no like was tapped here, the whole list redraws.
				if (isTop() && mCTvLikeState != null){
					showCurrentLikeState(selfItem);
				}else {
					notifyDataSetChanged();
				}
			}
		}
		// Only a failed like sent from here restores its label.
		if(event.getType() == 87 && isRequesting){
			isRequesting = false;
			// No new like state is copied here, so the repaint shows the entry's unchanged state
			// in place of the pending liking or unliking text.
			ItemBean selfItem = mDates.get(mCurrentItem);
			if (isTop()){
				showCurrentLikeState(selfItem);
			}else {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Compares the fully qualified class name of this adapter's activity with the name UIUtils
	 * reports for the top activity, and is true only on an exact match.
	 */
	private boolean isTop() {
		String activity = UIUtils.getTopActivity(mContext);
		String name = mContext.getClass().getName();
		return name.equals(activity);
	}

	private void likeItem(ItemBean item, Holder.Holderitem holderitem) {
		boolean isLogin = AccountManager.getInstance().isUserLogin(mContext);
		// A logged-out user gets no request and no label change, and the flag is cleared so later
		// taps are not blocked.
		if (!isLogin){
			isRequesting = false;
			return;
		}
		// Only one like may be pending for the whole adapter, across all rows.
		if (isRequesting){
			return;
		}
		isRequesting = true;
		// While the request is out, the label reads unliking or liking, chosen by the current
		// is_like.
		if (item.is_like){
			holderitem.mTvLikeState.setText(mContext.getResources().
					getString(R.string.String_for_home_item_unliking));
		}else {
			holderitem.mTvLikeState.setText(mContext.getResources().
					getString(R.string.String_for_home_item_liking));
		}
		// These views are cached so the later event can update just this half without a full
		// redraw.
		mCImgIsLike = holderitem.mImgIsLike;
		mCTvLikeCount = holderitem.mTvLikeCount;
		mCTvLikeState = holderitem.mTvLikeState;
		// With no listener passed, this adapter handles the outcome only in onEventMainThread.
		OperaRequestManager.operateLikeItem(item.itemid,item, null);
	}

	/**
	 * Writes the bean's like count and state into the views cached by the last likeItem call,
	 * using the same texts and icons as getView. The type 19 path checks mCTvLikeState for null
	 * first, and the type 87 path runs only after likeItem has set isRequesting and cached the
	 * views.
	 */
	private void showCurrentLikeState(ItemBean selfItem) {
		mCTvLikeCount.setText(selfItem.getLikeCount() + "");
		if (selfItem.hasIsLike()) {
			mCTvLikeState.setText(mContext.getResources().getString(R.string.String_for_home_item_unlike));
			mCImgIsLike.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.unlike));
		} else {
			mCTvLikeState.setText(mContext.getResources().getString(R.string.String_for_home_item_like));
			mCImgIsLike.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.like));
		}
	}
}

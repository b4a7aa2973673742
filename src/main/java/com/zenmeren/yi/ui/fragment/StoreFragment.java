/*
 * Shows a pull-to-refresh list of merchants whose header holds three filter tabs, each opening a
 * dropdown of options over a background overlay. Requests go through the StoreManager singleton,
 * and replies come back as BusEvent types handled in onEventMainThread: 40 brings the filter
 * attributes, 41 a first page, 52 a further page, 45 a failure and 17 an updated merchant. The
 * attribute and option ids chosen in each tab are kept in fields and sent with every list request.
 * loadData(0) restarts from page 1 and disables the tabs until a reply re-enables them.
 */
package com.zenmeren.yi.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseFragment;
import com.zenmeren.yi.bean.HotMerchantBean;
import com.zenmeren.yi.bean.MerChantBean;
import com.zenmeren.yi.model.StoreManager;
import com.zenmeren.yi.ui.activity.MainActivity;
import com.zenmeren.yi.ui.activity.SearchActivity;
import com.zenmeren.yi.ui.adapter.HotMerchantTabAdapter;
import com.zenmeren.yi.ui.adapter.HotStoreAdapter02;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.ui.view.RefreshListView;
import com.zenmeren.yi.ui.view.RefreshListViewPlus;
import com.zenmeren.yi.utils.BusEvent;

import java.util.List;

public class StoreFragment extends BaseFragment<MainActivity> implements RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {

	private RefreshListViewPlus mMLvForStroeFragment;
	private ImageView mIv_title_bar_serach_icon;
	private List<HotMerchantBean.AttrsBean> mAttrs;
	private ImageView mIv_background_for_store_fragment;
	private RelativeLayout mRl_store_select01;
	private RelativeLayout mRl_store_select02;
	private RelativeLayout mRl_store_select03;
	private ListView mLv_for_store_tab;
	/**
	 * Position last chosen in that tab's dropdown, passed to the tab adapter each time the
	 * dropdown is rebuilt; the next two fields do the same for tabs 2 and 3.
	 */
	private int mTouchItemPosition_01=0;
	private int mTouchItemPosition_02=0;
	private int mTouchItemPosition_03=0;
	private boolean mIsHasmore;
	private HotStoreAdapter02 mHotStoreAdapter;
	private int mPageNo=1;
	private int mTouchCount;//记录是哪一个tab被触摸过了
	/**
	 * Attribute and option ids chosen per tab, all 0 until an option is picked, and sent unchanged
	 * with every list request.
	 */
	int mTab01arId=0;
	int mTab01OpId=0;
	int mTab02arId=0;
	int mTab02OpId=0;
	int mTab03arId=0;
	int mTab03OpId=0;
	private ImageView mIv_for_store_top_icon;
	/**
	 * Checked by onLoadMore before any next page is requested.
	 */
	boolean mIsHasMoreLast=true;
	HotMerchantTabAdapter mHotMerchantTabAdapter01=null;
	HotMerchantTabAdapter mHotMerchantTabAdapter02=null;
	HotMerchantTabAdapter mHotMerchantTabAdapter03=null;

	ArrayMap<String,List<String>> mMapForPairsProcessed;
	ArrayMap<String,MerChantBean> mMerChantBeanMap;

	@Override
	protected void initTitleBar() {
		mTitleBarView.setTitle("逛");
		mIv_title_bar_serach_icon = mTitleBarView.getImageViewRright();
		mIv_title_bar_serach_icon.setOnClickListener(this);
	}

	/**
	 * loadStatus 0 means a fresh load: progress dialog, tabs locked and mPageNo reset to 1. Status
	 * 1 means the next page, and mPageNo advances only while the last reply reported more pages.
	 * For example, after the first page with mIsHasmore true, load-more requests page 2.
	 */
	public synchronized void loadData(int loadStatus) {
		if (loadStatus==0) {
			mContext.showProgressDiaLog(SweetAlertDialog.PROGRESS_TYPE,null);
			mRl_store_select01.setClickable(false);
			mRl_store_select02.setClickable(false);
			mRl_store_select03.setClickable(false);
		}
		if (mIsHasmore==true&&loadStatus==1) {
			mPageNo+=1;
		}else if (loadStatus==0){
			mPageNo=1;
		}
		// Returns at once; the reply arrives later as a BusEvent in onEventMainThread.
		StoreManager.getInstance().getHotMerchantList2Request(mTab01arId,mTab01OpId,mTab02arId,mTab02OpId,mTab03arId,mTab03OpId,loadStatus,mPageNo);

	}

	@TargetApi(19)
	@Override
	public View initView() {

		View view = View.inflate(mContext, R.layout.fragment_activity_for_store, null);
		// The header layout holds the three tab buttons and is added above the merchant rows.
		View headView = View.inflate(mContext, R.layout.activity_for_store, null);

		mMLvForStroeFragment = (RefreshListViewPlus) view.findViewById(R.id.lv_for_stroe_fragment);
		mMLvForStroeFragment.setOnRefreshListener(this);


		mRl_store_select01 = (RelativeLayout) headView.findViewById(R.id.rl_store_select01);
		mRl_store_select01.setOnClickListener(this);
		mRl_store_select02 = (RelativeLayout) headView.findViewById(R.id.rl_store_select02);
		mRl_store_select02.setOnClickListener(this);
		mRl_store_select03 = (RelativeLayout) headView.findViewById(R.id.rl_store_select03);
		mRl_store_select03.setOnClickListener(this);

		mLv_for_store_tab = (ListView) view.findViewById(R.id.lv_for_store_tab);
		mLv_for_store_tab.setOnItemClickListener(this);
		mIv_background_for_store_fragment = (ImageView) view.findViewById(R.id.iv_background_for_store_fragment);
		mIv_for_store_top_icon = (ImageView) view.findViewById(R.id.iv_for_store_top_icon);
		mIv_for_store_top_icon.setOnClickListener(this);
		mMLvForStroeFragment.setIv_for_home_top_icon(mIv_for_store_top_icon,getActivity());

		// Asks for the filter attributes; their reply, event 40, fills mAttrs, which the tab
		// dropdowns read.
		StoreManager.getInstance().getHotMerchantCondRequest();

		// Gives the list an adapter before the first page arrives; event 41 replaces it.
		HotStoreAdapter02 hotStoreAdapter = new HotStoreAdapter02(4);
		mMLvForStroeFragment.setAdapter(hotStoreAdapter);
		mMLvForStroeFragment.addHeaderView(headView);
		mMapForPairsProcessed = new ArrayMap<>();
		mMerChantBeanMap = new ArrayMap<>();

		return view;
	}

	@Override
	public void initData() {
		mMLvForStroeFragment.autoRefresh();
		// Load-more stays off until event 41 reports that more pages exist.
		mMLvForStroeFragment.setHasLoadMore(false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.rl_store_select01:
				setListViewHight(1);
				// The dropdown adapter is rebuilt on each click from attribute index 0 and the
				// last chosen position, so the list always shows this tab's options.
				mHotMerchantTabAdapter01 = new HotMerchantTabAdapter(mAttrs, 0,mTouchItemPosition_01);
				mLv_for_store_tab.setAdapter(mHotMerchantTabAdapter01);
				//当前tab被触摸过才执行下列方法，否则只执行else方法
				if (mTouchCount!=0&&mTouchCount==1) {
					setTheViewIsVisible(false);
					mTouchCount=0;
				}else {
					setTheViewIsVisible(true);
					mTouchCount=1;
				}
				break;
			case R.id.rl_store_select02:
				setListViewHight(2);
				mHotMerchantTabAdapter02 = new HotMerchantTabAdapter(mAttrs, 1,mTouchItemPosition_02);
				mLv_for_store_tab.setAdapter(mHotMerchantTabAdapter02);
				if (mTouchCount!=0&&mTouchCount==2) {
					if (mTouchCount==2) {
						setTheViewIsVisible(false);
						mTouchCount=0;
					}
				}else {
					setTheViewIsVisible(true);
					mTouchCount = 2;
				}
				break;
			case R.id.rl_store_select03:
				setListViewHight(3);
				mHotMerchantTabAdapter03 = new HotMerchantTabAdapter(mAttrs, 2,mTouchItemPosition_03);
				mLv_for_store_tab.setAdapter(mHotMerchantTabAdapter03);
				if (mTouchCount!=0&&mTouchCount==3) {
					if (mTouchCount==3) {
						setTheViewIsVisible(false);
						mTouchCount=0;
					}

				}else {
					setTheViewIsVisible(true);
					mTouchCount=3;
				}
				break;
			case R.id.iv_title_search:
				Intent intent = new Intent(mContext, SearchActivity.class);
				mContext.startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_translate_x_in, R.anim.activity_translate_x_out);
				break;
			// Tapping the overlay closes the dropdown and clears the open-tab marker without
			// changing any filter.
			case R.id.iv_background_for_store_fragment://为store的三个tab配置的背景监听
				mLv_for_store_tab.setVisibility(View.GONE);
				mIv_background_for_store_fragment.setVisibility(View.GONE);
				mTouchCount=0;
				break;
			case R.id.iv_for_store_top_icon:
				// Scrolls the merchant list back to its first row.
				mMLvForStroeFragment.smoothScrollToPosition(0);

				break;
		}
	}

	/**
	 * Sizes the dropdown from the option count of the tab's attribute, with size plus one rows.
	 * With 4 options, maxSize is 5 and the height is 5*35+4 = 179dp. With 6 or more options,
	 * maxSize reaches 7 and the height is capped at 250dp. The width is set to
	 * mContext.mWidthPixels.
	 */
	private void setListViewHight(int tabNum) {
		//设置ListView的宽高
		ViewGroup.LayoutParams layoutParams = mLv_for_store_tab.getLayoutParams();
		List<HotMerchantBean.AttrsBean.OptionsBean> options;
		int size = 0;
		if(1 == tabNum){
			HotMerchantBean.AttrsBean attrsBean = mAttrs.get(0);
			options = attrsBean.getOptions();
			size = options.size();
		} else if(2 == tabNum){
			HotMerchantBean.AttrsBean attrsBean = mAttrs.get(1);
			options = attrsBean.getOptions();
			size = options.size();
		} else if(3 == tabNum){
			HotMerchantBean.AttrsBean attrsBean = mAttrs.get(2);
			options = attrsBean.getOptions();
			size = options.size();
		}
		int maxSize = size + 1;

		if(7 <= maxSize){
			layoutParams.height = UIUtils.dip2px(mContext, 250);
		} else {
			int dp = (maxSize * 35) + (size * 1);
			layoutParams.height = UIUtils.dip2px(mContext, dp);
		}

		layoutParams.width = mContext.mWidthPixels;

		mLv_for_store_tab.setLayoutParams(layoutParams);
	}

	/**
	 * Shows or hides the dropdown and its overlay together, so neither is left visible alone.
	 */
	public void setTheViewIsVisible(boolean isShow) {
		if (isShow==true) {
			mLv_for_store_tab.setVisibility(View.VISIBLE);
			mIv_background_for_store_fragment.setVisibility(View.VISIBLE);
		}else {
			mLv_for_store_tab.setVisibility(View.GONE);
			mIv_background_for_store_fragment.setVisibility(View.GONE);
		}
	}


	@Override
	public void initListener() {
		// The listener returns false, so touches still reach the list's own scrolling and refresh
		// handling.
		mMLvForStroeFragment.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
	}

	@Override
	public void onRefresh(RefreshListView refreshListView) {
		loadData(0);
	}

	@Override
	public void onLoadMore(RefreshListView refreshListView) {
		// Only a true mIsHasMoreLast lets a next page be requested.
		if (mIsHasMoreLast==true) {
			loadData(1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mTouchCount==1) {//判断点击的哪一个选择栏目的item
			mTouchItemPosition_01=position;
		}else if (mTouchCount==2) {
			mTouchItemPosition_02 = position;
		}else if (mTouchCount==3) {
			mTouchItemPosition_03 = position;
		}
		TextView tv_in_item_for_store_fragment_tab = (TextView) view.findViewById(R.id.tv_in_item_for_store_fragment_tab);
		String tag = (String) tv_in_item_for_store_fragment_tab.getTag();
		String[] split = tag.split("\\+");
		String onClickArrtId =split[0];
		String onClickOptionId=split[1];
		int arrtID=Integer.parseInt(onClickArrtId);
		int opid = Integer.parseInt(onClickOptionId);
		if (arrtID==1) {
			if (arrtID==mTab01arId&&opid==mTab01OpId) {

			}else{
				mTab01arId=arrtID;
				mTab01OpId=opid;
			}
			TextView tv_in_item_for_store_fragment_tab_02 = (TextView) view.findViewById(R.id.tv_in_item_for_store_fragment_tab);
			String trim = tv_in_item_for_store_fragment_tab_02.getText().toString().trim();
			TextView tv_store_select01 = (TextView) mRl_store_select01.findViewById(R.id.tv_store_select01);
			tv_store_select01.setText(trim);
		}else if (2==arrtID) {
			if (arrtID==mTab02arId&&opid==mTab02OpId) {

			}else{
				mTab02arId=arrtID;
				mTab02OpId=opid;
			}
			TextView tv_in_item_for_store_fragment_tab_02 = (TextView) view.findViewById(R.id.tv_in_item_for_store_fragment_tab);
			String trim = tv_in_item_for_store_fragment_tab_02.getText().toString().trim();
			TextView tv_store_select02 = (TextView) mRl_store_select02.findViewById(R.id.tv_store_select02);
			tv_store_select02.setText(trim);
		}
		else if (3==arrtID) {
			if (arrtID==mTab03arId&&opid==mTab03OpId) {

			}else{

				mTab03arId=arrtID;
				mTab03OpId=opid;
			}
			TextView tv_in_item_for_store_fragment_tab_02 = (TextView) view.findViewById(R.id.tv_in_item_for_store_fragment_tab);
			String trim = tv_in_item_for_store_fragment_tab_02.getText().toString().trim();
			TextView tv_store_select03 = (TextView) mRl_store_select03.findViewById(R.id.tv_store_select03);
			tv_store_select03.setText(trim);

		}
		// Closes the dropdown and reloads from page 1 with the new filter ids.
		setTheViewIsVisible(false);
		loadData(0);
		mTouchCount=0;
	}

	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener{


		/**
		 * 不消费触摸事件
		 * @param v
		 * @param event
		 * @return
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Binds this fragment's annotated views to the root view; onDestroyView unbinds them.
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@Override
	public void onEventMainThread(BusEvent event) {
		super.onEventMainThread(event);
		switch (event.getType()) {
			case 40:
				// The attributes come from StoreManager's shared field; the overlay's click
				// listener is attached only once they exist.
				mAttrs = StoreManager.getInstance().mAttrs;
				mIv_background_for_store_fragment.setOnClickListener(this);
				break;
			case 41:
				mIsHasmore = event.getBooleanParam();
				// A first page always gets a new adapter built over StoreManager's lists, while
				// event 52 only notifies this adapter, so later pages show through the same lists.
				mHotStoreAdapter = new HotStoreAdapter02(StoreManager.getInstance().mMerChantBeanList, StoreManager.getInstance().mLocalMapForItems,StoreManager.getInstance().mMapForPairsProcessed);
				mMLvForStroeFragment.setAdapter(mHotStoreAdapter);
				// Ends the pull-to-refresh and dismisses the dialog shown by loadData(0).
				mMLvForStroeFragment.stopRefresh();
				mContext.dissMissProgressDiaLog();
				if (mIsHasmore) {
					mMLvForStroeFragment.setHasLoadMore(true);
				} else {
					mMLvForStroeFragment.setHasLoadMore(false);
				}
				break;
			case 52:
				mIsHasmore = event.getBooleanParam();
				// Shows a further page, and load-more is then enabled or disabled by whether the
				// reply reported more pages.
				mHotStoreAdapter.notifyDataSetChanged();
				mMLvForStroeFragment.stopLoadMore(true);
				if (mIsHasmore) {
					mMLvForStroeFragment.setHasLoadMore(true);
				} else {
					mMLvForStroeFragment.setHasLoadMore(false);
				}
				break;
			case 45:
				// Turns the progress dialog into an error message and dismisses it after 1400 ms.
				mContext.changeDiagLogAlertType(SweetAlertDialog.ERROR_TYPE,"请求失败!");
				mContext.dissMissProgressDiaLog(1400L);
				// Load-more stays off until a refresh, so a failed page is not skipped.
				mMLvForStroeFragment.stopRefresh();
				mMLvForStroeFragment.stopLoadMore(true);
				mMLvForStroeFragment.setHasLoadMore(false);
				break;
			case 17:
				MerChantBean merChantBean = (MerChantBean) event.getParam();
				// The event's merchant is written back into the row that holds the same merchant, if any.
				List<MerChantBean> merChantBeans = StoreManager.getInstance().mMerChantBeanList;
				// The loop does not stop at a match, so every row with that merchant id is
				// replaced.
				for (int position = 0; position < merChantBeans.size(); position++) {
					if (merChantBeans.get(position).getMerchantid() == merChantBean.getMerchantid()) {
						merChantBeans.set(position,merChantBean);
						// The list may hold an earlier screen's rows before this one's first page.
						if (mHotStoreAdapter != null) {
							mHotStoreAdapter.notifyDataSetChanged();
						}
					}
				}
				break;

		}
		// Runs for every event type, so any reply, including a failure, unlocks the tabs disabled
		// by loadData(0), once event 40 has brought the filters that the tabs open.
		if (mAttrs != null) {
			mRl_store_select01.setClickable(true);

			mRl_store_select02.setClickable(true);
			mRl_store_select03.setClickable(true);
		}
	}
}

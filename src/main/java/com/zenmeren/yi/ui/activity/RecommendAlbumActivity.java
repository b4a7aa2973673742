/*
 * Shows one recommended album: the AlbumBean passed in the launching intent fills a header image,
 * the title, an author line and a follow label, and the album's elements are fetched page by page
 * through AlbumManager. initData sends each request, and results come back as bus events in
 * onEventMainThread, which reads the manager's shared mAlbumItemsList and updates the list, the
 * load-more state and a cover of up to four images. Pull-to-refresh always restarts at page one,
 * while load-more advances the page only when the last result reported more. The follow label goes
 * through OperaRequestManager, and share builds a link from the album id.
 */
package com.zenmeren.yi.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.bean.AlbumBean;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.bean.ShareBean;
import com.zenmeren.yi.conf.Constants;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.model.AlbumManager;
import com.zenmeren.yi.model.OperaRequestManager;
import com.zenmeren.yi.net.OperaRequestListener;
import com.zenmeren.yi.ui.adapter.CategoryItemAdapter;
import com.zenmeren.yi.ui.view.CollIcon;
import com.zenmeren.yi.ui.view.RefreshListView;
import com.zenmeren.yi.ui.view.TitleBarView;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class RecommendAlbumActivity extends BaseActivity implements RefreshListView.OnRefreshListener {
	private AlbumManager mAlbumManager;
	private RefreshListView mRelv_in_reacommend_album;
	private CollIcon mLayout_in_reacommend_album;
	private List<ItemBean> mAlbumItemsList;
	private CategoryItemAdapter mCategoryItemAdapter;
	private View mMRootView;
	private TextView mTv_title_in_reacommend_album;
	private TextView mTv_autor_in_reacommend_album;
	private TextView mTv_folllow_in_reacommend_album;
	/**
	 * Taken from the boolean param of the last result event; it gates both onLoadMore and the page
	 * increment in initData.
	 */
	private boolean mHasMore = false;
	private View mHeadView;
	/**
	 * Keeps the header from being added again when a later refresh result arrives.
	 */
	private boolean isAddHeadView = false;
	private AlbumBean mAlbumBean;
	private DisplayImageOptions mDisplayOptions;
	private ImageLoader mImageLoader;
	private long mAlbumId;
	private TitleBarView mTitleBarView;
	private ImageView mImageViewLeft;
	private ImageView mMoreImageView;
	/**
	 * One-based page sent to AlbumManager; initData resets it to 1 for every status-0 load.
	 */
	private int mPageNum = 1;
	/**
	 * Used twice: as the intent extra holding a Bundle, and as the key of the Serializable
	 * AlbumBean inside that Bundle.
	 */
	public static final String ALBUM_BEAN = "albumBean";

	@Override
	public View setInitView() {
		mMRootView = View.inflate(this, R.layout.activity_recommend_album, null);
		return mMRootView;
	}

	@Override
	public void initView() {
		String byWho = getIntent().getStringExtra("byWho");
		// The album comes from a nested bundle, so the launcher must put a Bundle under ALBUM_BEAN
		// that itself holds the AlbumBean under ALBUM_BEAN.
		Bundle bundle = getIntent().getBundleExtra(ALBUM_BEAN);
		mAlbumBean = (AlbumBean) bundle.getSerializable(ALBUM_BEAN);
		mImageLoader = SysApplication.getImageLoader();
		mDisplayOptions = ImageLoaderHelper.getInstance(this).getDisplayOptions();

		mAlbumId = mAlbumBean.getAlbumId();
		String title = mAlbumBean.getTitle();
		int isFollow = mAlbumBean.getIsFollow();

		mRelv_in_reacommend_album = (RefreshListView) mMRootView.findViewById(R.id.relv_in_reacommend_album);
		mRelv_in_reacommend_album.setOnRefreshListener(this);

		mLayout_in_reacommend_album = (CollIcon) mMRootView.findViewById(R.id.layout_in_reacommend_album);
		mTv_title_in_reacommend_album = (TextView) mMRootView.findViewById(R.id.tv_title_in_reacommend_album);
		mTv_title_in_reacommend_album.setText(title);
		mTv_autor_in_reacommend_album = (TextView) mMRootView.findViewById(R.id.tv_autor_in_reacommend_album);
		// The author line is built from the separate "byWho" string extra, not from the AlbumBean.
		mTv_autor_in_reacommend_album.setText("by " + " " + byWho);
		mTv_folllow_in_reacommend_album = (TextView) mMRootView.findViewById(R.id.tv_folllow_in_reacommend_album);
		// An isFollow value of exactly 1 picks the first label and any other value picks the
		// second; case 18 in onEventMainThread applies the same rule.
		if (1 == isFollow) {
			mTv_folllow_in_reacommend_album.setText("\u53d6\u6d88\u5173\u6ce8");
		} else {
			mTv_folllow_in_reacommend_album.setText("\u5173\u6ce8");
		}
		mTv_folllow_in_reacommend_album.setOnClickListener(this);
		mAlbumManager = AlbumManager.getInstance();

		mTitleBarView = new TitleBarView(mMRootView);
		mTitleBarView.setTitle("\u63a8\u8350\u4e13\u8f91");
		mImageViewLeft = mTitleBarView.getImageViewLeft();
		mImageViewLeft.setOnClickListener(this);

		mMoreImageView = mTitleBarView.getMoreImageView();
		mMoreImageView.setOnClickListener(this);

		// The header is built before the first request, so it already exists when the first
		// case-20 event adds it to the list.
		initHeadView();
		// Status 0 is a fresh first-page load.
		initData(0);

	}

	private void initHeadView() {
		mHeadView = View.inflate(this, R.layout.head_view_for_album_detail, null);
		ImageView iv_for_album_detail = (ImageView) mHeadView.findViewById(R.id.iv_for_album_detail);
		ImageView iv_for_album_detail_grbg = (ImageView) mHeadView.findViewById(R.id.iv_for_album_detail_grbg);
		ViewGroup.LayoutParams layoutParams = iv_for_album_detail.getLayoutParams();
		// The header image is two thirds as tall as the screen is wide: 1080 px wide gives 720 px
		// high; the image and its background view share these same params.
		int height = (int) (mWidthPixels / 1.5);
		layoutParams.width = mWidthPixels;
		layoutParams.height = height;
		iv_for_album_detail.setLayoutParams(layoutParams);
		iv_for_album_detail_grbg.setLayoutParams(layoutParams);
		mImageLoader.displayImage(mAlbumBean.getDetailImageUrl() + "!bizlist", iv_for_album_detail, mDisplayOptions);
		TextView tv_for_album_detail_title = (TextView) mHeadView.findViewById(R.id.tv_for_album_detail_title);
		tv_for_album_detail_title.setText(mAlbumBean.getTitle());
		TextView tv_for_album_detail_desc = (TextView) mHeadView.findViewById(R.id.tv_for_album_detail_desc);
		String desc = mAlbumBean.getDesc();
		// The description is parsed as HTML, so any tags in it show as formatting rather than as
		// text.
		tv_for_album_detail_desc.setText(Html.fromHtml(desc));
	}

	/**
	 * Status 0 sets the page to 1; any other status adds one only while mHasMore is true. For
	 * example, page 1 with more pages becomes page 2. The status is also passed on to the manager.
	 */
	private void initData(int status) {
		if (status == 0) {
			mPageNum = 1;
		} else if (mHasMore) {
			mPageNum++;
		}
		
		mAlbumManager.getAlbumElementListRequest(mAlbumId,mPageNum, status);
	}

	@Override
	public void onEventMainThread(BusEvent event) {
		super.onEventMainThread(event);
		switch (event.getType()) {
		// Case 20 stops the refresh indicator, takes the manager's list, applies the has-more
		// flag, rebuilds the cover and puts a new adapter over the list.
		case 20:
			mRelv_in_reacommend_album.stopRefresh();
			mAlbumItemsList = mAlbumManager.mAlbumItemsList;
			mHasMore = event.getBooleanParam();
			mRelv_in_reacommend_album.setHasLoadMore(mHasMore);
			setCollIcon();
			mCategoryItemAdapter = new CategoryItemAdapter(this, mAlbumItemsList);
			mRelv_in_reacommend_album.setAdapter(mCategoryItemAdapter);
			// The header is added after setAdapter, and the flag stops a later case-20 event from
			// adding it a second time.
			if (!isAddHeadView) {
				mRelv_in_reacommend_album.addHeaderView(mHeadView);
				isAddHeadView = true;
			}

			break;
		// Case 21 keeps the adapter created in case 20 and only notifies it, so a case-20 event
		// must have come first.
		case 21:
			mRelv_in_reacommend_album.stopLoadMore(true);
			mAlbumItemsList = mAlbumManager.mAlbumItemsList;
			mHasMore = event.getBooleanParam();
			if (mHasMore) {
				mRelv_in_reacommend_album.setHasLoadMore(true);
			} else {
				mRelv_in_reacommend_album.setHasLoadMore(false);
			}
			mCategoryItemAdapter.notifyDataSetChanged();
			break;
		// Case 18 changes only the follow label, using the AlbumBean carried in the event.
		case 18:
			AlbumBean albumBean = (AlbumBean) event.getParam();
			int isFollow = albumBean.getIsFollow();
			if (1 == isFollow) {
				mTv_folllow_in_reacommend_album.setText("\u53d6\u6d88\u5173\u6ce8");
			} else {
				mTv_folllow_in_reacommend_album.setText("\u5173\u6ce8");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Collects the image URLs of the first min(4, size) items: 7 items give 4 URLs, 2 give 2, and
	 * an empty list gives an empty list to CollIcon.
	 */
	private void setCollIcon() {
		List<String> urlList = new ArrayList<String>();
		for (int x = 0; x < Math.min(4, mAlbumItemsList.size()); x++) {
			ItemBean itemBean = mAlbumItemsList.get(x);
			String imageUrl = itemBean.getImageUrl();
			urlList.add(imageUrl);
		}
		mLayout_in_reacommend_album.setIcon(urlList);
	}

	@Override
	public void onRefresh(RefreshListView refreshView) {
		initData(0);
	}

	@Override
	public void onLoadMore(RefreshListView refreshView) {
		// A load-more gesture sends nothing when the last result reported no more pages.
		if (mHasMore) {
			initData(1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_folllow_in_reacommend_album:
			// The follow call runs only when logged in; otherwise the activity is handed to
			// AccountManager.isUserLogin.
			if (AccountManager.isLogin) {
				operaAlbumMethod();
			} else {
				AccountManager.getInstance().isUserLogin(this);
			}

			break;
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.iv_title_more:
			switchMenu();
			break;
		default:
			break;
		}

	}

	private void operaAlbumMethod() {
		// Both callbacks are empty. Within this class the follow label changes only in the case-18
		// event handler.
		OperaRequestManager.getInstance().operateLikeAlbum(mAlbumId, mAlbumBean, this, new OperaRequestListener() {

			@Override
			public void onOperaSuccess() {
				
			}

			@Override
			public void onOperaFailure() {
				
			}
		});
	}
	@Override
	protected View getAnchorView() {
		return mMoreImageView;
	}

	@Override
	protected void share() {

		// Puts the album id in place of the "1%" placeholder in the share URL template, then
		// appends the fixed suffix and the account's invite key.
		String targurl = Constants.WebWiewUrl.getUrl(Constants.WebWiewUrl.SHARE_ALBUM).replace("1%", mAlbumBean.getAlbumId() + "") + Constants.WebWiewUrl.SHARE_URL_SUFFIX + AccountManager.getInstance().mInviteKey ;
		ShareBean bean = new ShareBean(1, mAlbumBean.getTitle(), mAlbumBean.getDetailImageUrl() + "!bizlist",
				targurl, null, null, ShareActivity.CategoryShare.ALBUM);
		shareDetail(0, bean);

	}

}

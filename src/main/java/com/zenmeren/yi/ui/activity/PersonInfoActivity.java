/*
 * Shows a user's profile: a header with avatar, name, region, a collapsible intro panel and five
 * tabs with counts, and below it a RefreshListView that lists the selected tab's albums, items,
 * likes, followed shops or followed albums. initData reads the user and starting tab from the
 * Intent and loads the user's summary. switchState then either reattaches a list already loaded or
 * fetches its first page, and onLoadMore fetches the next page of whichever tab mState names. Each
 * tab keeps its own list, adapter, page index and has-more flag; bus events and activity results
 * edit those lists in place, so a tab need not be fetched again. reset() drops all of that state
 * when leaving by the Back key or the title-bar back controls.
 */
package com.zenmeren.yi.ui.activity;

import android.animation.ValueAnimator;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.bean.AlbumBean;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.bean.MerChantBean;
import com.zenmeren.yi.bean.UserInfoBean;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.model.AlbumManager;
import com.zenmeren.yi.model.AssetFileManager;
import com.zenmeren.yi.model.UserManager;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.net.RequestNetListener;
import com.zenmeren.yi.ui.adapter.AlbumListAdapter;
import com.zenmeren.yi.ui.adapter.CategoryItemAdapter;
import com.zenmeren.yi.ui.adapter.FollowingMerchantAdapter;
import com.zenmeren.yi.ui.adapter.MyAlbumAdapter;
import com.zenmeren.yi.ui.adapter.MyItemAdapter;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.ui.view.RefreshListView;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.ClassUtil;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsAlbum;
import yssproto.CsItem;
import yssproto.CsMerchant;
import yssproto.CsUser;

/**
 * Acts as the RefreshListView's listener. Pull-to-refresh only stops the spinner, and its header
 * is hidden in initView; load-more drives the paging of the current tab.
 */
public class PersonInfoActivity extends BaseActivity implements RefreshListView.OnRefreshListener {
    //which tag to show my photo, items, likes, following shop or following photos
    public static final int SHOW_MY_PHOTOS = 0X00;
    public static final int SHOW_MY_ITEMS = 0X01;
    public static final int SHOW_LIKES = 0X02;
    public static final int SHOW_FOLLOWING_SHOPS = 0X03;
    public static final int SHOW_FOLLOWING_PHOTOS = 0X04;

    /**
     * Result codes read by onActivityResult. Only DELETE_ALBUM_SUCCESS, EDIT_ALBUM_SUCCESS,
     * DELETE_ITEM_SUCCESS and CREATE_ALBUM_SUCCESS (1, 3, 5 and 8) lead to a local update; any
     * other result code leaves the lists as they are.
     */
    public static final int DELETE_ALBUM_SUCCESS=1;
    public static final int DELETE_ALBUM_FAIL=2;
    public static final int EDIT_ALBUM_SUCCESS=3;
    public static final int EDIT_ALBUM_FAIL=4;
    public static final int DELETE_ITEM_SUCCESS=5;
    public static final int DELETE_ITEM_FAIL=6;
    public static final int CREATE_ALBUM_SUCCESS=8;
    public static final int CREATE_ALBUM_FAIL=9;
    public static final int EDIT_CANCEL=10;

    /**
     * Intent extra keys read in initData. USER_INFO_BEAN carries the int uin of the profile to
     * show, defaulting to the signed-in account's uin. STATE carries one of the SHOW_* values for
     * the first tab, defaulting to SHOW_MY_PHOTOS.
     */
    public static final String USER_INFO_BEAN = "userInfoBean";
    public static final String STATE = "state";
    /**
     * Uin of the profile on screen, sent as the author in every list request. When it is 0,
     * initData loads nothing.
     */
    public int mUin=0;//mUin to get other user's info

    /**
     * Built from the simple-user-info response in initData, and null until that request succeeds.
     */
    public UserInfoBean mUserInfoBean;
    private ImageView leftIv;
    private ImageView rightIv;
    private TextView leftTv;
    private TextView centerTv;
    private TextView rigthTv;

    private TextView userNameText;
    private TextView locationTv;
    private ImageView userIcon;
    private ImageView showUserInfoImg;
    /**
     * Built on each user-info success and used only for the avatar: it clears the view before
     * loading, fades in over 100 ms and caches in memory and on disk.
     */
    private DisplayImageOptions options;

    private RefreshListView mRefreshListView;
    private LinearLayout headView;
    /**
     * Static, so it is shared by every instance of this activity and read elsewhere as
     * PersonInfoActivity.isMyself. initData and onResume recompute it by comparing mUin with the
     * account's uin, so it holds the answer of whichever instance set it last.
     */
    public static boolean isMyself = false;
    /**
     * Base value that onResume scales by screen width / 1080 to get height.
     */
    final int size = 120;
    /**
     * Target height in px for expandView, set in onResume from the screen width: a 1080-px-wide
     * screen gives 120, and a 720-px-wide screen gives 720 * 120 / 1080 = 80.
     */
    public int height = size;
    /**
     * Floor for shrinkView, which keeps shrinking while the layout is taller than this many px.
     */
    public int heightShort = 1;
    /**
     * Pixels added or removed per step by expandView and shrinkView, one step every 5 ms. Growing
     * from 1 px to a height of 120 takes 40 steps (1, 4, …, 118, 121), about 200 ms.
     */
    public int STEP_LENGTH = 3;
    /**
     * Whether the intro panel is open. The arrow click flips it, startAnima sets it, and mHandler
     * reads it on every step to choose between expandView and shrinkView.
     */
    public boolean isExpand = true;



    private LinearLayout userInfoLayout;

    private RelativeLayout myPhotosLayout;
    private TextView myPhotosText;
    private TextView myPhotosNumberText;

    private RelativeLayout myItemsLayout;
    private TextView myItemsText;
    private TextView myItemsNumberText;

    private RelativeLayout likeLayout;
    private TextView likeText;
    private TextView likeNumberText;

    private RelativeLayout myFollowingPhotosLayout;
    private TextView myFollowingPhotosText;
    private TextView myFollowingPhotosNumberText;

    private RelativeLayout myFollowingShopsLayout;
    private TextView myFollowingShopsText;
    private TextView myFollowingShopsNumberText;
    private TextView introText;

    /**
     * Paging flags of this screen. Once one is false, its fetch method only stops the footer.
     * reset() sets them back to true.
     */
    public boolean isMyAlbumHasMore = true;
    public boolean isMyItemHasMore = true;
    public boolean isLikeHasMore = true;
    public boolean isFollowingMerchantHasMore = true;
    public boolean isFollowingAlbumHasMore = true;

    /**
     * Next page number to request for each tab, starting at 1. A fetch raises it only when the
     * response reports more pages, so after the last page it stays on that page number.
     */
    private int myAlbumCurentIndex = 1;
    private int myItemCurrentIndex = 1;
    private int myLikeCurrentIndex = 1;
    private int followingShopCurrentIndex = 1;
    private int followingAlbumCurrentIndex = 1;

    /**
     * Loaded rows for each tab. Null means the tab was never fetched or reset() cleared it, and
     * switchState uses that to choose between reattaching and fetching. Bus-event and result
     * handlers edit these lists in place.
     */
    private List<AlbumBean> mMyAlbums;
    private List<ItemBean> mMyItems;
    private List<ItemBean> mFollowingItems;
    private List<AlbumBean> mFollowingAlbums;
    private List<MerChantBean> mFollowingMerchants;

    /**
     * One adapter per tab, created over its list on first display and reused afterwards, so
     * switching back to a tab does not fetch it again. reset() nulls them together with the lists.
     */
    private MyAlbumAdapter myAlbumListAdapter;
    private CategoryItemAdapter mFollowingItemAdapter;
    private MyItemAdapter mMyItemAdapter;
    private FollowingMerchantAdapter mFollowingMerchantAdapter;
    private AlbumListAdapter mFollowingAlbumAdapter;

    /**
     * Taken in setInitView and handed to every MyItemAdapter created here.
     */
    FragmentManager fm;

    /**
     * Selected tab, one of the SHOW_* values. It decides what switchState shows, what onLoadMore
     * fetches, and which adapter onResume and the edit handlers notify.
     */
    public int mState = SHOW_MY_PHOTOS;

    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_person_info, null);
        mRefreshListView = (RefreshListView) view.findViewById(R.id.refresh_lv_package);
        mRefreshListView.setOnRefreshListener(this);
        leftIv = (ImageView) view.findViewById(R.id.iv_left);
        rightIv = (ImageView) view.findViewById(R.id.iv_right);
        leftTv = (TextView) view.findViewById(R.id.tv_left);
        centerTv = (TextView) view.findViewById(R.id.tv_center);
        rigthTv = (TextView) view.findViewById(R.id.tv_right);
        rightIv.setVisibility(View.GONE);
        leftIv.setOnClickListener(onClickListener);
        leftTv.setOnClickListener(onClickListener);
        rigthTv.setOnClickListener(onClickListener);
        rigthTv.setVisibility(View.INVISIBLE);
        leftTv.setVisibility(View.GONE);
        centerTv.setText(getString(R.string.String_for_me_title));
        fm = getFragmentManager();
        return view;
    }

    @Override
    public void initView() {
        // The pull-to-refresh header stays hidden, and onRefresh only ends a refresh.
        mRefreshListView.setHeaderViewHide();

        // The tabs, avatar, arrow and intro panel all live in this header. It scrolls with
        // whichever tab list is attached, so each of them keeps working across tab switches.
        headView = (LinearLayout) View.inflate(this, R.layout.layout_person_info, null);
        myPhotosLayout = (RelativeLayout) headView.findViewById(R.id.myPhotosLayout);
        myPhotosLayout.setOnClickListener(onClickListener);
        myPhotosText = (TextView) headView.findViewById(R.id.myPhotosText);
        myPhotosNumberText = (TextView) headView.findViewById(R.id.myPhotosNumberText);

        myItemsLayout = (RelativeLayout) headView.findViewById(R.id.myItemsLayout);
        myItemsLayout.setOnClickListener(onClickListener);
        myItemsText = (TextView) headView.findViewById(R.id.myItemsText);
        myItemsNumberText = (TextView) headView.findViewById(R.id.myItemsNumberText);

        likeLayout = (RelativeLayout) headView.findViewById(R.id.likesLayout);
        likeLayout.setOnClickListener(onClickListener);
        likeText = (TextView) headView.findViewById(R.id.likesText);
        likeNumberText = (TextView) headView.findViewById(R.id.likesNumberText);

        myFollowingPhotosLayout = (RelativeLayout) headView.findViewById(R.id.myFollowingPhotosLayout);
        myFollowingPhotosLayout.setOnClickListener(onClickListener);
        myFollowingPhotosText = (TextView) headView.findViewById(R.id.myFollowingPhotosText);
        myFollowingPhotosNumberText = (TextView) headView.findViewById(R.id.myFollowingPhotosNumberText);

        myFollowingShopsLayout = (RelativeLayout) headView.findViewById(R.id.myFollowingShopsLayout);
        myFollowingShopsLayout.setOnClickListener(onClickListener);
        myFollowingShopsText = (TextView) headView.findViewById(R.id.myFollowingShopsText);
        myFollowingShopsNumberText = (TextView) headView.findViewById(R.id.myFollowingShopsNumberText);


        locationTv = (TextView) headView.findViewById(R.id.tv_location);
        userIcon = (ImageView) headView.findViewById(R.id.userIcon);
        userIcon.setImageResource(R.mipmap.icon_default);
        userIcon.setOnClickListener(onClickListener);
        showUserInfoImg = (ImageView) headView.findViewById(R.id.showUserInfoImg);
        showUserInfoImg.setBackgroundResource(R.mipmap.arrow_down_anim);
        showUserInfoImg.setOnClickListener(onClickListener);
        introText = (TextView) headView.findViewById(R.id.userInfoText);
        userInfoLayout = (LinearLayout) headView.findViewById(R.id.userInfoLayout);
        // The intro panel stays GONE until the user info request succeeds.
        userInfoLayout.setVisibility(View.GONE);
        userNameText = (TextView) headView.findViewById(R.id.userNameText);


        // Added before initData, so the header already exists when switchState attaches or fetches
        // the first list.
        mRefreshListView.addHeaderView(headView);
        initData();
    }



    /**
     * Resolves which user and tab to show, then starts three loads: the tab's list through
     * switchState, the user's simple info, and the tab counts.
     */
    public void initData() {
        // Collapses the intro panel in 0 ms, so the screen opens with the panel closed and the
        // down arrow showing.
        startAnima(false,0);
        mUin = getIntent().getIntExtra(USER_INFO_BEAN, AccountManager.getInstance().mUin);
        // Another user's profile swaps the own-profile tab labels for the generic items and photos
        // strings.
        if (mUin == AccountManager.getInstance().mUin) {
            isMyself = true;
        } else {
            isMyself = false;
            myItemsText.setText(getString(R.string.items));
            myPhotosText.setText(getString(R.string.photos));
        }
        mState=getIntent().getIntExtra(STATE, SHOW_MY_PHOTOS);
        // A uin of 0 skips the tab fetch, the user info and the counts, and leaves the header at
        // its defaults.
        if(mUin!=0) {
            switchState();
            // Fills the header from the response. On failure nothing changes, so the default icon
            // stays and the panel stays hidden.
            UserManager.getInstance().getUserSimpleInfo(mUin,new RequestNetListener<CsUser.GetSimpleUserInfoResponse>() {
                @Override
                public void onSuccess(CsUser.GetSimpleUserInfoResponse response) {
                    mUserInfoBean = ClassUtil.conventUser2UserInfoBean(response.getUser());
                ImageLoader imageLoader = ImageLoader.getInstance();
                options = new DisplayImageOptions.Builder()
                        .resetViewBeforeLoading(true)
                        .displayer(new FadeInBitmapDisplayer(100))
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build();
                userNameText.setText(mUserInfoBean.nickname);
                    if(TextUtils.isEmpty(mUserInfoBean.intro)) {
                        introText.setText(getString(R.string.intro_default));
                    }else {
                        introText.setText(mUserInfoBean.intro);
                    }
                    // The region code is looked up in an asset file to get its display text, and
                    // the label is hidden when the code is empty.
                    locationTv.setText(AssetFileManager.getInstance().readFilePlus(mUserInfoBean.getRegion(), "observer_type"));
                    if(TextUtils.isEmpty(mUserInfoBean.getRegion())){
                        locationTv.setVisibility(View.GONE);
                    }else {
                        locationTv.setVisibility(View.VISIBLE);
                    }
                    // Only another user's profile puts their nickname in the title; the own
                    // profile keeps the "me" title from setInitView.
                    if(!isMyself) {
                        centerTv.setText(mUserInfoBean.getNickname());
                    }
                    userInfoLayout.setVisibility(View.VISIBLE);
                    // Without an avatar URL, the default icon set in initView stays.
                    if (!TextUtils.isEmpty(mUserInfoBean.avatar)) {
                        imageLoader.displayImage(mUserInfoBean.avatar, userIcon, options);
                    }
                }

                @Override
                public void onFailure() {
                }
            });
            // Shows whatever counts the managers hold right now. Bus events 12 and 15 refresh them
            // later; the own counts are fetched here.
            if (isMyself) {
                AccountManager.getInstance().getUserCount();
            }
            setUserCount();
        }
    }

    /**
     * Greys all five tab labels, then handles the tab that mState names. If its list is loaded, it
     * attaches the list, creating the adapter if needed; if the list is null, it fetches the tab's
     * current page. Finally it paints that tab's label and count black. Re-selecting a loaded tab
     * reuses its rows and does not touch the network.
     */
    public void switchState() {
        setTextNormal();
        switch (mState) {
            case SHOW_MY_PHOTOS:
                if (mMyAlbums != null) {
                    if (myAlbumListAdapter == null) {
                        myAlbumListAdapter = new MyAlbumAdapter(this, mMyAlbums);
                    }
                    mRefreshListView.setAdapter(myAlbumListAdapter);
                } else {
                    getMyAlbumList(myAlbumCurentIndex);
                }
                myPhotosText.setTextColor(Color.BLACK);
                myPhotosNumberText.setTextColor(Color.BLACK);
                break;
            case SHOW_MY_ITEMS:
                if (mMyItems != null) {
                    if (mMyItemAdapter == null) {
                        mMyItemAdapter = new MyItemAdapter(this, fm,mMyItems);
                    }
                    mRefreshListView.setAdapter(mMyItemAdapter);
                } else {
                    getMyItemList(myItemCurrentIndex);
                }
                myItemsText.setTextColor(Color.BLACK);
                myItemsNumberText.setTextColor(Color.BLACK);
                break;
            case SHOW_LIKES:
                if (mFollowingItems != null) {
                    if (mFollowingItemAdapter == null) {
                        mFollowingItemAdapter = new CategoryItemAdapter(this, mFollowingItems);
                    }
                    mRefreshListView.setAdapter(mFollowingItemAdapter);
                } else {
                    getFollowingItemList(myLikeCurrentIndex);
                }
                likeText.setTextColor(Color.BLACK);
                likeNumberText.setTextColor(Color.BLACK);
                break;
            case SHOW_FOLLOWING_SHOPS:
                if (mFollowingMerchants != null) {
                    if (mFollowingMerchantAdapter == null) {
                        mFollowingMerchantAdapter = new FollowingMerchantAdapter(this, mFollowingMerchants);
                    }
                    mRefreshListView.setAdapter(mFollowingMerchantAdapter);
                } else {
                    getFollowingMarchantList(followingShopCurrentIndex);
                }
                myFollowingShopsText.setTextColor(Color.BLACK);
                myFollowingShopsNumberText.setTextColor(Color.BLACK);
                break;
            case SHOW_FOLLOWING_PHOTOS:
                if (mFollowingAlbums != null) {
                    if (mFollowingAlbumAdapter == null) {
                        mFollowingAlbumAdapter = new AlbumListAdapter(this, mFollowingAlbums);
                    }
                    mRefreshListView.setAdapter(mFollowingAlbumAdapter);
                } else {
                    geFollowingAlbumList(followingAlbumCurrentIndex);
                }
                myFollowingPhotosText.setTextColor(Color.BLACK);
                myFollowingPhotosNumberText.setTextColor(Color.BLACK);
                break;
        }
    }

    @Override
    public void onRefresh(RefreshListView refreshListView) {
        mRefreshListView.stopRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        height = UIUtils.getScreenWidthPixels(this) * size / 1080;
        if (mUin == AccountManager.getInstance().mUin) {
            isMyself = true;
        } else {
            isMyself = false;
        }
        switch (mState) {
            case SHOW_MY_PHOTOS:
                if (myAlbumListAdapter != null) {
                    myAlbumListAdapter.notifyDataSetChanged();
                }
                break;
            case SHOW_MY_ITEMS:
                if (mMyItemAdapter != null) {
                    mMyItemAdapter.notifyDataSetChanged();
                }
                break;
            case SHOW_LIKES:
                if (mFollowingItemAdapter != null) {
                    mFollowingItemAdapter.notifyDataSetChanged();
                }
                break;
            case SHOW_FOLLOWING_SHOPS:
                if (mFollowingMerchantAdapter != null) {
                    mFollowingMerchantAdapter.notifyDataSetChanged();
                }
                break;
            case SHOW_FOLLOWING_PHOTOS:
                if (mFollowingAlbumAdapter != null) {
                    mFollowingAlbumAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onLoadMore(RefreshListView refreshListView) {
        switch (mState) {
            case SHOW_MY_PHOTOS:
                getMyAlbumList(myAlbumCurentIndex);
                break;
            case SHOW_MY_ITEMS:
                getMyItemList(myItemCurrentIndex);
                break;
            case SHOW_LIKES:
                getFollowingItemList(myLikeCurrentIndex);
                break;
            case SHOW_FOLLOWING_SHOPS:
                getFollowingMarchantList(followingShopCurrentIndex);
                break;
            case SHOW_FOLLOWING_PHOTOS:
                geFollowingAlbumList(followingAlbumCurrentIndex);
                break;
        }
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        super.onEventMainThread(event);
        switch (event.getType()) {
            case 10:
                if (isMyself) {

                }
                break;
            // On 12 the counts are redrawn only for the own profile, and on 15 for either profile.
            case 12:
                if(isMyself) {
                    setUserCount();
                }
                break;
            case 15:
                setUserCount();
                break;
            case 91:
                deleteAlbumSuccess(event.getmLongParam());
                break;
            case 66:
                // Album edits from 66, 24 and 67 apply only on the own profile, and only once its
                // album list has been loaded.
                if (isMyself && mMyAlbums != null) {
                    delelteItemFromAlbum(event.getmLongParam(), (ItemBean) event.getParam());
                }
                break;
            case 24:
                if(PersonInfoActivity.isMyself&&mMyAlbums!=null) {
                    addItem2Album(event.getmLongParam(), (ItemBean) event.getParam());
                }
                break;
            case 19:
                operaItemSuccess((ItemBean) event.getParam());
                break;
            case 18:
                operaAlbumSuccess((AlbumBean) event.getParam());
                break;
            case 17:
                operaMerchantSuccess((MerChantBean) event.getParam());
                break;
            case 67:
                if(PersonInfoActivity.isMyself&&mMyAlbums!=null) {
                    addItem2Album(event.getmLongParam(),(ItemBean)event.getParam());
                }
                break;
            case 49:
                deleteItemSuccess(event.getmLongParam());
                break;

        }
        // A like, follow or deletion made on the own profile changes its counts, so they are fetched again.
        int type = event.getType();
        if (isMyself && (type == 17 || type == 18 || type == 19 || type == 49)) {
            AccountManager.getInstance().getUserCount();
        }
    }

    /**
     * Removes the first own album with that id. The adapter is not notified here, so the row goes
     * away at the next notify, for example in onResume. Breaking right after the remove stops the
     * for-each loop from stepping over the changed list, which could throw
     * ConcurrentModificationException.
     */
    public void deleteAlbumSuccess(long albumId){
        if(isMyself&&mMyAlbums!=null){
            for(AlbumBean albumBean:mMyAlbums){
                if(albumBean.getAlbumId()==albumId){
                    mMyAlbums.remove(albumBean);
                    break;
                }
            }
        }
    }

    /**
     * Sets every tab label and count to grey (102, 102, 102); switchState then turns the selected
     * one black.
     */
    private void setTextNormal() {
        myPhotosText.setTextColor(Color.rgb(102, 102, 102));
        myPhotosNumberText.setTextColor(Color.rgb(102, 102, 102));
        myItemsText.setTextColor(Color.rgb(102, 102, 102));
        myItemsNumberText.setTextColor(Color.rgb(102, 102, 102));
        likeText.setTextColor(Color.rgb(102, 102, 102));
        likeNumberText.setTextColor(Color.rgb(102, 102, 102));
        myFollowingPhotosText.setTextColor(Color.rgb(102, 102, 102));
        myFollowingPhotosNumberText.setTextColor(Color.rgb(102, 102, 102));
        myFollowingShopsText.setTextColor(Color.rgb(102, 102, 102));
        myFollowingShopsNumberText.setTextColor(Color.rgb(102, 102, 102));

    }


    /**
     * Requests page index of the profile's albums. Page 1 replaces mMyAlbums and later pages
     * append to it. The list is changed in the callback, while the loader, the footer and the
     * adapter are updated in a task posted through UIUtils.postTaskSafely; the first response
     * creates the adapter and attaches it.
     */
    public void getMyAlbumList(final int index) {
        if (!isMyAlbumHasMore) {
            mRefreshListView.stopLoadMore(true);
            mRefreshListView.setHasLoadMore(isMyAlbumHasMore);
        } else {
            // Only the first page shows the blocking loader; later pages rely on the list footer.
            if (index == 1) {
                showLoading();
            }
            final CsAlbum.GetAlbumListRequest.Builder builder = CsAlbum.GetAlbumListRequest.newBuilder();
            builder.setPageno(index);
            builder.setAuthor(mUin);
            NetEngine.postRequest(builder, new INetEngineListener<CsAlbum.GetAlbumListResponse>() {

                @Override
                public void onSuccess(CsAlbum.GetAlbumListResponse response) {
                    // The index advances only when the server reports another page. If page 3
                    // comes back with more = false, the index stays 3 and the flag blocks any
                    // further request until reset().
                    isMyAlbumHasMore = response.getMore();
                    if (isMyAlbumHasMore) {
                        myAlbumCurentIndex++;
                    }
                    if (index == 1) {
                        // An empty first page still leaves a non-null list, so switchState
                        // afterwards treats the tab as loaded.
                        if (response.getAlbumsCount() != 0) {
                            mMyAlbums = ClassUtil.convertAlbumList2AlbumBeanList(response.getAlbumsList());
                        } else {
                            mMyAlbums = new ArrayList<AlbumBean>();
                        }
                    } else {
                        List<AlbumBean> tempMyAlbumList = ClassUtil.convertAlbumList2AlbumBeanList(response.getAlbumsList());
                        for (AlbumBean album : tempMyAlbumList) {
                            if (mMyAlbums == null) {
                                mMyAlbums = new ArrayList<AlbumBean>();
                            }
                            mMyAlbums.add(album);
                        }
                    }

                    // After the last page of the own albums, one extra AlbumBean with total
                    // Integer.MIN_VALUE is appended as the final row. Another user's list never
                    // gets it, and no further fetch runs until reset() sets the flag back.
                    if (!isMyAlbumHasMore && isMyself) {
                        AlbumBean albumBean = new AlbumBean();
                        albumBean.setTotal(Integer.MIN_VALUE);
                        mMyAlbums.add(albumBean);
                    }
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            closeLoading();
                            mRefreshListView.stopLoadMore(true);
                            mRefreshListView.setHasLoadMore(isMyAlbumHasMore);
                            if (myAlbumListAdapter == null) {
                                myAlbumListAdapter = new MyAlbumAdapter(PersonInfoActivity.this, mMyAlbums);
                                mRefreshListView.setAdapter(myAlbumListAdapter);
                            } else {
                                myAlbumListAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int ret, String errMsg) {
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            closeLoading();
                        }
                    });
                }
            });
        }
    }

    /**
     * Pages the profile's items into mMyItems in the same way as getMyAlbumList, but appends no
     * extra trailing row. The first page takes the converted list as it is.
     */
    private void getMyItemList(final int index) {
        if (!isMyItemHasMore) {
            mRefreshListView.stopLoadMore(true);
            mRefreshListView.setHasLoadMore(isMyItemHasMore);
        } else {
            if(index==1) {
                showLoading();
            }
            final CsItem.GetMyItemListRequest.Builder builder = CsItem.GetMyItemListRequest.newBuilder();
            builder.setPageno(index);
            builder.setAuthor(mUin);
            NetEngine.postRequest(builder, new INetEngineListener<CsItem.GetMyItemListResponse>() {
                @Override
                public void onSuccess(CsItem.GetMyItemListResponse response) {
                    isMyItemHasMore = response.getMore();
                    if (isMyItemHasMore) {
                        myItemCurrentIndex++;
                    }
                    if (index == 1) {
                        mMyItems = ClassUtil.convertItemList2ItemBean(response.getItemsList());

                    } else {
                        List<ItemBean> tempMyItemList = ClassUtil.convertItemList2ItemBean(response.getItemsList());
                        for (ItemBean item : tempMyItemList) {
                            if (mMyItems == null) {
                                mMyItems = new ArrayList<ItemBean>();
                            }
                            mMyItems.add(item);
                        }
                    }
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            closeLoading();
                            mRefreshListView.stopLoadMore(true);
                            mRefreshListView.setHasLoadMore(isMyItemHasMore);
                            if (mMyItemAdapter == null) {
                                // MyItemAdapter also receives fm, the activity's FragmentManager.
                                mMyItemAdapter = new MyItemAdapter(PersonInfoActivity.this, fm,mMyItems);
                                mRefreshListView.setAdapter(mMyItemAdapter);
                            } else {
                                mMyItemAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int ret, String errMsg) {
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            closeLoading();
                        }
                    });
                }
            });
        }
    }

    /**
     * Pages the profile's likes into mFollowingItems. The request takes its page number from
     * myLikeCurrentIndex. The index argument only decides whether the loader shows and whether the
     * response replaces the list (1) or is appended. Both callers pass myLikeCurrentIndex, so the
     * two agree.
     */
    private void getFollowingItemList(final int index) {
        if (!isLikeHasMore) {
            mRefreshListView.stopLoadMore(true);
            mRefreshListView.setHasLoadMore(isLikeHasMore);
        } else {
            if(index==1) {
                showLoading();
            }
            final CsItem.GetMyLikeListRequest.Builder builder = CsItem.GetMyLikeListRequest.newBuilder();
            builder.setPageno(myLikeCurrentIndex);
            builder.setAuthor(mUin);
            NetEngine.postRequest(builder, new INetEngineListener<CsItem.GetMyLikeListResponse>() {
                @Override
                public void onSuccess(CsItem.GetMyLikeListResponse response) {
                    isLikeHasMore = response.getMore();
                    if (isLikeHasMore) {
                        myLikeCurrentIndex++;
                    }
                    if (index == 1) {
                        mFollowingItems = ClassUtil.convertItemList2ItemBean(response.getItemsList());
                    } else {
                        List<ItemBean> tempMyItemList = ClassUtil.convertItemList2ItemBean(response.getItemsList());
                        for (ItemBean item : tempMyItemList) {
                            if (mFollowingItems == null) {
                                mFollowingItems = new ArrayList<ItemBean>();
                            }
                            mFollowingItems.add(item);
                        }
                    }
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            closeLoading();
                            mRefreshListView.stopLoadMore(true);
                            mRefreshListView.setHasLoadMore(isLikeHasMore);
                            if (mFollowingItemAdapter == null) {
                                mFollowingItemAdapter = new CategoryItemAdapter(PersonInfoActivity.this, mFollowingItems);
                                mRefreshListView.setAdapter(mFollowingItemAdapter);
                            } else {
                                mFollowingItemAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int ret, String errMsg) {
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            closeLoading();
                        }
                    });
                }
            });
        }
    }

    /**
     * Pages the albums the profile follows into mFollowingAlbums. The page number sent comes from
     * followingAlbumCurrentIndex, and index only chooses between replacing and appending; both
     * callers pass that same field.
     */
    public void geFollowingAlbumList(final int index) {
        if (!isFollowingAlbumHasMore) {
            mRefreshListView.stopLoadMore(true);
            mRefreshListView.setHasLoadMore(isFollowingAlbumHasMore);
        } else {
            if(index==1) {
                showLoading();
            }

            final CsAlbum.GetFollowAlbumListRequest.Builder builder = CsAlbum.GetFollowAlbumListRequest.newBuilder();
            builder.setPageno(followingAlbumCurrentIndex);
            builder.setAuthor(mUin);
            NetEngine.postRequest(builder, new INetEngineListener<CsAlbum.GetFollowAlbumListResponse>() {

                @Override
                public void onSuccess(CsAlbum.GetFollowAlbumListResponse response) {
                    isFollowingAlbumHasMore = response.getMore();
                    if (isFollowingAlbumHasMore) {
                        followingAlbumCurrentIndex++;
                    }
                    if (index == 1) {
                        mFollowingAlbums = ClassUtil.convertAlbumList2AlbumBeanList(response.getAlbumsList());
                    } else {
                        List<AlbumBean> tempMyAlbumList = ClassUtil.convertAlbumList2AlbumBeanList(response.getAlbumsList());
                        for (AlbumBean album : tempMyAlbumList) {
                            if (mFollowingAlbums == null) {
                                mFollowingAlbums = new ArrayList<AlbumBean>();
                            }
                            mFollowingAlbums.add(album);
                        }
                    }
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            closeLoading();
                            mRefreshListView.stopLoadMore(true);
                            mRefreshListView.setHasLoadMore(isFollowingAlbumHasMore);
                            if (mFollowingAlbumAdapter == null) {
                                mFollowingAlbumAdapter = new AlbumListAdapter(PersonInfoActivity.this, mFollowingAlbums);
                                mRefreshListView.setAdapter(mFollowingAlbumAdapter);
                            } else {
                                mFollowingAlbumAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int ret, String errMsg) {
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            closeLoading();
                        }
                    });
                }
            });
        }
    }

    /**
     * Pages the shops the profile follows into mFollowingMerchants. The page number sent comes
     * from followingShopCurrentIndex, and index only chooses between replacing and appending; both
     * callers pass that same field.
     */
    private void getFollowingMarchantList(final int index) {

        if (!isFollowingMerchantHasMore) {
            mRefreshListView.stopLoadMore(true);
            mRefreshListView.setHasLoadMore(isFollowingMerchantHasMore);
        } else {
            if(index==1) {
                showLoading();
            }
            final CsMerchant.GetFollowMerchantListRequest.Builder builder = CsMerchant.GetFollowMerchantListRequest.newBuilder();
            builder.setAuthor(mUin);
            builder.setPageno(followingShopCurrentIndex);

            NetEngine.postRequest(builder, new INetEngineListener<CsMerchant.GetFollowMerchantListResponse>() {

                @Override
                public void onSuccess(CsMerchant.GetFollowMerchantListResponse response) {
                    isFollowingMerchantHasMore = response.getMore();
                    if (isFollowingMerchantHasMore) {
                        followingShopCurrentIndex++;
                    }
                    if (index == 1) {
                        mFollowingMerchants = ClassUtil.conventMerChantList2MerChantBeanList(response.getMerchantsList());
                    } else {
                        List<MerChantBean> tempMerchantList = ClassUtil.conventMerChantList2MerChantBeanList(response.getMerchantsList());
                        for (MerChantBean merChantBean : tempMerchantList) {
                            if (mFollowingMerchants == null) {
                                mFollowingMerchants = new ArrayList<MerChantBean>();
                            }
                            mFollowingMerchants.add(merChantBean);
                        }
                    }
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            closeLoading();
                            mRefreshListView.stopLoadMore(true);
                            mRefreshListView.setHasLoadMore(isFollowingMerchantHasMore);
                            if (mFollowingMerchantAdapter == null) {
                                mFollowingMerchantAdapter = new FollowingMerchantAdapter(PersonInfoActivity.this, mFollowingMerchants);
                                mRefreshListView.setAdapter(mFollowingMerchantAdapter);
                            } else {
                                mFollowingMerchantAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int ret, String errMsg) {
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            closeLoading();
                        }
                    });
                }
            });
        }
    }

    /**
     * While userInfoLayout is shorter than height, grows it by STEP_LENGTH px and schedules
     * message 1 in 5 ms. mHandler calls back here as long as isExpand stays true, so the loop ends
     * when the layout reaches height or the direction flips.
     */
    public void expandView() {
        if (height > userInfoLayout.getHeight()) {
            ViewGroup.LayoutParams params = userInfoLayout.getLayoutParams();
            params.height = userInfoLayout.getHeight() + STEP_LENGTH;
            userInfoLayout.setLayoutParams(params);
            mHandler.sendEmptyMessageDelayed(1, 5);
        }
    }
/*-----------------------设置回缩-------------------*/

    public void shrinkView() {
        // Mirror of expandView: shrinks the layout by STEP_LENGTH px every 5 ms until it is no
        // taller than heightShort. From 40 px it takes 13 steps to reach 1 px.
        if (heightShort < userInfoLayout.getHeight()) {
            ViewGroup.LayoutParams params = userInfoLayout.getLayoutParams();
            params.height = userInfoLayout.getHeight() - STEP_LENGTH;
            userInfoLayout.setLayoutParams(params);
            mHandler.sendEmptyMessageDelayed(1, 5);
        }
    }

    /**
     * Drives the stepping of expandView and shrinkView. Only message 1 is handled, and isExpand is
     * read again on every step.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (isExpand) {
                    expandView();

                } else {
                    shrinkView();
                }
            }
        }
    };

    /**
     * Writes the five tab counts from AccountManager for the own profile and from UserManager for
     * another user. They show whatever those managers hold right now, and bus events 12 and 15
     * redraw them.
     */
    public void setUserCount() {
        if (isMyself) {
            myPhotosNumberText.setText("" + AccountManager.getInstance().albumCount);
            myItemsNumberText.setText("" + AccountManager.getInstance().itemCount);
            likeNumberText.setText("" + AccountManager.getInstance().likeCount);
            myFollowingPhotosNumberText.setText("" + AccountManager.getInstance().followingAlbumCount);
            myFollowingShopsNumberText.setText("" + AccountManager.getInstance().followingShopCount);
        } else {
            myPhotosNumberText.setText("" + UserManager.getInstance().albumCount);
            myItemsNumberText.setText("" + UserManager.getInstance().itemCount);
            likeNumberText.setText("" + UserManager.getInstance().likeCount);
            myFollowingPhotosNumberText.setText("" + UserManager.getInstance().followingAlbumCount);
            myFollowingShopsNumberText.setText("" + UserManager.getInstance().followingShopCount);
        }
    }

    /**
     * Removes the first followed shop with that id and notifies the shops adapter. The shops tab
     * must have been loaded first: with a null list or adapter this throws NullPointerException.
     */
    public void unLikeMerchantSuccess(long merchantId) {
        for (MerChantBean merChantBean : mFollowingMerchants) {
            if (merChantBean.getMerchantid() == merchantId) {
                mFollowingMerchants.remove(merChantBean);
                break;
            }
        }
        mFollowingMerchantAdapter.notifyDataSetChanged();
    }


    /**
     * Removes the first followed album with that id and notifies its adapter. The list and the
     * adapter must both be non-null.
     */
    public void unLikeAlbumSuccess(long albumId) {
        for (AlbumBean albumBean : mFollowingAlbums) {
            if (albumBean.getAlbumId() == albumId) {
                mFollowingAlbums.remove(albumBean);
                break;
            }
        }
        mFollowingAlbumAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the first liked item with that id and notifies the likes adapter. The list and the
     * adapter must both be non-null.
     */
    public void unLikeItemSuccess(long itemId) {
        for (ItemBean itemBean : mFollowingItems) {
            if (itemBean.getItemid() == itemId) {
                mFollowingItems.remove(itemBean);
                break;
            }
        }
        mFollowingItemAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the arrow that toggles the intro panel, the five tabs and the two title-bar back
     * controls. Each tab sets mState and calls switchState, which reuses lists that are already
     * loaded.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.showUserInfoImg:
                    // isExpand is flipped first and passed to startAnima, which opens or closes
                    // the panel over 200 ms.
                    isExpand = !isExpand;
                    startAnima(isExpand,200);
                    break;
                case R.id.myPhotosLayout:
                    mState = SHOW_MY_PHOTOS;
                    switchState();
                    break;
                case R.id.myItemsLayout:
                    // Before the items tab is shown, the simple album list is requested if
                    // AlbumManager has none yet.
                    if (AlbumManager.getInstance().simpleAlbumBeans == null) {
                        AlbumManager.getInstance().getSimpleAlbumList();
                    }
                    mState = SHOW_MY_ITEMS;
                    switchState();
                    break;
                case R.id.likesLayout:
                    mState = SHOW_LIKES;
                    switchState();
                    break;
                case R.id.myFollowingShopsLayout:
                    mState = SHOW_FOLLOWING_SHOPS;
                    switchState();
                    break;
                case R.id.myFollowingPhotosLayout:
                    mState = SHOW_FOLLOWING_PHOTOS;
                    switchState();
                    break;
                case R.id.iv_left:
                    // Clears the paging flags and cached lists before leaving.
                    reset();
                    PersonInfoActivity.this.onBackPressed();
                    break;
                case R.id.tv_left:
                    reset();
                    PersonInfoActivity.this.onBackPressed();
                    break;

            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Opens EditAlbumActivity with request code 2. The album is put in a Bundle under
     * editAlbumName, and that Bundle goes into the Intent under the same key. The outcome comes
     * back through onActivityResult, which dispatches on the result code.
     */
    public void editMyAlbumNames(AlbumBean albumBean) {
        Intent intent = new Intent();
        intent.setClass(this, EditAlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("editAlbumName", albumBean);
        intent.putExtra("editAlbumName", bundle);
        startActivityForResult(intent, 2);
    }

    /**
     * Removes the first own item with that id and redraws only when the items tab is showing;
     * otherwise the next switchState shows the shorter list. An id of 0 or an unloaded list is
     * ignored.
     */
    public void deleteItemSuccess(long itemId) {
        if (itemId != 0 && mMyItems != null) {
            for (ItemBean itemBean : mMyItems) {
                if (itemBean.itemid == itemId) {
                    mMyItems.remove(itemBean);
                    break;
                }
            }
            if (mState == PersonInfoActivity.SHOW_MY_ITEMS&&mMyItemAdapter!=null) {
                mMyItemAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Opens the item's detail page; isAddCart asks it to open the purchase panel.
     */
    public void goItemDetail(ItemBean item, boolean isAddCart) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ProductDetailActivity.ITEM_BEAN, item);
        intent.putExtra(ProductDetailActivity.ITEM_BEAN, bundle);
        intent.putExtra(ProductDetailActivity.IS_ADD_CART, isAddCart);
        startActivity(intent);
    }

    /**
     * Opens CreatAlbumListActivity with request code 1. A CREATE_ALBUM_SUCCESS result from it
     * lands in createAlbumSuccess.
     */
    public void createAlbum() {
        Intent intent = new Intent();
        intent.setClass(this, CreatAlbumListActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Result-code path for a deleted item. It reads itemId, where 0 means absent and is ignored,
     * and removes it as deleteItemSuccess(long) does. It does not test mMyItems for null, so the
     * items list must already be loaded.
     */
    public void deleteItemSuccess(Intent data) {
        if (data != null) {
            long itemId = data.getLongExtra("itemId", 0);
            if (itemId != 0) {
                for (ItemBean itemBean : mMyItems) {
                    if (itemBean.itemid == itemId) {
                        mMyItems.remove(itemBean);
                        break;
                    }
                }
                if (mState == PersonInfoActivity.SHOW_MY_ITEMS&&mMyItemAdapter!=null) {
                    mMyItemAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Handles DELETE_ALBUM_SUCCESS. It drops the album from AlbumManager's simple list and from
     * mMyAlbums, asks AccountManager for fresh counts, and redraws if the albums tab is showing. A
     * null Intent or an albumId of 0 does nothing, and mMyAlbums must already be loaded.
     */
    public void deleteAlbumSuccess(Intent data) {
        if (data != null) {
            long albumId = data.getLongExtra("albumId", 0);
            if (albumId != 0) {
                AlbumManager.getInstance().deleteSimpleAlbumBean(albumId);
                for (AlbumBean albumBean : mMyAlbums) {
                    if (albumBean.getAlbumId() == albumId) {
                        mMyAlbums.remove(albumBean);
                        break;
                    }
                }
                AccountManager.getInstance().getUserCount();
                if (mState == PersonInfoActivity.SHOW_MY_PHOTOS&&myAlbumListAdapter!=null) {
                    myAlbumListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Applies a rename only when the result carries isCreat = true. It updates AlbumManager's
     * simple entry and the title of the first matching album, then redraws the albums tab if it is
     * showing.
     */
    public void editALbumNameSuccess(Intent data) {
        if (data != null) {
            boolean isCreat = data.getBooleanExtra("isCreat", false);
            if (isCreat) {
                long albumId = data.getLongExtra("albumId", 0);
                String albumName = data.getStringExtra("albumName");
                AlbumManager.getInstance().editSimpleAlbumBean(albumId, albumName);
                for (AlbumBean albumBean : mMyAlbums) {
                    if (albumBean.getAlbumId() == albumId) {
                        albumBean.setTitle(albumName);
                        break;
                    }
                }
                if (mState == PersonInfoActivity.SHOW_MY_PHOTOS&&myAlbumListAdapter!=null) {
                    myAlbumListAdapter.notifyDataSetChanged();
                }

            }
        }

    }

    /**
     * Acts only when isCreat is true. It registers the new album in AlbumManager, refreshes the
     * counts and puts a bean with only its id and title at the front of mMyAlbums, so the album
     * shows first without a refetch. mMyAlbums must already be loaded.
     */
    public void createAlbumSuccess(Intent data) {
        if (data != null) {
            boolean isCreat = data.getBooleanExtra("isCreat", false);
            if (isCreat) {
                long albumId = data.getLongExtra("albumId", 0);
                String albumName = data.getStringExtra("albumName");
                AlbumManager.getInstance().addSimpleAlbumBean(albumId, albumName);
                AccountManager.getInstance().getUserCount();
                AlbumBean albumBean = new AlbumBean();
                albumBean.setAlbumId(albumId);
                albumBean.setTitle(albumName);
                mMyAlbums.add(0, albumBean);
                if (mState == PersonInfoActivity.SHOW_MY_PHOTOS&&myAlbumListAdapter!=null) {
                    myAlbumListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Treats the album's cover as a comma-separated list of image URLs. It cuts the item's
     * image_url out of the matching album's cover and lowers that album's total by one. An album
     * whose cover is empty is left as it is, total included, and the loop goes on.
     */
    public void delelteItemFromAlbum(long albumId, ItemBean itemBean) {
        if(isMyself&&mMyAlbums!=null) {
            for (AlbumBean albumBean : mMyAlbums) {
                if (albumBean.getAlbumId() == albumId) {
                    if (!TextUtils.isEmpty(albumBean.getCover())) {
                        albumBean.setTotal(albumBean.getTotal() - 1);
                        String albumCover = albumBean.getCover();
                        // String.replace removes every occurrence of the URL. For example, "a,b,c"
                        // minus "b" gives "a,,c", which collapses to "a,c", and minus "a" gives
                        // ",b,c", whose leading comma is trimmed to give "b,c".
                        albumCover = albumCover.replace(itemBean.image_url, "");
                        if(albumCover.startsWith(",")){
                            albumCover = albumCover.substring(1);
                        }
                        if(albumCover.endsWith(",")){
                            albumCover = albumCover.substring(0,albumCover.length()-1);
                        }
                        albumCover = albumCover.replace(",,",",");
                        albumBean.setCover(albumCover);
                        break;
                    }
                }
            }
            if (mState == PersonInfoActivity.SHOW_MY_PHOTOS&&myAlbumListAdapter!=null) {
                myAlbumListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adds one to the matching own album's total and appends the item's image_url to the
     * comma-separated cover: an empty cover becomes "x", and a cover "a" becomes "a,x". Bus events
     * 24 and 67 lead here.
     */
    public void addItem2Album(long albumId, ItemBean itemBean) {
        if (PersonInfoActivity.isMyself&&mMyAlbums!=null) {
            for (AlbumBean albumBean : mMyAlbums) {
                if (albumBean.getAlbumId() == albumId) {
                    albumBean.setTotal(albumBean.getTotal() + 1);
                    String albumCover = albumBean.getCover();
                    if (albumCover.equals("")) {
                        albumBean.setCover(itemBean.image_url);
                    } else {
                        albumBean.setCover(albumCover + "," + itemBean.image_url);
                    }
                    break;
                }
            }
            if (mState == PersonInfoActivity.SHOW_MY_PHOTOS&&myAlbumListAdapter!=null) {
                myAlbumListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same as the ItemBean overload, but takes the image URL directly.
     */
    public void addItem2Album(long albumId, String image_url) {
        if (PersonInfoActivity.isMyself&&mMyAlbums!=null) {
            for (AlbumBean albumBean : mMyAlbums) {
                if (albumBean.getAlbumId() == albumId) {
                    albumBean.setTotal(albumBean.getTotal() + 1);
                    String  albumCover = albumBean.getCover();
                    if (albumCover.equals("")) {
                        albumBean.setCover(image_url);
                    } else {
                        albumBean.setCover(albumCover + "," + image_url);
                    }
                    break;
                }
            }
            if (mState == PersonInfoActivity.SHOW_MY_PHOTOS&&myAlbumListAdapter!=null) {
                myAlbumListAdapter.notifyDataSetChanged();
            }
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case DELETE_ALBUM_SUCCESS:
                deleteAlbumSuccess(data);
                break;
            case EDIT_ALBUM_SUCCESS:
                editALbumNameSuccess(data);
                break;
            case DELETE_ITEM_SUCCESS:
                deleteItemSuccess(data);
                break;
            case CREATE_ALBUM_SUCCESS:
                createAlbumSuccess(data);
                break;
        }

    }

    /**
     * Returns every tab to "not loaded, page 1".
     */
    public void reset() {
        isMyAlbumHasMore = true;
        isMyItemHasMore = true;
        isLikeHasMore = true;
        isFollowingMerchantHasMore = true;
        isFollowingAlbumHasMore = true;
        followingAlbumCurrentIndex = 1;
        followingShopCurrentIndex = 1;
        myAlbumCurentIndex = 1;
        myItemCurrentIndex = 1;
        myLikeCurrentIndex = 1;
        // Adapters are dropped along with the lists, so switchState builds new adapters over newly
        // fetched lists instead of reusing ones bound to the old lists.
        mFollowingAlbumAdapter = null;
        mFollowingMerchantAdapter = null;
        myAlbumListAdapter = null;
        mMyItemAdapter = null;
        mFollowingItemAdapter = null;
        mMyAlbums = null;
        mMyItems = null;
        mFollowingItems = null;
        mFollowingAlbums = null;
        mFollowingMerchants = null;

    }

    /**
     * Runs for the Back key before the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reset();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On the own profile, a like puts the item at the front of the likes list unless an entry with
     * the same getItemid() is already there, and an unlike removes it. On another user's profile,
     * the like state and count are copied onto matching entries in both lists. Nothing is notified
     * here.
     */
    public void operaItemSuccess(ItemBean bean){
        if(isMyself){
            if(mFollowingItems!=null) {
                if(bean.is_like) {
                    for (ItemBean itemBean : mFollowingItems) {
                        if (itemBean.getItemid() == bean.getItemid()) {
                            return;
                        }
                    }
                    // Front insertion makes the new like the first row, and the check above keeps
                    // an item that is already in the list from appearing twice.
                    mFollowingItems.add(0, bean);
                }else {
                    for (ItemBean itemBean : mFollowingItems) {
                        if (itemBean.getItemid() == bean.getItemid()) {
                            mFollowingItems.remove(itemBean);
                            return;
                        }
                    }
                }
            }
        }else {
            // On another user's profile the lists belong to that user, so entries are updated here
            // but never added or removed.
            if(mFollowingItems!=null) {
                for (ItemBean itemBean : mFollowingItems) {
                    if(itemBean.getItemid()==bean.getItemid()) {
                        itemBean.setIs_like(bean.is_like);
                        itemBean.setLike_count(bean.getLikeCount());
                        break;
                    }
                }
            }

            if(mMyItems!=null) {
                for (ItemBean itemBean : mMyItems) {
                    if(itemBean.getItemid()==bean.getItemid()) {
                        itemBean.setIs_like(bean.is_like);
                        itemBean.setLike_count(bean.getLikeCount());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Follow handling for shops, in the pattern of operaItemSuccess. On the own profile a follow
     * puts the shop at the front unless its merchant id is already listed, and an unfollow removes
     * it. On another profile the follow flag and follower count are copied onto the matching shop.
     * No adapter is notified.
     */
    public void operaMerchantSuccess(MerChantBean bean){
        if(isMyself){
            if(mFollowingMerchants!=null) {
                if(bean.is_follow()) {
                    for (MerChantBean merChantBean : mFollowingMerchants) {
                        if (merChantBean.getMerchantid() == bean.getMerchantid()) {
                            return;
                        }
                    }
                    mFollowingMerchants.add(0, bean);
                }else {
                    for (MerChantBean merChantBean : mFollowingMerchants) {
                        if (merChantBean.getMerchantid() == bean.getMerchantid()) {
                            mFollowingMerchants.remove(merChantBean);
                            return;
                        }
                    }
                }
            }
        }else {
            if(mFollowingMerchants!=null) {
                for (MerChantBean merChantBean : mFollowingMerchants) {
                    if(merChantBean.getMerchantid()==bean.getMerchantid()) {
                        merChantBean.setIs_follow(bean.is_follow());
                        merChantBean.setFollow_num(bean.getFollow_num());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same pattern for albums, where getIsFollow() == 1 means followed. On another user's profile
     * the follow state and count are also copied onto that user's own album list.
     */
    public void operaAlbumSuccess(AlbumBean bean) {
        if(isMyself){
            if(mFollowingAlbums!=null) {
                if(bean.getIsFollow()==1) {
                for (AlbumBean albumBean : mFollowingAlbums) {
                    if(albumBean.getAlbumId()==bean.getAlbumId()) {
                        return;
                    }
                }
                mFollowingAlbums.add(0, bean);
                }else {
                    for (AlbumBean albumBean : mFollowingAlbums) {
                        if(albumBean.getAlbumId()==bean.getAlbumId()) {
                            mFollowingAlbums.remove(albumBean);
                            return;
                        }
                    }
                }
            }
        }else {
            if(mFollowingAlbums!=null) {
                for (AlbumBean albumBean : mFollowingAlbums) {
                    if(albumBean.getAlbumId()==bean.getAlbumId()) {
                        albumBean.setIsFollow(bean.getIsFollow());
                        albumBean.setFollowCount(bean.getFollowCount());
                        break;
                    }
                }
            }

            if(mMyAlbums!=null) {
                for (AlbumBean albumBean : mMyAlbums) {
                    if(albumBean.getAlbumId()==bean.getAlbumId()) {
                        albumBean.setIsFollow(bean.getIsFollow());
                        albumBean.setFollowCount(bean.getFollowCount());
                        return;
                    }
                }
            }
        }
    }

     /**
      * Animates userInfoLayout's height between 0 and 40 dp over time ms: 0 to 40 dp when opening,
      * 40 dp to 0 when closing. It swaps the arrow icon and sets isExpand to match. With time 0,
      * as in initData, the panel goes straight to its end height.
      */
     public void startAnima(final boolean open,int time) {
        // This local height hides the height field that expandView uses; the panel here always
        // animates to 40 dp.
        int height = UIUtils.dip2px(this, 40);
        int fromWhere=0;
        int toPlace=0;
        if (open) {
            showUserInfoImg.setBackgroundResource(R.mipmap.arrow_up_anim);
            isExpand = true;
            fromWhere = 0;
            toPlace = height;
        } else {
            showUserInfoImg.setBackgroundResource(R.mipmap.arrow_down_anim);
            isExpand = false;
            fromWhere = height;
            toPlace = 0;
        }
        ValueAnimator animator = ValueAnimator.ofInt(fromWhere, toPlace);
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = userInfoLayout.getLayoutParams();
                params.height = (int) animation.getAnimatedValue();
                userInfoLayout.setLayoutParams(params);
                headView.updateViewLayout(userInfoLayout, params);
            }
        });
        animator.start();
    }
}

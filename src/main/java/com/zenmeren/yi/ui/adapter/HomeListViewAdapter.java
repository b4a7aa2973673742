/*
 * Binds a list of protobuf feed entries to three ListView row layouts: product posts, recommended
 * merchants and recommended albums, chosen by each feed's source number in getItemViewType. A feed
 * only carries entity ids, so getView looks each id up in shared LongSparseArray maps of beans,
 * fills a per-layout ViewHolder and stores ids, beans or encoded strings as view tags. The adapter
 * is the click listener for every clickable child, and onClick reads those tags back to open
 * detail screens, start like or follow operations, or route to login. The bean maps must be set,
 * by the seven-argument constructor or by initFeedData, before any row is drawn.
 */
package com.zenmeren.yi.ui.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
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
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.bean.AlbumBean;
import com.zenmeren.yi.bean.CreatorInfoBean;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.bean.MerChantBean;
import com.zenmeren.yi.bean.UserInfoBean;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.model.FeedManager;
import com.zenmeren.yi.model.MerchantDetailManager;
import com.zenmeren.yi.ui.activity.MerChantDetailActivity02;
import com.zenmeren.yi.ui.activity.ProductDetailActivity;
import com.zenmeren.yi.ui.activity.RecommendAlbumActivity;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.ui.view.AlbumListDialog;
import com.zenmeren.yi.ui.view.LikeOrFollowBtn;
import com.zenmeren.yi.utils.ImageLoaderHelper;
import com.zenmeren.yi.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.List;

import yssproto.CsFeed;

/**
 * One adapter instance listens to clicks for all rows, so each clickable child carries its own tag
 * and onClick tells them apart by view id rather than by position.
 */
public class HomeListViewAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * Feed order decides row order; the list is held by reference, so changes made by its owner
     * show after notifyDataSetChanged.
     */
    private List<CsFeed.Feed> mFeedsList;
    private Activity mActivity;
    private LayoutInflater mInflater;
    private int mScreenWidthPixels;
    /**
     * Used for the small round head images in product rows; the two full constructors build it
     * with different ImageLoaderHelper calls.
     */
    private DisplayImageOptions mDisplayOptions;
    /**
     * Used for the full-width images in all three row types.
     */
    private DisplayImageOptions mDisplayOptions02;
    private ImageLoader mImageLoader;
    /**
     * Lookup tables keyed by entity id, filled outside this class; getView and onClick read from
     * them but never write to them.
     */
    public LongSparseArray<ItemBean> mItemsLSAMap;
    public LongSparseArray<MerChantBean> mMerchantsLSAMap;
    public LongSparseArray<AlbumBean> mAlbumsLSAMap;
    public LongSparseArray<CreatorInfoBean> mCreatorsLSAMap;
    public LongSparseArray<UserInfoBean> mUserInfosLSAMap;

    /**
     * View type values must stay in the range 0 to VIEW_TYPE_COUNT - 1, because ListView indexes
     * its recycled-view pools by them.
     */
    private static final int ITEM_VIEW_TYPE_01 = 0;
    private static final int ITEM_VIEW_TYPE_02 = 1;
    private static final int ITEM_VIEW_TYPE_03 = 2;
    private static final int VIEW_TYPE_COUNT = 3;
    /**
     * Passed to the one-argument constructor to build an adapter that reports zero rows.
     */
    public static final int FAIL_TYPE = 4;

    /**
     * When true, getCount returns 0 without touching mFeedsList, which this constructor leaves
     * null.
     */
    boolean isGetFeedListOrEmpty = false;
    /**
     * Sets only the empty flag; list, maps, inflater and loader stay null, which is harmless only
     * because getCount is 0 and getView is never reached.
     */
    public HomeListViewAdapter(int HomeFailType){
        if (FAIL_TYPE == HomeFailType){
            isGetFeedListOrEmpty = true;
        }
    }

    /**
     * Points the five map fields at the FeedManager singleton's maps by reference, so this adapter
     * sees later changes to those maps. It must run after the two-argument constructor and before
     * the list is shown, or getView finds null maps.
     */
    public void initFeedData(){
        mItemsLSAMap = FeedManager.getInstance().mItemsLSAMap;
        mMerchantsLSAMap = FeedManager.getInstance().mMerchantsLSAMap;
        mAlbumsLSAMap = FeedManager.getInstance().mAlbumsLSAMap;
        mCreatorsLSAMap = FeedManager.getInstance().mCreatorsLSAMap;
        mUserInfosLSAMap = FeedManager.getInstance().mUserInfosLSAMap;
    }

    /**
     * Leaves the five maps null, so initFeedData has to follow. Inflation uses the application
     * context, not the activity.
     */
    public HomeListViewAdapter(List<CsFeed.Feed> mFeedsList,Activity activity){
        this.mFeedsList = mFeedsList;
        mScreenWidthPixels = UIUtils.getScreenWidthPixels(activity);
        this.mActivity = activity;
        mImageLoader = ImageLoader.getInstance();
        mDisplayOptions = ImageLoaderHelper.getInstance(SysApplication.getContext()).getDisplayOptions(3);
        mDisplayOptions02 = ImageLoaderHelper.getInstance(SysApplication.getContext()).getDisplayOptions();
        mInflater = LayoutInflater.from(SysApplication.getContext());
    }

    /**
     * Takes the five maps directly, so no initFeedData call is needed; it differs from the
     * two-argument constructor also in how mDisplayOptions is built.
     */
    public HomeListViewAdapter(List<CsFeed.Feed> mFeedsList,
                               LongSparseArray<ItemBean> mItemsLSAMap,
                               LongSparseArray<MerChantBean> mMerchantsLSAMap,
                               LongSparseArray<AlbumBean> mAlbumsLSAMap,
                               LongSparseArray<CreatorInfoBean> mCreatorsLSAMap,
                               LongSparseArray<UserInfoBean> mUserInfosLSAMap,
                               Activity activity){
        this.mFeedsList = mFeedsList;
        this.mItemsLSAMap = mItemsLSAMap;
        this.mMerchantsLSAMap = mMerchantsLSAMap;
        this.mAlbumsLSAMap = mAlbumsLSAMap;
        this.mCreatorsLSAMap = mCreatorsLSAMap;
        this.mUserInfosLSAMap = mUserInfosLSAMap;
        mScreenWidthPixels = UIUtils.getScreenWidthPixels(activity);
        this.mActivity = activity;
        mImageLoader = ImageLoader.getInstance();
        mDisplayOptions = ImageLoaderHelper.getInstance(SysApplication.getContext()).getDisplayOptionsByDefultStoreIcon(3);
        mDisplayOptions02 = ImageLoaderHelper.getInstance(SysApplication.getContext()).getDisplayOptions();
        mInflater = LayoutInflater.from(SysApplication.getContext());
    }

    @Override
    public int getCount(){
        // The flag is tested first so that an adapter built with FAIL_TYPE, whose list is null,
        // returns 0 without calling size(); a non-empty list returns its size.
        return !isGetFeedListOrEmpty && mFeedsList.size() != 0 ? mFeedsList.size() : 0;
    }

    @Override
    public Object getItem(int position){
        // Returns the raw protobuf Feed; a null list yields null instead of throwing.
        return mFeedsList != null ? mFeedsList.get(position) : null;
    }

    @Override
    public long getItemId(int position){
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }


    /**
     * Reuses a recycled row when it carries a ViewHolder tag, otherwise inflates the layout for
     * the position's view type. Then it fills the holder from the bean maps and tags clickable
     * children with what onClick needs.
     */
    @TargetApi(19)
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder01 viewHolder01 = null;
        ViewHolder02 viewHolder02 = null;
        ViewHolder03 viewHolder03 = null;
        int itemType = getItemViewType(position);
        CsFeed.Feed feed = mFeedsList.get(position);
        CsFeed.FeedEntity feedEntity = feed.getFeedEntity();
        // Stays 0 unless the feed entity is of type 1; a merchant tag of 0 makes the merchant
        // click do nothing.
        long merchantId = 0;
        long entityId;
        // For entity type 1 the merchant id is read from the first feed append, which must exist
        // or getFeedAppends(0) throws.
        if (1 == feedEntity.getEntityType()){
            merchantId = feed.getFeedAppends(0).getEntityId();
        }
        entityId = feedEntity.getEntityId();
        // A row without a tag, such as the placeholder inflated below for a missing merchant, is
        // never reused and a fresh layout is inflated instead.
        if (null == convertView || null == convertView.getTag()) {
            switch (itemType){
                case ITEM_VIEW_TYPE_01 :
                    // Inflated with a null parent, so the root's layout params from the XML are
                    // not applied.
                    convertView = mInflater.inflate(R.layout.item_for_home_lv_01, null);
                    viewHolder01 = new ViewHolder01();
                    viewHolder01.iv_for_home_lv_item = (ImageView) convertView.findViewById(R.id.iv_for_home_lv_item);
                    viewHolder01.iv_for_home_lv_item.setOnClickListener(this);
                    viewHolder01.iv_for_home_lv_item_head = (ImageView) convertView.findViewById(R.id.iv_for_home_lv_item_head);
                    viewHolder01.tv_for_home_lv_item_shop_name = (TextView) convertView.findViewById(R.id.tv_for_home_lv_item_shop_name);
                    viewHolder01.tv_for_home_lv_item_time = (TextView) convertView.findViewById(R.id.tv_for_home_lv_item_time);
                    viewHolder01.tv_for_home_lv_item_title = (TextView) convertView.findViewById(R.id.tv_for_home_lv_item_title);
                    viewHolder01.tv_for_home_lv_item_price = (TextView) convertView.findViewById(R.id.tv_for_home_lv_item_price);
                    viewHolder01.tv_for_home_item_lv_add_album = (TextView) convertView.findViewById(R.id.tv_for_home_item_lv_add_album);
                    viewHolder01.iv_for_home_lv_item_addcart = (ImageView) convertView.findViewById(R.id.iv_for_home_lv_item_addcart);
                    viewHolder01.rl_for_home_lv_item_merchant = (RelativeLayout)convertView.findViewById(R.id.rl_for_home_lv_item_merchant);
                    viewHolder01.rl_for_home_lv_item_merchant.setOnClickListener(this);
                    viewHolder01.lfb_in_item_01 = (LikeOrFollowBtn) convertView.findViewById(R.id.lfb_in_item_01);
                    viewHolder01.lfb_in_item_01.setOnClickListener(this);
                    viewHolder01.rl_for_home_lv_item_addcart = (RelativeLayout) convertView.findViewById(R.id.rl_for_home_lv_item_addcart);
                    viewHolder01.rl_for_home_lv_item_addcart.setOnClickListener(this);
                    viewHolder01.tv_for_home_item_lv_add_album.setOnClickListener(this);
                    convertView.setTag(viewHolder01);
                    break;
                case ITEM_VIEW_TYPE_03 :
                    convertView = mInflater.inflate(R.layout.item_for_home_lv_03, null);
                    viewHolder03 = new ViewHolder03();
                    viewHolder03.iv_for_home_lv_item_03_album = (ImageView) convertView.findViewById(R.id.iv_for_home_lv_item_03_album);
                    viewHolder03.tv_for_home_item_lv_03_subject_big_title = (TextView) convertView.findViewById(R.id.tv_for_home_item_lv_03_subject_big_title);
                    viewHolder03.tv_for_home_item_lv_recommend_subject = (TextView) convertView.findViewById(R.id.tv_for_home_item_lv_recommend_subject);
                    viewHolder03.tv_for_home_item_lv_03_store_name = (TextView) convertView.findViewById(R.id.tv_for_home_item_lv_03_store_name);
                    viewHolder03.rl_in_item_for_fragment_03_black = (RelativeLayout) convertView.findViewById(R.id.rl_in_item_for_fragment_03_black);
                    viewHolder03.rl_in_item_for_fragment_03_black.setOnClickListener(this);
                    viewHolder03.lfb_in_home_lv_item_03 = (LikeOrFollowBtn) convertView.findViewById(R.id.lfb_in_home_lv_item_03);
                    viewHolder03.lfb_in_home_lv_item_03.setOnClickListener(this);
                    convertView.setTag(viewHolder03);
                    break;
                case ITEM_VIEW_TYPE_02 :
                    convertView = mInflater.inflate(R.layout.item_for_home_lv_02, null);
                    viewHolder02 = new ViewHolder02();
                    viewHolder02.iv_for_home_lv_item_02_store = (ImageView) convertView.findViewById(R.id.iv_for_home_lv_item_02_store);
                    viewHolder02.iv_for_home_lv_item_02_store.setOnClickListener(this);
                    viewHolder02.tv_for_home_item_lv_recommend_store = (TextView) convertView.findViewById(R.id.tv_for_home_item_lv_recommend_store);
                    viewHolder02.tv_for_home_item_lv_recommend_store_location = (TextView) convertView.findViewById(R.id.tv_for_home_item_lv_recommend_store_location);
                    viewHolder02.lfb_in_home_lv_item_02 = (LikeOrFollowBtn) convertView.findViewById(R.id.lfb_in_home_lv_item_02);
                    viewHolder02.lfb_in_home_lv_item_02.setOnClickListener(this);
                    convertView.setTag(viewHolder02);
                    break;
                default:
                    break;
            }
        } else {
            // The cast matches because ListView only hands back a view from the pool of the same
            // view type.
            switch (itemType) {
                case ITEM_VIEW_TYPE_01:
                    viewHolder01 = (ViewHolder01) convertView.getTag();
                    break;
                case ITEM_VIEW_TYPE_02:
                    viewHolder02 = (ViewHolder02) convertView.getTag();
                    break;
                case ITEM_VIEW_TYPE_03:
                    viewHolder03 = (ViewHolder03) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        switch (itemType){
            case ITEM_VIEW_TYPE_01 :
                // Product rows assume the item is in the map; a missing entry makes the next line
                // throw.
                ItemBean item = mItemsLSAMap.get(entityId);
                float imageRatio = item.getImageRatio();
                // Height keeps the image's aspect ratio at full screen width, e.g. a width of 1080
                // with ratio 1.5 gives a height of 720.
                int imageHeight = (int) (mScreenWidthPixels / imageRatio);
                ViewGroup.LayoutParams lp = viewHolder01.iv_for_home_lv_item.getLayoutParams();
                lp.width = mScreenWidthPixels;
                lp.height = imageHeight;
                viewHolder01.iv_for_home_lv_item.setLayoutParams(lp);
                MerChantBean merChantBean = mMerchantsLSAMap.get(merchantId);
                mImageLoader.displayImage(item.getImageUrl(),viewHolder01.iv_for_home_lv_item,mDisplayOptions02);
                // When a merchant bean is found for merchantId, the head image and name come from
                // it; otherwise they come from the item's creator, or are cleared when the creator
                // is unknown too.
                if (!"0".equals(merchantId) && merChantBean != null){
                    // The suffix is appended to the image URL to request a smaller variant from
                    // the image host.
                    mImageLoader.displayImage(merChantBean.getCover() + "!small9",viewHolder01.iv_for_home_lv_item_head,mDisplayOptions);
                    viewHolder01.tv_for_home_lv_item_shop_name.setText(merChantBean.getTitle());
                } else if (merChantBean == null) {
                    long createId = item.getCreateId();
                    CreatorInfoBean creatorInfoBean = mCreatorsLSAMap.get(createId);
                    if (creatorInfoBean != null) {
                        String creatorNickName = creatorInfoBean.getNickname();
                        viewHolder01.tv_for_home_lv_item_shop_name.setText(creatorNickName);
                        String creatorAvatar = creatorInfoBean.getAvatar();
                        mImageLoader.displayImage(creatorAvatar + "!small9",viewHolder01.iv_for_home_lv_item_head,mDisplayOptions);
                    } else {
                        viewHolder01.tv_for_home_lv_item_shop_name.setText("");
                        // Loading a null URL makes the loader replace any image left over from the
                        // recycled row.
                        mImageLoader.displayImage(null, viewHolder01.iv_for_home_lv_item_head, mDisplayOptions);
                    }
                }
                // The price is divided by the exchange rate and formatted to two decimals, e.g.
                // 12.5 is shown as "12.50".
                float defaultPrice = item.getDefaultPrice() / item.getExchangeRate();
                DecimalFormat df = new DecimalFormat(".00");
                String defaultPriceStr = df.format(defaultPrice);
                viewHolder01.tv_for_home_lv_item_title.setText(item.getTitle());
                viewHolder01.tv_for_home_lv_item_price.setText("¥  " + defaultPriceStr);
                boolean liketype = item.hasIsLike();
                int like_count = item.getLikeCount();
                viewHolder01.lfb_in_item_01.setLikeOrFollow("liketype", liketype, like_count);
                int isCrowd = item.getIsCrowd();
                // Encoded into the cart button's tag: 0 opens the product to add to the cart, 1
                // opens it for group buying; onClick reads it back.
                int isCrowdOrAddCartType = 0;
                // A buyable item shows the cart icon. An unbuyable one shows the crowd icon when
                // isCrowd is 2, and hides the button otherwise.
                if (item.getCannotBuyit()) {
                    if (2 != isCrowd) {
                        viewHolder01.rl_for_home_lv_item_addcart.setVisibility(View.GONE);
                    } else {
                        isCrowdOrAddCartType = 1;
                        viewHolder01.iv_for_home_lv_item_addcart.setImageResource(R.mipmap.users);
                        viewHolder01.rl_for_home_lv_item_addcart.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder01.iv_for_home_lv_item_addcart.setImageResource(R.mipmap.add_cart);
                    viewHolder01.rl_for_home_lv_item_addcart.setVisibility(View.VISIBLE);
                }
                int feedTime = feed.getFeedTime();
                String time = TimeUtils.getTimeMethod(feedTime);
                viewHolder01.tv_for_home_lv_item_time.setText(time);
                // Tags are set on every bind, not only at inflation, because a recycled row must
                // point at its new entity.
                viewHolder01.lfb_in_item_01.setTag(entityId);
                // Packs the button mode and the item id as "mode|id", e.g. "1|5001", which onClick
                // splits on the pipe.
                viewHolder01.rl_for_home_lv_item_addcart.setTag(isCrowdOrAddCartType + "|" +
                        entityId);
                viewHolder01.tv_for_home_item_lv_add_album.setTag(entityId);
                viewHolder01.iv_for_home_lv_item.setTag(entityId);
                viewHolder01.rl_for_home_lv_item_merchant.setTag(merchantId);
                // This replaces the entityId tag set on the same view a few lines above, so
                // onClick receives the ItemBean.
                viewHolder01.tv_for_home_item_lv_add_album.setTag(item);
                break;
            case ITEM_VIEW_TYPE_02 :
                // For merchant rows the feed's entity id is itself the merchant id.
                MerChantBean merChantBeanLv02 = mMerchantsLSAMap.get(entityId);
                if (merChantBeanLv02 != null) {
                    LinearLayout.LayoutParams stimagelp = (LinearLayout.LayoutParams) viewHolder02.iv_for_home_lv_item_02_store.getLayoutParams();
                    // Merchant cover height is fixed at two thirds of screen width, e.g. a width
                    // of 1080 gives 720.
                    int imageHeightLv02 = (int) (mScreenWidthPixels / 1.5);
                    stimagelp.width = mScreenWidthPixels;
                    stimagelp.height = imageHeightLv02;
                    viewHolder02.iv_for_home_lv_item_02_store.setLayoutParams(stimagelp);
                    mImageLoader.displayImage(merChantBeanLv02.getCover() + "!bizlist", viewHolder02.iv_for_home_lv_item_02_store, mDisplayOptions02);
                    viewHolder02.tv_for_home_item_lv_recommend_store_location.setText(merChantBeanLv02.getPlace());
                    int follow_num = merChantBeanLv02.getFollow_num();
                    boolean is_follow = merChantBeanLv02.is_follow();
                    viewHolder02.lfb_in_home_lv_item_02.setLikeOrFollow("followtype", is_follow, follow_num);
                    viewHolder02.tv_for_home_item_lv_recommend_store.setText(merChantBeanLv02.getTitle());
                    viewHolder02.iv_for_home_lv_item_02_store.setTag(entityId);
                    viewHolder02.lfb_in_home_lv_item_02.setTag(entityId);
                } else {
                    // A missing merchant shows an empty placeholder with no tag, so the next bind
                    // for this position inflates a real row again.
                    convertView = View.inflate(SysApplication.getContext(),R.layout.layout_for_null,null);
                }
                break;
            case ITEM_VIEW_TYPE_03 :
                // Album rows assume the album is in the map; a missing entry makes later lines
                // throw.
                AlbumBean albumBeanItem = mAlbumsLSAMap.get(entityId);
                int imageHeightLv03 = (int) (mScreenWidthPixels / 1.5);
                ViewGroup.LayoutParams btmimagelp = viewHolder03.iv_for_home_lv_item_03_album.getLayoutParams();
                // The overlay layout is sized like the image, at the same 1.5 ratio, so it covers
                // it exactly.
                ViewGroup.LayoutParams rllp = viewHolder03.rl_in_item_for_fragment_03_black.getLayoutParams();
                rllp.width = mScreenWidthPixels;
                rllp.height = imageHeightLv03;
                btmimagelp.width = mScreenWidthPixels;
                btmimagelp.height = imageHeightLv03;
                viewHolder03.iv_for_home_lv_item_03_album.setLayoutParams(btmimagelp);
                viewHolder03.rl_in_item_for_fragment_03_black.setLayoutParams(rllp);
                mImageLoader.displayImage(albumBeanItem.getDetailImageUrl() + "!bizlist",viewHolder03.iv_for_home_lv_item_03_album,mDisplayOptions02);
                viewHolder03.tv_for_home_item_lv_03_subject_big_title.setText(albumBeanItem.getTitle());
                viewHolder03.tv_for_home_item_lv_recommend_subject.setText(albumBeanItem.getTitle());
                long authorCreatorId = albumBeanItem.getAuthor();
                // The author nickname is looked up in the user-info map, not the creator map that
                // product rows use; an unknown author shows an empty name.
                UserInfoBean userInfoBean = mUserInfosLSAMap.get(authorCreatorId);
                viewHolder03.tv_for_home_item_lv_03_store_name.setText(userInfoBean != null ? userInfoBean.getNickname() : "");
                int albumIsFollow = albumBeanItem.getIsFollow();
                int followCount = albumBeanItem.getFollowCount();
                boolean albumIsFollowType = false;
                // Any value other than 1 is shown as not followed.
                if (1 == albumIsFollow) {
                    albumIsFollowType = true;
                }
                viewHolder03.lfb_in_home_lv_item_03.setLikeOrFollow("followtype", albumIsFollowType, followCount);
                viewHolder03.lfb_in_home_lv_item_03.setTag(entityId);
                // The whole AlbumBean is stored so onClick can pass it on without another lookup.
                viewHolder03.rl_in_item_for_fragment_03_black.setTag(albumBeanItem);
                break;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_for_home_lv_item :
                // Unboxes the Long entityId set in getView; the item is passed to the detail
                // screen inside a Bundle stored under the same ITEM_BEAN key.
                long ProductEntityId = (Long) v.getTag();
                ItemBean item = mItemsLSAMap.get(ProductEntityId);
                Intent intent = new Intent(SysApplication.getContext(), ProductDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(ProductDetailActivity.ITEM_BEAN,item);
                intent.putExtra(ProductDetailActivity.ITEM_BEAN,bundle);
                mActivity.startActivity(intent);
                break;
            case R.id.rl_for_home_lv_item_addcart://加入购物车 和 去开团 需要分支操作
                // Splits the "mode|id" tag, e.g. "0|5001" gives mode 0 and item id 5001.
                String[] tagMessage = ((String) v.getTag()).split("\\|");
                long itemId = Long.parseLong(tagMessage[1]);
                ItemBean bean = mItemsLSAMap.get(itemId);
                int beanType = Integer.parseInt(tagMessage[0]);
                Intent iadd = new Intent(SysApplication.getContext(),ProductDetailActivity.class);
                Bundle bundle04 = new Bundle();
                bundle04.putSerializable(ProductDetailActivity.ITEM_BEAN, bean);
                iadd.putExtra(ProductDetailActivity.ITEM_BEAN, bundle04);
                // Mode 0 asks the detail screen to add to the cart; mode 1 asks it to start a
                // group buy; any other value opens it with neither flag.
                if ( 0 == beanType ){
                    iadd.putExtra(ProductDetailActivity.IS_ADD_CART,true);
                } else if ( 1 == beanType){
                    iadd.putExtra(ProductDetailActivity.IS_ADD_CART,false);
                    iadd.putExtra(ProductDetailActivity.IS_CROWD,true);
                }
                mActivity.startActivity(iadd);
                break;
            case R.id.iv_for_home_lv_item_02_store :
            // Both the merchant header in product rows and the cover in merchant rows carry a
            // merchant id tag; 0 means the row has no merchant.
            case R.id.rl_for_home_lv_item_merchant :
                long merChantEntityId = (Long) v.getTag();
                if (merChantEntityId != 0){
                    MerChantBean merChantBean = mMerchantsLSAMap.get(merChantEntityId);
                    if (merChantBean != null){
                        // The detail request is started before the screen opens, and the screen
                        // receives the id as a long extra named "merchantId".
                        MerchantDetailManager.getInstance().getMerChantDetailRequest(merChantEntityId);
                        Intent intent03 = new Intent(SysApplication.getContext(), MerChantDetailActivity02.class);
                        intent03.putExtra("merchantId",merChantEntityId);
                        mActivity.startActivity(intent03);
                    }
                }
                break;
            case R.id.tv_for_home_item_lv_add_album :
                // Requires login; the tag here is the ItemBean set last in getView.
                if (AccountManager.isLogin){
                    ItemBean item3 = (ItemBean) v.getTag();
                    AlbumListDialog dialog = new AlbumListDialog(mActivity,item3);
                    dialog.show();
                } else {
                    showLoginActivity();
                }
                break;
            case R.id.lfb_in_item_01 : // 喜欢的 点击事件
                // Like and follow clicks need login and are ignored when UIUtils reports a fast
                // repeated click.
                if (AccountManager.isLogin){
                    if (!UIUtils.isFastClick()){
                        long entityIdItem = (long)v.getTag();
                        ItemBean item01 = mItemsLSAMap.get(entityIdItem);
                        LikeOrFollowBtn LFB = (LikeOrFollowBtn) v;
                        // The button itself performs the like with the string key "liketype" and
                        // the looked-up item.
                        LFB.likeOrFollowOperation("liketype",item01);
                    }

                } else {
                    showLoginActivity();
                }
                break;
            case R.id.lfb_in_home_lv_item_02 :// 关注商家
                if (AccountManager.isLogin){
                    if (!UIUtils.isFastClick()){
                        long entityIdMerchant1 = (long) v.getTag();
                        MerChantBean merChantBean1 = mMerchantsLSAMap.get(entityIdMerchant1);
                        LikeOrFollowBtn LFB02 = (LikeOrFollowBtn) v;
                        // Follows a merchant through the button with the key "followmerchanttype".
                        LFB02.likeOrFollowOperation("followmerchanttype",merChantBean1);
                    }

                } else {
                    showLoginActivity();
                }
                break;
            case R.id.rl_in_item_for_fragment_03_black :
                AlbumBean albumBeanItem = (AlbumBean) v.getTag();
                // The author nickname is passed as "byWho", or an empty string when unknown,
                // together with the album in a Bundle under "albumBean".
                long authorCreatorId = albumBeanItem.getAuthor();
                UserInfoBean userInfoBean = mUserInfosLSAMap.get(authorCreatorId);
                Bundle bundle03 = new Bundle();
                String byWho = userInfoBean != null ? userInfoBean.getNickname() : "";
                Intent intent04 = new Intent(SysApplication.getContext(), RecommendAlbumActivity.class);
                intent04.putExtra("byWho",byWho);
                bundle03.putSerializable("albumBean",albumBeanItem);
                intent04.putExtra("albumBean", bundle03);
                mActivity.startActivity(intent04);
                break;
            case R.id.lfb_in_home_lv_item_03 :// 关注提单
                if (AccountManager.isLogin){
                    if (!UIUtils.isFastClick()){
                        long entityIdAlbum = (long) v.getTag();
                        AlbumBean albumBean = mAlbumsLSAMap.get(entityIdAlbum);
                        LikeOrFollowBtn LFB03 = (LikeOrFollowBtn) v;
                        // Follows an album through the button with the key "followalbumtype".
                        LFB03.likeOrFollowOperation("followalbumtype",albumBean);
                    }

                } else {
                    showLoginActivity();
                }
                break;
        }
    }

    /**
     * Every not-logged-in branch of onClick comes here; it hands the application context to
     * AccountManager.isUserLogin.
     */
    public void showLoginActivity() {
        AccountManager.getInstance().isUserLogin(SysApplication.getContext());
    }



    @Override
    public int getViewTypeCount(){
        return VIEW_TYPE_COUNT;
    }

    /**
     * Maps the feed source to a layout: 1 or 2 to product rows, 4 to merchant rows, 3 to album
     * rows; any other source falls back to 0, the product row.
     */
    @Override
    public int getItemViewType(int position){
        int type = 0;
        CsFeed.Feed feed = mFeedsList.get(position);
        int feedSource = feed.getFeedSource();
        switch (feedSource){
            case 1 :
            case 2 :
                type = ITEM_VIEW_TYPE_01;
                break;
            case 4 :
                type = ITEM_VIEW_TYPE_02;
                break;
            case 3 :
                type = ITEM_VIEW_TYPE_03;
                break;
        }
        return type;
    }

    /**
     * Caches the product row's child views so a recycled row skips findViewById.
     */
    static class ViewHolder01{
        ImageView iv_for_home_lv_item;
        ImageView iv_for_home_lv_item_head;
        TextView tv_for_home_lv_item_shop_name;
        TextView tv_for_home_lv_item_time;
        TextView tv_for_home_lv_item_title;
        TextView tv_for_home_lv_item_price;
        TextView tv_for_home_item_lv_add_album;
        ImageView iv_for_home_lv_item_addcart;
        LikeOrFollowBtn lfb_in_item_01;
        RelativeLayout rl_for_home_lv_item_merchant;
        RelativeLayout rl_for_home_lv_item_addcart;
    }
    /**
     * Caches the merchant row's cover, name, place and follow button.
     */
    static class ViewHolder02{
        ImageView iv_for_home_lv_item_02_store;
        TextView tv_for_home_item_lv_recommend_store;
        TextView tv_for_home_item_lv_recommend_store_location;
        LikeOrFollowBtn lfb_in_home_lv_item_02;
    }
    /**
     * Caches the album row's image, overlay, titles, author name and follow button.
     */
    static class ViewHolder03{
        ImageView iv_for_home_lv_item_03_album;
        TextView tv_for_home_item_lv_03_subject_big_title;
        TextView tv_for_home_item_lv_recommend_subject;
        TextView tv_for_home_item_lv_03_store_name;
        LikeOrFollowBtn lfb_in_home_lv_item_03;
        RelativeLayout rl_in_item_for_fragment_03_black;
    }
}

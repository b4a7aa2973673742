/*
 * Connects each annotated view field of ProductDetailActivity to the view with the matching ID,
 * and sends clicks to its single onClick method. bind looks up every view in source through the
 * ButterKnife Finder, casts it to the field's declared type and stores it on the target. For the
 * thirteen views that also carry a click binding, it attaches a DebouncingOnClickListener that
 * passes the clicked view to target.onClick. unbind clears the same field references afterwards.
 * bind must run before the activity touches any bound field, and unbind only after it has stopped
 * doing so.
 */
package com.zenmeren.yi.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenmeren.yi.R;

/**
 * The type parameter lets this binder serve ProductDetailActivity or any subclass of it, because
 * every write goes through fields declared on that class.
 */
public class ProductDetailActivity$$ViewBinder<T extends ProductDetailActivity> implements ButterKnife.ViewBinder<T>{

  /**
   * Runs every lookup in order. The first ID that findRequiredView cannot find throws, so every
   * field bound after it stays unset. source is whatever object the Finder searches, passed
   * through unchanged.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup, so each setOnClickListener below acts on
    // whichever view the lookup just before it found.
    View view;
    // The quoted text is used only to build the error message when the lookup or the cast fails;
    // it names the field for whoever reads that message.
    view = finder.findRequiredView(source, R.id.tv_title_titletext, "field 'mTvTitleTitletext'");
    // castView's return type is inferred from the field, so here the cast is to TextView. A layout
    // that puts a different widget under this ID fails during bind instead of at first use.
    target.mTvTitleTitletext = finder.castView(view, R.id.tv_title_titletext, "field 'mTvTitleTitletext'");
    view = finder.findRequiredView(source, R.id.textview_title_left, "field 'mTextviewTitleLeft'");
    target.mTextviewTitleLeft = finder.castView(view, R.id.textview_title_left, "field 'mTextviewTitleLeft'");
    view = finder.findRequiredView(source, R.id.iv_title_back, "field 'mIvTitleBack'");
    target.mIvTitleBack = finder.castView(view, R.id.iv_title_back, "field 'mIvTitleBack'");
    view = finder.findRequiredView(source, R.id.textview_title_right, "field 'mTextviewTitleRight'");
    target.mTextviewTitleRight = finder.castView(view, R.id.textview_title_right, "field 'mTextviewTitleRight'");
    view = finder.findRequiredView(source, R.id.iv_title_search, "field 'mIvTitleSearch'");
    target.mIvTitleSearch = finder.castView(view, R.id.iv_title_search, "field 'mIvTitleSearch'");
    view = finder.findRequiredView(source, R.id.iv_title_more, "field 'mIvTitleMore'");
    target.mIvTitleMore = finder.castView(view, R.id.iv_title_more, "field 'mIvTitleMore'");
    view = finder.findRequiredView(source, R.id.ed_title_bar_serach, "field 'mEdTitleBarSerach'");
    target.mEdTitleBarSerach = finder.castView(view, R.id.ed_title_bar_serach, "field 'mEdTitleBarSerach'");
    // mEdTitleBarSerached is declared as SerachEditText, so this cast needs that custom class in
    // the layout; a plain EditText under this ID would fail here.
    view = finder.findRequiredView(source, R.id.ed_title_bar_serached, "field 'mEdTitleBarSerached'");
    target.mEdTitleBarSerached = finder.castView(view, R.id.ed_title_bar_serached, "field 'mEdTitleBarSerached'");
    // Views that have a click binding get a description naming both the field and onClick, so an
    // error for a missing ID reports both users of the view.
    view = finder.findRequiredView(source, R.id.img_title_left, "field 'mImgTitleLeft' and method 'onClick'");
    target.mImgTitleLeft = finder.castView(view, R.id.img_title_left, "field 'mImgTitleLeft'");
    // The listener goes on view, which still holds the img_title_left result from two lines up.
    // Moving another lookup between these lines would attach the listener to the wrong view.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // The debouncer calls doClick in place of onClick. After it accepts one click, it drops
        // clicks on every debounced view until a runnable posted on the clicked view re-enables
        // them, so two quick taps before that post runs reach onClick once.
        @Override
        public void doClick(
          View p0
        ) {
          // Every forwarded click ends up in the one onClick, which tells the views apart by
          // getId(). p0 is the view that was clicked.
          target.onClick(p0);
        }
      });
    // Same find, cast and listen pattern. The activity's onClick opens its menu from this view.
    view = finder.findRequiredView(source, R.id.img_title_right, "field 'mImgTitleRight' and method 'onClick'");
    target.mImgTitleRight = finder.castView(view, R.id.img_title_right, "field 'mImgTitleRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title_right, "field 'mTvTitleRight'");
    target.mTvTitleRight = finder.castView(view, R.id.tv_title_right, "field 'mTvTitleRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    // sw_category_hot_album must resolve to the SwitcherText custom view declared on the field.
    view = finder.findRequiredView(source, R.id.sw_category_hot_album, "field 'mSwCategoryHotAlbum'");
    target.mSwCategoryHotAlbum = finder.castView(view, R.id.sw_category_hot_album, "field 'mSwCategoryHotAlbum'");
    view = finder.findRequiredView(source, R.id.rl_for_common_title, "field 'mRlForCommonTitle'");
    target.mRlForCommonTitle = finder.castView(view, R.id.rl_for_common_title, "field 'mRlForCommonTitle'");
    // The activity later adds the image carousel's root view to this container, so the lookup has
    // to succeed before onCreate reaches that step.
    view = finder.findRequiredView(source, R.id.rl_detail_container, "field 'mRlDetailContainer'");
    target.mRlDetailContainer = finder.castView(view, R.id.rl_detail_container, "field 'mRlDetailContainer'");
    view = finder.findRequiredView(source, R.id.img_detail_store, "field 'mImgDetailStore'");
    target.mImgDetailStore = finder.castView(view, R.id.img_detail_store, "field 'mImgDetailStore'");
    view = finder.findRequiredView(source, R.id.tv_store_name, "field 'mTvStoreName'");
    target.mTvStoreName = finder.castView(view, R.id.tv_store_name, "field 'mTvStoreName'");
    view = finder.findRequiredView(source, R.id.tv_store_location, "field 'mTvStoreLocation'");
    target.mTvStoreLocation = finder.castView(view, R.id.tv_store_location, "field 'mTvStoreLocation'");
    view = finder.findRequiredView(source, R.id.img_allow_right, "field 'mImgAllowRight'");
    target.mImgAllowRight = finder.castView(view, R.id.img_allow_right, "field 'mImgAllowRight'");
    view = finder.findRequiredView(source, R.id.tv_go_shopping, "field 'mTvGoShopping'");
    target.mTvGoShopping = finder.castView(view, R.id.tv_go_shopping, "field 'mTvGoShopping'");
    // The whole store row is clickable. Its click leads to goShopping in the activity.
    view = finder.findRequiredView(source, R.id.rl_store_root, "field 'mRlStoreRoot' and method 'onClick'");
    target.mRlStoreRoot = finder.castView(view, R.id.rl_store_root, "field 'mRlStoreRoot'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.img_korea_banner, "field 'mImgKoreaBanner'");
    target.mImgKoreaBanner = finder.castView(view, R.id.img_korea_banner, "field 'mImgKoreaBanner'");
    view = finder.findRequiredView(source, R.id.tv_price_won_sales, "field 'mTvPriceWonSales'");
    target.mTvPriceWonSales = finder.castView(view, R.id.tv_price_won_sales, "field 'mTvPriceWonSales'");
    view = finder.findRequiredView(source, R.id.tv_price_won, "field 'mTvPriceWon'");
    target.mTvPriceWon = finder.castView(view, R.id.tv_price_won, "field 'mTvPriceWon'");
    view = finder.findRequiredView(source, R.id.tv_equal, "field 'mTvEqual'");
    target.mTvEqual = finder.castView(view, R.id.tv_equal, "field 'mTvEqual'");
    view = finder.findRequiredView(source, R.id.tv_item_price, "field 'mTvItemPrice'");
    target.mTvItemPrice = finder.castView(view, R.id.tv_item_price, "field 'mTvItemPrice'");
    view = finder.findRequiredView(source, R.id.img_item_tag, "field 'mImgItemTag'");
    target.mImgItemTag = finder.castView(view, R.id.img_item_tag, "field 'mImgItemTag'");
    // The crowd button and the buy-now button below both feed onClick. The activity switches their
    // visibility once purchase data arrives.
    view = finder.findRequiredView(source, R.id.btn_crowd, "field 'mBtnCrowd' and method 'onClick'");
    target.mBtnCrowd = finder.castView(view, R.id.btn_crowd, "field 'mBtnCrowd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // A buy-now click toggles the bottom purchase panel in the activity.
    view = finder.findRequiredView(source, R.id.btn_buy_now, "field 'mBtnBuyNow' and method 'onClick'");
    target.mBtnBuyNow = finder.castView(view, R.id.btn_buy_now, "field 'mBtnBuyNow'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // fl_center is the container that the activity fills with the comment holder's root view.
    view = finder.findRequiredView(source, R.id.fl_center, "field 'mFlCenter'");
    target.mFlCenter = finder.castView(view, R.id.fl_center, "field 'mFlCenter'");
    // sc_item_content is the ScrollView that the activity scrolls back to the top when the bottom
    // panel opens.
    view = finder.findRequiredView(source, R.id.sc_item_content, "field 'mScItemContent'");
    target.mScItemContent = finder.castView(view, R.id.sc_item_content, "field 'mScItemContent'");
    // Adding to an album, liking, the two cart actions and the crowd action below all share the
    // same forwarding listener.
    view = finder.findRequiredView(source, R.id.btn_add_album, "field 'mBtnAddAlbum' and method 'onClick'");
    target.mBtnAddAlbum = finder.castView(view, R.id.btn_add_album, "field 'mBtnAddAlbum'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_like_item, "field 'mBtnLikeItem' and method 'onClick'");
    target.mBtnLikeItem = finder.castView(view, R.id.btn_like_item, "field 'mBtnLikeItem'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // img_add_cart and img_crowd resolve to RelativeLayout fields, so a click anywhere in their
    // area counts.
    view = finder.findRequiredView(source, R.id.img_add_cart, "field 'mImgAddCart' and method 'onClick'");
    target.mImgAddCart = finder.castView(view, R.id.img_add_cart, "field 'mImgAddCart'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.img_crowd, "field 'mImgCrowd' and method 'onClick'");
    target.mImgCrowd = finder.castView(view, R.id.img_crowd, "field 'mImgCrowd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_other, "field 'mLlOther'");
    target.mLlOther = finder.castView(view, R.id.ll_other, "field 'mLlOther'");
    view = finder.findRequiredView(source, R.id.tv_item_name, "field 'mTvItemName'");
    target.mTvItemName = finder.castView(view, R.id.tv_item_name, "field 'mTvItemName'");
    view = finder.findRequiredView(source, R.id.tv_item_price2_final, "field 'mTvItemPrice2Final'");
    target.mTvItemPrice2Final = finder.castView(view, R.id.tv_item_price2_final, "field 'mTvItemPrice2Final'");
    view = finder.findRequiredView(source, R.id.tv_item_price2, "field 'mTvItemPrice2'");
    target.mTvItemPrice2 = finder.castView(view, R.id.tv_item_price2, "field 'mTvItemPrice2'");
    view = finder.findRequiredView(source, R.id.tv_rate_won, "field 'mTvRateWon'");
    target.mTvRateWon = finder.castView(view, R.id.tv_rate_won, "field 'mTvRateWon'");
    view = finder.findRequiredView(source, R.id.tv_rate_rmb, "field 'mTvRateRmb'");
    target.mTvRateRmb = finder.castView(view, R.id.tv_rate_rmb, "field 'mTvRateRmb'");
    view = finder.findRequiredView(source, R.id.ll_tv_container, "field 'mLlTvContainer'");
    target.mLlTvContainer = finder.castView(view, R.id.ll_tv_container, "field 'mLlTvContainer'");
    view = finder.findRequiredView(source, R.id.ll_vip_container, "field 'mLlVipContainer'");
    target.mLlVipContainer = finder.castView(view, R.id.ll_vip_container, "field 'mLlVipContainer'");
    view = finder.findRequiredView(source, R.id.tv_name_size, "field 'mTvNameSize'");
    target.mTvNameSize = finder.castView(view, R.id.tv_name_size, "field 'mTvNameSize'");
    view = finder.findRequiredView(source, R.id.fl_size_container, "field 'mFlSizeContainer'");
    target.mFlSizeContainer = finder.castView(view, R.id.fl_size_container, "field 'mFlSizeContainer'");
    // et_order_message holds the note that the activity copies into the cart entry;
    // tv_number_count shows how many characters are left.
    view = finder.findRequiredView(source, R.id.et_order_message, "field 'mEtOrderMessage'");
    target.mEtOrderMessage = finder.castView(view, R.id.et_order_message, "field 'mEtOrderMessage'");
    view = finder.findRequiredView(source, R.id.tv_number_count, "field 'mTvNumberCount'");
    target.mTvNumberCount = finder.castView(view, R.id.tv_number_count, "field 'mTvNumberCount'");
    view = finder.findRequiredView(source, R.id.tv_warehose_name, "field 'mTvWarehoseName'");
    target.mTvWarehoseName = finder.castView(view, R.id.tv_warehose_name, "field 'mTvWarehoseName'");
    view = finder.findRequiredView(source, R.id.tv_warehose_des, "field 'mTvWarehoseDes'");
    target.mTvWarehoseDes = finder.castView(view, R.id.tv_warehose_des, "field 'mTvWarehoseDes'");
    view = finder.findRequiredView(source, R.id.tv_product_detail, "field 'mTvProductDetail' and method 'onClick'");
    target.mTvProductDetail = finder.castView(view, R.id.tv_product_detail, "field 'mTvProductDetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // nu_count must be a MyNumberCounter; the activity reads the chosen quantity from it when
    // adding to the cart.
    view = finder.findRequiredView(source, R.id.nu_count, "field 'mNuCount'");
    target.mNuCount = finder.castView(view, R.id.nu_count, "field 'mNuCount'");
    view = finder.findRequiredView(source, R.id.btn_add_cart, "field 'mBtnAddCart' and method 'onClick'");
    target.mBtnAddCart = finder.castView(view, R.id.btn_add_cart, "field 'mBtnAddCart'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // ll_comfirm_info is the bottom panel whose height the activity animates to open and close it.
    view = finder.findRequiredView(source, R.id.ll_comfirm_info, "field 'mLlComfirmInfo'");
    target.mLlComfirmInfo = finder.castView(view, R.id.ll_comfirm_info, "field 'mLlComfirmInfo'");
    view = finder.findRequiredView(source, R.id.img_share, "field 'mImgShare' and method 'onClick'");
    target.mImgShare = finder.castView(view, R.id.img_share, "field 'mImgShare'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // tv_red_point is the cart badge that the activity shows, hides and fills with the cart count.
    view = finder.findRequiredView(source, R.id.tv_red_point, "field 'mTvRedPoint'");
    target.mTvRedPoint = finder.castView(view, R.id.tv_red_point, "field 'mTvRedPoint'");
    view = finder.findRequiredView(source, R.id.rl_cart, "field 'mRlCart' and method 'onClick'");
    target.mRlCart = finder.castView(view, R.id.rl_cart, "field 'mRlCart'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The last three lookups have no click binding. Their place in the sequence only decides which
    // fields a failing earlier lookup leaves unset.
    view = finder.findRequiredView(source, R.id.iv_title_filter, "field 'mIvTitleFilter'");
    target.mIvTitleFilter = finder.castView(view, R.id.iv_title_filter, "field 'mIvTitleFilter'");
    view = finder.findRequiredView(source, R.id.item_price_des, "field 'mItemPriceDes'");
    target.mItemPriceDes = finder.castView(view, R.id.item_price_des, "field 'mItemPriceDes'");
    view = finder.findRequiredView(source, R.id.tv_rate_words, "field 'mTvRateWords'");
    target.mTvRateWords = finder.castView(view, R.id.tv_rate_words, "field 'mTvRateWords'");
  }

  /**
   * Clears the fields that bind filled. The click listeners stay attached to the views and the
   * views themselves are left untouched; only the target's references are released.
   */
  @Override
  public void unbind(T target) {
    // Order has no effect here; each line is a plain null store.
    target.mTvTitleTitletext = null;
    target.mTextviewTitleLeft = null;
    target.mIvTitleBack = null;
    target.mTextviewTitleRight = null;
    target.mIvTitleSearch = null;
    target.mIvTitleMore = null;
    target.mEdTitleBarSerach = null;
    target.mEdTitleBarSerached = null;
    target.mImgTitleLeft = null;
    target.mImgTitleRight = null;
    target.mTvTitleRight = null;
    target.mTvTitle = null;
    target.mSwCategoryHotAlbum = null;
    target.mRlForCommonTitle = null;
    target.mRlDetailContainer = null;
    target.mImgDetailStore = null;
    target.mTvStoreName = null;
    target.mTvStoreLocation = null;
    target.mImgAllowRight = null;
    target.mTvGoShopping = null;
    target.mRlStoreRoot = null;
    target.mImgKoreaBanner = null;
    target.mTvPriceWonSales = null;
    target.mTvPriceWon = null;
    target.mTvEqual = null;
    target.mTvItemPrice = null;
    target.mImgItemTag = null;
    target.mBtnCrowd = null;
    target.mBtnBuyNow = null;
    target.mFlCenter = null;
    target.mScItemContent = null;
    target.mBtnAddAlbum = null;
    target.mBtnLikeItem = null;
    target.mImgAddCart = null;
    target.mImgCrowd = null;
    target.mLlOther = null;
    target.mTvItemName = null;
    target.mTvItemPrice2Final = null;
    target.mTvItemPrice2 = null;
    target.mTvRateWon = null;
    target.mTvRateRmb = null;
    target.mLlTvContainer = null;
    target.mLlVipContainer = null;
    target.mTvNameSize = null;
    target.mFlSizeContainer = null;
    target.mEtOrderMessage = null;
    target.mTvNumberCount = null;
    target.mTvWarehoseName = null;
    target.mTvWarehoseDes = null;
    target.mTvProductDetail = null;
    target.mNuCount = null;
    target.mBtnAddCart = null;
    target.mLlComfirmInfo = null;
    target.mImgShare = null;
    target.mTvRedPoint = null;
    target.mRlCart = null;
    target.mIvTitleFilter = null;
    target.mItemPriceDes = null;
    // After this, dereferencing any bound field from the activity throws NullPointerException
    // until bind runs again.
    target.mTvRateWords = null;
  }
}

/*
 * Shows one product's details, prices, store and purchase panel, and loads the data in stages over
 * NetEngine. The item comes in the launching Intent, either as a serialized ItemBean or as a bare
 * ID. getItemBase fetches the basic detail; once mIsInit is set, its success also starts
 * getMerchantByLinkID (which chains getMerchantByPlaceID) and getItemPurchaseDetail. Each callback
 * stores its response in fields and sends a code to mHandler, which renders the SHOW_BASE,
 * PURCHASEDETAIL and MERCHANT stages from those shared fields. Clicks go through one onClick; the
 * bottom panel opens and closes by animating the height of mLlComfirmInfo; bus events update the
 * cart badge and the like state.
 */
package com.zenmeren.yi.ui.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.bean.AlbumBean;
import com.zenmeren.yi.bean.CartCommodityBean;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.bean.ShareBean;
import com.zenmeren.yi.conf.Constants;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.model.MerchantDetailManager;
import com.zenmeren.yi.model.OperaRequestManager;
import com.zenmeren.yi.model.ShopCartManager;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.controller.holderView.ProductDetailCommentHolder;
import com.zenmeren.yi.ui.controller.holderView.ProductDetailHead;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.ui.view.AlbumListDialog;
import com.zenmeren.yi.ui.view.FlowLayout;
import com.zenmeren.yi.ui.view.LikeButton;
import com.zenmeren.yi.ui.view.MyNumberCounter;
import com.zenmeren.yi.ui.view.SerachEditText;
import com.zenmeren.yi.ui.view.SwitcherText;
import com.zenmeren.yi.ui.view.TitleBarView;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.ClassUtil;
import com.zenmeren.yi.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsBase;
import yssproto.CsComment;
import yssproto.CsCrowd;
import yssproto.CsItem;
import yssproto.CsMerchant;

public class ProductDetailActivity extends BaseActivity {

    public static String TAG = "productdeailsactivity";
    /**
     * Used twice for launch data: as the Intent extra key that holds a Bundle, and as the key of
     * the serialized ItemBean inside that Bundle. goAttendCrowd builds the same nesting for the
     * next screen.
     */
    public static String ITEM_BEAN = "item_Bean";
    /**
     * Read with getLongExtra, with a default of 0, only when no ItemBean bundle is present.
     */
    public static String ITEM_ID = "item_ID";
    public static String ITEM_NAME = "item_name";
    /**
     * IS_ADD_CART and IS_CROWD are boolean extras read in initData. The first asks for the
     * purchase panel to open by itself; the second asks for the crowd flow to start after the
     * images are shown.
     */
    public static String IS_ADD_CART = "is_add_cart";
    public static String IS_CROWD = "is_crowd";
    /**
     * Values for Message.what on mHandler. The codes this class sends are SHOW_BASE,
     * PURCHASEDETAIL and MERCHANT.
     */
    public static final int MERCHANT = 0x01;
    public static final int ITEM = 0x02;
    public static final int LIKERS = 0x03;
    public static final int SHOW_COMMENT = 0x04;
    public static final int COMMENT_SUCESS = 0x05;
    public static final int ITEM_ALBUM = 0x06;
    public static final int PURCHASEDETAIL = 0x07;
    private static final int SHOW_BASE = 0x08;
    /**
     * Filled by ButterKnife.bind in onCreate, so none of these fields may be used before that
     * call.
     */
    @Bind(R.id.tv_title_titletext)
    TextView mTvTitleTitletext;
    @Bind(R.id.textview_title_left)
    TextView mTextviewTitleLeft;
    @Bind(R.id.iv_title_back)
    ImageView mIvTitleBack;
    @Bind(R.id.textview_title_right)
    TextView mTextviewTitleRight;
    @Bind(R.id.iv_title_search)
    ImageView mIvTitleSearch;
    @Bind(R.id.iv_title_more)
    ImageView mIvTitleMore;
    @Bind(R.id.ed_title_bar_serach)
    EditText mEdTitleBarSerach;
    @Bind(R.id.ed_title_bar_serached)
    SerachEditText mEdTitleBarSerached;
    @Bind(R.id.img_title_left)
    ImageView mImgTitleLeft;
    @Bind(R.id.img_title_right)
    ImageView mImgTitleRight;
    @Bind(R.id.tv_title_right)
    TextView mTvTitleRight;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.sw_category_hot_album)
    SwitcherText mSwCategoryHotAlbum;
    @Bind(R.id.rl_for_common_title)
    RelativeLayout mRlForCommonTitle;
    @Bind(R.id.rl_detail_container)
    RelativeLayout mRlDetailContainer;
    @Bind(R.id.img_detail_store)
    ImageView mImgDetailStore;
    @Bind(R.id.tv_store_name)
    TextView mTvStoreName;
    @Bind(R.id.tv_store_location)
    TextView mTvStoreLocation;
    @Bind(R.id.img_allow_right)
    ImageView mImgAllowRight;
    @Bind(R.id.tv_go_shopping)
    TextView mTvGoShopping;
    @Bind(R.id.rl_store_root)
    RelativeLayout mRlStoreRoot;
    @Bind(R.id.img_korea_banner)
    ImageView mImgKoreaBanner;
    @Bind(R.id.tv_price_won_sales)
    TextView mTvPriceWonSales;
    @Bind(R.id.tv_price_won)
    TextView mTvPriceWon;
    @Bind(R.id.tv_equal)
    TextView mTvEqual;
    @Bind(R.id.tv_item_price)
    TextView mTvItemPrice;
    @Bind(R.id.img_item_tag)
    ImageView mImgItemTag;
    @Bind(R.id.btn_crowd)
    TextView mBtnCrowd;
    @Bind(R.id.btn_buy_now)
    TextView mBtnBuyNow;
    @Bind(R.id.fl_center)
    FrameLayout mFlCenter;
    @Bind(R.id.sc_item_content)
    ScrollView mScItemContent;
    @Bind(R.id.btn_add_album)
    TextView mBtnAddAlbum;
    @Bind(R.id.btn_like_item)
    LikeButton mBtnLikeItem;
    @Bind(R.id.img_add_cart)
    RelativeLayout mImgAddCart;
    @Bind(R.id.img_crowd)
    RelativeLayout mImgCrowd;
    @Bind(R.id.ll_other)
    RelativeLayout mLlOther;
    @Bind(R.id.tv_item_name)
    TextView mTvItemName;
    @Bind(R.id.tv_item_price2_final)
    TextView mTvItemPrice2Final;
    @Bind(R.id.tv_item_price2)
    TextView mTvItemPrice2;
    @Bind(R.id.tv_rate_won)
    TextView mTvRateWon;
    @Bind(R.id.tv_rate_rmb)
    TextView mTvRateRmb;
    @Bind(R.id.tv_rate_words)
    TextView mTvRateWords;
    @Bind(R.id.ll_tv_container)
    LinearLayout mLlTvContainer;
    @Bind(R.id.ll_vip_container)
    LinearLayout mLlVipContainer;
    @Bind(R.id.tv_name_size)
    TextView mTvNameSize;
    @Bind(R.id.fl_size_container)
    FlowLayout mFlSizeContainer;
    @Bind(R.id.et_order_message)
    EditText mEtOrderMessage;
    @Bind(R.id.tv_number_count)
    TextView mTvNumberCount;
    @Bind(R.id.tv_warehose_name)
    TextView mTvWarehoseName;
    @Bind(R.id.tv_warehose_des)
    TextView mTvWarehoseDes;
    @Bind(R.id.tv_product_detail)
    TextView mTvProductDetail;
    @Bind(R.id.nu_count)
    MyNumberCounter mNuCount;
    @Bind(R.id.btn_add_cart)
    TextView mBtnAddCart;
    @Bind(R.id.ll_comfirm_info)
    LinearLayout mLlComfirmInfo;
    @Bind(R.id.img_share)
    ImageView mImgShare;
    @Bind(R.id.tv_red_point)
    TextView mTvRedPoint;
    @Bind(R.id.rl_cart)
    RelativeLayout mRlCart;
    @Bind(R.id.iv_title_filter)
    ImageView mIvTitleFilter;

    /**
     * item协议
     */
    private ItemBean mItem;
    /**
     * Product from the purchase detail response. Its min and max quantity set the range of the
     * number counter.
     */
    private CsBase.ItemProduct mItemProduct;
    private CsBase.ItemProduct mItemProduct1;
    /**
     * mPlaceMerchant and mLinksMerchant stay null until their merchant request succeeds. While
     * they are null, goShopping opens a places list instead of a merchant page.
     */
    private CsBase.Merchant mPlaceMerchant;
    private CsBase.Merchant mLinksMerchant;
    /**
     * Set from the purchase detail response. Its nickname is bolded inside the seller lines.
     */
    private CsBase.Seller mSeller;
    /**
     * Runs parallel to mOptions: entry i is the attribute that owns option i. The two lists are
     * appended together, so one index selects both.
     */
    private ArrayList<CsBase.ItemExtendAttr> mItemExtendAttrs;
    private TitleBarView mTitleBarView;
    private FrameLayout mRootView;
    /**
     * From the IS_CROWD extra. When true, initCrowd runs 800 ms after images reach the carousel.
     */
    private boolean isCrowdNow;
    private ProductDetailHead mDetailHead;
    private ProductDetailCommentHolder mCommentHolder;
    private DisplayImageOptions mImageOptions;
    private long mAlbumTime;
    /**
     * Set by initData once an item exists. getItemBase starts the merchant and purchase requests
     * only when this is true, and SHOW_BASE uses it to choose between first setup and an image
     * refresh.
     */
    private boolean mIsInit;
    private int mIconPadding;
    /**
     * The IS_ADD_CART request to open the purchase panel automatically. It is separate from
     * mIsOpenButtom below.
     */
    private boolean mIsOpenBottom;
    /**
     * The current panel state. switchBottomState flips it as soon as an animation starts, not when
     * it ends.
     */
    public boolean mIsOpenButtom;
    private List<CsComment.Comment> mCommentsList;
    private List<CsBase.UserInfo> mCommentUserList;
    private List<CsItem.Liker> mLikersList;
    /**
     * 8dp converted to pixels in initData. It drives option spacing, padding and text size; for
     * example, at density 2 it is 16, which gives padding 24 and text size 10.
     */
    private int mMargin;
    /**
     * Index of the selected option button, which is also the index into mOptions and
     * mItemExtendAttrs. It starts at 0, the first option.
     */
    private int mCurrentSize;
    /**
     * mDefaultPrice and mPrice_won are the formatted price strings that initFromItem builds from
     * the item.
     */
    private String mDefaultPrice;
    private String mPrice_won;
    private AlbumBean mItemAlbum;

    /**
     * Comes either from the ITEM_ID extra or from the item bean. Every request in this class is
     * keyed by it.
     */
    private long mItemID;
    private CsBase.ItemLink mItemLink;
    private CsBase.ItemPlace mItemPlace;
    /**
     * Image list from the basic detail response. SHOW_BASE hands it to the carousel once the
     * screen is initialized.
     */
    private List<CsBase.ItemImage> mItemImagesList;
    /**
     * Maximum length of the order message, and also the first value of the remaining-characters
     * label.
     */
    private int mWordsCount = 200;
    private PopupWindow mPopupWindow;
    /**
     * Built with the no-argument constructor while the activity is created, so it runs on the main
     * looper. Network results reach the views through it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // In an ID-only launch, the first SHOW_BASE finds mIsInit false and runs initData.
                // That starts a second basic-detail fetch, whose SHOW_BASE then lands in the else
                // branch.
                case SHOW_BASE:
                    if (!mIsInit) {
                        initData();
                    } else {
                        mDetailHead.initData(mItemImagesList);
                        if (isCrowdNow) {
                            // initCrowd runs 800 ms after the images are handed to the carousel.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    initCrowd();
                                }
                            }, 800);
                        }
                    }
                    break;
                case PURCHASEDETAIL:
                    // The quantity range comes from the product, and a nonzero offer quantity
                    // below the max lowers the top. For example, min 1, max 10, offer qty 3 gives
                    // 1 to 3; offer qty 0 or 12 keeps 1 to 10.
                    mNuCount.init(mItemProduct.getMinQty(), mItemProduct.getMaxQty());
                    if (mItemOffer.getQty() != 0 && mItemOffer.getQty() < mItemProduct.getMaxQty()) {
                        mNuCount.init(mItemProduct.getMinQty(), (int) mItemOffer.getQty());
                    }
                    // Tag choice: offer type 1 with a rate on the offer or on the first group gets
                    // tag2, and anything else gets tag1. IsCrowdBuy, called next, may still
                    // replace it with tag3.
                    boolean hasRate = false;
                    if (mItemOfferGroupsList.size() > 0) {
                        hasRate = mItemOfferGroupsList.get(0).hasRate();
                    }
                    if (mItemOffer.getOfferType() == 1 && (mItemOffer.getRate() != 0 || hasRate)) {
                        mImgItemTag.setImageDrawable(getResources().getDrawable(R.mipmap.tag2));
                    } else {
                        mImgItemTag.setImageDrawable(getResources().getDrawable(R.mipmap.tag1));
                    }

                    // Runs after mItemOffer is stored because isBuyNow checks the offer type
                    // before the item's own cannot-buy flag.
                    IsCrowdBuy();

                    //显示可选属性
                    if (mOptions != null) {
                        // Adds one TextView per option. mOptions already holds only non-empty
                        // names, so when the container starts empty, child i matches mOptions
                        // entry i.
                        mFlSizeContainer.setHorizontalSpacing(mMargin);
                        mFlSizeContainer.setVerticalSpacing(mMargin);
                        for (CsBase.ItemExtendOption option : mOptions) {
                            if (!"".equals(option.getOptionName())) {
                                TextView sizeButton = new TextView(ProductDetailActivity.this);
                                sizeButton.setGravity(Gravity.CENTER);
                                String optionName = option.getOptionName();
                                sizeButton.setText(optionName);
                                // setTextSize takes sp, so mMargin / 1.6 with a 16 px margin gives
                                // size 10. The height is a fixed 28dp.
                                sizeButton.setTextSize((float) (mMargin / 1.6));
                                sizeButton.setPadding((int) (mMargin * 1.5), 0, (int) (mMargin * 1.5), 0);
                                int sizeButonHeight = UIUtils.dip2px(ProductDetailActivity.this, 28);
                                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, sizeButonHeight);
                                mFlSizeContainer.addView(sizeButton, params);
                                //监听点击事件
                                sizeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Finds the clicked view's index by comparing it with each
                                        // child. addCart later uses that index to pick the option
                                        // and its attribute.
                                        for (int i = 0; i < mFlSizeContainer.getChildCount(); i++) {//判断是当前的哪个
                                            if (v.equals(mFlSizeContainer.getChildAt(i))) {
                                                mCurrentSize = i;
                                            }
                                        }
                                        switchCurentSize(mCurrentSize);
                                    }
                                });
                            }
                            // Reapplies the highlight after each option is added, so the button at
                            // mCurrentSize keeps the selected style while the list grows.
                            switchCurentSize(mCurrentSize);
                        }
                    } else {
                        // mOptions is still null when the response had no extends, so the size
                        // label is hidden.
                        mTvNameSize.setVisibility(View.GONE);
                    }

                    if (mItemOffer != null) {
                        int textSize = 12;
                        // Hides the original price line for items whose currency code is not 8.
                        // The discount paths below show it again through showPrice before striking
                        // it through.
                        hintPrice();
                        // Offer type 2 adds a service charge. Fee = default price / exchange rate
                        // × the first group's rate, or × the offer's rate when there are no
                        // groups; for example, 10000 / 200 × 0.05 = 2.5.
                        if (mItemOffer.getOfferType() == 2) {
                            //服务费
                            float serviceFee = (mItem.getDefaultPrice() / mItem.getExchangeRate()) * (mItemOfferGroupsList.size() > 0 ? mItemOfferGroupsList.get(0).getRate() : mItemOffer.getRate());
                            //添加服务费tv
                            TextView name = new TextView(ProductDetailActivity.this);
                            name.setText(getResources().getString(R.string.String_service_charge));
                            TextView sprice = new TextView(ProductDetailActivity.this);
                            sprice.setText(String.format(getResources().getString(R.string.String_price), serviceFee));
                            name.setTextSize(textSize);
                            name.setTextColor(Color.BLACK);
                            sprice.setTextColor(Color.BLACK);
                            sprice.setTextSize(textSize);
                            mLlTvContainer.addView(name);
                            mLlTvContainer.addView(sprice);

                            String nickname = mSeller.getNickname();
                            // The rate is shown as a truncated whole percent, so 0.055 becomes 5.
                            String sellerDes = String.format(getResources().getString(R.string.String_service_seller), nickname, (int) (mItemOffer.getRate() * 100));
                            TextView tvSeller = new TextView(ProductDetailActivity.this);
                            SpannableString sSSeller = new SpannableString(sellerDes);
                            // Bolds the first occurrence of the nickname inside the formatted
                            // line.
                            sSSeller.setSpan(new StyleSpan(Typeface.BOLD), sellerDes.indexOf(nickname), sellerDes.indexOf(nickname) + nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvSeller.setText(sSSeller);
                            tvSeller.setTextSize(textSize);
                            tvSeller.setPadding(0, mMargin / 2, 0, 0);
                            mLlVipContainer.addView(tvSeller);
                            // The member block appears only when offer groups exist and account
                            // data has been loaded.
                            CsBase.UserInfo userInfo = AccountManager.getInstance().userInfo;
                            //如果设置的有vip则加vip描述
                            if (mItemOfferGroupsList.size() > 0 && userInfo != null) {
                                //会员等级名称
                                int memberGroup = userInfo.getMemberGroup();
                                String sMenberGroup;
                                // Picks one of three label strings by memberGroup: 3, 2, or any
                                // other value.
                                if (3 == memberGroup) {
                                    sMenberGroup = getString(R.string.String_super_member);
                                } else if (2 == memberGroup) {
                                    sMenberGroup = getString(R.string.String_vip_member);
                                } else {
                                    sMenberGroup = getString(R.string.String_norme_member);
                                }
                                CsBase.ItemOfferGroup group = mItemOfferGroupsList.get(0);
                                int count = group.getQty();

                                float rate = group.getRate() * 100;
                                //添加vip tv
                                TextView viptextView = new TextView(ProductDetailActivity.this);
                                // formatFloat drops a zero fraction, so a group rate of 0.1 shows
                                // 10 here, not 10.0.
                                String sVipRate = String.format(getResources().getString(R.string.String_vip_rate), sMenberGroup, count, formatFloat(rate));
                                SpannableString sSVipRate = new SpannableString(sVipRate);
                                // Bolds one character at the first place where the count's digits
                                // appear in the line.
                                int start = sVipRate.indexOf(count + "");
                                sSVipRate.setSpan(new StyleSpan(Typeface.BOLD), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                int start1 = sVipRate.indexOf(formatFloat(rate));
                                // Bolds everything from the formatted rate to the end of the line.
                                sSVipRate.setSpan(new StyleSpan(Typeface.BOLD), start1, sVipRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                viptextView.setText(sSVipRate);
                                viptextView.setTextSize(textSize);
                                viptextView.setPadding(0, mMargin / 2, 0, 0);
                                mLlVipContainer.addView(viptextView);
                                //划掉
                                SpannableString sStringSeller = new SpannableString(sSSeller);
                                // Strikes through the last two characters of the bolded seller
                                // line and replaces the text set earlier on tvSeller.
                                sStringSeller.setSpan(new StrikethroughSpan(), sellerDes.length() - 2, sellerDes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvSeller.setText(sStringSeller);
                            }
                        } else {//正常或者折扣
                            TextView rate = null;
                            // A nonzero offer rate means a discount. For example, default 10000,
                            // exchange rate 200 and rate 0.1 give rPrice 45 and wPrice 9000.
                            if (mItemOffer.getRate() != 0) {//当前折扣率
                                //现金价=默认价格/汇率
                                float rPrice = (mItem.getDefaultPrice() / mItem.getExchangeRate()) * (1 - mItemOffer.getRate());
                                float wPrice = mItem.getDefaultPrice() * (1 - mItemOffer.getRate());
                                //减价后的价格
                                String currentPrice = CommonUtils.formatMoenyWidthCommaKrw((int) wPrice);
                                // The int cast in wPrice drops any fraction before comma
                                // formatting.
                                mTvPriceWonSales.setText(currentPrice);
                                showPrice();
                                //原价划掉
                                String sOldPrice = mTvPriceWon.getText() + "";
                                // Wraps whatever mTvPriceWon shows at this moment in a
                                // strike-through span.
                                SpannableString oldPrice = new SpannableString(sOldPrice);
                                oldPrice.setSpan(new StrikethroughSpan(), 0, oldPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mTvPriceWon.setText(oldPrice);
                                //添加打折的tv
                                TextView name = new TextView(ProductDetailActivity.this);
                                name.setTextColor(Color.BLACK);
                                name.setText(getResources().getString(R.string.String_promotion));
                                String saletPrice = String.format(getResources().getString(R.string.String_promotion_rate), rPrice, (int) (mItemOffer.getRate() * 100));
                                rate = new TextView(ProductDetailActivity.this);
                                rate.setText(saletPrice);
                                name.setTextSize(textSize);
                                rate.setTextSize(textSize);
                                rate.setTextColor(getResources().getColor(R.color.gray_02));
                                mLlTvContainer.addView(name);
                                mLlTvContainer.addView(rate);
                                //改价
                                String sNewPrice = String.format(getString(R.string.String_price), rPrice);
                                // The headline price and the final price both become rPrice, while
                                // mTvItemPrice2 keeps the original price struck through.
                                mTvItemPrice.setText(sNewPrice);
                                mTvItemPrice2Final.setText(String.format(getResources().getString(R.string.String_price), rPrice));
                                mTvItemPrice2.setTextColor(getResources().getColor(R.color.black));
                                // setFlags replaces every paint flag with strike-through only, so
                                // anti-aliasing has to be switched back on right after.
                                mTvItemPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                                mTvItemPrice2.getPaint().setAntiAlias(true);//去掉锯齿
                                mTvItemPrice2Final.setTextColor(Color.BLACK);
                                mTvItemPrice2.setTextColor(getResources().getColor(R.color.tv_color_gray));
                            }
                            //多vip
                            if (mItemOfferGroupsList.size() > 0) {
                                // Every group overwrites the same headline price views, so after
                                // the loop they show the last group's price; each group also adds
                                // its own line. For example, rates 0.1 then 0.2 on 10000 / 200 end
                                // at 40.
                                for (CsBase.ItemOfferGroup group : mItemOfferGroupsList) {
                                    TextView textView = new TextView(ProductDetailActivity.this);
                                    float finalPrice = (mItem.getDefaultPrice() / mItem.getExchangeRate()) * (1 - group.getRate());
                                    float finalPriceWon = mItem.getDefaultPrice() * (1 - group.getRate());
                                    mTvItemPrice2Final.setText(String.format(getResources().getString(R.string.String_price), finalPrice));
                                    mTvItemPrice2.setTextColor(getResources().getColor(R.color.black));
                                    mTvItemPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                                    mTvItemPrice2.getPaint().setAntiAlias(true);//去掉锯齿
                                    mTvItemPrice2Final.setTextColor(Color.BLACK);
                                    mTvItemPrice2.setTextColor(getResources().getColor(R.color.tv_color_gray));
                                    mTvItemPrice.setText(String.format(getResources().getString(R.string.String_price), finalPrice));

                                    String salePrice = CommonUtils.formatMoenyWidthCommaKrw((int) finalPriceWon);
                                    mTvPriceWonSales.setText(salePrice);//底部
                                    showPrice();
                                    //原价划掉
                                    String sOldPrice = mTvPriceWon.getText() + "";
                                    SpannableString oldPrice = new SpannableString(sOldPrice);
                                    oldPrice.setSpan(new StrikethroughSpan(), 0, oldPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    mTvPriceWon.setText(oldPrice);

                                    int vipRate = (int) (group.getRate() * 100);
                                    String vipString = String.format(getResources().getString(R.string.String_vip_promotion), group.getQty(), finalPrice, vipRate);
                                    SpannableString spannableString = new SpannableString(vipString);
                                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // The price anchor is built from the same String_price
                                    // pattern, so indexOf finds the exact price text inside the
                                    // line.
                                    String achor = getString(R.string.String_price, finalPrice);
                                    int endlength = vipString.indexOf(achor) + achor.length();
                                    int start = vipString.indexOf(achor);
                                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, endlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // Bolds from the first match of the formatted rate to the end
                                    // of the line.
                                    String achorRate = getString(R.string.String_number_oney, vipRate);
                                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), vipString.indexOf(achorRate), vipString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    textView.setText(spannableString);
                                    textView.setTextSize(textSize);
                                    textView.setPadding(0, mMargin / 2, 0, 0);
                                    mLlVipContainer.addView(textView);

                                    // Once any group exists, the discount line added earlier is
                                    // struck through and grayed.
                                    if (rate != null) {
                                        rate.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                                        rate.getPaint().setAntiAlias(true);//去掉锯齿
                                        rate.setTextColor(getResources().getColor(R.color.tv_color_gray));
                                    }
                                }
                            }
                            //卖家描述
                            TextView tvSeller = new TextView(ProductDetailActivity.this);
                            // Every non-service-charge offer ends with this seller line, with the
                            // nickname bolded at its first occurrence.
                            String seller2 = String.format(getResources().getString(R.string.String_service_seller2), mSeller.getNickname());
                            SpannableString sString = new SpannableString(seller2);
                            String nickname = mSeller.getNickname();
                            sString.setSpan(new StyleSpan(Typeface.BOLD), seller2.indexOf(nickname), seller2.indexOf(nickname) + nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvSeller.setText(sString);
                            tvSeller.setTextSize(textSize);
                            tvSeller.setPadding(0, mMargin / 2, 0, 0);
                            mLlVipContainer.addView(tvSeller);
                        }
                        //仓库
                        mTvWarehoseName.setText(mWarehouse.getName());
                        // Drops <p> tags and turns </p> into a newline; for example,
                        // <p>A</p><p>B</p> shows A and B on separate lines with a trailing
                        // newline.
                        String hosedes = mWarehouse.getDesc().replace("<p>", "");
                        hosedes = hosedes.replace("</p>", "\n");
                        mTvWarehoseDes.setText(hosedes);
                    }
                    break;
                // A positive place ID selects the place's market and name. Otherwise the web
                // link's market and name are used, with the URL shown when the name is null.
                case MERCHANT:
                    //店铺信息
                    if (mItemPlace.getPlaceId() > 0) {
                        // The location view is only ever made visible here, when a market value
                        // exists; nothing in this handler hides it.
                        if (mItemPlace.getPlaceMarket() != null) {
                            mTvStoreLocation.setVisibility(View.VISIBLE);
                            mTvStoreLocation.setText(mItemPlace.getPlaceMarket());
                        }
                        mTvStoreName.setText(mItemPlace.getPlaceName());
                    } else {
                        if (mItemLink.getWebsiteMarket() != null) {
                            mTvStoreLocation.setVisibility(View.VISIBLE);
                            mTvStoreLocation.setText(mItemLink.getWebsiteMarket());
                        }
                        String websiteName = mItemLink.getWebsiteName() != null ? mItemLink.getWebsiteName() : mItemLink.getWebsiteUrl();
                        mTvStoreName.setText(websiteName);
                    }
                    break;
            }


        }
    };

    //能否直接购买或拼单
    private void IsCrowdBuy() {
        // Opens the panel when buying is allowed and IS_ADD_CART asked for it; when buying is not
        // allowed, that request shows a toast instead. The action views are then set for the four
        // combinations of isBuyNow and isCrowd.
        if (isBuyNow()) {//能直接买
            autoOpenButtom();
        } else {
            if (mIsOpenBottom) {
                Toast.makeText(this, "该商品已不能购买", Toast.LENGTH_SHORT).show();
            }
        }
        //判断显示或者隐藏
        if (isBuyNow() && isCrowd()) {
            // Only the crowd-only branch below shows mImgCrowd; no branch here hides it.
            mBtnBuyNow.setVisibility(View.VISIBLE);
            mBtnCrowd.setVisibility(View.VISIBLE);
            mImgAddCart.setVisibility(View.VISIBLE);
        } else if (isBuyNow() && !isCrowd()) {//可以直接购买
            mBtnBuyNow.setVisibility(View.VISIBLE);
            mBtnCrowd.setVisibility(View.GONE);
            mImgAddCart.setVisibility(View.VISIBLE);
        } else if (!isBuyNow() && isCrowd()) {//不能直接购买 只能拼单
            mBtnBuyNow.setVisibility(View.GONE);
            mBtnCrowd.setVisibility(View.VISIBLE);
            mImgCrowd.setVisibility(View.VISIBLE);
            mImgAddCart.setVisibility(View.GONE);
        } else if (!isBuyNow() && !isCrowd()) {//卖没了
            // Neither buying nor crowd is possible, so all three actions are hidden and the tag
            // becomes tag3.
            mBtnBuyNow.setVisibility(View.GONE);
            mBtnCrowd.setVisibility(View.GONE);
            mImgAddCart.setVisibility(View.GONE);
            mImgItemTag.setImageDrawable(getResources().getDrawable(R.mipmap.tag3));
        }
    }

    /**
     * Inflates the layout and reads the launch data. Without an ItemBean bundle it takes ITEM_ID
     * (0 if absent) and starts the basic-detail fetch immediately, because initData skips
     * everything while mItem is null.
     */
    @Override
    public View setInitView() {
        mRootView = (FrameLayout) View.inflate(this, R.layout.activity_product_deails, null);
        mTitleBarView = new TitleBarView(mRootView);
        RelativeLayout rlCommonTitle = mTitleBarView.getCommonTitle();
        rlCommonTitle.findViewById(R.id.img_title_left);
        rlCommonTitle.findViewById(R.id.img_title_right);
        TextView tvTitle = (TextView) rlCommonTitle.findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.String_item_title));
        Intent intent = getIntent();
        // The bundle is read under ITEM_BEAN, and the bean inside it under the same key.
        Bundle bundle = intent.getBundleExtra(ITEM_BEAN);
        if (bundle == null) {//只传了商品id
            mItemID = intent.getLongExtra(ITEM_ID, 0);
            getItemBase();
        } else {
            mItem = (ItemBean) bundle.getSerializable(ITEM_BEAN);
        }
        return mRootView;
    }


    /**
     * Keeps the order message within mWordsCount characters and shows how many remain.
     */
    private void initEvent() {
        //edittext输入事件
        mEtOrderMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left; 150 typed gives 50. A paste past the limit briefly
                // shows a negative count until afterTextChanged trims the text.
                mTvNumberCount.setText(String.format(getResources().getString(R.string.String_word_number), mWordsCount - s.length()));


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cuts the input back to mWordsCount and moves the cursor to the end. The setText
                // call fires this watcher again with exactly 200 characters, which passes the
                // check, so it does not loop.
                if (s.length() > mWordsCount) {
                    mEtOrderMessage.setText(s.subSequence(0, mWordsCount));
                    mEtOrderMessage.setSelection(mWordsCount);
                }
            }
        });

    }

    /**
     * Does nothing while mItem is null, so an ID-only launch reaches it again from SHOW_BASE. It
     * uses mDetailHead and mCommentHolder, which is why onCreate creates them first.
     */
    private void initData() {
        if (mItem != null) {
            mIsInit = true;
            mIconPadding = UIUtils.dip2px(this, 1);
            // Setting mIsInit before getItemBase lets that fetch's success start the merchant and
            // purchase requests.
            mIsOpenBottom = getIntent().getBooleanExtra(IS_ADD_CART, false);
            isCrowdNow = getIntent().getBooleanExtra(IS_CROWD, false);

            mItemID = mItem.getItemid();
            //初始化字体个数
            mTvNumberCount.setText(String.format(getResources().getString(R.string.String_word_number), mWordsCount));
            // Loader options: clear the view before loading, fade in over 100 ms, and cache in
            // memory and on disk.
            mImageOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(100))
                    .cacheInMemory(true)             //内存缓存
                    .cacheOnDisk(true)               //磁盘缓存
                    .build();
            mMargin = UIUtils.dip2px(this, 8);
            //初始化轮播图
            mDetailHead.setImageSize(mItem.getImageRatio());
            initFromItem();
            // Fetches the full basic detail even when an ItemBean was passed in. The passed bean
            // is refreshed in place when the response returns.
            getItemBase();
            mCommentHolder.initData(mItem);
            // Runs the login check one second after setup instead of blocking the first render.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccountManager.getInstance().isUserLogin(ProductDetailActivity.this);
                }
            }, 1000);


            // The cart badge starts from the application's stored count, and is hidden at 0.
            SysApplication application = (SysApplication) getApplication();
            int redCount = application.getQtyCount();

            if (redCount == 0) {
                mTvRedPoint.setVisibility(View.GONE);
            } else {
                mTvRedPoint.setVisibility(View.VISIBLE);

                mTvRedPoint.setText(redCount + "");
            }
        }

    }

    /**
     * When IS_ADD_CART was set, the panel toggles 500 ms later; otherwise nothing happens.
     */
    private void autoOpenButtom() {
        if (mIsOpenBottom) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchBottomState();
                }
            }, 500);
        }
    }


    /**
     * Fills the price, name and rate views from mItem alone, before any purchase detail arrives.
     */
    private void initFromItem() {

        mDefaultPrice = getString(R.string.String_price);
        mPrice_won = getString(R.string.String_krw);
        String price_to_rmb = getString(R.string.String_exchange_to_rmb);
        String price_to_won = getString(R.string.String_exchange_to_wom);

        //转为国内价格
        mDefaultPrice = String.format(mDefaultPrice, mItem.getDefaultPrice() / mItem.getExchangeRate());
        // The local price is default price / exchange rate; for example, 10000 / 200 formats 50.
        // Currency code 8 is formatted with the KRW comma helper; any other code hides the banner
        // and uses the local formatter.
        if (mItem.getDefaultCurrency() == 8) {//转为韩币
            mPrice_won = CommonUtils.formatMoenyWidthCommaKrw((int) mItem.getDefaultPrice());
        } else {//不必转为韩币
            mImgKoreaBanner.setVisibility(View.GONE);
            mPrice_won = CommonUtils.formatMoenyWidthCommaLocal(mItem.getDefaultPrice(), this);
        }
        mTvItemPrice.setText(mDefaultPrice);
        mTvItemPrice2.setText(mDefaultPrice);
        mTvPriceWon.setText(mPrice_won);
        mTvItemName.setText(mItem.getTitle());
        // The two conversion lines use the reciprocal and the rate itself; with an exchange rate
        // of 200 they format 0.005 and 200.
        mTvRateRmb.setText(String.format(price_to_rmb, 1 / mItem.getExchangeRate()));
        mTvRateWon.setText(String.format(price_to_won, mItem.getExchangeRate()));
        //如果不是韩币商品
        if (mItem.getDefaultCurrency() != 8) {
            // Items whose currency code is not 8 get a different price description and lose the
            // sales price and all rate lines.
            mItemPriceDes.setText(getString(R.string.String_price_des_cn));
            mTvPriceWonSales.setVisibility(View.GONE);
            mTvRateWords.setVisibility(View.GONE);
            mTvRateRmb.setVisibility(View.GONE);
            mTvRateWon.setVisibility(View.GONE);
        }
        showItemIsLike();

    }

    /**
     * Bound by ButterKnife like the fields above, even though it is declared here.
     */
    @Bind(R.id.item_price_des)
    TextView mItemPriceDes;

    /**
     * showPrice and hintPrice only affect items whose currency code is not 8; for code 8,
     * mTvPriceWon is left as it is.
     */
    private void showPrice() {
        if (mItem.getDefaultCurrency() != 8) {
            mTvPriceWon.setVisibility(View.VISIBLE);
        }
    }

    private void hintPrice() {
        if (mItem.getDefaultCurrency() != 8) {
            mTvPriceWon.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes the like count to the comment holder when it exists, then sets the button: state 0
     * when hasIsLike is true, state 2 otherwise.
     */
    private void showItemIsLike() {
        if (mCommentHolder != null) {
            mCommentHolder.setLikeCount(mItem.getLikeCount());
        }
        if (mItem.hasIsLike()) {
            mBtnLikeItem.switchState(0);
        } else {
            mBtnLikeItem.switchState(2);
        }
    }

    /**
     * These fields stay null until getItemPurchaseDetail succeeds, and the PURCHASEDETAIL case
     * reads them.
     */
    private List<CsBase.ItemExtend> mItemExtendsList;
    private List<CsBase.ItemOfferGroup> mItemOfferGroupsList;
    private CsBase.ItemOffer mItemOffer;
    private List<CsBase.ItemExtendOption> mOptions;
    private CsBase.Warehouse mWarehouse;

    /**
     * Requests options, offer, warehouse, seller and product for mItemID, stores them, then sends
     * PURCHASEDETAIL. A failure is only logged.
     */
    public void getItemPurchaseDetail() {
        // 商品属性描述：CsItem.GetItemPurchaseDetail
        CsItem.GetItemPurchaseDetailRequest.Builder builder = CsItem.GetItemPurchaseDetailRequest.newBuilder();
        builder.setItemId(mItemID);
        NetEngine.postRequest(builder, new INetEngineListener<CsItem.GetItemPurchaseDetailResponse>() {
            @Override
            public void onSuccess(CsItem.GetItemPurchaseDetailResponse response) {
                int itemExtendsCount = response.getItemExtendsCount();
                // With no extends, mOptions stays unset and the size label is hidden later.
                if (itemExtendsCount > 0) {
                    mOptions = new ArrayList<>();
                    mItemExtendAttrs = new ArrayList<>();
                    mItemExtendsList = response.getItemExtendsList();
                    for (CsBase.ItemExtend itemExtend : mItemExtendsList) {
                        List<CsBase.ItemExtendOption> optionsList = itemExtend.getOptionsList();
                        for (CsBase.ItemExtendOption option : optionsList) {
                            // Options with an empty name are skipped in both lists at once, so
                            // their indexes stay matched.
                            if (!"".equals(option.getOptionName())) {
                                mOptions.add(option);
                                mItemExtendAttrs.add(itemExtend.getAttr());
                            }
                        }
                    }
                }
                mItemOffer = response.getItemOffer();
                mWarehouse = response.getWarehouse();
                List<CsBase.ItemExtend> itemExtendsList = response.getItemExtendsList();
                mItemOfferGroupsList = response.getItemOfferGroupsList();
                mSeller = response.getSeller();
                mItemProduct = response.getItemProduct();
                mHandler.sendEmptyMessage(PURCHASEDETAIL);

            }

            @Override
            public void onFailure(int ret, String errMsg) {
                Log.d("product", errMsg);
            }
        });
    }

    /**
     * Requests the basic detail. On success it stores the link, place and images, creates or
     * refreshes mItem, and sends SHOW_BASE. A failure is only logged.
     */
    public void getItemBase() {
        // 商品基本信息：CsItem.GetItemBasicDetail
        CsItem.GetItemBasicDetailRequest.Builder builder = CsItem.GetItemBasicDetailRequest.newBuilder();
        builder.setItemId(mItemID);
        NetEngine.postRequest(builder, new INetEngineListener<CsItem.GetItemBasicDetailResponse>() {
            @Override
            public void onSuccess(CsItem.GetItemBasicDetailResponse succesResponde) {
                mItemLink = succesResponde.getItemLink();
                mItemPlace = succesResponde.getItemPlace();
                mItemImagesList = succesResponde.getItemImagesList();
                if (mItem != null) {
                    // The like flag and count are saved before the conversion and written back
                    // after it, so the response item never replaces them.
                    boolean is_like = mItem.is_like;
                    int likeCount = mItem.getLikeCount();
                    ClassUtil.convertItem2ItemBean(mItem, succesResponde.getItem());
                    mItem.is_like = is_like;
                    mItem.like_count = likeCount;
                } else {
                    // The ID-only launch creates its bean here; initData needs it to be non-null.
                    mItem = ClassUtil.convertItem2ItemBean(succesResponde.getItem());
                }
                mHandler.sendEmptyMessage(SHOW_BASE);
                //先加载基本信息再加载高级信息
                if (mIsInit) {//判断有商品了再加载店铺信息
                    // Runs only when mIsInit is already true. In an ID-only launch, mIsInit is set
                    // when SHOW_BASE runs initData, and the second fetch that initData starts is
                    // the one that reaches this point.
                    getMerchantByLinkID();
                    getItemPurchaseDetail();
                }
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                Log.d(TAG, errMsg);
            }
        });
    }

    /**
     * Needs mItemLink from getItemBase. On success or failure it sends MERCHANT and starts the
     * place lookup, so the store row is rendered even when this merchant cannot be loaded.
     */
    public void getMerchantByLinkID() {
        // 商家详情：CsMerchant.GetMerchantDetail
        CsMerchant.GetMerchantDetailRequest.Builder builder = CsMerchant.GetMerchantDetailRequest.newBuilder();
        builder.setMerchantId(mItemLink.getMerchantId());
        NetEngine.postRequest(builder, new INetEngineListener<CsMerchant.GetMerchantDetailResponse>() {
            @Override
            public void onSuccess(CsMerchant.GetMerchantDetailResponse response) {
                mLinksMerchant = response.getMerchant();
                mHandler.sendEmptyMessage(MERCHANT);
                getMerchantByPlaceID();
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                getMerchantByPlaceID();
                mHandler.sendEmptyMessage(MERCHANT);
            }
        });
    }

    /**
     * Stores the place merchant for goShopping only. On failure mPlaceMerchant stays null, and
     * goShopping then opens the places list.
     */
    public void getMerchantByPlaceID() {
        // 商家详情：CsMerchant.GetMerchantDetail
        CsMerchant.GetMerchantDetailRequest.Builder builder = CsMerchant.GetMerchantDetailRequest.newBuilder();
        builder.setMerchantId(mItemPlace.getMerchantId());
        NetEngine.postRequest(builder, new INetEngineListener<CsMerchant.GetMerchantDetailResponse>() {
            @Override
            public void onSuccess(CsMerchant.GetMerchantDetailResponse response) {
                mPlaceMerchant = response.getMerchant();
            }

            @Override
            public void onFailure(int ret, String errMsg) {

            }
        });
    }


    // 打开或关闭底部购买面板

    public void switchBottomState() {
        // Calls made while an animation runs are ignored. Opening scrolls the content to the top
        // and grows the panel from 0 to the screen height; closing shrinks it back to 0.
        int screenH = getWindowManager().getDefaultDisplay().getHeight();
        if (!mIsOpenButtom && !mIsOperaing) {//未打开状态
            mScItemContent.smoothScrollTo(0, 0);
            startAnima(0, screenH);//从下向上弹出
            mIsOpenButtom = true;
        } else if (mIsOpenButtom && !mIsOperaing) { //打开状态
            startAnima(screenH, 0);//收起
            mIsOpenButtom = false;
        }
    }

    /**
     * 打开关闭动画
     *
     * @param fromWhere
     * @param toPlace
     */
    public void startAnima(int fromWhere, int toPlace) {

        // Animates the panel height between the two values over 200 ms.
        final ValueAnimator animator = ValueAnimator.ofInt(fromWhere, toPlace);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the panel's height and reapplies the
                // params through the root view.
                int value = (int) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLlComfirmInfo.getLayoutParams();
                params.height = value;
                mRootView.updateViewLayout(mLlComfirmInfo, params);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // mIsOperaing stays true from start until end or cancel, and switchBottomState
                // checks it to drop taps in the middle of an animation.
                mIsOperaing = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsOperaing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsOperaing = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private boolean mIsOperaing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: bind first so the containers exist, then build the carousel and comment
        // holders that initData uses, then run initData, then attach the text watcher.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        //轮播图通用viewHolder
        mDetailHead = new ProductDetailHead(this);
        mRlDetailContainer.addView(mDetailHead.getRootView());
        //评论通用ViewHolder
        mCommentHolder = new ProductDetailCommentHolder(this);
        mFlCenter.addView(mCommentHolder.getRootView());

        initData();

        initEvent();


        // Lets the ScrollView take focus ahead of its children; touching it then pulls focus off
        // the order-message field.
        mScItemContent.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);//强制获取焦点
        mScItemContent.setFocusable(true);
        mScItemContent.setFocusableInTouchMode(true);
        mScItemContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                // Returning false leaves the touch to the ScrollView, so scrolling still works.
                return false;
            }
        });
        // Tapping the area outside the panel closes it when it is open.
        mLlOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsOpenButtom) {
                    switchBottomState();
                }
            }
        });

    }

    /**
     * The back key first closes an open panel; only a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (mIsOpenButtom) {
            switchBottomState();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 切换选中的尺寸
     *
     * @param index
     */
    private void switchCurentSize(int index) {
        // Gives the button at index the selected style and every other child the normal style.
        // Every child must be a TextView for the cast to hold.
        for (int i = 0; i < mFlSizeContainer.getChildCount(); i++) {
            TextView button = (TextView) mFlSizeContainer.getChildAt(i);
            if (index == i) {
                button.setBackground(getResources().getDrawable(R.drawable.shape_for_price_selected));
                button.setTextColor(Color.RED);
            } else {
                button.setBackground(getResources().getDrawable(R.drawable.shape_for_price_normal));
                button.setTextColor(getResources().getColor(R.color.text_gray));
            }

        }
    }

    /**
     * One handler for all thirteen bound click targets. Crowd, album, share and the crowd image
     * act only when isUserLogin returns true.
     */
    @Override
    @OnClick({R.id.rl_store_root, R.id.btn_crowd, R.id.btn_buy_now, R.id.btn_add_album, R.id.btn_like_item, R.id.img_share, R.id.img_add_cart,
            R.id.img_crowd, R.id.tv_product_detail, R.id.btn_add_cart, R.id.rl_cart, R.id.img_title_left, R.id.img_title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_store_root:
                goShopping();
                break;
            case R.id.btn_crowd:
                boolean userLogin1 = AccountManager.getInstance().isUserLogin(this);
                if (userLogin1) {
                    initCrowd();
                }
                break;
            case R.id.btn_buy_now:
                switchBottomState();
                break;
            case R.id.btn_add_album://添加相册
                boolean userLogin = AccountManager.getInstance().isUserLogin(this);
                if (userLogin) {
                    AlbumListDialog albumListDialog = new AlbumListDialog(this, mItem);
                    albumListDialog.show();
                }
                break;
            case R.id.btn_like_item:
                likeItem();
                break;
            case R.id.img_share:
                boolean userLogin2 = AccountManager.getInstance().isUserLogin(this);
                if (userLogin2) {
                    share();
                }
                break;
            case R.id.img_add_cart://加入购物车
                switchBottomState();
                break;
            case R.id.img_crowd://拼单
                boolean userLogin3 = AccountManager.getInstance().isUserLogin(this);
                if (userLogin3) {
                    initCrowd();
                }
                break;
            case R.id.tv_product_detail://商品详情
                Intent intent = new Intent(this, ItemDetailActivity.class);
                // Builds the detail page URL from the configured base; for example, item 123 gives
                // base/123/detail.
                String url = Constants.WebWiewUrl.getUrl(Constants.WebWiewUrl.ITEM_DETAIL) + "/" + mItem.getItemid() + "/detail";
                intent.putExtra(ItemDetailActivity.URL, url);
                startActivity(intent);
                break;
            case R.id.btn_add_cart:
                addCart();
                break;
            case R.id.rl_cart:
                Intent intent2 = new Intent(this, ShopCartActivity.class);
                startActivity(intent2);
                break;
            case R.id.img_title_left:
                finish();
                break;
            case R.id.img_title_right:
                switchMenu();
                break;

            default:
                break;
        }
    }

    //加入购物车
    private void addCart() {
        // Only runs when isUserLogin returns true. With options present, the selected index pairs
        // the owning attribute's ID with the option's ID.
        boolean userLogin = AccountManager.getInstance().isUserLogin(this);
        if (userLogin) {
            int number = mNuCount.getCurrentNumber();
            CartCommodityBean bean = new CartCommodityBean();
            bean.setQty(number);
            bean.setItemID(mItemID);
            bean.setNote(mEtOrderMessage.getText().toString());
            if (mOptions != null && mOptions.size() > 0) {
                int attrId = mItemExtendAttrs.get(mCurrentSize).getAttrId();
                CsBase.PairIntInt pairIntInt = CsBase.PairIntInt.newBuilder().setK(attrId).setV(mOptions.get(mCurrentSize).getOptionId()).build();
                bean.setPairIntInt(pairIntInt);
            }
            ShopCartManager.getInstance(this, (SysApplication) getApplication()).addToShopCart(bean);
        }
    }

    //拼单
    private boolean initCrowing;

    private void initCrowd() {
        // Alert type 0 and 1 show different toasts, 2 and 3 open the crowd screen with crowd ID 0,
        // 4 requests a new crowd ID, and other values do nothing.
        switch (mItem.getAlertType()) {
            case 0:
                Toast.makeText(this, "拼单已经结束", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, "拼单已结束，请稍后再试", Toast.LENGTH_SHORT).show();
                break;
            case 2:
            case 3:
                goAttendCrowd(mItem, 0l);
                break;
            case 4:
                getCrowdId();
                break;

            default:
                break;
        }

    }

    private void getCrowdId() {
        // initCrowing blocks a second request while one is pending. Both callbacks clear it.
        if (!initCrowing) {
            initCrowing = true;
            CsCrowd.InitiateCrowdRequest.Builder builder = CsCrowd.InitiateCrowdRequest.newBuilder();
            builder.setCustomerId(AccountManager.getInstance().mUin);
            builder.setMatchItemId(mItemID);
            NetEngine.postRequest(builder, new INetEngineListener<CsCrowd.InitiateCrowdResponse>() {
                @Override
                public void onSuccess(final CsCrowd.InitiateCrowdResponse response) {
                    // The result is handled on mHandler, so the toast and the screen start happen
                    // on the main looper.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initCrowing = false;
                            // A response whose flag is "fail" shows its message; goAttendCrowd
                            // runs after either outcome.
                            if (response.getFlag().equals("fail")) {
                                Toast.makeText(ProductDetailActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            goAttendCrowd(mItem, response.getCrowdOrderId());
                        }
                    });

                }

                @Override
                public void onFailure(int ret, String errMsg) {
                    initCrowing = false;
                    Toast.makeText(ProductDetailActivity.this, "发起拼单失败，重试试看", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * 启动店铺
     */
    private void goShopping() {
        // Does nothing until the basic detail has set mItemPlace. A loaded merchant opens its
        // detail page; otherwise a places list opens, with 1 for the place branch and 2 for the
        // website branch.
        if (mItemPlace != null) {
            if (mItemPlace.getPlaceId() > 0) {
                if (mPlaceMerchant != null) {
                    goMerchantDetail(mPlaceMerchant);
                } else {
                    goSerchItemByID(mItemPlace.getPlaceId(), 1, mItemPlace.getPlaceName());
                }
            } else {
                if (mLinksMerchant != null) {
                    goMerchantDetail(mLinksMerchant);
                } else {
                    // Falls back to the website URL when the name is null, matching the MERCHANT
                    // rendering.
                    String websiteName = mItemLink.getWebsiteName() != null ? mItemLink.getWebsiteName() : mItemLink.getWebsiteUrl();
                    goSerchItemByID(mItemLink.getWebsiteId(), 2, websiteName);
                }
            }
        }

    }

    /**
     * 查看这个id下面的列表
     *
     * @param id
     */
    private void goSerchItemByID(int id, int where, String name) {
        // Opens the product list for the given ID, passing where and name through unchanged.
        Intent intent = new Intent(this, PlacesProductActivity.class);
        intent.putExtra(PlacesProductActivity.ID, id);
        intent.putExtra(PlacesProductActivity.FROM_WHERE, where);
        intent.putExtra(PlacesProductActivity.NAME, name);
        startActivity(intent);
    }

    /**
     * 启动商家页
     */
    private void goMerchantDetail(CsBase.Merchant merchant) {
        // Starts the merchant detail request through MerchantDetailManager before opening the
        // page, and passes the ID under merchantId.
        Intent intent = new Intent(this, MerChantDetailActivity02.class);
        long merchantid = merchant.getMerchantid();
        MerchantDetailManager.getInstance().getMerChantDetailRequest(merchantid);
        intent.putExtra("merchantId", merchantid);
        startActivity(intent);
    }

    /**
     * 能直接购买的商品
     *
     * @return
     */

    boolean isBuyNow() {
        // Once the purchase detail has arrived, offer type 1 or 2 allows buying. Before that, the
        // item's cannot-buy flag decides. With neither present the result is false.
        boolean canBuy = false;
        if (mItemOffer != null) {
            canBuy = (mItemOffer.getOfferType() == 1 || mItemOffer.getOfferType() == 2);
        } else if (mItem != null) {
            canBuy = !mItem.getCannotBuyit();
        }
        return canBuy;
    }

    /**
     * 是否能拼单
     *
     * @return
     */
    boolean isCrowd() {
        // Needs a non-null mItem. Any alert type other than 0 allows a crowd order.
        return mItem.getAlertType() != 0;
    }

    //去拼单
    private void goAttendCrowd(ItemBean item, long croedId) {
        // Packs the item the same nested way this screen reads it: a Bundle under ITEM_BEAN that
        // holds the bean under ITEM_BEAN.
        Intent intent = new Intent(this, AttendCrowdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AttendCrowdActivity.ITEM_BEAN, item);
        intent.putExtra(AttendCrowdActivity.ITEM_BEAN, bundle);
        intent.putExtra(AttendCrowdActivity.CROWD_ID, croedId);
        startActivity(intent);
    }

    /**
     * Supplies the right title image as the anchor view to the base class.
     */
    @Override
    protected View getAnchorView() {
        return mImgTitleRight;
    }


    /**
     * isLiking blocks repeat taps until a bus event of type 19 or 87 clears it. The button
     * switches to state 3 or 1 at once, before the request answers.
     */
    private void likeItem() {
        boolean userLogin = AccountManager.getInstance().isUserLogin(this);
        if (userLogin && !isLiking) {
            isLiking = true;
            CsItem.LikeItemRequest.Builder builder = CsItem.LikeItemRequest.newBuilder();
            if (mItem.is_like) {//已喜欢 点击后取消
                mBtnLikeItem.switchState(3);
            } else {
                mBtnLikeItem.switchState(1);
            }
            //喜欢操作
            OperaRequestManager.operateLikeItem(mItemID, mItem, this, null);
        }
    }

    private boolean isLiking;

    /**
     * Type 36 sets the cart badge, shown for a positive count and hidden otherwise. Type 19 copies
     * the like state when the event's item ID matches mItem. Type 87 clears the like guard and
     * redraws.
     */
    @Override
    public void onEventMainThread(BusEvent event) {
        super.onEventMainThread(event);
        if (event.getType() == 36) {
            if (event.getIntParam() > 0) {
                mTvRedPoint.setText(event.getIntParam() + "");
                mTvRedPoint.setVisibility(View.VISIBLE);
            } else {
                mTvRedPoint.setVisibility(View.GONE);
            }
        }
        if (event.getType() == 19) {
            isLiking = false;
            ItemBean param = (ItemBean) event.getParam();
            if (mItem.itemid == param.getItemid()) {
                mItem.is_like = param.is_like;
                mItem.like_count = param.like_count;
                showItemIsLike();
            }
        }
        if (event.getType() == 87) {
            isLiking = false;
            showItemIsLike();
        }
    }

    /**
     * Formats with String_float_1 and keeps only the integer part when the part after the first
     * dot parses to 0; for example, 5.0 becomes 5 and 5.5 stays 5.5.
     */
    private String formatFloat(float num) {
        String sNum = String.format(getResources().getString(R.string.String_float_1), num);
        // 小数部分为0时只保留整数部分
        String[] split = sNum.split("\\.");
        Integer value = Integer.valueOf(split[1]);
        if (value <= 0) {
            sNum = split[0];
        }
        return sNum;
    }

    @Override
    protected void share() {
        // Fills the share template by replacing 1% with the album ID and 2% with the item ID, then
        // appends the suffix and the account's invite key.
        String shareitemurl = Constants.WebWiewUrl.getUrl(Constants.WebWiewUrl.SHARE_ITEM);
        String url = shareitemurl.replace("1%", "" + mItem.getAlbumId()).replace("2%", "" + mItem.getItemid());
        String shareUrl = url + Constants.WebWiewUrl.SHARE_URL_SUFFIX + AccountManager.getInstance().mInviteKey;
        // Builds the share info from the item's title, image and URL with the ITEM category, then
        // passes it to shareDetail.
        ShareBean info = new ShareBean(1, mItem.getTitle(), mItem.getImageUrl(), shareUrl, null, null, ShareActivity.CategoryShare.ITEM);
        shareDetail(1, info);
    }

}

/*
 * Shows the screen for joining a crowdfunded item and hands the chosen purchase to the cart order
 * screen. initView looks up the views, wires the title bar and clicks, then reads an ItemBean and
 * an optional crowd id from the intent. It fills name, price and rate from the bean and sends up
 * to three network requests: crowd detail, item basic detail and item crowd detail. Each success
 * callback stores its response in fields and posts the view updates through mHandler. addCart and
 * share read those fields, so each returns early until the crowd detail response has set them.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.bean.CartCommodityBean;
import com.zenmeren.yi.bean.CommoditysBean;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.bean.ShareBean;
import com.zenmeren.yi.conf.Constants;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.controller.holderView.ProductDetailHead;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.ui.view.CrowdProgressDetail;
import com.zenmeren.yi.ui.view.CrowdTimer;
import com.zenmeren.yi.ui.view.FlowLayout;
import com.zenmeren.yi.ui.view.MyNumberCounter;
import com.zenmeren.yi.ui.view.OrderMessageView;
import com.zenmeren.yi.ui.view.TitleBarView;
import com.zenmeren.yi.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsBase;
import yssproto.CsBase.ItemExtend;
import yssproto.CsBase.ItemExtendOption;
import yssproto.CsBase.ItemOfferGroup;
import yssproto.CsBase.ItemProduct;
import yssproto.CsBase.PairIntInt;
import yssproto.CsBase.Warehouse;
import yssproto.CsCart;
import yssproto.CsCart.SalesCartItem;
import yssproto.CsCrowd;
import yssproto.CsCrowd.Crowd;
import yssproto.CsCrowd.GetCrowdDetailResponse;
import yssproto.CsItem;
import yssproto.CsItem.GetItemBasicDetailResponse;
import yssproto.CsItem.GetItemCrowdDetailResponse;

/**
 * 参与众筹 activity
 */
public class AttendCrowdActivity extends BaseActivity {
	/**
	 * Key for a Bundle extra and also for the serializable ItemBean stored inside that Bundle, as
	 * initData reads it.
	 */
	public static String ITEM_BEAN = "item_bean";
	/**
	 * Key of a long extra; when it is missing the default 0 means no crowd detail request is sent.
	 */
	public static String CROWD_ID = "crowd_id";

	private View mRootView, mBack, mRight;

	private TextView mTvName, mTvRate, mTvPrice, mTvServiceCharge, mTvMessageDelivery, mTvItemDetail, mTvBuyer;

	private OrderMessageView mOrderMessage;

	private TextView mTvSize, mBtnCrowNow;

	private FlowLayout mFlSizeContainer;

	private ProductDetailHead mHeadView;

	/**
	 * Static, so it is shared by every instance; network callbacks post Runnables through it that
	 * update this activity's views.
	 */
	private static Handler mHandler = new Handler();

	private ItemBean mItem;

	private long mCrowdId;

	/**
	 * Kept in step with mOptions: index i here is the attribute that owns option i, so both lists
	 * are read with the same mCurrentSize.
	 */
	private ArrayList<CsBase.ItemExtendAttr> mItemExtendAttrs;

	/**
	 * Holds only options with a non-empty name, in the same order as the size buttons, so button
	 * index i maps to option i.
	 */
	private ArrayList<CsBase.ItemExtendOption> mOptions;

	private CsCrowd.Crowd mCrowd;

	private CsBase.ItemOffer mItemOffer;

	private List<CsBase.ItemOfferGroup> mItemOfferGroupsList;

	private List<CsBase.ItemExtend> mItemExtendsList;

	private List<CsBase.ItemImage> mItemImagesList;

	private CsBase.ItemProduct mItemProduct;

	private CsBase.ItemLink mItemLink;

	private CsBase.ItemPlace mItemPlace;

	private int mMargin;

	/**
	 * Index of the selected size button and of the matching entry in mOptions and
	 * mItemExtendAttrs; 0 selects the first option by default.
	 */
	private int mCurrentSize = 0;

	private CrowdProgressDetail mProgressDetail;

	/**
	 * Stays 0 unless showSeller computes a service charge; addCart adds it to the unit price.
	 */
	private float mCharge;

	private CrowdTimer mCrowdTimer;

	private CsBase.Seller mSeller, mSeller1;

	private CsBase.Warehouse mWarehouse;

	private MyNumberCounter mNumberCounter;

	@Override
	public View setInitView() {
		mRootView = View.inflate(this, R.layout.activity_attend_crowd, null);
		return mRootView;
	}

	@Override
	public void initView() {

		mHeadView = new ProductDetailHead(this);
		FrameLayout headContainer = (FrameLayout) mRootView.findViewById(R.id.fl_attend_crowd_head);
		headContainer.addView(mHeadView.getRootView());

		mTvName = (TextView) mRootView.findViewById(R.id.tv_crowd_item_name);
		mTvPrice = (TextView) mRootView.findViewById(R.id.tv_crowd_item_price);
		mCrowdTimer = (CrowdTimer) mRootView.findViewById(R.id.crowd_timer);

		mProgressDetail = (CrowdProgressDetail) mRootView.findViewById(R.id.crowd_progress_detail);

		mTvRate = (TextView) mRootView.findViewById(R.id.tv_rate);
		mTvServiceCharge = (TextView) mRootView.findViewById(R.id.tv_service_charge);
		mTvBuyer = (TextView) mRootView.findViewById(R.id.tv_buyer);

		mOrderMessage = (OrderMessageView) mRootView.findViewById(R.id.ov_order_message);
		mTvMessageDelivery = (TextView) mRootView.findViewById(R.id.tv_delivery_message);
		mTvItemDetail = (TextView) mRootView.findViewById(R.id.tv_item_detail);
		mTvSize = (TextView) mRootView.findViewById(R.id.tv_size);
		mFlSizeContainer = (FlowLayout) mRootView.findViewById(R.id.fl_size_container);

		mBtnCrowNow = (TextView) mRootView.findViewById(R.id.btn_crowd_now);

		mNumberCounter = (MyNumberCounter) mRootView.findViewById(R.id.numbercounter_attend_crowd);

		// initTitle must come first because initEvent attaches listeners to mBack and mRight,
		// which initTitle assigns; initData runs last because it writes into the views found
		// above.
		initTitle();

		initEvent();

		initData();
	}

	private void initEvent() {
		mTvItemDetail.setOnClickListener(this);
		mBtnCrowNow.setOnClickListener(this);

		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchMenu();
			}
		});
	}

	private void initData() {
		// The Bundle and the ItemBean must both be present in the intent; nothing here handles
		// their absence.
		mItem = (ItemBean) getIntent().getBundleExtra(ITEM_BEAN).getSerializable(ITEM_BEAN);
		mItem.getImageRatio();

		initFromItem();

		// 设置众筹ID
		mCrowdId = getIntent().getLongExtra(CROWD_ID, 0);
		// Only a positive id triggers the crowd detail request.
		if (mCrowdId > 0) {
			getCrowdDetail(mCrowdId);
		}

		// 设置头部实际大小
		mHeadView.setImageSize(mItem.getImageRatio());
		// With images already loaded, the head and progress views are filled directly; otherwise
		// the basic detail supplies images, link and place, and the crowd detail supplies crowd,
		// seller, warehouse, offer, product and options.
		if (mItemImagesList != null) {
			mHeadView.initData(mItemImagesList);
			mProgressDetail.setData(mCrowd);
		} else {
			// 获取 base
			getItemBase();
			// 获取详情数据
			getItemCrowdDeatail();
		}

		// 8 dp in pixels; showSizeOption uses it for spacing, text size and padding of the size
		// buttons.
		mMargin = UIUtils.dip2px(this, 8);
	}

	private void initFromItem() {
		mTvName.setText(mItem.getTitle());
		// Shows the default price divided by the exchange rate, e.g. 100 at rate 5 shows 20.
		mTvPrice.setText(getResources().getString(R.string.String_price, mItem.getDefaultPrice() / mItem.getExchangeRate()));

		String sRate = getResources().getString(R.string.String_exchange_rate);
		// Shows the rate and its inverse, e.g. rate 5 gives 5 and 0.2; only the leading label is
		// colored black by the span.
		String priceRate = sRate + getResources().getString(R.string.String_exchange_to_wom, mItem.getExchangeRate()) + "    "
				+ getResources().getString(R.string.String_exchange_to_rmb, 1 / mItem.getExchangeRate());
		SpannableString msp = new SpannableString(priceRate);
		msp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, sRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvRate.setText(msp);

		// The rate line stays visible only when the default currency code is 8.
		if (mItem.getDefaultCurrency() != 8) {
			mTvRate.setVisibility(View.GONE);
		}
	}

	private void initFromCrowd(CsCrowd.Crowd crowd) {
		mProgressDetail.setData(crowd);
	}

	private void getCrowdDetail(long crowdId) {
		CsCrowd.GetCrowdDetailRequest.Builder builder = CsCrowd.GetCrowdDetailRequest.newBuilder();
		builder.setCrowdId(crowdId);
		// The response's crowd feeds the progress view, the countdown timer and the button state;
		// failures are ignored.
		NetEngine.postRequest(builder, new INetEngineListener<GetCrowdDetailResponse>() {

			@Override
			public void onSuccess(GetCrowdDetailResponse response) {
				final Crowd crowd = response.getCrowd();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mProgressDetail.setData(crowd, mItem);
						mCrowdTimer.initTime(crowd);
						setCrowdButton(crowd);
					}
				});
			}

			@Override
			public void onFailure(int ret, String errMsg) {

			}
		});
	}

	private void setCrowdButton(CsCrowd.Crowd crowd) {
		// The join button is disabled only when the crowd state is 4. Both crowd responses call
		// this, so whichever arrives last decides.
		if (crowd.getState() == 4) {
			mBtnCrowNow.setEnabled(false);
		} else {
			mBtnCrowNow.setEnabled(true);
		}
	}

	/**
	 * 获取 众筹详情相关
	 */
	private void getItemCrowdDeatail() {
		CsItem.GetItemCrowdDetailRequest.Builder builder = CsItem.GetItemCrowdDetailRequest.newBuilder();
		builder.setItemId(mItem.getItemid());
		NetEngine.postRequest(builder, new INetEngineListener<GetItemCrowdDetailResponse>() {

			@Override
			public void onSuccess(GetItemCrowdDetailResponse response) {
				// Fields are assigned in the callback and read afterwards by the posted Runnable,
				// addCart and share.
				mCrowd = response.getCrowd();
				mSeller = response.getSeller();
				mWarehouse = response.getWarehouse();
				response.getItemExtendsList();
				mItemOffer = response.getItemOffer();
				mItemOfferGroupsList = response.getItemOfferGroupsList();
				mItemProduct = response.getItemProduct();
				// 有动态属性
				if (response.getItemExtendsCount() > 0) {
					mOptions = new ArrayList<ItemExtendOption>();
					mItemExtendAttrs = new ArrayList<CsBase.ItemExtendAttr>();
					mItemExtendsList = response.getItemExtendsList();
					for (ItemExtend itemExtend : mItemExtendsList) {
						List<ItemExtendOption> optionsList = itemExtend.getOptionsList();
						for (ItemExtendOption option : optionsList) {
							if (!"".equals(option.getOptionName())) {
								mOptions.add(option);
								mItemExtendAttrs.add(itemExtend.getAttr());
							}
						}
					}
				}

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Must run before showSeller, which computes the service charge from
						// mProgressDetail.getEndPrice().
						mProgressDetail.setData(mCrowd, mItem); 
						mCrowdTimer.initTime(mCrowd);
						
						showSeller();
						showSizeOption();
						showHouse();
						// 数量初始化
						initnNumCount();
						setCrowdButton(mCrowd);
						initCount(mItemProduct);
					}
				});

			}

			@Override
			public void onFailure(int ret, String errMsg) {
				mViewUtils.toast(errMsg);
			}
		});
	}

	/**
	 * Bounds the counter by the product's min and max, and lowers the max to the offer quantity
	 * when that is nonzero and smaller. Example: min 1, max 10, offer qty 4 gives 1..4; offer qty
	 * 0 or 12 keeps 1..10.
	 */
	private void initCount(ItemProduct itemProduct) {
		if (itemProduct != null) {
			int min = itemProduct.getMinQty();
			mNumberCounter.init(min, itemProduct.getMaxQty());
			if(mItemOffer.getQty() != 0) {
				if(mItemOffer.getQty() <  mItemProduct.getMaxQty()) {
					mNumberCounter.init(mItemProduct.getMinQty(), (int) mItemOffer.getQty());
				}
			}
		}
	}

	private void initnNumCount() {
		if (mItemProduct != null) {
		}
	}

	/**
	 * Builds the delivery label, warehouse name and direct mail text, then the description with
	 * "<p>" removed and "</p>" turned into a newline, e.g. "<p>a</p><p>b</p>" becomes "a\nb\n".
	 * The label is black, and the first occurrence of the name is bold.
	 */
	private void showHouse() {
		String sDelive = getResources().getString(R.string.String_delivery_method);
		String name = mWarehouse.getName();
		String houseDesc = sDelive + "  " + name + getString(R.string.String_Direct_Mail) + "\n";
		houseDesc = houseDesc + mWarehouse.getDesc().replace("<p>", "");
		houseDesc = (houseDesc).replace("</p>", "\n");
		SpannableString msp = new SpannableString(houseDesc);
		msp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, sDelive.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new StyleSpan(Typeface.BOLD), houseDesc.indexOf(name), houseDesc.indexOf(name) + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mTvMessageDelivery.setText(msp);
	}

	/**
	 * When the offer type is 2, shows a service charge of end price times rate, taken from the
	 * first offer group if any and otherwise from the offer, e.g. 200 × 0.05 = 10. Any other offer
	 * type, or no offer, shows only the seller line with the bold nickname.
	 */
	private void showSeller() {
		if (mItemOffer != null && mItemOffer.getOfferType() == 2) {
			mTvServiceCharge.setVisibility(View.VISIBLE);
			float endPrice = mProgressDetail.getEndPrice();
			mCharge = endPrice * ((mItemOfferGroupsList.size() > 0) ? mItemOfferGroupsList.get(0).getRate() : mItemOffer.getRate());
			String sServiceCharge = getResources().getString(R.string.String_service_charge) + getResources().getString(R.string.String_price, mCharge);
			mTvServiceCharge.setText(sServiceCharge);

			String nickname = mSeller.getNickname();
			// The percentage is the offer rate truncated to an int, e.g. 0.05 gives 5.
			String sellerDes = String.format(getResources().getString(R.string.String_service_seller), nickname, (int) (mItemOffer.getRate() * 100));
			SpannableString sSSeller = new SpannableString(sellerDes);
			sSSeller.setSpan(new StyleSpan(Typeface.BOLD), sellerDes.indexOf(nickname), sellerDes.indexOf(nickname) + nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvBuyer.setText(sSSeller);

			if (mItemOfferGroupsList.size() > 0) {
				String sMenberGroup;
				// Member group 3, 2 or any other value picks one of three label strings for the
				// group rate line.
				int memberGroup = AccountManager.getInstance().userInfo.getMemberGroup();
				if (3 == memberGroup) {
					sMenberGroup = getString(R.string.String_super_member);
				} else if (2 == memberGroup) {
					sMenberGroup = getString(R.string.String_vip_member);
				} else {
					sMenberGroup = getString(R.string.String_norme_member);
				}
				ItemOfferGroup group = mItemOfferGroupsList.get(0);
				float rate = group.getRate();
				String vipSeller = String.format(getResources().getString(R.string.String_vip_rate), sMenberGroup, group.getQty(), CommonUtils.formatFloat(this, 100 * rate));

				// sSSeller converts to the text of sellerDes, so the first line of s is sellerDes
				// and offsets found in sellerDes also fall at the same place in s.
				String s = sSSeller + "\n" + vipSeller;

				// 设置加粗
				SpannableString spannableString = new SpannableString(s);
				spannableString.setSpan(new StyleSpan(Typeface.BOLD), s.indexOf(nickname), s.indexOf(nickname) + nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new StyleSpan(Typeface.BOLD), sellerDes.indexOf("×"), sellerDes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Strikes through the first occurrence of the base percentage, e.g. "5%", so the
				// group rate on the second line stands out.
				spannableString.setSpan(new StrikethroughSpan(), s.indexOf((int) (mItemOffer.getRate() * 100) + "%"),
						s.indexOf((int) (mItemOffer.getRate() * 100) + "%") + ((int) (mItemOffer.getRate() * 100) + "%").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTvBuyer.setText(spannableString);
			}

		} else {
			String nickname = mSeller.getNickname();
			String sellerDes = String.format(getResources().getString(R.string.String_service_seller2), nickname);
			SpannableString sSSeller = new SpannableString(sellerDes);
			sSSeller.setSpan(new StyleSpan(Typeface.BOLD), sellerDes.indexOf(nickname), sellerDes.indexOf(nickname) + nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvBuyer.setText(sSSeller);

		}
	}

	/**
	 * 商品信息
	 */
	private void getItemDetail() {

	}

	public void getItemBase() {
		CsItem.GetItemBasicDetailRequest.Builder builder = CsItem.GetItemBasicDetailRequest.newBuilder();
		builder.setItemId(mItem.getItemid());
		// The link and place stored here choose the buy-from name in addCart; the images fill the
		// head view. Failures are ignored.
		NetEngine.postRequest(builder, new INetEngineListener<GetItemBasicDetailResponse>() {

			@Override
			public void onSuccess(GetItemBasicDetailResponse response) {
				mItemLink = response.getItemLink();
				mItemPlace = response.getItemPlace();
				mItemImagesList = response.getItemImagesList();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mHeadView.initData(mItemImagesList);
					}

				});

			}

			@Override
			public void onFailure(int ret, String errMsg) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; then the two local views are dispatched by id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_item_detail:
			goItemDetail();
			break;
		case R.id.btn_crowd_now:
			addCart();
			break;
		default:
			break;
		}
	}

	private void goItemDetail() {
		Intent intent = new Intent(this, ItemDetailActivity.class);
		// Detail page address: base URL, "/", the crowd product id, then "?decorator=empty".
		String url = Constants.WebWiewUrl.getUrl(Constants.WebWiewUrl.CROWD_PRODUCT_DETAIL) + "/" + mItem.getCrowdProductId() + "?decorator=empty";
		intent.putExtra(ItemDetailActivity.URL, url);
		startActivity(intent);
	}

	/**
	 * 设置 尺码(大小)
	 */
	private void showSizeOption() {

		// mOptions is null when the crowd detail had no extends, and then the size label is hidden
		// and no buttons are added.
		if (mOptions != null) {
			mFlSizeContainer.setHorizontalSpacing(mMargin);
			mFlSizeContainer.setVerticalSpacing(mMargin);
			for (ItemExtendOption option : mOptions) {
				if (!"".equals(option.getOptionName())) {
					TextView sizeButton = new TextView(this);
					sizeButton.setGravity(Gravity.CENTER);
					String optionName = option.getOptionName();
					sizeButton.setText(optionName);
					// With mMargin at 16 px, text size is 10 and horizontal padding 24 px.
					sizeButton.setTextSize((float) (mMargin / 1.6));
					sizeButton.setPadding((int) (mMargin * 1.5), 0, (int) (mMargin * 1.5), 0);
					int height = UIUtils.dip2px(this, 28);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);

					mFlSizeContainer.addView(sizeButton, params);

					sizeButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 切换颜色
							for (int i = 0; i < mFlSizeContainer.getChildCount(); i++) {
								// Finds the clicked button's position among the container's
								// children and stores it as the selected index.
								if (v.equals(mFlSizeContainer.getChildAt(i))) {
									mCurrentSize = i;
								}
							}

							switchCurentSize(mCurrentSize);
						}
					});
				}
				// Runs on each loop pass and restyles every child added so far, so the button at
				// mCurrentSize ends up highlighted.
				switchCurentSize(mCurrentSize);
			}
		} else {// 直接隐藏size提示
			mTvSize.setVisibility(View.GONE);
		}
	}

	/**
	 * Every child is cast to TextView, so the container must hold only the size buttons. The
	 * selected one gets the selected shape and red text; the rest get the normal shape and gray
	 * text.
	 */
	private void switchCurentSize(int index) {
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
	 * Assigns mBack and mRight from the common title bar; initEvent depends on them.
	 */
	private void initTitle() {
		TitleBarView titleBarView = new TitleBarView(mRootView);
		RelativeLayout commonTitle = titleBarView.getCommonTitle();
		mBack = commonTitle.findViewById(R.id.img_title_left);
		mRight = commonTitle.findViewById(R.id.img_title_right);
		// 设置标题
		((TextView) commonTitle.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.String_attend_crowd_title));
	}

	@Override
	protected View getAnchorView() {
		// The right title icon is given to the base class as its anchor view.
		return mRight;
	}

	/**
	 * 购物车处理
	 */
	private void addCart() {
		// The warehouse, seller and crowd come with the item's crowd detail; without it there is
		// nothing to buy yet.
		if (mWarehouse == null) {
			return;
		}
		// Read once here for the warehouse entry; the cart item and intent extras read the counter
		// again.
		int number = mNumberCounter.getCurrentNumber();

		// 封装CartCommodityBean
		CartCommodityBean bean = new CartCommodityBean();
		bean.setQty(number);// 数量
		bean.setItemID(mItem.getItemid());
		bean.setNote(mOrderMessage.getMessage());

		PairIntInt pairIntInt = null;
		// Pairs the selected option's attr id with its option id; this only works because the two
		// lists share indices.
		if (mOptions != null && mOptions.size() > 0) {
			int key = mItemExtendAttrs.get(mCurrentSize).getAttrId();
			pairIntInt = CsBase.PairIntInt.newBuilder().setK(key).setV(mOptions.get(mCurrentSize).getOptionId()).build();
			bean.setPairIntInt(pairIntInt);
		}

		// Stays empty while the item's basic detail has not arrived.
		String where = "";
		// A place with a nonzero id wins; otherwise the link's website name is used.
		if (mItemPlace != null && mItemPlace.getPlaceId() != 0) {
			where = mItemPlace.getPlaceName();
		} else if (mItemLink != null) {
			where = mItemLink.getWebsiteName();
		}
		float value = mProgressDetail.getEndPrice();
		value = value + mCharge;
		// Unit price is end price plus charge, rounded to two decimals, e.g. 199.999 + 10 =
		// 209.999 → round(20999.9) = 21000 → 210.0.
		value = (float) (Math.round(value * 100)) / 100;
		CsCart.SalesCartItem.Builder builder = CsCart.SalesCartItem.newBuilder().setNote(mOrderMessage.getMessage()).setTitle(mItem.getTitle())
				.setBuyfrom(where).setItemId(mItem.getItemid()).setWarehouseId(mWarehouse.getWarehouseId())
				.setCannotBuyit(mItem.cannot_buyit).setSeller(mSeller.getNickname()).setImageUrl(mItem.getImageUrl())
				.setIsSelected(true).setCartItemId(12334).setSubtitle(mItem.getTitle()).setQty(mNumberCounter.getCurrentNumber())
				.setUnitPrice(value);
		if (mOptions != null && mOptions.size() > 0) {
			// The cart item carries one extend holding only the selected option and its attribute.
			CsBase.ItemExtend.Builder extendBuilder = CsBase.ItemExtend.newBuilder().addOptions(0, mOptions.get(mCurrentSize)).setAttr(mItemExtendAttrs.get(mCurrentSize));
			builder.addExtends(0, extendBuilder);
		}
		CsCart.SalesCartItem salesCartItem = builder.build();
		ArrayList<CommoditysBean> cartCommodityBeans = new ArrayList<CommoditysBean>();
		// 表示商品信息
		CommoditysBean commoditysBean = new CommoditysBean();
		ArrayList<SalesCartItem> salesCartItems = new ArrayList<CsCart.SalesCartItem>();
		salesCartItems.add(salesCartItem);
		commoditysBean.setSalesCartItems(salesCartItems);
		// mCrowd is set in the same callback as mWarehouse, so the guard above also covers it.
		commoditysBean.crowdId = mCrowd.getCrowdId();
		commoditysBean.attr = pairIntInt;

		// 表示仓库
		CommoditysBean warehouseCommodity = new CommoditysBean();
		List<Warehouse> warehouses = new ArrayList<CsBase.Warehouse>();
		warehouses.add(mWarehouse);
		warehouseCommodity.setWarehouses(warehouses);

		warehouseCommodity.setCrowdId(mItem.getCrowdId());
		warehouseCommodity.setItemId(mItem.getItemid());
		warehouseCommodity.setQty(number);

		// The warehouse entry is added first and the item entry second.
		cartCommodityBeans.add(warehouseCommodity);
		cartCommodityBeans.add(commoditysBean);

		Intent intent = new Intent(this, CartOrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("commoditysBean", cartCommodityBeans);
		// Grand total is quantity times the rounded unit price, e.g. 3 × 210.0 = 630.0.
		intent.putExtra("grandTotal", mNumberCounter.getCurrentNumber() * value);
		intent.putExtra("qtyCount", mNumberCounter.getCurrentNumber());
		intent.putExtras(bundle);
		intent.putExtra("flag_from_crowd", true);
		startActivity(intent);
	}
	
	@Override
	protected void share() {
		// The crowd comes with the item's crowd detail; without it there is nothing to share yet.
		if (mCrowd == null) {
			return;
		}
		// Puts the crowd id in place of the "1%" placeholder in the share URL, then appends the
		// suffix and the account's invite key.
		String url = Constants.WebWiewUrl.getUrl(Constants.WebWiewUrl.SHARE_CROWD_DETAIL).replace("1%", "" + mCrowd.getCrowdId()) + Constants.WebWiewUrl.SHARE_URL_SUFFIX + AccountManager.getInstance().mInviteKey;
		ShareBean bean = new ShareBean(1, mCrowd.getTitle(), mItem.getImageUrl(), url, null,
				null, ShareActivity.CategoryShare.CROWD);
		shareDetail(0, bean);
	}
}

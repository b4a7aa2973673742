/*
 * Shows one parcel's detail and, for a parcel still in storage, lets the user choose an address
 * and shipping method and submit it for sending, recharging the wallet first when the balance is
 * short. The screen starts either from a serialized Parcel or from an id alone. Network callbacks
 * store their results in fields and post UI work through the shared static mHandler. For state 1
 * the calls chain in a fixed order: balance, then default address, then shipping methods, then
 * selection of the first method, which computes fee and shortfall. Submitting either posts the
 * send notice or starts a recharge; a payment bus event then starts balance polling, which
 * resubmits once the balance covers the fee.
 */
package com.zenmeren.yi.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.ProtocolStringList;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.model.AssetFileManager;
import com.zenmeren.yi.model.PaymentManager;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.adapter.TestBaseAdapter;
import com.zenmeren.yi.ui.utils.LogUtils;
import com.zenmeren.yi.ui.view.CustomDialog;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import yssproto.CsAddress;
import yssproto.CsBase;
import yssproto.CsCard;
import yssproto.CsOrder;
import yssproto.CsParcel;

/**
 * 包裹详情
 */
public class PackageDetail extends BaseActivity implements StickyListHeadersListView.OnHeaderClickListener {

    /**
     * Intent extra key for the parcel id, read only when no parcel bundle is passed; it falls back
     * to 0 when the extra is absent.
     */
    public static String PARCLE_ID = "parcle_id";
    /**
     * Key used twice: once for the Bundle extra on the intent and again for the serialized
     * CsParcel.Parcel inside that Bundle.
     */
    public static String PARCLE_BEAN = "parcle_bean";

    private View mRootView;
    private View mHeaderView;

    private StickyListHeadersListView mListView;

    private TextView mSubmit;

    private TestBaseAdapter mAdapter;

    /**
     * Items of the parcel, reordered so that items with the same order number sit next to each
     * other; built in getParclesItems and handed to the adapter.
     */
    private ArrayList<CsOrder.SalesOrderItem> mSalesOrderItems;

    private CsParcel.Parcel mParcle;

    /**
     * Id sent by every request on this screen; set from the intent or from mParcle in initData,
     * and compared with bus events to decide when to close.
     */
    private long mParcleID;

    private TextView mTvPackageType;
    private TextView mTvPackageNum;
    private TextView mTvPackageInTime;
    private TextView mTvPackageOutTime;
    private TextView mTvNamePhone;
    private TextView mTvAddress;
    private LinearLayout mLlTraItemContainer;
    private TextView mTvApplyPriceText;
    private TextView mTvApplyPrice;
    private TextView mTvTransporePriceText;
    private TextView mTvTransporePrice;
    private TextView mTvItemCount;
    private TextView mTvParcleRealPrice;
    private TextView mTvParcleApplyPrice;
    private TextView mTvProspectPriceDes;
    private TextView mTvProspectPrice;
    private TextView mTvProspectWeight;
    private TextView mTvBalance;
    private TextView mTvPayType;
    private ImageView mImgBanlanceChoice;
    private TextView mTvApplyInsPrice;
    private TextView mTvApplyInsPriceNotice;
    private TextView mTvTransportInsurancePrice;
    private TextView mTvtransportInsuranceNotice;
    private TextView mTvTransportType;
    private View mSafeAllView;
    private TextView mTvTransportDetail;
    /**
     * Shipping data from the detail response: declared value, estimated and real fees, method
     * title and tracking numbers. It stays null until getDetail succeeds, so the fee and insurance
     * code checks it first.
     */
    private CsParcel.ParcelShipping mShipping;
    /**
     * Methods offered for the chosen address; replaced by an empty list when the method request
     * fails.
     */
    private List<CsBase.ShippingMethod> mShippingsList;
    private TextView mTvApplyIns;
    /**
     * Method currently selected in the transport list; null until a row is clicked or after the
     * method request fails, and submit refuses to send while it is null.
     */
    private CsBase.ShippingMethod mShippingMethod;
    private TextView mTvAddressName;
    private TextView mTvAddressDetail;

    private TextView mTvPackageQuerty;

    private float mEstimateWeight;
    /**
     * Free wallet balance from getAccountBalance; it has to be known before a method is selected,
     * because the shortfall is computed from it.
     */
    private float mFreeBalance;
    private TextView mTvPackageStorageName;

    /**
     * True when mNeedMoney is positive; it switches submit to the recharge path and lets the
     * payment-method row open the picker.
     */
    private boolean mBalanceNotEnough;
    /**
     * Fee of the selected method plus its insurance premium, if the method needs insurance.
     */
    private double mYunFee;
    private double mRealYunFee;
    /**
     * Shortfall, mRealYunFee minus mFreeBalance, shown in the pay-type text and passed as the
     * recharge amount.
     */
    private float mNeedMoney;
    private float mNeed;
    /**
     * Payment choice, 1 or 2, returned by the payment picker; it picks which label mTvPayType
     * shows.
     */
    private int payType = 1;

    private CsParcel.GetParcelDetailResponse mDetailResponse;
    private CsBase.Warehouse mWarehouse;

    /**
     * Static handler through which every network callback posts its UI work.
     */
    private static Handler mHandler = new Handler();
    /**
     * Method code passed to PaymentManager.recharge; it follows payType once the picker returns
     * and defaults to 1.
     */
    private int payMethod = 1;
    private boolean mIspay;
    private TextView mTvPackageSplite;
    /**
     * True when the screen was opened with only an id, so the first detail response must run
     * initData before anything else is drawn.
     */
    private boolean mFormID;
    private CsAddress.CustomerAddress mParcleAddress;
    /**
     * Address the parcel will be sent to: the default address from getAddress, or the one picked
     * in the address list. Unlike mParcleAddress, which comes from the detail response, this one
     * drives the shipping-method request and the submission.
     */
    private CsAddress.CustomerAddress mAddress;
    private Object mFootData;

    @Override
    public View setInitView() {
        mRootView = View.inflate(this, R.layout.activity_package_detail, null);
        mHeaderView = View.inflate(this, R.layout.view_package_detail_header, null);
        mSubmit = (TextView) mRootView.findViewById(R.id.tv_commint_send_package);
        mSubmit.setOnClickListener(this);

        mHeaderView.findViewById(R.id.tv_apply_insurance).setOnClickListener(this);
        mHeaderView.findViewById(R.id.tv_package_splite).setOnClickListener(this);

        mTvProspectPrice = (TextView) mRootView.findViewById(R.id.tv_prospect_price);
        mTvProspectPriceDes = (TextView) mRootView.findViewById(R.id.tv_prospect_price_des);
        mTvProspectWeight = (TextView) mRootView.findViewById(R.id.tv_prospect_weight);

        mListView = (StickyListHeadersListView) mRootView.findViewById(R.id.header_list);
        mListView.setDivider(null);
        // Starts without data; getParclesItems supplies the grouped items later.
        mAdapter = new TestBaseAdapter(this, null);
        mListView.setAdapter(mAdapter);

        mTvApplyIns = (TextView) mHeaderView.findViewById(R.id.tv_apply_insurance);
        mTvPackageSplite = (TextView) mHeaderView.findViewById(R.id.tv_package_splite);

        mTvPackageQuerty = (TextView) mHeaderView.findViewById(R.id.tv_package_query);
        mTvPackageNum = (TextView) mHeaderView.findViewById(R.id.tv_package_number);
        mTvPackageType = (TextView) mHeaderView.findViewById(R.id.tv_package_type);
        mTvPackageInTime = (TextView) mHeaderView.findViewById(R.id.tv_in_storage_time);
        mTvPackageOutTime = (TextView) mHeaderView.findViewById(R.id.tv_out_storage_time);
        mTvPackageStorageName = (TextView) mHeaderView.findViewById(R.id.tv_storage_name);


        mTvNamePhone = (TextView) mHeaderView.findViewById(R.id.tv_person_phone);
        mTvAddress = (TextView) mHeaderView.findViewById(R.id.tv_address_detail);
        mHeaderView.findViewById(R.id.rl_customer_address).setOnClickListener(this);

        mSafeAllView = mHeaderView.findViewById(R.id.rl_insurance);
        mLlTraItemContainer = (LinearLayout) mHeaderView.findViewById(R.id.ll_transport_container);

        mTvApplyPriceText = (TextView) mHeaderView.findViewById(R.id.tv_apply_price_text);
        mTvApplyPrice = (TextView) mHeaderView.findViewById(R.id.tv_apply_price);

        mTvTransporePriceText = (TextView) mHeaderView.findViewById(R.id.tv_transport_insurance_text);
        mTvTransporePrice = (TextView) mHeaderView.findViewById(R.id.tv_transport_insurance);

        mTvItemCount = (TextView) mHeaderView.findViewById(R.id.tv_pavkage_item_count);
        mTvParcleRealPrice = (TextView) mHeaderView.findViewById(R.id.tv_pavkage_real_price);
        mTvParcleApplyPrice = (TextView) mHeaderView.findViewById(R.id.tv_pavkage_apply_price);

        mTvApplyInsPriceNotice = (TextView) mHeaderView.findViewById(R.id.tv_apply_price_notice);
        mTvApplyInsPrice = (TextView) mHeaderView.findViewById(R.id.tv_apply_price);

        mTvtransportInsuranceNotice = (TextView) mHeaderView.findViewById(R.id.tv_transport_insurance_notice);
        mTvTransportInsurancePrice = (TextView) mHeaderView.findViewById(R.id.tv_transport_insurance);

        mTvBalance = (TextView) mHeaderView.findViewById(R.id.tv_account_balance);
        mTvPayType = (TextView) mHeaderView.findViewById(R.id.tv_account_balance_pay_type);

        mImgBanlanceChoice = (ImageView) mHeaderView.findViewById(R.id.img_is_choice);
        mHeaderView.findViewById(R.id.rl_counter).setOnClickListener(this);

        // The header scrolls with the list items; later code only fills or hides views inside it.
        mListView.addHeaderView(mHeaderView);

        mListView.setOnHeaderClickListener(this);

        // A Bundle under PARCLE_BEAN means the caller already holds the parcel, so it can be drawn
        // at once. Otherwise only the id is known and the detail has to be fetched first.
        Bundle bundle = getIntent().getBundleExtra(PARCLE_BEAN);

        if (bundle == null) {
            // A missing id falls back to 0, and that 0 is then sent as the parcel id in the detail
            // request.
            mParcleID = getIntent().getLongExtra(PARCLE_ID, 0);
            mFormID = true;
            // initData runs later, from the detail response, once mParcle exists.
            getDetail();
        } else {
            mParcle = (CsParcel.Parcel) bundle.getSerializable(PARCLE_BEAN);
            initData();
        }
        return mRootView;
    }

    private void initData() {
        // Cleared here so that the getDetail call below takes the fill-in branch. If it stayed
        // true, each response would call initData again and request the detail once more without
        // end.
        mFormID = false;
        mParcleID = mParcle.getParcelId();
        // Draws what the Parcel already carries; the warehouse only arrives with the detail
        // response, hence null.
        initFormParcle(mParcle, null);
        // Requested again even on the id path, because this second response is the one that fills
        // warehouse, declared value, address and estimated fee.
        getDetail();
        getParclesItems();
        if (mParcle != null) {
            // State 1 is titled as ready to send, 2 as waiting to be sent and 3 as sent; any other
            // state keeps the default layout and gets no title.
            switch (mParcle.getState()) {
                case 1:
                    initTitel(getString(R.string.String_goto_send));
                    // Starts the chain balance, then default address, then shipping methods, so
                    // the shortfall is computed against a balance that is already known.
                    getAccountBalance();
                    initFootDivider();
                    break;
                case 2:
                    initTitel(getString(R.string.String_waiting_send));
                    // The footer must exist before the detail response reaches showParcleAddress,
                    // which writes into its views.
                    initFootView();
                    hint();
                    break;
                case 3:
                    // Only sent parcels show the out-of-storage time; its text is set in
                    // initFormParcle, and only when the time is non-zero.
                    mTvPackageOutTime.setVisibility(View.VISIBLE);
                    initTitel(getString(R.string.String_sended));
                    initFootView();
                    // Whether the query link is visible is decided in showParcleAddress from the
                    // tracking numbers.
                    mTvPackageQuerty.setOnClickListener(this);
                    hint();
                    break;
                default:
                    break;
            }
        }
    }


    private void initFootDivider() {
        // State 1 adds only a divider footer. The shipping footer from initFootView is not built,
        // so its view fields stay null in that state.
        View inflate = View.inflate(this, R.layout.view_foot_devider, null);
        mListView.addFooterView(inflate);
    }

    private void initTitel(String string) {
        // Both the left icon and the left text close the screen through onClick; the right side is
        // hidden.
        mRootView.findViewById(R.id.iv_left).setOnClickListener(this);
        View lefttv = mRootView.findViewById(R.id.tv_left);
        View rightTV = mRootView.findViewById(R.id.tv_right);
        rightTV.setVisibility(View.GONE);
        mRootView.findViewById(R.id.iv_right).setVisibility(View.GONE);
        TextView title = (TextView) mRootView.findViewById(R.id.tv_center);
        lefttv.setOnClickListener(this);
        ((TextView) lefttv).setText("  ");
        title.setText(string);
    }

    private void initFootView() {
        // Footer for states 2 and 3, showing the stored shipping method and address in place of
        // the choosing controls.
        View mFootTransport = View.inflate(this, R.layout.view_parcel_address_foot, null);
        mTvTransportType = (TextView) mFootTransport.findViewById(R.id.tv_transport_type);
        mTvTransportDetail = (TextView) mFootTransport.findViewById(R.id.tv_transport_detail);
        mTvAddressName = (TextView) mFootTransport.findViewById(R.id.tv_address_name);
        mTvAddressDetail = (TextView) mFootTransport.findViewById(R.id.tv_address_detail);

        mListView.addFooterView(mFootTransport);
    }

    private void hint() {
        // Hides the method list, the payment row, the address row and the bottom submit bar,
        // leaving a read-only view.
        mHeaderView.findViewById(R.id.ll_transport_all).setVisibility(View.GONE);
        mHeaderView.findViewById(R.id.rl_counter).setVisibility(View.GONE);
        mHeaderView.findViewById(R.id.rl_customer_address).setVisibility(View.GONE);
        mRootView.findViewById(R.id.rl_parcle_detail_bottom).setVisibility(View.GONE);
    }


    //第一次加载详情时的数据初始化
    private void initFormParcle(CsParcel.Parcel parcel, CsBase.Warehouse warehouse) {

        // Each label is a resource prefix, and the value is appended to it.
        String sParcleType = getString(R.string.package_text_type);
        String sParcleNum = getString(R.string.package_text_num);
        String sParcleTime = getString(R.string.package_text_in_time);
        String sOutTime = getString(R.string.package_text_out_time);
        String sParcleWareHouse = getString(R.string.package_text_warehouse);

        //type 1: 直购, 2: 合并购
        switch (parcel.getType()) {
            case 1:
                sParcleType = sParcleType + getString(R.string.package_type_direct);
                break;
            case 2:
                sParcleType = sParcleType + getString(R.string.package_type_merge);
                break;
        }
        mTvPackageType.setText(sParcleType);
        mTvPackageNum.setText(sParcleNum + parcel.getParcelNumber());

        //获取入库时间
        long time = parcel.getInstoreTime();
        // Times arrive in seconds and are converted to milliseconds for formatting; 1500000000
        // becomes 1500000000000.
        String formatDate = CommonUtils.getFormatDate(time * 1000);
        mTvPackageInTime.setText(sParcleTime + formatDate);

        //获取出库时间 （等于0 代表没有出库）
        long outstoreTime = parcel.getOutstoreTime();
        if (outstoreTime != 0) {
            mTvPackageOutTime.setText(sOutTime + CommonUtils.getFormatDate(outstoreTime * 1000));
        }

        //获取仓库数据
        if (warehouse != null) {
            // Only the detail response supplies the warehouse, so the first call from initData
            // leaves this row unchanged.
            String name = warehouse.getName();
            mTvPackageStorageName.setText(sParcleWareHouse + name);
        }

        // Quantity and subtotal are substituted into format resources rather than appended.
        String sItemCount = getString(R.string.package_item_count, parcel.getQty());
        String sTotal = getString(R.string.package_price_realy, parcel.getSubtotal());

        mTvItemCount.setText(sItemCount);
        mTvParcleRealPrice.setText(sTotal);

        // Weight is read from the mParcle field, not the parcel argument; every call here passes
        // mParcle, so both are the same object. Once shipping methods load, their estimated weight
        // overwrites this view.
        mTvProspectWeight.setText(getString(R.string.package_weight, mParcle.getWeight()));
    }


    /**
     * 显示保险数据
     */
    private void showPaarcleShiping(CsBase.ShippingMethod shippingMethod) {
        // Without a method nothing changes, and the notices keep their previous text.
        if (shippingMethod != null) {
            // The notices show the method's limits: the highest value that may be declared and the
            // premium rate.
            float maxDeclaration = shippingMethod.getMaxDeclaration();
            float premiumRate = shippingMethod.getPremiumRate();
            String sApplyNot = getString(R.string.package_apply_price_detail, maxDeclaration);
            String sPremiumNot = getString(R.string.package_shipping_insurance_detail, premiumRate);
            mTvApplyInsPriceNotice.setText(sApplyNot);
            mTvtransportInsuranceNotice.setText(sPremiumNot);

            // The premium needs the declared value, so the price rows wait for the detail
            // response.
            if (mShipping != null) {
                float declaration = mShipping.getDeclaration();

                mTvApplyPrice.setText(getString(R.string.String_price, declaration));
                // The premium rate is a percentage of the declared value: rate 3 on a declaration
                // of 200 gives 6.
                float rate = premiumRate * declaration / 100F;
                mTvTransportInsurancePrice.setText(getString(R.string.String_price, rate));
            }
        }
    }


    /**
     * Fetches parcel, warehouse, shipping and address in one response. The fields are stored on
     * the callback's thread and the UI work is posted to mHandler.
     */
    private void getDetail() {
        CsParcel.GetParcelDetailRequest.Builder builder = CsParcel.GetParcelDetailRequest.newBuilder();
        builder.setParcelId(mParcleID);

        NetEngine.postRequest(builder, new INetEngineListener<CsParcel.GetParcelDetailResponse>() {

            @Override
            public void onSuccess(final CsParcel.GetParcelDetailResponse data) {
                mDetailResponse = data;
                mParcle = data.getParcel();
                mWarehouse = data.getWarehouse();
                mShipping = data.getShipping();
                mParcleAddress = data.getAddress();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // On the id path this first response only provides mParcle; initData then
                        // issues the second request, whose response takes the else branch.
                        if (mFormID) {
                            initData();
                        } else {
                            initFormParcle(mParcle, mWarehouse);
                            // The declared value in the header comes from the shipping part of the
                            // response.
                            String declaraion = getString(R.string.package_declare_price, mShipping.getDeclaration());
                            mTvParcleApplyPrice.setText(declaraion);

                            // Address and shipping in the footer are filled only for states 2 and
                            // 3; the estimate is shown only for state 1.
                            showParcleAddress(mParcleAddress, mShipping);
                            showEstimatePriceW(mShipping);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                // On failure the server message is shown and no fields are drawn, so on the id
                // path the screen stays empty.
                mViewUtils.toast(errMsg);
            }

        });
    }

    //包裹状态为在库（1）时显示预计运费
    private void showEstimatePriceW(final CsParcel.ParcelShipping data) {
        // Only parcels in storage show an estimate; other states show the stored shipping in the
        // footer instead. Once a method is selected, TransportClickListener writes its fee into
        // the same view.
        if (mParcle.getState() == 1) {
            estimateShippingFee = data.getEstimateShippingFee();
            String tranFee = getString(R.string.String_price, estimateShippingFee);
            mTvProspectPrice.setText(tranFee);
        }
    }

    /**
     * Estimated fee kept from the detail response for a parcel in state 1.
     */
    private float estimateShippingFee;

    private void showParcleAddress(CsAddress.CustomerAddress address, CsParcel.ParcelShipping shipping) {
        // Waiting parcels show the method title and one fee line: the real fee once it is
        // positive, otherwise the estimate. A real fee of 0 with an estimate of 25 shows the
        // forecast label and 25.
        if (mParcle.getState() == 2) {
            mTvAddressName.setText(address.getName() + address.getPhone());
            // The region code is turned into readable text through the address_type asset via
            // AssetFileManager, and the street follows it directly.
            String region = AssetFileManager.getInstance().readFilePlus(address.getRegion(), "address_type");
            mTvAddressDetail.setText(region + address.getStreet());
            String price;
            if (!(shipping.getRealShippingFee() > 0)) {
                price = getString(R.string.package_forcecast_carriage) + getString(R.string.String_price, shipping.getEstimateShippingFee());
            } else {
                price = getString(R.string.package_transport_fee_realy) + getString(R.string.String_price, shipping.getRealShippingFee());
            }
            String textTran = shipping.getShippingMethodTitle() + "\n" + price;
            mTvTransportType.setText(textTran);
        }

        // Sent parcels show the method info, real fee and weight in a separate detail view, with
        // only the title in the type view.
        if (mParcle.getState() == 3) {
            mTvAddressName.setText(address.getName() + address.getPhone());
            String region = AssetFileManager.getInstance().readFilePlus(address.getRegion(), "address_type");
            mTvAddressDetail.setText(region + address.getStreet());

            String info = shipping.getShippingMethodInfo();
            String yunfee = getString(R.string.package_transport_fee_realy) + getString(R.string.String_price, shipping.getRealShippingFee());
            String weight = getString(R.string.package_weight_realy) + getString(R.string.package_weight_kg_realy, mParcle.getWeight());
            String textTran = shipping.getShippingMethodTitle();

            mTvTransportDetail.setText(info + "\n" + yunfee + "\n" + weight);

            mTvTransportDetail.setVisibility(View.VISIBLE);
            mTvTransportType.setText(textTran);
        }

        // In every state, the tracking query link appears only when at least one shipping number
        // exists.
        ProtocolStringList shippingNumbersList = shipping.getShippingNumbersList();
        if (shippingNumbersList.size() > 0) {
            mTvPackageQuerty.setVisibility(View.VISIBLE);
        } else {
            mTvPackageQuerty.setVisibility(View.GONE);
        }
    }

    //获取默认地址
    private void getAddress() {
        // Requests all saved addresses and keeps the one flagged as default.
        CsAddress.GetCustomerAddressListRequest.Builder builder = CsAddress.GetCustomerAddressListRequest.newBuilder();
        NetEngine.postRequest(builder, new INetEngineListener<CsAddress.GetCustomerAddressListResponse>() {
            @Override
            public void onSuccess(CsAddress.GetCustomerAddressListResponse data) {
                closeLoading();
                LogUtils.d(data.toString());
                List<CsAddress.CustomerAddress> addressesList = data.getAddressesList();
                // An empty list means there is no address at all, so the user is prompted to add
                // one. A non-empty list without a default shows nothing and leaves mAddress null,
                // which submit later treats like no address.
                boolean contain = addressesList != null && addressesList.size() > 0;
                if (contain) {
                    for (int i = 0; i < addressesList.size(); i++) {
                        CsAddress.CustomerAddress customerAddress = addressesList.get(i);
                        // Every address flagged as default posts its own display and
                        // shipping-method request; the runnable reads mAddress when it runs, not
                        // when it is posted.
                        if (customerAddress.getIsDefault()) {
                            mAddress = customerAddress;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    initdefaultAddress(mAddress);
                                    getTransports();
                                }
                            });
                        }
                    }
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog's button uses the confirm text, which showParcleDialog
                            // maps to the address list.
                            showParcleDialog(getString(R.string.package_toast_no_address), getString(R.string.gift_card_confirm_btn));
                        }
                    });
                }
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                // Failure is silent: mAddress stays null and no methods are loaded.
                closeLoading();
            }

        });
    }

    //获取快递方式
    private void getTransports() {
        // Methods depend on both the parcel and the destination, so this runs again whenever the
        // address changes; mAddress must be set first.
        CsParcel.GetParcelShippingMethodListRequest.Builder builder = CsParcel.GetParcelShippingMethodListRequest.newBuilder();
        builder.setParcelId(mParcleID);
        builder.setShippingAddressId(mAddress.getAddressId());
        NetEngine.postRequest(builder, new INetEngineListener<CsParcel.GetParcelShippingMethodListResponse>() {

            @Override
            public void onSuccess(CsParcel.GetParcelShippingMethodListResponse data) {
                // The estimated weight comes with the method list and replaces the parcel weight
                // shown in the header.
                mShippingsList = data.getShippingsList();
                mEstimateWeight = data.getEstimateWeight();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initTransportType(mShippingsList);
                        mTvProspectWeight.setText(getString(R.string.package_weight, mEstimateWeight));
                    }
                });
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                Log.d("fail", "fail");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both branches end with an empty list, so the container is cleared and no
                        // method is selected.
                        if (mShippingsList == null) {
                            mShippingsList = new ArrayList<CsBase.ShippingMethod>();
                        } else {
                            mShippingsList = null;
                            mShippingsList = new ArrayList<CsBase.ShippingMethod>();
                        }
                        initTransportType(mShippingsList);
                        mTvProspectWeight.setText(getString(R.string.package_weight, (float) 0));
                        mTvApplyIns.setVisibility(View.GONE);
                        mSafeAllView.setVisibility(View.GONE);
                        // With no method, submit shows the failure toast instead of sending.
                        // initMoney(false) resets the button text and hides the pay row.
                        mShippingMethod = null;
                        initMoney(false);
                    }
                });
            }

        });
    }


    //初始化快递方式
    private void initTransportType(List<CsBase.ShippingMethod> shippingsList) {
        // Rows are rebuilt from scratch each time. One listener instance is shared by every row
        // and finds the clicked row by identity.
        mLlTraItemContainer.removeAllViews();
        TransportClickListener listener = new TransportClickListener();

        for (int i = 0; i < shippingsList.size(); i++) {
            ViewGroup inflate = (ViewGroup) View.inflate(this, R.layout.view_item_transport_type, null);
            inflate.setOnClickListener(listener);
            TextView titleTv = (TextView) inflate.findViewById(R.id.tv_transport_des);
            TextView detailTv = (TextView) inflate.findViewById(R.id.tv_transport_detail);
            CsBase.ShippingMethod shippingMethod = shippingsList.get(i);
            titleTv.setText(shippingMethod.getTitle());
            String sDetail = shippingMethod.getInfo();
            // The attention text is appended on a new line only when it is non-empty.
            if (!shippingMethod.getAttention().equals("")) {
                sDetail = sDetail + "\n" + getString(R.string.package_attention) + shippingMethod.getAttention();
            }
            detailTv.setText(sDetail);

            // The method travels with its row as the tag, which is how the listener knows what was
            // chosen.
            inflate.setTag(shippingMethod);
            mLlTraItemContainer.addView(inflate);

            // The first row is selected at once. The listener runs synchronously, so a non-empty
            // list always leaves a method, fee and shortfall set.
            if (i == 0) {
                inflate.callOnClick();
            }
        }
    }

    /**
     * Radio-style selection over the rows: the clicked row is checked and becomes mShippingMethod,
     * and all others are unchecked. Fee and shortfall are then computed again.
     */
    class TransportClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mLlTraItemContainer.getChildCount(); i++) {
                View child = mLlTraItemContainer.getChildAt(i);
                RadioButton radioButton = (RadioButton) child.findViewById(R.id.rb_check_state);
                if (v == child) {
                    radioButton.setChecked(true);

                    mShippingMethod = (CsBase.ShippingMethod) v.getTag();
                    //显示当前快递方式的数据（包括保险费用）
                    showPaarcleShiping(mShippingMethod);

                    // Insurance applies only when the method needs it and the declared value is
                    // known.
                    if (mShippingMethod.getNeedInsurance() && mShipping != null) {
                        mTvApplyIns.setVisibility(View.VISIBLE);
                        mSafeAllView.setVisibility(View.VISIBLE);
                        // Uses the same percentage as showPaarcleShiping: fee 30 with rate 2 on a
                        // declaration of 500 gives a premium of 10 and a total of 40.
                        float insfee = mShippingMethod.getPremiumRate() * mShipping.getDeclaration() / 100F;
                        mYunFee = mShippingMethod.getFee() + insfee;
                        // mRealYunFee feeds the shortfall, the recharge and the balance poll;
                        // mYunFee is what is displayed and what rl_counter passes on. Both hold
                        // the same fee.
                        mRealYunFee = mYunFee;
                        mTvProspectPrice.setText(getString(R.string.String_price, mYunFee));
                        mTvProspectPriceDes.setText(getString(R.string.package_insurance_fee, insfee));
                    } else {
                        mTvApplyIns.setVisibility(View.GONE);
                        mSafeAllView.setVisibility(View.GONE);
                        // Without shipping data the fee fields keep their previous values, and the
                        // shortfall below uses them.
                        if (mShipping != null) {
                            mYunFee = mShippingMethod.getFee();
                            mRealYunFee = mYunFee;
                            mTvProspectPrice.setText(getString(R.string.String_price, mYunFee));
                            mTvProspectPriceDes.setText("");
                        }
                    }

                    // A positive value means the balance cannot cover mRealYunFee. With
                    // mRealYunFee 40 and a balance of 10, the shortfall is 30.
                    mNeedMoney = (float) (mRealYunFee - mFreeBalance); //缺的钱

                    // A shortfall of zero or less means the balance is enough.
                    mBalanceNotEnough = mNeedMoney > 0;

                    initMoney(mBalanceNotEnough);
                } else {
                    radioButton.setChecked(false);
                }
            }
        }
    }


    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
        // The header id is passed as the long extra "bean" to the paid-order screen.
        Intent intent = new Intent(this, OrderDetailPayedActivity.class);
        intent.putExtra("bean", headerId);
        startActivity(intent);
    }


    //显示余额不足或者充值
    private void initMoney(Boolean isnotEnough) {
        // A short balance turns the submit button into a recharge and shows the chosen payment
        // method with the missing amount.
        if (isnotEnough) {
            mSubmit.setText(getString(R.string.package_recharge_submit));
            mTvPayType.setVisibility(View.VISIBLE);
            mImgBanlanceChoice.setVisibility(View.VISIBLE);
            String paytype = null;
            // Any payType other than 1 or 2 leaves the label null.
            if (payType == 1) {
                paytype = getString(R.string.String_ali);
            }
            if (payType == 2) {
                paytype = getString(R.string.String_wechat);
            }
            mTvPayType.setText(getString(R.string.package_pay_type, paytype, mNeedMoney));
        } else {
            mSubmit.setText(getString(R.string.package_submit));
            mTvPayType.setVisibility(View.GONE);
            mImgBanlanceChoice.setVisibility(View.GONE);
        }
    }

    //显示默认地址
    private void initdefaultAddress(final CsAddress.CustomerAddress address) {
        // Name and phone are joined with a comma here, while the footer joins them without one.
        String nameandphone = address.getName() + "," + address.getPhone();
        String region = AssetFileManager.getInstance().readFilePlus(address.getRegion(), "address_type");
        String addressText = region + address.getStreet();
        mTvNamePhone.setText(nameandphone);
        mTvAddress.setText(addressText);
    }


    /**
     * Items are fetched apart from the detail; on failure the list stays empty.
     */
    private void getParclesItems() {
        CsParcel.GetParcelItemListRequest.Builder builder = CsParcel.GetParcelItemListRequest.newBuilder();
        builder.setParcelId(mParcleID);
        NetEngine.postRequest(builder, new INetEngineListener<CsParcel.GetParcelItemListResponse>() {

            @Override
            public void onSuccess(CsParcel.GetParcelItemListResponse data) {

                List<CsOrder.SalesOrderItem> orderItemsList = data.getOrderItemsList();

                // Collects the distinct order numbers, then appends each order's items in turn, so
                // items of one order become adjacent. For items A1, B1, A2 the result is A1, A2,
                // B1 or B1, A1, A2, depending on the set's iteration order.
                HashSet<String> set = new HashSet<String>();
                for (int i = 0; i < orderItemsList.size(); i++) {
                    set.add(orderItemsList.get(i).getOrderNumber());
                }

                mSalesOrderItems = new ArrayList<CsOrder.SalesOrderItem>();

                Iterator<String> iterator = set.iterator();
                while (iterator.hasNext()) {

                    String next = iterator.next();
                    for (int i = 0; i < orderItemsList.size(); i++) {
                        CsOrder.SalesOrderItem salesOrderItem = orderItemsList.get(i);
                        if (next.equals(salesOrderItem.getOrderNumber())) {
                            mSalesOrderItems.add(salesOrderItem);
                        }
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(mSalesOrderItems);
                        mAdapter.notifyDataSetChanged();

                        // Splitting is offered only for parcels still in storage that hold more
                        // than one item; the count is of items, not orders.
                        if (mSalesOrderItems.size() > 1 && mParcle.getState() == 1) {
                            mTvPackageSplite.setVisibility(View.VISIBLE);
                        } else {
                            mTvPackageSplite.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int ret, String errMsg) {
            }

        });
    }


    //获取钱包余额
    private void getAccountBalance() {
        // Reads the free wallet balance; success continues the chain to the default address.
        CsCard.GetGiftCardBalanceRequest.Builder builder = CsCard.GetGiftCardBalanceRequest.newBuilder();
        NetEngine.postRequest(builder, new INetEngineListener<CsCard.GetGiftCardBalanceResponse>() {

            @Override
            public void onSuccess(CsCard.GetGiftCardBalanceResponse data) {
                mFreeBalance = data.getFreeBalance();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAccountBanance(mFreeBalance);
                    }
                });
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                mViewUtils.toast(errMsg);
            }

        });
    }

    //显示账户零钱
    private void showAccountBanance(float freeBalance) {
        // Fetching the address only after the balance arrives keeps the order balance, address,
        // methods, so the first shortfall uses the real balance.
        String balanceText = getString(R.string.package_account_balance) + getString(R.string.String_price, freeBalance);
        mTvBalance.setText(balanceText);
        //获取成功余额之后，立马获取默认地址
        getAddress();
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first; ids not listed here fall through with no further
        // action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_commint_send_package: //开始运送
                submit();
                break;
            case R.id.iv_left:
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_apply_insurance: //申报
                toDecaraionActivity();
                break;
            case R.id.tv_package_splite: // 包裹拆件
                toSplitActivity();
                break;
            case R.id.tv_package_query: //快递单号查询
                // The whole detail response goes to the query screen, since it carries the
                // tracking numbers.
                Intent intent = new Intent(this, QueryShippingActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra(QueryShippingActivity.SHIPPINGS, bundle);
                bundle.putSerializable(QueryShippingActivity.SHIPPINGS, mDetailResponse);
                startActivity(intent);
                break;
            case R.id.rl_customer_address: //地址
                showAddress();
                break;
            case R.id.rl_counter: // payment method
                // The payment picker opens only while the balance is short; otherwise the row does
                // nothing.
                if (mBalanceNotEnough) {
                    intent = new Intent(this, ParclePaymentActivity.class);
                    // This shortfall is taken from mYunFee, which equals mRealYunFee.
                    float needmoney = (float) (mYunFee - mFreeBalance);
                    intent.putExtra("Balance", mFreeBalance);
                    intent.putExtra("needmoney", needmoney);
                    intent.putExtra("payType", payType);
                    // Request code 4113; the result is read in onActivityResult.
                    startActivityForResult(intent, 4098 + 15);
                }

                break;
        }
    }

    //去地址列表
    private void showAddress() {
        // The current address id is passed so the list can mark it; the result comes back under
        // request code 4114.
        Intent intent = new Intent(this, PackageAddressActivity.class);
        if (mAddress != null) {
            intent.putExtra("addressID", mAddress.getAddressId());
        }
        startActivityForResult(intent, 4098 + 16);
    }

    private void toSplitActivity() {
        // Passes the parcel itself, serialized in a Bundle under the same key that the split
        // screen reads.
        Intent intent = new Intent(this, ParcleSplitActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ParcleSplitActivity.PARCEL_IREM, mParcle);
        intent.putExtra(ParcleSplitActivity.PARCEL_IREM, bundle);
        startActivity(intent);
    }

    private void toDecaraionActivity() {
        Intent intent = new Intent(this, InsuranceDeclarationActivity.class);
        intent.putExtra(InsuranceDeclarationActivity.PARCLE_ID, mParcleID);
        startActivity(intent);
    }

    private boolean mIsUseBalance;
    /**
     * Set back to 0 by each successful payment event before polling starts.
     */
    int getBalancecount; //余额查询的重试次数

    /**
     * Checks run in order: address, then method, then the limits in checkDataSafe. The first one
     * that fails stops the submission.
     */
    private void submit() {
        if (mAddress == null) {
            Toast.makeText(this, R.string.package_submit_send_fail, Toast.LENGTH_SHORT).show();
            showParcleDialog(getString(R.string.package_toast_no_address), getString(R.string.gift_card_confirm_btn));
        } else if (mShippingMethod == null) {
            Toast.makeText(this, getString(R.string.package_submit_send_fail), Toast.LENGTH_SHORT).show();
        } else {
            if (checkDataSafe()) {
                showLoading();
                // With a short balance no send request goes out yet. A recharge is started for the
                // shortfall, and the loading view stays up until the payment event arrives and the
                // poll resubmits.
                if (mBalanceNotEnough) {
                    ((SysApplication) getApplication()).setPaymentRequestCode(4130);
                    SysApplication.mCurrentRequestPayment = PackageDetail.class.getSimpleName();
                    PaymentManager.getInstance(this).recharge(mNeedMoney, payMethod, mParcleID, (float) mRealYunFee, this);
                    return;
                } else {
                    // With enough balance, the send notice carries the parcel, address and method
                    // ids.
                    CsParcel.SubmitParcelNoticeRequest.Builder builder = CsParcel.SubmitParcelNoticeRequest.newBuilder();
                    builder.setParcelId(mParcleID);
                    builder.setShippingAddressId(mAddress.getAddressId());
                    builder.setShippingMethodId(mShippingMethod.getShippingMethodId());

                    NetEngine.postRequest(builder, new INetEngineListener<CsParcel.SubmitParcelNoticeResponse>() {
                        @Override
                        public void onSuccess(CsParcel.SubmitParcelNoticeResponse data) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PackageDetail.this, "sucess", Toast.LENGTH_SHORT).show();
                                    closeLoading();
                                    Intent intent = new Intent(PackageDetail.this, ParcleSubmitRsultActivity.class);
                                    intent.putExtra(ParcleSubmitRsultActivity.TITLE_NAME, mParcle.getParcelNumber());
                                    startActivity(intent);
                                    // Event 84 carries this parcel id. onEventMainThread on any
                                    // screen that shows this parcel closes that screen when it
                                    // sees the id.
                                    EventBus.getDefault().post(new BusEvent(84, mParcleID)); //更新包裹列表
                                    finish();
                                    closeLoading();
                                }
                            });
                        }

                        @Override
                        public void onFailure(int ret, String errMsg) {
                            mHandler.post(new Runnable() {
                                public void run() {
                                    closeLoading();
                                    Toast.makeText(PackageDetail.this, "fail", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Address list result: the chosen address replaces mAddress and the methods are reloaded
        // for it, which selects the first method again and recomputes the fee.
        if (requestCode == 4098 + 16 && data != null) {
            Bundle bundle = data.getExtras();
            mAddress = (CsAddress.CustomerAddress) bundle.getSerializable("address");
            initdefaultAddress(mAddress);

            getTransports();
        }
        if (requestCode == 4098 + 15 && data != null) {
            // Payment picker result: payType and payMethod are both set, defaulting to 1; the
            // label keeps the shortfall computed earlier.
            payType = data.getIntExtra("payType", 1);
            data.getFloatExtra("balance", 0);
            mIsUseBalance = data.getBooleanExtra("isUseBalance", false);
            String paytype = null;
            if (payType == 1) {
                paytype = getString(R.string.String_ali);
                payMethod = 1;
            }
            if (payType == 2) {
                paytype = getString(R.string.String_wechat);
                payMethod = 2;
            }
            mTvPayType.setText(getString(R.string.package_pay_type, paytype, mNeedMoney));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    //线上支付成功之后更新余额
    private void submit2() {
        // Polls the balance after a successful payment until it covers the fee.
        CsCard.GetGiftCardBalanceRequest.Builder builder = CsCard.GetGiftCardBalanceRequest.newBuilder();
        NetEngine.postRequest(builder, new INetEngineListener<CsCard.GetGiftCardBalanceResponse>() {
            @Override
            public void onSuccess(final CsCard.GetGiftCardBalanceResponse data) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each poll runs 3000 ms after its response, and getBalancecount goes up
                        // only while the balance is still short. Runs that see a count of 0
                        // through 6 poll again, so the run that sees 7 gives up after at least 24
                        // seconds and only closes the loading view. Each payment starts the
                        // count again from 0.
                        if (getBalancecount > 6) {
                            closeLoading();
                        } else {
                            float freeBalance = data.getFreeBalance();
                            // The balance covers the fee once it reaches mRealYunFee.
                            if (freeBalance >= mRealYunFee) {
                                mBalanceNotEnough = false;
                                // With the flag cleared, submit takes the direct send branch and
                                // runs checkDataSafe again.
                                submit();
                            } else {
                                submit2();
                                getBalancecount++;
                            }
                        }
                    }
                }, 3000);
            }
            @Override
            public void onFailure(int ret, String errMsg) {
                // The poll ends here: the loading view closes and the user is told.
                closeLoading();
                mViewUtils.toast(errMsg);
            }
        });
    }

    //检测提交数据的正确性
    private boolean checkDataSafe() {
        // Returns true only when no dialog was needed; every limit failure shows a dialog that
        // offers a way out and returns false.
        boolean isSafe = false;
        boolean needInsurance = mShippingMethod.getNeedInsurance();
        // Methods without insurance skip all limit checks.
        if (!needInsurance) {
            isSafe = true;
        } else {
            float declaration = mShipping.getDeclaration(); // 申报价
            float maxDeclaration = mShippingMethod.getMaxDeclaration();// 最大申报值
            // A quantity limit of 0 means no limit; with a limit of 5, a parcel of 7 items is over
            // it.
            boolean qty_out =
                    mShippingMethod.getQty() == 0 ? false : mParcle.getQty() > mShippingMethod.getQty();
            boolean declaraOut = mShipping.getDeclaration() > mShippingMethod.getMaxDeclaration(); //申报值是否超过最大申报值
            boolean medthMuch = mShippingsList.size() > 1;
            // When both limits are exceeded and other methods exist, the dialog suggests a change
            // of method if another one fits, and a split otherwise. With only one method, the
            // qty_out branch below runs and offers a split.
            if (qty_out && declaraOut && medthMuch) {
                boolean meetMedth = hasMeetMedth(mParcle.getQty(), mShipping.getDeclaration());
                if (meetMedth) {
                    // In showParcleDialog the confirm button leads to the address list, and
                    // picking an address there reloads the methods.
                    showParcleDialog(getString(R.string.package_change_shiping_medth
                            , mShippingMethod.getQty(), mShippingMethod.getMaxDeclaration())
                            , getString(R.string.gift_card_confirm_btn));
                } else {
                    showParcleDialog(getString(R.string.package_out_bouth
                            , mShippingMethod.getQty(), mShippingMethod.getMaxDeclaration())
                            , getString(R.string.package_split_btn));
                }
            } else if (qty_out) {
                showParcleDialog(getString(R.string.package_out_qty, mShippingMethod.getQty())
                        , getString(R.string.package_split_btn));
            } else if (declaraOut) {
                // A declared value that is too high on its own leads to the re-declaration screen.
                showParcleDialog(getString(R.string.package_out_declaration, mShippingMethod.getMaxDeclaration())
                        , getString(R.string.package_re_declaration));
            } else {
                isSafe = true;
            }
        }
        return isSafe;
    }


    /**
     * 显示对话框
     */
    private void showParcleDialog(String messsage, final String btnText) {

        // The action is chosen by comparing the button text with these three strings, so callers
        // choose the action by choosing the label.
        final String split = getString(R.string.package_split_btn);
        final String reDela = getString(R.string.package_re_declaration);
        final String confirm = getString(R.string.gift_card_confirm_btn);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(messsage);
        builder.create().setCanceledOnTouchOutside(false);
        builder.setPositiveButton(btnText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (split.equals(btnText)) {
                            toSplitActivity();
                        }
                        if (reDela.equals(btnText)) {
                            toDecaraionActivity();
                        }
                        if (confirm.equals(btnText)) {
                            showAddress();
                        }
                    }
                });

        builder.setNegativeButton(getString(R.string.String_cancle),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The dialog shown is the one from this create call, set not to close on an outside touch;
        // the cancel button only dismisses it.
        CustomDialog create = builder.create();
        create.setCanceledOnTouchOutside(false);
        create.show();
    }

    //根据包裹data信息 遍历是否有符合快递方式
    private boolean hasMeetMedth(int qty, float declaration) {
        // Returns at the first method that fits. The selected method cannot fit here, because
        // checkDataSafe calls this only when it exceeds both limits.
        boolean meetMedth = false;
        for (int i = 0; i < mShippingsList.size(); i++) {
            CsBase.ShippingMethod shippingMethod = mShippingsList.get(i);
            // A method fits when it takes at least the parcel's quantity and declared value. As in
            // checkDataSafe, a quantity of 0 means unlimited.
            boolean qtyFits = shippingMethod.getQty() == 0 || shippingMethod.getQty() >= mParcle.getQty();
            boolean declarationFits = shippingMethod.getMaxDeclaration() >= mShipping.getDeclaration();

            if (qtyFits && declarationFits) {
                meetMedth = true;
                break;
            }
        }
        return meetMedth;
    }


    @Override
    public void onEventMainThread(BusEvent event) {
        super.onEventMainThread(event);
        // Any event carrying this parcel id closes the screen, including event 84 posted after a
        // successful submit.
        if (event.getmLongParam() == mParcleID) {
            finish();
        }
        // Type 83 is the payment result; only the screen that set mCurrentRequestPayment reacts to
        // it.
        if (event.getType() == 83 && event.getStrParam().equals(PackageDetail.class.getSimpleName())) {
            // On success the marker is cleared, loading opens again and polling starts from a
            // count of 0; on failure loading simply closes.
            if (event.getBooleanParam()) {
                SysApplication.mCurrentRequestPayment = "";
                showLoading();
                getBalancecount = 0;
                submit2();
            } else {
                closeLoading();
                SysApplication.mCurrentRequestPayment = "";
            }
        }
    }

}

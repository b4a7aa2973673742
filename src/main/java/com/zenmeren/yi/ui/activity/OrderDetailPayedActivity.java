/*
 * Shows a paid sales order: it fetches the order detail from the server, sorts its items into four
 * tabs by item state, and fills a header with order and crowd data and a footer with shipping
 * data. setInitView builds the views and calls getSalesDetail, which is asynchronous. It then
 * calls switchState, which at that point has no lists to show. The success callback fills the
 * lists, picks a tab and calls switchState again. After that, clicks on the tabs change
 * currentIndex and clicks on the shrink bar toggle a per-tab flag, and both re-render through
 * switchState. changeOrderState sends a cancel request for the same order id.
 */
package com.zenmeren.yi.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.socks.library.KLog;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.bean.SalesOrderItemBean;
import com.zenmeren.yi.conf.Constants;
import com.zenmeren.yi.model.AssetFileManager;
import com.zenmeren.yi.model.SalesOrderManager;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.net.RequestNetListener;
import com.zenmeren.yi.ui.adapter.SalesOrderDetailPayedAdapter;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.ui.view.CrowdProgressDetail;
import com.zenmeren.yi.ui.view.CrowdTimer;
import com.zenmeren.yi.utils.ClassUtil;
import com.zenmeren.yi.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsOrder;

/**
 * Activity whose content view is returned from setInitView to BaseActivity; the shared state is
 * the four item lists, their three-item prefixes, lazily built adapters and shrink flags, all
 * selected by currentIndex.
 */
public class OrderDetailPayedActivity extends BaseActivity {
    private ImageView leftIv, rightIv;
    private TextView leftTv, centerTv, rigthTv;
    public TextView addressTv, nameTv, feeTv, wareHouseTv, methodTv;
    private TextView percelTv, toSendTv, sendedTv, otherTv;
    private TextView idTv, priceTv, timeTv, countTv, payMethodTv;
    public TextView shrinkCountTv;
    public TextView deliverTv;
    private ListView mListView;
    public Button editBtn;
    private CrowdProgressDetail mProgressDetail;
    private LinearLayout navLayout;
    public LinearLayout otherLayout;
    public RelativeLayout shrinkLayout;
    private CrowdTimer mCrowdTimer;
    public ImageView upIv;
    /**
     * Read from the intent extra "bean", defaulting to 0 when absent; used as the id in both the
     * detail request and the cancel request.
     */
    public long mOrderId;

    /**
     * The "Short" lists hold the first three items of the matching full list and are only created
     * when that list has more than three items, so they stay null otherwise; switchState reads
     * them only inside its size > 3 branches.
     */
    private List<SalesOrderItemBean> parceleds, toSends, sendeds, others, parceledShorts, toSendShorts, sendedsShort, otherShorts;

    /**
     * Each adapter is created on the first switchState visit to its tab after the lists exist,
     * then reused on later visits.
     */
    private SalesOrderDetailPayedAdapter perceledAdapter, tosendAdapter, sendedAdapter, otherAdapter, perceledShortAdapter, toSendShortAdapter, sendShortAdapter, otherShortAdapter;

    /**
     * Starts on the parcel tab; the detail callback replaces it with the first non-empty tab.
     */
    public int currentIndex = 1;
    /**
     * Tab ids 1 to 4, shared by currentIndex, the switch in switchState and the shrink toggle in
     * onClickListener.
     */
    public final static int stateParcel = 1;
    public final static int stateToSend = 2;
    public final static int stateSended = 3;
    public final static int stateOther = 4;

    /**
     * True means only the first three items are listed; each tab has its own flag, so collapsing
     * one tab leaves the others as they were.
     */
    private boolean parcelShrink = true;
    private boolean toSendShrink = true;
    private boolean sendShrink = true;
    private boolean otherShrink = true;

    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_order_detail_payed, null);

        // 0 is passed on as the order id when the extra is missing.
        mOrderId = getIntent().getLongExtra("bean", 0);
        leftIv = (ImageView) view.findViewById(R.id.iv_left);
        rightIv = (ImageView) view.findViewById(R.id.iv_right);
        leftTv = (TextView) view.findViewById(R.id.tv_left);
        centerTv = (TextView) view.findViewById(R.id.tv_center);
        rigthTv = (TextView) view.findViewById(R.id.tv_right);
        // Only the left-hand back controls get the click listener; the right-hand ones are hidden.
        rightIv.setVisibility(View.GONE);
        rigthTv.setVisibility(View.GONE);
        leftIv.setOnClickListener(onClickListener);
        leftTv.setOnClickListener(onClickListener);
        leftTv.setText(getString(R.string.order_payed));
        centerTv.setText(getString(R.string.String_payed));

        mListView = (ListView) view.findViewById(R.id.mListView);
        View footView = View.inflate(this, R.layout.layout_order_payed, null);
        // Header and footer are both added before switchState first calls setAdapter; ListView on
        // older platform versions rejects header or footer views added after an adapter is set.
        mListView.addFooterView(footView);
        otherLayout = (LinearLayout) footView.findViewById(R.id.otherLayout);
        addressTv = (TextView) footView.findViewById(R.id.ad_address_tv);
        nameTv = (TextView) footView.findViewById(R.id.ad_name_tv);
        feeTv = (TextView) footView.findViewById(R.id.shipping_fee_tv);
        wareHouseTv = (TextView) footView.findViewById(R.id.shipping_warehouse_tv);
        methodTv = (TextView) footView.findViewById(R.id.shipping_method_tv);
        deliverTv = (TextView) footView.findViewById(R.id.deliverTv);
        // Must run before switchState and before the detail callback, since both use the tab
        // labels and header views it assigns.
        addCrowdView();
        payMethodTv = (TextView) footView.findViewById(R.id.payment_type_tv);

        shrinkCountTv = (TextView) footView.findViewById(R.id.itemCountTv);
        shrinkLayout = (RelativeLayout) footView.findViewById(R.id.shrinkLayout);
        shrinkLayout.setOnClickListener(onClickListener);
        upIv = (ImageView) footView.findViewById(R.id.upIv);

        // The request returns later, so the switchState call right after it finds null lists and
        // only resets the tab colours, highlights tab 1 and hides the shrink bar.
        getSalesDetail();
        switchState();
        return view;
    }

    /**
     * Inflates the list header with the order summary, crowd timer and progress, and the four tab
     * labels, and routes their clicks to the shared listener.
     */
    public void addCrowdView(){
        View mHeadView = View.inflate(this, R.layout.layout_order_crowd_detail, null);
        idTv = (TextView) mHeadView.findViewById(R.id.idTv);
        priceTv = (TextView) mHeadView.findViewById(R.id.priceTv);
        timeTv = (TextView) mHeadView.findViewById(R.id.timeTv);
        countTv = (TextView) mHeadView.findViewById(R.id.countTv);
        percelTv = (TextView) mHeadView.findViewById(R.id.percelTv);
        percelTv.setOnClickListener(onClickListener);
        toSendTv = (TextView) mHeadView.findViewById(R.id.toSendTv);
        toSendTv.setOnClickListener(onClickListener);
        sendedTv = (TextView) mHeadView.findViewById(R.id.sendedTv);
        sendedTv.setOnClickListener(onClickListener);
        otherTv = (TextView) mHeadView.findViewById(R.id.otherTv);
        otherTv.setOnClickListener(onClickListener);
        editBtn = (Button) mHeadView.findViewById(R.id.editBtn);
        editBtn.setVisibility(View.GONE);
        editBtn = (Button) mHeadView.findViewById(R.id.editBtn);
        editBtn.setOnClickListener(onClickListener);
        mCrowdTimer = (CrowdTimer) mHeadView.findViewById(R.id.crowd_timer);
        mProgressDetail = (CrowdProgressDetail) mHeadView.findViewById(R.id.crowd_progress_detail);
        navLayout = (LinearLayout) mHeadView.findViewById(R.id.navLayout);
        navLayout.setVisibility(View.VISIBLE);
        mListView.addHeaderView(mHeadView);
    }

    /**
     * Resets every tab label to black and hides the shrink bar, then highlights the current tab in
     * red and binds its adapter. A list of three or fewer items uses the full adapter with no bar.
     * A longer list shows the bar through shrinkList and uses the short adapter with a down arrow
     * while collapsed, or the full adapter with an up arrow while expanded. Example: five parcel
     * items with parcelShrink true bind three rows, and the bar reports 2 left.
     */
    public void switchState(){
        percelTv.setTextColor(Color.BLACK);
        toSendTv.setTextColor(Color.BLACK);
        sendedTv.setTextColor(Color.BLACK);
        otherTv.setTextColor(Color.BLACK);
        shrinkLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        switch (currentIndex){
            case stateParcel:
                percelTv.setTextColor(Color.RED);
                // Null until the detail response arrives, so nothing is bound before then.
                if (parceleds != null) {
                    if (perceledAdapter == null) perceledAdapter = new SalesOrderDetailPayedAdapter(this, parceleds);
                    if (parceleds.size() > 3) {
                        shrinkLayout.setVisibility(View.VISIBLE);
                        // parceledShorts is non-null here because getSalesDetail builds it
                        // whenever parceleds has more than three items.
                        shrinkList(parcelShrink, parceleds.size(), parceledShorts.size());
                        if (parcelShrink) {
                            if (perceledShortAdapter == null)
                                perceledShortAdapter = new SalesOrderDetailPayedAdapter(this, parceledShorts);
                            mListView.setAdapter(perceledShortAdapter);
                            upIv.setImageResource(R.mipmap.arrow_down);
                        } else {
                            mListView.setAdapter(perceledAdapter);
                            upIv.setImageResource(R.mipmap.arrow_up);
                        }
                    } else {
                        mListView.setAdapter(perceledAdapter);
                    }
                }
                break;
            case stateToSend:
                toSendTv.setTextColor(Color.RED);
                if (toSends != null) {
                    if (tosendAdapter == null) tosendAdapter = new SalesOrderDetailPayedAdapter(this, toSends);
                    // The shrink bar becomes visible through shrinkList, which always sets it
                    // visible.
                    if (toSends.size() > 3) {
                        shrinkList(toSendShrink, toSends.size(), toSendShorts.size());
                        if (toSendShortAdapter == null) toSendShortAdapter = new SalesOrderDetailPayedAdapter(this, toSendShorts);
                        if (toSendShrink) {
                            mListView.setAdapter(toSendShortAdapter);
                            upIv.setImageResource(R.mipmap.arrow_down);
                        } else {
                            mListView.setAdapter(tosendAdapter);
                            upIv.setImageResource(R.mipmap.arrow_up);
                        }
                    } else {
                        mListView.setAdapter(tosendAdapter);
                    }
                }
                break;
            case stateSended:
                sendedTv.setTextColor(Color.RED);
                if (sendeds != null) {
                    if (sendedAdapter == null) sendedAdapter = new SalesOrderDetailPayedAdapter(this, sendeds);
                    if (sendeds.size() > 3) {
                        shrinkLayout.setVisibility(View.VISIBLE);
                        shrinkList(sendShrink, sendeds.size(), sendedsShort.size());
                        if (sendShortAdapter == null) sendShortAdapter = new SalesOrderDetailPayedAdapter(this, sendedsShort);
                        if (sendShrink) {
                            mListView.setAdapter(sendShortAdapter);
                            upIv.setImageResource(R.mipmap.arrow_down);
                        } else {
                            mListView.setAdapter(sendedAdapter);
                            upIv.setImageResource(R.mipmap.arrow_up);
                        }
                    } else {
                        mListView.setAdapter(sendedAdapter);
                    }
                }
                break;
            case stateOther:
                otherTv.setTextColor(Color.RED);
                if (others != null) {
                    if (otherAdapter == null) otherAdapter = new SalesOrderDetailPayedAdapter(this, others);
                    if (others.size() > 3) {
                        shrinkLayout.setVisibility(View.VISIBLE);
                        shrinkList(otherShrink, others.size(), otherShorts.size());
                        if (otherShortAdapter == null) otherShortAdapter = new SalesOrderDetailPayedAdapter(this, otherShorts);
                        if (otherShrink) {
                            mListView.setAdapter(otherShortAdapter);
                            upIv.setImageResource(R.mipmap.arrow_down);
                        } else {
                            mListView.setAdapter(otherAdapter);
                            upIv.setImageResource(R.mipmap.arrow_up);
                        }
                    } else {
                        mListView.setAdapter(otherAdapter);
                    }
                }
                break;
        }
    }

    /**
     * Requests the order detail and, on success, fills the header fields and the title, then
     * rebuilds the four tab lists and their short prefixes. It picks the starting tab, writes the
     * quantity totals into the tab labels, shows the pay method and re-renders through
     * switchState. On failure it only shows a toast.
     */
    public void getSalesDetail(){
        SalesOrderManager.getSalesOrderDetail(mOrderId, new RequestNetListener<CsOrder.GetSalesOrderDetailResponse>() {
            @Override
            public void onSuccess(CsOrder.GetSalesOrderDetailResponse msg) {

                KLog.i("getSalesDetail", msg.toString());
                priceTv.setText(getString(R.string.grand_total) + getString(R.string.String_price, msg.getOrder().getGrandTotal()));
                idTv.setText(getString(R.string.order_no) + msg.getOrder().getOrderNumber());
                countTv.setText(getString(R.string.item_number) + msg.getOrderItemsCount());
                timeTv.setText(getString(R.string.order_date) + TimeUtils.getDateStyle(msg.getOrder().getCreateTime()));
                // Only states 1 and 3 change the title; any other value keeps the title set in
                // setInitView.
                if (msg.getOrder().getState() == 1) {
                    centerTv.setText(getString(R.string.my_order_wait_pay));
                } else if (msg.getOrder().getState() == 3) {
                    centerTv.setText(getString(R.string.my_order_canceled));
                }
                // Crowd orders get the progress and timer filled from the crowd data; all other
                // orders hide both widgets.
                if(msg.getOrder().getIsCrowd() && mProgressDetail != null){
                    mProgressDetail.setData(msg.getCrowd());
                    mCrowdTimer.initTime(msg.getCrowd());
                }else{
                    mProgressDetail.setVisibility(View.GONE);
                    mCrowdTimer.setVisibility(View.GONE);
                }

                parceleds = new ArrayList<SalesOrderItemBean>();
                toSends = new ArrayList<SalesOrderItemBean>();
                sendeds = new ArrayList<SalesOrderItemBean>();
                others = new ArrayList<SalesOrderItemBean>();
                // These sum item quantities, not rows. Example: two state-6 items with qty 3 and 1
                // give toSendCount 4 while toSends holds 2 rows.
                long parcelCount = 0, toSendCount = 0, sendCount = 0, otherCount = 0;
                // Sort items into tabs by state and sum their quantities
                for (CsOrder.SalesOrderItem item : msg.getOrderItemsList()) {
                    // States 4–5 go to parcel, 6 to to-send, 7 to sent, and 1–3 and 8–10 to other;
                    // an item with any other state is left out of every list and count.
                    switch (item.getState()) {
                        case 1:
                        case 2:
                        case 3:
                            others.add(ClassUtil.conventSalsOrderItem2Bean(item));
                            otherCount += item.getQty();
                            break;
                        case 4:
                        case 5:
                            parceleds.add(ClassUtil.conventSalsOrderItem2Bean(item));
                            parcelCount += item.getQty();
                            break;
                        case 6:
                            toSends.add(ClassUtil.conventSalsOrderItem2Bean(item));
                            toSendCount += item.getQty();
                            break;
                        case 7:
                            sendeds.add(ClassUtil.conventSalsOrderItem2Bean(item));
                            sendCount += item.getQty();
                            break;
                        case 8:
                        case 9:
                        case 10:
                            others.add(ClassUtil.conventSalsOrderItem2Bean(item));
                            otherCount += item.getQty();
                            break;
                    }
                }
                // Copies references to the first three items into a separate list for the
                // collapsed view; a list of three or fewer keeps its previous short list, which is
                // null on the first load.
                if (parceleds != null && parceleds.size() > 3){
                    parceledShorts = new ArrayList<SalesOrderItemBean>();
                    for (int i = 0; i < 3; i++){
                        parceledShorts.add(parceleds.get(i));
                    }
                }
                if (toSends != null && toSends.size() > 3){
                    toSendShorts = new ArrayList<SalesOrderItemBean>();
                    for (int i = 0; i < 3; i++){
                        toSendShorts.add(toSends.get(i));
                    }
                }
                if (sendeds != null && sendeds.size() > 3){
                    sendedsShort = new ArrayList<SalesOrderItemBean>();
                    for (int i = 0; i < 3; i++){
                        sendedsShort.add(sendeds.get(i));
                    }
                }
                if (others != null && others.size() > 3){
                    otherShorts = new ArrayList<SalesOrderItemBean>();
                    for (int i = 0; i < 3; i++){
                        otherShorts.add(others.get(i));
                    }
                }

                // Opens the first non-empty tab in the order parcel, to-send, sent, and falls back
                // to the other tab even when it is empty too.
                if(parceleds != null && parceleds.size() > 0){
                    currentIndex = stateParcel;
                }else if(toSends != null && toSends.size() > 0){
                    currentIndex = stateToSend;
                }else if(sendeds != null && sendeds.size() > 0){
                    currentIndex = stateSended;
                }else{
                    currentIndex = stateOther;
                }

                // Replaces the count written earlier from getOrderItemsCount with the total
                // quantity. Example: quantities 2, 1 and 4 display 7.
                countTv.setText(getString(R.string.item_number) + (parcelCount + toSendCount + sendCount + otherCount));
                // Each label is its string resource followed by the quantity and a closing
                // parenthesis.
                percelTv.setText(getString(R.string.order_parceled) + parcelCount + ")");
                toSendTv.setText(getString(R.string.order_wait_out) + toSendCount + ")");
                sendedTv.setText(getString(R.string.order_send) + sendCount + ")");
                otherTv.setText(getString(R.string.order_other) + otherCount + ")");

                // The pay method is used as an index into Constants.PAY_METHOD, so it must lie
                // within that array's length or an ArrayIndexOutOfBoundsException is thrown.
                payMethodTv.setText(Constants.PAY_METHOD[msg.getOrder().getPayMethod()]);
                // Runs after currentIndex and all lists are set, so the chosen tab renders with
                // the new data.
                switchState();

                // The shipping footer is filled only for scheme 1; otherwise otherLayout keeps the
                // visibility given in its layout.
                if (msg.getOrder().getShippingScheme() == 1){
                    showOtherInfo(msg);
                }
            }

            @Override
            public void onFailure() {
                mViewUtils.toast(getString(R.string.order_detail_failure));
            }
        });
    }

    /**
     * Sends a cancel request for mOrderId. Both callbacks touch views, so they post their work
     * through UIUtils.postTaskSafely. On success the title shows the waiting-for-cancel text and
     * the edit button is hidden; on failure a toast is shown.
     */
    public void changeOrderState(){
        CsOrder.CancelSalesOrderRequest.Builder builder = CsOrder.CancelSalesOrderRequest.newBuilder();
        builder.setOrderId(mOrderId);
        NetEngine.postRequest(builder, new INetEngineListener<CsOrder.CancelSalesOrderResponse>() {
            @Override
            public void onSuccess(CsOrder.CancelSalesOrderResponse response) {
                UIUtils.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        KLog.i("取消成功");
                        centerTv.setText(getString(R.string.wait_cancel));
                        editBtn.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                UIUtils.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        mViewUtils.toast(getString(R.string.cancel_failure));
                    }
                });
            }
        });
    }

    /**
     * A field initialiser, so it is assigned when the activity is constructed, before setInitView
     * registers it on the back controls, tabs, shrink bar and edit button.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_left:
                case R.id.iv_left:
                    onBackPressed();
                    break;

                case R.id.percelTv:
                    currentIndex = stateParcel;
                    switchState();
                    break;
                case R.id.toSendTv:
                    currentIndex = stateToSend;
                    switchState();
                    break;
                case R.id.sendedTv:
                    currentIndex = stateSended;
                    switchState();
                    break;
                case R.id.otherTv:
                    currentIndex = stateOther;
                    switchState();
                    break;
                // Toggles only the current tab's flag, then re-renders so the adapter and arrow
                // match the new flag.
                case R.id.shrinkLayout:
                    switch (currentIndex){
                        case stateParcel:
                            parcelShrink = !parcelShrink;
                            switchState();
                        break;
                        case stateToSend:
                            toSendShrink = !toSendShrink;
                            switchState();
                            break;
                        case stateSended:
                            sendShrink = !sendShrink;
                            switchState();
                            break;
                        case stateOther:
                            otherShrink = !otherShrink;
                            switchState();
                            break;
                    }
                    break;
                // Starts the cancel request; falling through to default adds nothing.
                case R.id.editBtn:
                    changeOrderState();
                default:
                    break;
            }
        }
    };

    public void goDetail(long id) {
    }

    /**
     * Shows the shrink bar and sets its text from row counts, not quantities. Collapsed, it shows
     * maxcount minus maxShow; expanded, it shows maxcount. Example: 7 rows with 3 shown read
     * left_no + 4 while collapsed and total_no + 7 while expanded.
     */
    public void shrinkList(boolean isShrink, int maxcount, int maxShow){
        shrinkLayout.setVisibility(View.VISIBLE);
        if (isShrink){
            shrinkCountTv.setText(getString(R.string.left_no) + (maxcount - maxShow) + getString(R.string.xiang));
        }else{
            shrinkCountTv.setText(getString(R.string.total_no) + maxcount + getString(R.string.xiang));
        }
    }

    /**
     * Makes the shipping section visible and fills it from the first shipping entry, so the
     * response must carry at least one. The fee is formatted with the String_price pattern and
     * reused for both the deliver line and the fee field. The region is mapped through
     * AssetFileManager with the "address_type" key and put in front of the street. The name and
     * phone are joined with a comma.
     */
    public void showOtherInfo(CsOrder.GetSalesOrderDetailResponse msg){
        otherLayout.setVisibility(View.VISIBLE);
        String string_fee = String.format(getResources().getString(R.string.String_price), msg.getShippings(0).getShippingFee());
        String area = AssetFileManager.getInstance().readFilePlus(msg.getAddress().getRegion(), "address_type");
        String street = area + msg.getAddress().getStreet();
        deliverTv.setText(getString(R.string.send_direct_) + string_fee);
        nameTv.setText(msg.getAddress().getName() + "," + msg.getAddress().getPhone());
        addressTv.setText(street);
        feeTv.setText(string_fee);
        wareHouseTv.setText(msg.getShippings(0).getWarehouseName());
        methodTv.setText(msg.getShippings(0).getShippingMethod());
    }


}

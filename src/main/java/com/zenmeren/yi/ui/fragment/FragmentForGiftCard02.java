/*
 * Lists the user's gift card orders in a pull-to-refresh list, filtered by the status chosen in a
 * radio group. Requests go through the GiftCardOrderManager singleton. The adapter wraps the
 * manager's mGiftcarditemsList01, and the click handler reads from it too. Results come back as
 * BusEvent 81, which carries a success flag, the load status of the request (0 for refresh, 1 for
 * load more) and a has-more flag. pageNum, mIsHasMore and getListStauts carry the paging and
 * filter state from a request to its event. Tapping a row opens that order's detail screen.
 */
package com.zenmeren.yi.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseFragment;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.model.GiftCardOrderManager;
import com.zenmeren.yi.ui.activity.CardOrderDetailActivity;
import com.zenmeren.yi.ui.activity.MyGiftCardOrderActivity;
import com.zenmeren.yi.ui.adapter.MyGiftCardOrderListAdapter;
import com.zenmeren.yi.ui.view.NoteRadioGroup;
import com.zenmeren.yi.ui.view.RefreshListView;
import com.zenmeren.yi.utils.BusEvent;

import yssproto.CsCard;

public class FragmentForGiftCard02 extends BaseFragment<MyGiftCardOrderActivity> implements RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {
    private View mRootVew;
    private MyGiftCardOrderActivity mMyGiftCardOrderActivity;
    private RefreshListView mRfl_in_gift_card_order_list;
    /**
     * 1-based page number of the last request.
     */
    private int pageNum = 1;
    /**
     * Set from each successful event 81; it gates load-more requests.
     */
    private boolean mIsHasMore;
    /**
     * Order status filter sent with every request: 1 for the wait-pay button, 2 for paid, 3 for
     * cancelled and 0 for all orders.
     */
    private int getListStauts = 1;
    private RadioButton mRb_wait_pay;
    private RadioButton mRb_payed;
    private RadioButton mRb_cancled;
    private RadioButton mRb_all_order;
    private NoteRadioGroup mRbg_my_gift_card_list_fragment_02;
    private MyGiftCardOrderListAdapter mMyGiftCardOrderListAdapter;


    @Override
    protected void initTitleBar() {

    }

    @Override
    public View initView() {
        mRootVew = View.inflate(SysApplication.getContext(), R.layout.frgment_02_for_my_gift_card_order_list, null);
        mRb_wait_pay = (RadioButton) mRootVew.findViewById(R.id.rb_wait_pay);
        mRb_payed = (RadioButton) mRootVew.findViewById(R.id.rb_payed);
        mRb_cancled = (RadioButton) mRootVew.findViewById(R.id.rb_cancled);
        mRb_all_order = (RadioButton) mRootVew.findViewById(R.id.rb_all_order);
        mRbg_my_gift_card_list_fragment_02 = (NoteRadioGroup) mRootVew.findViewById(R.id.rbg_my_gift_card_list_fragment_02);
        // Wait-pay starts checked to match the initial filter value of 1.
        mRbg_my_gift_card_list_fragment_02.check(R.id.rb_wait_pay);
        mRfl_in_gift_card_order_list = (RefreshListView) mRootVew.findViewById(R.id.rfl_in_gift_card_order_list);
        mRfl_in_gift_card_order_list.setHeadViewTextColor(Color.BLACK);
        mMyGiftCardOrderActivity = (MyGiftCardOrderActivity) getActivity();
        // The adapter is given the manager's list itself, so a refresh or a notify shows whatever
        // the manager has put in it.
        mMyGiftCardOrderListAdapter = new MyGiftCardOrderListAdapter(mMyGiftCardOrderActivity, GiftCardOrderManager.getInstance().mGiftcarditemsList01);
        return mRootVew;
    }

    @Override
    public void initData() {
        initDataFromNet(0);
    }

    /**
     * Status 0 resets to page 1. Status 1 advances one page only when more pages exist; otherwise
     * the current page is requested again. For example, after page 2 with more pages left, a load
     * more asks for page 3. The status is passed along and comes back in event 81, where it tells
     * a refresh from a load more.
     */
    public void initDataFromNet(int status) {
//        status = 0 代表初始化数据 ，status = 1代表加载更多更多
        if (status == 0) {
            pageNum = 1;
        } else if (1 == status && mIsHasMore) {
            pageNum++;
        }
        //获取礼品卡订单列表
        GiftCardOrderManager.getInstance().getGiftCardOrderListRequest(2, getListStauts, pageNum, status);
    }


    @Override
    public void initListener() {
        mRfl_in_gift_card_order_list.setOnRefreshListener(this);
        mRfl_in_gift_card_order_list.setOnItemClickListener(this);
        mRbg_my_gift_card_list_fragment_02.setOnCheckedChangeListener(new NoteRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NoteRadioGroup group, int checkedId) {
                // Every filter change restarts at page 1 and requests it as a refresh (last
                // argument 0), so event 81 reattaches the adapter.
                pageNum = 1;
                switch (checkedId) {
                    case R.id.rb_wait_pay:
                        getListStauts = 1;
                        GiftCardOrderManager.getInstance().getGiftCardOrderListRequest(2, getListStauts, 1, 0);

                        break;

                    case R.id.rb_payed:
                        getListStauts = 2;
                        GiftCardOrderManager.getInstance().getGiftCardOrderListRequest(2, getListStauts, 1, 0);

                        break;

                    case R.id.rb_cancled:
                        getListStauts = 3;
                        GiftCardOrderManager.getInstance().getGiftCardOrderListRequest(2, getListStauts, 1, 0);

                        break;

                    case R.id.rb_all_order:
                        getListStauts = 0;
                        GiftCardOrderManager.getInstance().getGiftCardOrderListRequest(2, getListStauts, 1, 0);
                        break;
                }
            }
        });


    }

    @Override
    public void onEventMainThread(BusEvent event) {
        super.onEventMainThread(event);
        switch (event.getType()) {
            case 81:
                boolean isSuccess = event.getBooleanParam();
                if (isSuccess) {

                    int status = event.getIntValue();
                    // A refresh reattaches the adapter so the list redraws from the refilled data,
                    // while a load more only notifies the adapter.
                    if (status == 0) {
                        //刷新
                        mRfl_in_gift_card_order_list.stopRefresh();
                        mRfl_in_gift_card_order_list.setAdapter(mMyGiftCardOrderListAdapter);
                        mIsHasMore = event.getBooleanParam02();

                    } else if (1 == status) {
                        mRfl_in_gift_card_order_list.stopLoadMore(true);

                        mMyGiftCardOrderListAdapter.notifyDataSetChanged();

                    }
                    // Applied after either kind of load, switching the load-more footer on or off.
                    mIsHasMore = event.getBooleanParam02();
                    if (mIsHasMore) {
                        mRfl_in_gift_card_order_list.setHasLoadMore(true);
                    } else {
                        mRfl_in_gift_card_order_list.setHasLoadMore(false);
                    }
                } else {
                    // A failure stops both indicators, since the pending request may have been
                    // either kind.
                    mRfl_in_gift_card_order_list.stopRefresh();
                    mRfl_in_gift_card_order_list.stopLoadMore(true);
                    // Load-more stays off until a refresh, so a failed page is not skipped.
                    mRfl_in_gift_card_order_list.setHasLoadMore(false);
                    mMyGiftCardOrderActivity.showProgressDiaLog(SweetAlertDialog.ERROR_TYPE, "请求数据失败");

                }
                break;
        }
    }

    @Override
    public void onRefresh(RefreshListView refreshListView) {
        initData();
    }

    @Override
    public void onLoadMore(RefreshListView refreshListView) {
        // Without more pages the call sends nothing.
        if (mIsHasMore) {
            initDataFromNet(1);
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CsCard.GiftCardOrderItem giftCardOrderItem = GiftCardOrderManager.getInstance().mGiftcarditemsList01.get(position);
        // Narrowed to int for the extra, which keeps only the low 32 bits of the id.
        int giftCardOrderId = (int) giftCardOrderItem.getGiftCardOrderId();
        int orderType = giftCardOrderItem.getOrderType();
        int status = giftCardOrderItem.getStatus();
        Intent intent = new Intent(mMyGiftCardOrderActivity, CardOrderDetailActivity.class);
        intent.putExtra("gift_card_order_id", giftCardOrderId);

        // Order types 1 and 2 map to fixed codes that the detail screen receives; any other type
        // adds no type extra.
        if (1 == orderType) {
            intent.putExtra("gift_card_order_type", 4120);
        } else if (2 == orderType) {
            intent.putExtra("gift_card_order_type", 4119);

        }

        // Statuses 1, 2 and 3 map to state codes in the same way; any other status adds no state
        // extra.
        if (1 == status) {
            //待付款
            intent.putExtra("gift_card_order_state", 4121);
        } else if (2 == status) {
            //已付款
            intent.putExtra("gift_card_order_state", 4129);
        } else if (3 == status) {
            //已取消
            intent.putExtra("gift_card_order_state", 4128);
        }

        mMyGiftCardOrderActivity.startActivity(intent);
    }

}

/*
 * Shows a paged, pull-to-refresh list of sales orders for one tab, fetched page by page from the
 * server. getOrderList sends the current page number and the getTab value. Its listener then fills
 * two parallel lists: orders and their picture pairs. View updates go through a static Handler.
 * mPageIndex and mHasMore are shared by the refresh, load-more and callback paths. A refresh
 * resets the page to 1, and a successful response advances it only while the server reports more.
 * The subclasses change nothing but the tab number.
 */
package com.zenmeren.yi.ui.fragment.myorder;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.socks.library.KLog;
import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.SalesOrderBean;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.adapter.OrderItemAdapter;
import com.zenmeren.yi.ui.view.RefreshListView;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.ClassUtil;
import com.zenmeren.yi.utils.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsBase;
import yssproto.CsOrder;

public class OrderAll extends Fragment implements RefreshListView.OnRefreshListener, View.OnClickListener {
    /**
     * Static, so one Handler serves every instance and subclass; both callbacks post their dialog,
     * list and empty-view updates through it.
     */
    private static Handler mHandler = new Handler();
    private RefreshListView mRefreshListView;
    private OrderItemAdapter mAdapter;
    /**
     * 1-based page sent with each request; when it is 1 the callbacks replace the lists and
     * adapter instead of appending.
     */
    private int mPageIndex = 1;
    /**
     * The server's "more" flag from the last success; it gates onLoadMore and the page increment.
     */
    private boolean mHasMore = true;
    /**
     * Parallel to mUrlsList: both are rebuilt together on page 1 and appended together on later
     * pages.
     */
    private List<SalesOrderBean> mOrderBeans;
    private List<CsBase.PairIntStr> mUrlsList;
    private TextView mTextView;
    private ImageView mImageView;
    private SweetAlertDialog mPDialog;
    private View mNoOne;
    public static final String BEAN = "bean";
    private LinearLayout noLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=View.inflate(getContext(), R.layout.fragment_package_items, null);
        mRefreshListView = (RefreshListView) view.findViewById(R.id.refresh_lv_package);
        mTextView = (TextView)view.findViewById(R.id.infoTv);
        // Text and image for the empty state, shown when the order list ends up empty.
        mTextView.setText(getString(R.string.you_have_no_order));
        mImageView = (ImageView)view.findViewById(R.id.infoIv);
        mImageView.setImageResource(R.mipmap.gift_card_order_list_empty);
        // Refers to the same R.id.noLayout view as noLayout below; this reference is toggled by
        // list emptiness, the other hidden while the first page loads.
        mNoOne = (View)view.findViewById(R.id.noLayout);
        // The button's click is handled by onClick, which posts an event instead of acting here.
        view.findViewById(R.id.selectBtn).setOnClickListener(this);
        mRefreshListView.setOnRefreshListener(this);
        noLayout=(LinearLayout)view.findViewById(R.id.noLayout);

        //初始化数组
        mUrlsList = new ArrayList<>();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts only once the activity exists, since showLoading builds its dialog
        // from getActivity().
        initdata();
    }

    private void initdata() {
        getOrderList(false);
    }
    /**
     * Tab number sent to the server; this class uses 0 and the subclasses return 1, 2 or 3.
     */
    protected int getTab(){
        return 0;
    }
    // 获取订单列表有的
    public void getOrderList(final boolean isPullFresh) {


        //只有第一次获取数据才弹出
        if (mPageIndex==1 && !isPullFresh){
            // A pull refresh passes true and a load-more runs with a page above 1, so only the
            // initial load shows the blocking dialog.
            showLoading();
            // Stays hidden until either callback makes it visible again.
            noLayout.setVisibility(View.INVISIBLE);
        }
        KLog.i("getOrderList");
        CsOrder.GetSalesOrderListRequest.Builder builder = CsOrder.GetSalesOrderListRequest.newBuilder();
        builder.setPageno(mPageIndex);
        builder.setTab(getTab());
        NetEngine.postRequest(builder, new INetEngineListener<CsOrder.GetSalesOrderListResponse>() {
            @Override
            public void onSuccess(final CsOrder.GetSalesOrderListResponse response) {
                KLog.i("success" + response.toString());
                // Read before the view work so the posted runnable sees this response's flag.
                mHasMore = response.getMore();
                if (mPageIndex == 1) {
                    // Page 1 swaps in new lists, so a refresh discards everything from earlier
                    // pages.
                    mOrderBeans = ClassUtil.conventSalesOrderList2OrderBeanList(response.getOrdersList());
                    // 保证对应位置上一一对应，最后跟上对应位置的urlPic
                    mUrlsList = new ArrayList<>();
                    for (int i=0;i<response.getOrderVsUrlsCount();i++){
                        mUrlsList.add(response.getOrderVsUrls(i));
                    }
                } else {
                    // Later pages append to the same list objects the current adapter was built
                    // with.
                    for (CsOrder.SalesOrder order : response.getOrdersList()) {
                        mOrderBeans.add(ClassUtil.conventSalesOrder2OrderBean(order));
                    }
                    for (int i=0;i<response.getOrderVsUrlsCount();i++){
                        mUrlsList.add(response.getOrderVsUrls(i));
                    }
                    // The shown adapter holds these lists, so it hears of the rows at once.
                    mAdapter.notifyDataSetChanged();
                }


                // The page increment happens in this runnable after the page-1 check, so that
                // check still sees the page that was requested.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏
                        closeLoading();
                        noLayout.setVisibility(View.VISIBLE);
                        //刷新动作停止
                        mRefreshListView.stopRefresh();
                        mRefreshListView.stopLoadMore(true);
                        // Load-more stays enabled only if the server said more pages exist.
                        mRefreshListView.setHasLoadMore(mHasMore);
                        if (mOrderBeans.size()==0){
                            mNoOne.setVisibility(View.VISIBLE);
                        }else {
                            mNoOne.setVisibility(View.INVISIBLE);
                        }
                        // Page 1 needs a new adapter because the lists above were replaced; later
                        // pages only refresh the existing one.
                        if (mPageIndex==1) {
                            mAdapter = new OrderItemAdapter(getActivity(), mOrderBeans,mUrlsList);
                            mRefreshListView.setAdapter(mAdapter);
                        }else {
                            mAdapter.notifyDataSetChanged();
                        }
                        // Example: page 1 returns more=true, so the page becomes 2 and the next
                        // load-more asks for 2; if that reply has more=false the page stays 2 and
                        // onLoadMore sends nothing.
                        if (mHasMore) {
                            mPageIndex++;
                        }
                    }
                });
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                KLog.i("failure  ret = " + ret + " errMsg = " + errMsg + " " + CommonUtils.getErrMsg(ret));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        closeLoading();
                        noLayout.setVisibility(View.VISIBLE);
                        mRefreshListView.stopRefresh();
                        mRefreshListView.stopLoadMore(true);
                        // Any failure turns load-more off; a pull refresh still works because
                        // onRefresh resets the page.
                        mRefreshListView.setHasLoadMore(false);
                        // A failed first page shows an empty adapter, so the empty view below
                        // becomes visible.
                        if (mPageIndex==1) {
                            mOrderBeans = new ArrayList<>();
                            mAdapter = new OrderItemAdapter(getActivity(), mOrderBeans,mUrlsList);
                            mRefreshListView.setAdapter(mAdapter);
                        }else {
                            mAdapter.notifyDataSetChanged();
                        }
                        //判断是否需要显示没有订单的布局
                        if (mOrderBeans.size()==0){
                            mNoOne.setVisibility(View.VISIBLE);
                        }else {
                            mNoOne.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Posts BusEvent 42 with a null payload on the default EventBus.
        EventBus.getDefault().post(new BusEvent(42, null));
    }

    @Override
    public void onRefresh(RefreshListView refreshListView) {
        // Back to page 1 so the success callback replaces the lists.
        mPageIndex = 1;
        getOrderList(true);
    }

    @Override
    public void onLoadMore(RefreshListView refreshListView) {
        // Nothing is requested once the server has reported no further pages.
        if (mHasMore) {
            getOrderList(false);
        }
    }
    // 隐藏加载
    protected void closeLoading() {
        // Does nothing when the dialog was never created or is already gone.
        if (mPDialog != null && mPDialog.isShowing()) {
            mPDialog.dismiss();
        }

    }
    // 显示加载进度条
    protected void showLoading() {
        // The dialog is created lazily once and reused by later loads.
        if (mPDialog == null){
            mPDialog  = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        }
        mPDialog.getProgressHelper().setBarColor(Color.parseColor("#ffffff"));

        // Cannot be dismissed by the user; only closeLoading in a callback removes it.
        mPDialog.setCancelable(false);
        mPDialog.show();
    }
}

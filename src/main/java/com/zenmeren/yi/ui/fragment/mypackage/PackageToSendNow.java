/*
 * Shows a paged, pull-to-refresh list of parcels for one tab, plus a parallel list of picture
 * pairs, and lets other code move single parcels in and out. getParcelList sends the page number
 * and the getTab value. Its listener replaces the lists on page 1 or appends to them in place,
 * then posts view updates through a static Handler. Refresh and reloade reset to page 1, and a
 * successful page advances only while the server reports more. getItem, addData and putData each
 * edit both lists at matching positions, so parcel i stays paired with url entry i. The static
 * mNeedRefresh flag makes the next onResume scroll to the top and refresh.
 */
package com.zenmeren.yi.ui.fragment.mypackage;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.adapter.PackageItemsAdapter;
import com.zenmeren.yi.ui.view.RefreshListView;
import com.zenmeren.yi.utils.BusEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsBase;
import yssproto.CsParcel;

public class PackageToSendNow extends Fragment implements RefreshListView.OnRefreshListener, View.OnClickListener {
    private static Handler mHandler = new Handler();
    private RefreshListView mRefreshListView;
    private PackageItemsAdapter mAdapter;
    private int mPageIndex = 1;
    private boolean mHasMore = true;
    private List<CsParcel.Parcel> mParcelsList;
    private List<CsBase.PairIntStr> mParcelVsUrlsList;
    /**
     * Static, so shared by every instance; onResume reads it and always clears it.
     */
    public static boolean mNeedRefresh = false;
    private View mNoOne;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=View.inflate(getContext(), R.layout.fragment_package_items, null);
        mRefreshListView = (RefreshListView) view.findViewById(R.id.refresh_lv_package);
        // Empty-state view, visible whenever the parcel list is empty after a load.
        mNoOne = (View)view.findViewById(R.id.noLayout);

        view.findViewById(R.id.selectBtn).setOnClickListener(this);


        mRefreshListView.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initdata();
    }


    private void initdata() {
        //获取理由快递数据
        mParcelVsUrlsList = new ArrayList<CsBase.PairIntStr>();
        getParcelList();
    }

    /**
     * Default tab 1; the subclasses return 0, 2 or 3.
     */
    protected int getTab(){
        return 1;
    }
    // 此时获取最新的快递信息
    private void getParcelList() {
        CsParcel.GetParcelListRequest.Builder builder = CsParcel.GetParcelListRequest.newBuilder();
        builder.setPageno(mPageIndex);

        // Only the very first load, before mParcelsList exists, shows the host activity's loading
        // indicator; the cast requires the host to be a BaseActivity.
        if (mPageIndex == 1 && mParcelsList==null) {
            BaseActivity baseActivity = (BaseActivity)getActivity();
            baseActivity.showLoading();
        }
        // Created once and then edited in place, so an adapter built over it sees later changes.
        if (mParcelsList == null) {
            mParcelsList = new ArrayList<>();
        }
        builder.setTab(getTab());
        NetEngine.postRequest(builder, new INetEngineListener<CsParcel.GetParcelListResponse>() {
                    @Override
                    public void onSuccess(CsParcel.GetParcelListResponse response) {
                        mHasMore = response.getMore();
                        if (mPageIndex == 1) {
                            // removeAll with the list itself empties it while keeping the same
                            // object.
                            mParcelsList.removeAll(mParcelsList);
                            mParcelsList.addAll(response.getParcelsList());
                            mParcelVsUrlsList.removeAll(mParcelVsUrlsList);
                            mParcelVsUrlsList.addAll(response.getParcelVsUrlsList());
                        } else {
                            // Later pages append to the lists the current adapter already holds.
                            mParcelsList.addAll(response.getParcelsList());
                            mParcelVsUrlsList.addAll(response.getParcelVsUrlsList());
                            // The shown adapter holds these lists, so it hears of the rows at once.
                            mAdapter.notifyDataSetChanged();
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshListView.stopRefresh();
                                mRefreshListView.stopLoadMore(true);
                                mRefreshListView.setHasLoadMore(mHasMore);
                                if (mParcelsList.size()==0){
                                    mNoOne.setVisibility(View.VISIBLE);
                                }else {
                                    mNoOne.setVisibility(View.INVISIBLE);
                                }
                                // Page 1 rebinds a new adapter and closes the indicator opened for
                                // the first load.
                                if (mPageIndex==1) {
                                    mAdapter = new PackageItemsAdapter(getActivity(), mParcelsList, mParcelVsUrlsList);
                                    mRefreshListView.setAdapter(mAdapter);
                                    //隐藏
                                    BaseActivity activity = (BaseActivity)getActivity();
                                    // Null once the user has left the screen.
                                    if (activity != null) {
                                        activity.closeLoading();
                                    }
                                }else {
                                    mAdapter.notifyDataSetChanged();
                                }
                                // Example: page 1 with more=true moves to page 2; a reply with
                                // more=false leaves the page where it is, and onLoadMore then
                                // stops requesting.
                                if (mHasMore) {
                                    mPageIndex++;
                                }

                            }
                        });

                    }

                    @Override
                    public void onFailure(int ret, String errMsg) {
                       mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //隐藏
                                BaseActivity activity = (BaseActivity)getActivity();
                                if (activity != null) {
                                    activity.closeLoading();
                                }

                                mRefreshListView.stopRefresh();
                                mRefreshListView.stopLoadMore(true);
                                // Any failure turns load-more off until a refresh.
                                mRefreshListView.setHasLoadMore(false);
                                if (mPageIndex==1) {
                                    // A failed first page swaps in new empty lists; the adapter,
                                    // getItem and putData then work on these new objects.
                                    mParcelsList = new ArrayList<>();
                                    mParcelVsUrlsList = new ArrayList<>();

                                    mAdapter = new PackageItemsAdapter(getActivity(), mParcelsList, mParcelVsUrlsList);
                                    mRefreshListView.setAdapter(mAdapter);
                                }else {
                                    mAdapter.notifyDataSetChanged();
                                }
                                //判断是否需要显示没有订单的布局
                                if (mParcelsList.size()==0){
                                    mNoOne.setVisibility(View.VISIBLE);
                                }else {
                                    mNoOne.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                    }
                }
        );
    }

    @Override
    public void onRefresh(RefreshListView refreshListView) {
        mPageIndex = 1;
        getParcelList();
    }

    @Override
    public void onLoadMore(RefreshListView refreshListView) {
        // No request once the server has reported no further pages.
        if (mHasMore) {
            getParcelList();
        }
    }

    @Override
    public void onClick(View v) {
        // Posts BusEvent 42 with a null payload on the default EventBus.
        EventBus.getDefault().post(new BusEvent(42, null));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 取出并移除指定id的快递及其对应url，未找到返回null
    public ArrayMap getItem(long id) {
        // On a match the result holds one entry mapping the parcel to its url pair.
        ArrayMap map = new ArrayMap();
        // Linear scan; only the first parcel with the id is taken, and returning right after the
        // removal avoids skipping shifted items.
        for (int i = 0;i< mParcelsList.size(); i++) {
            CsParcel.Parcel pacel = mParcelsList.get(i);
            long parcelId = pacel.getParcelId();
            if (id == parcelId) {
                // Relies on the url pair sharing the parcel's index; e.g. a match at index 2
                // removes index 2 from both lists.
                CsBase.PairIntStr pairIntStr = mParcelVsUrlsList.get(i);
                map.put(pacel,pairIntStr);
                mParcelsList.remove(i);
                mParcelVsUrlsList.remove(i);
                mAdapter.notifyDataSetChanged();
                return map;
            }
        }
        return null;
    }

    /**
     * Appends to the end of both lists; unlike putData it does not call notifyDataSetChanged.
     */
    public void addData(CsParcel.Parcel pacel,CsBase.PairIntStr pairIntStr ) {
        mParcelsList.add(pacel);
        mParcelVsUrlsList.add(pairIntStr);
    }

    public void putData(CsParcel.Parcel pacel,CsBase.PairIntStr pairIntStr){
        //加快递到头部
        //保存当前原来所有的数据
        ArrayList<CsParcel.Parcel> tmp = new ArrayList<>();
        // Copies, clears and re-adds so the new parcel comes first while the adapter keeps the
        // same list object; e.g. [A,B] plus C gives [C,A,B].
        tmp.addAll(mParcelsList);
        mParcelsList.removeAll(mParcelsList);
        mParcelsList.add(pacel);
        mParcelsList.addAll(tmp);

        // Same reordering for the url pairs, keeping each at its parcel's index.
        ArrayList<CsBase.PairIntStr> list = new ArrayList<>();
        list.addAll(mParcelVsUrlsList);
        mParcelVsUrlsList.removeAll(mParcelVsUrlsList);
        mParcelVsUrlsList.add(pairIntStr);
        mParcelVsUrlsList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null list means a first load has already started, so the refresh has a bound list
        // to work on.
        if (mNeedRefresh && mParcelsList!=null) {
            mRefreshListView.setSelection(0);
            mRefreshListView.autoRefresh();
        }
        // Cleared in every case, so one raised flag triggers at most one refresh.
        mNeedRefresh=false;
    }

    // 重新请求数据
    public void reloade() {
        // Same as a pull refresh, but callable from outside the fragment.
        mPageIndex = 1;
        getParcelList();
    }
}

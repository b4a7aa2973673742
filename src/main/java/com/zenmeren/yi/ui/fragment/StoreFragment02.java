/*
 * Shows a pull-to-refresh, pageable list of hot merchants filtered by three attribute tabs.
 * initData first fetches the filter conditions as JSON and parses them into mAttrs. It then
 * enables the tabs through mHandler and calls loadData(0), which sends the three tab pairs with a
 * page number. On success, loadData merges the returned merchants, items and pairs into lists and
 * maps shared with HotStoreAdapter. Choosing an option in a tab's drop-down changes that tab's
 * pair and reloads from page one, and load-more asks for the next page.
 */
package com.zenmeren.yi.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseFragment;
import com.zenmeren.yi.bean.HotMerchantBean;
import com.zenmeren.yi.bean.MerChantBean;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.activity.MainActivity;
import com.zenmeren.yi.ui.activity.SearchActivity;
import com.zenmeren.yi.ui.adapter.HotMerchantTabAdapter;
import com.zenmeren.yi.ui.adapter.HotStoreAdapter;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.ui.view.RefreshListView;
import com.zenmeren.yi.ui.view.RefreshListViewPlus;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.ClassUtil;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsBase;
import yssproto.CsMerchant;

/**
 * The fragment takes refresh and load-more callbacks from the list and item clicks from the
 * drop-down itself, and every view registered with setOnClickListener(this) reports to the one
 * onClick switch.
 */
public class StoreFragment02 extends BaseFragment<MainActivity>
        implements RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {

    private View mHeadView;
    private RefreshListViewPlus mMLvForStroeFragment;
    private ImageView mIv_title_bar_serach_icon;
    private ImageView mIv_background_for_store_fragment;
    private RelativeLayout mRl_store_select01;
    private RelativeLayout mRl_store_select02;
    private RelativeLayout mRl_store_select03;
    private ImageView mIv_for_item_store_fragment;
    private ListView mLv_for_store_tab;
    // 上方3个tab的触发点击次数
    private int mTouchCount;
    /**
     * Last chosen option position per tab, handed to HotMerchantTabAdapter so that reopening a
     * tab's list passes that index again.
     */
    private int mTouchItemPosition_01 = 0;
    private int mTouchItemPosition_02 = 0;
    private int mTouchItemPosition_03 = 0;
    /**
     * Page sent with each list request; reset to 1 by a refresh and raised by one for each
     * load-more while the last response reported more.
     */
    private int mPageNo = 1;
    private int mClickItemPosition;
    private int mNewTab1Arrtid;
    private int mNewTab1OpId;
    /**
     * The server's "more" flag from the latest list response; handler cases 1 and 2 use it to
     * switch the list's load-more footer on or off.
     */
    private boolean mIsHasmore;
    private ImageView mIv_for_store_top_icon;
    /**
     * Merchant id as a string to merchant, filled in traverDataAddToMap and kept across refreshes.
     */
    private ArrayMap<String, CsBase.Merchant> mLocalMapForMerchants;
    /**
     * Merchants the adapter shows; pages are appended to it, and it is replaced by a new empty
     * list on a refresh or a condition change.
     */
    private List<CsBase.Merchant> mMerchantsLocalList;
    private List<CsBase.PairIntInt> mLocalPairsList;
    /**
     * Item id as a string to item, collected over every page and never cleared, so a later page
     * overwrites an item with the same id.
     */
    private ArrayMap<String, CsBase.Item> mLocalMapForItems;
    private HotStoreAdapter mHotStoreAdapter;
    /**
     * Pair key as a string to the distinct values collected for that key, built by grouping in
     * traverDataAddToMap and passed to the adapter.
     */
    ArrayMap<String, List<String>> mMapForPairsProcessed;

    //最终请求数据
    int mTab01arId = 0;
    /**
     * Each tab's pair is attribute id as key and option id as value; all three stay 0 until an
     * option is chosen, and they are still sent as conditions.
     */
    int mTab01OpId = 0;
    int mTab02arId = 0;
    int mTab02OpId = 0;
    int mTab03arId = 0;
    int mTab03OpId = 0;
    /**
     * Lists from the most recent list response only, read by the two merge methods right after
     * they are set.
     */
    private List<CsBase.Merchant> mMerchantsList;
    private List<CsBase.PairIntInt> mPairsList;
    private List<CsBase.Item> mItemsList;
    /**
     * Key of the pair group currently being collected while traverDataAddToMap walks the pairs.
     */
    private long mLastKey = 0;
    List<String> mItemIdList;
    /**
     * Merchant id to MerChantBean, built from each newly added merchant and shared with the
     * adapter; a bus event may replace an entry.
     */
    ArrayMap<String, MerChantBean> mMerChantBeanMap;
    private ArrayMap<String, MerChantBean> mArrayMapForMerChantBean;
    /**
     * Set by onItemClick when a tab's pair actually changes, so that the next successful response
     * starts a fresh merchant list instead of appending.
     */
    private boolean mIsChangeRequestConds = false;
    boolean isFirstRequsetData = true;
    private HotMerchantBean mHotMerchantBean;
    private List<HotMerchantBean.AttrsBean> mAttrs;
    /**
     * Set true by a refresh request and false by handler case 0.
     */
    private boolean mIsRefershing = false;
    /**
     * Gates onLoadMore; it starts true, and handler case 2 copies it into mIsHasmore after a page
     * is shown.
     */
    boolean mIsHasMoreLast = true;

    @Override
    protected void initTitleBar() {
        mTitleBarView.setTitle("逛");
        // The right-hand icon of the title bar reports its clicks to onClick.
        mIv_title_bar_serach_icon = mTitleBarView.getImageViewRright();
        mIv_title_bar_serach_icon.setOnClickListener(this);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public View initView() {
        // Two layouts are inflated: the page with the list, the drop-down and the grey backdrop,
        // and a header with the three tabs that scrolls as the list's first row.
        View view = View.inflate(mContext, R.layout.fragment_activity_for_store, null);
        View headView = View.inflate(mContext, R.layout.activity_for_store, null);
        mMLvForStroeFragment = (RefreshListViewPlus) view.findViewById(R.id.lv_for_stroe_fragment);
        mMLvForStroeFragment.setOnRefreshListener(this);

        //实例化TAB
        mRl_store_select01 = (RelativeLayout) headView.findViewById(R.id.rl_store_select01);
        // Each of the three tabs reports to onClick, which tells them apart by view id.
        mRl_store_select01.setOnClickListener(this);
        mRl_store_select02 = (RelativeLayout) headView.findViewById(R.id.rl_store_select02);
        mRl_store_select02.setOnClickListener(this);
        mRl_store_select03 = (RelativeLayout) headView.findViewById(R.id.rl_store_select03);
        mRl_store_select03.setOnClickListener(this);

        // 初始化listview_for_tab 下拉的界面
        mLv_for_store_tab = (ListView) view.findViewById(R.id.lv_for_store_tab);
        // Drop-down rows report to onItemClick, which reads the tapped row's tag to pick a
        // condition.
        mLv_for_store_tab.setOnItemClickListener(this);

        mIv_background_for_store_fragment = (ImageView) view.findViewById(R.id.iv_background_for_store_fragment);
        mIv_for_store_top_icon = (ImageView) view.findViewById(R.id.iv_for_store_top_icon);
        mIv_for_store_top_icon.setOnClickListener(this);
        //然后先添加需要显示的效果条目
        mMLvForStroeFragment.setIv_for_home_top_icon(mIv_for_store_top_icon, getActivity());

        // The header is added here, before handler case 1 sets any adapter, because older Android
        // versions reject addHeaderView once an adapter is set.
        mMLvForStroeFragment.addHeaderView(headView);

        //   得到需要的数据
        mMerchantsLocalList = new ArrayList<>();
        mLocalPairsList = new ArrayList<>();
        mLocalMapForItems = new ArrayMap<>();
        mLocalMapForMerchants = new ArrayMap<>();
        mMapForPairsProcessed = new ArrayMap<>();
        mMerChantBeanMap = new ArrayMap<>();
        return view;
    }

    @Override
    public void initData() {
        //显示加载的框
        mContext.showProgressDiaLog(SweetAlertDialog.PROGRESS_TYPE, null);
        // The tabs stay disabled until conditions arrive, because the tab adapters and
        // setListViewHight index mAttrs, which is null before that.
        mRl_store_select01.setClickable(false);
        mRl_store_select02.setClickable(false);
        mRl_store_select03.setClickable(false);

        // The request carries no fields; its response holds the tab conditions as a JSON string.
        CsMerchant.GetHotMerchantCondRequest.Builder builder = CsMerchant.GetHotMerchantCondRequest.newBuilder();
        NetEngine.postRequest(builder, new INetEngineListener<CsMerchant.GetHotMerchantCondResponse>() {
            @Override
            public void onSuccess(CsMerchant.GetHotMerchantCondResponse response) {
                // Gson maps the JSON onto HotMerchantBean, and its attrs list is indexed 0, 1 and
                // 2 for the three tabs.
                String json = response.getJson();
                Gson gson = new Gson();
                mHotMerchantBean = gson.fromJson(json, HotMerchantBean.class);
                mAttrs = mHotMerchantBean.getAttrs();
                // Message 0 enables the tabs on the handler's thread, and the list request is sent
                // only now, so it always follows a successful conditions load.
                mHandler.sendEmptyMessage(0);
                //在数据初始化过后再请求数据
                loadData(0);
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                // The tabs stay disabled without conditions; a pull refresh asks for them again.
                mMLvForStroeFragment.stopRefresh();
                // The loader turns into an error alert, which closes itself after 1400 ms.
                mContext.changeDiagLogAlertType(SweetAlertDialog.ERROR_TYPE, "请求失败!");
                mContext.dissMissProgressDiaLog(1400L);
            }
        });
    }

    /**
     * Status 0 means refresh: page 1, a fresh merchant list and a new adapter. Status 1 means next
     * page: items are appended and the adapter is notified. For example, at page 3 with more
     * reported, status 1 asks for page 4, while status 0 asks for page 1.
     */
    public synchronized void loadData(final int status) {
        isFirstRequsetData = false;
        // 请求数据
        CsMerchant.GetHotMerchantList2Request.Builder builder = CsMerchant.GetHotMerchantList2Request.newBuilder();
        //處理pageno
        if (mIsHasmore == true && status == 1) {
            // Only a load-more with more pages left raises the page; a load-more without more
            // pages repeats the current page number.
            mPageNo++;
            //加載頁數的時候賦值爲false
            mIsChangeRequestConds = false;
        } else if (mIsChangeRequestConds == true) {
            //請求條件變化了
            mPageNo = 1;
            //賦值爲真
            mIsChangeRequestConds = true;
        }
        //在刷新的狀態的時候把pageNo賦值爲1
        if (status == 0) {
            // This runs after the branch above, so a refresh always asks for page 1 whatever that
            // branch chose.
            mPageNo = 1;
            mIsRefershing = true;
        }
        // 設置請求的頁碼
        builder.setPageno(mPageNo);
        //所有的數據PairIntInt 都需要在這裏構造
        CsBase.PairIntInt.Builder pairBuilder2 = CsBase.PairIntInt.newBuilder();
        // One condition pair is built per tab, each holding attribute id as key and option id as
        // value.
        CsBase.PairIntInt.Builder pairBuilder3 = CsBase.PairIntInt.newBuilder();

        CsBase.PairIntInt.Builder pairBuilder1 = CsBase.PairIntInt.newBuilder();
        pairBuilder1.setK(mTab01arId);
        pairBuilder1.setV(mTab01OpId);
        // Inserting at indexes 0, 1 and 2 into the empty list gives the conditions in tab order,
        // first tab first.
        builder.addConds(0, pairBuilder1);
        pairBuilder2.setK(mTab02arId);
        pairBuilder2.setV(mTab02OpId);

        pairBuilder3.setK(mTab03arId);
        pairBuilder3.setV(mTab03OpId);

        builder.addConds(1, pairBuilder2);
        builder.addConds(2, pairBuilder3);
        // The callbacks handle a single response; the status captured here decides whether the
        // list is reset and which handler message is sent.
        NetEngine.postRequest(builder, new INetEngineListener<CsMerchant.GetHotMerchantList2Response>() {
            @Override
            public void onSuccess(CsMerchant.GetHotMerchantList2Response response) {
                // A refresh or a condition change drops the shown merchants, so filtered results
                // do not mix with older ones.
                if (status == 0 || mIsChangeRequestConds == true) {
                    //当是刷新数据或则是搜索条件变化了得时候就重新出初始化数据
                    mMerchantsLocalList = new ArrayList<>();
                }
                //获取返回的数据
                mMerchantsList = response.getMerchantsList();
                // Items and pairs are taken from the same response as the merchants, so the
                // adapter's maps gain the entries these merchants need.
                mItemsList = response.getItemsList();
                mPairsList = response.getPairsList();
                //把请求到的数据添加的到到采集数据当中
                addToLoaclMerchantList();
                //遍历得到 遍历收集起来的数据到内存的map集合当中
                traverDataAddToMap();
                // Message 1 builds a new adapter for a first page, and message 2 only notifies the
                // existing one after a later page.
                if (status == 0) {
                    mHandler.sendEmptyMessage(1);
                } else if (status == 1) {
                    mHandler.sendEmptyMessage(2);
                }
                mIsHasmore = response.getMore();
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                // Load-more stays off until a refresh, so a failed page is not skipped.
                mMLvForStroeFragment.stopRefresh();
                // After a failed page, the footer is stopped and load-more is switched off, so
                // only a refresh can start paging again.
                mMLvForStroeFragment.stopLoadMore(true);
                mMLvForStroeFragment.setHasLoadMore(false);
                mContext.changeDiagLogAlertType(SweetAlertDialog.ERROR_TYPE, "请求失败!");
                mContext.dissMissProgressDiaLog(1400L);
            }
        });
    }

    /**
     * Has no looper argument, so it runs on the looper of the thread that creates the fragment.
     * Case 0 follows the conditions load, case 1 a refreshed first page, and case 2 an appended
     * page.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //注册参数的监听
                    mIv_background_for_store_fragment.setOnClickListener(StoreFragment02.this);
                    mRl_store_select01.setClickable(true);
                    mRl_store_select02.setClickable(true);
                    mRl_store_select03.setClickable(true);
                    //刷新状态设置为假
                    mIsRefershing = false;
                    break;
                case 1:
                    //创建适配器有了适配器就可以做接下来的逻辑实现了
                    mHotStoreAdapter = new HotStoreAdapter(mMerchantsLocalList, mLocalMapForItems, mMapForPairsProcessed, mMerChantBeanMap);
                    mMLvForStroeFragment.setAdapter(mHotStoreAdapter);
                    //刷新状态设置为假；
                    mMLvForStroeFragment.stopRefresh();
                    //关闭加载的框
                    mContext.dissMissProgressDiaLog();
                    // Load-more is offered only while the server says there are more pages.
                    if (mIsHasmore == true) {
                        mMLvForStroeFragment.setHasLoadMore(true);
                    } else {
                        mMLvForStroeFragment.setHasLoadMore(false);
                    }
                    break;
                case 2:
                    // The adapter holds the same list object that addToLoaclMerchantList appended
                    // to, so a notify is enough to show the new rows.
                    mHotStoreAdapter.notifyDataSetChanged();
                    mMLvForStroeFragment.stopLoadMore(true);
                    //当时因为首页第一次加载的时候mIsHasMore=true 所以不能得到关闭的情况只能得到 开着的情况
                    if (mIsHasmore == true) {
                        mMLvForStroeFragment.setHasLoadMore(true);
                    } else {
                        mMLvForStroeFragment.setHasLoadMore(false);
                    }
                    mIsHasmore = mIsHasMoreLast;
                    break;
            }
        }
    };
    /**
     * One drop-down adapter per tab, rebuilt on every tab click with that tab's saved position.
     */
    HotMerchantTabAdapter mHotMerchantTabAdapter01 = null;
    HotMerchantTabAdapter mHotMerchantTabAdapter02 = null;
    HotMerchantTabAdapter mHotMerchantTabAdapter03 = null;

    @Override
    public void onClick(final View v) {
        // Tab clicks toggle the shared drop-down. Clicking the open tab closes it, and clicking
        // another tab switches the content and keeps it open. For example, with tab 2 open, a
        // click on tab 1 shows tab 1's options and sets mTouchCount to 1.
        switch (v.getId()) {
            case R.id.rl_store_select01:
                //动态设置高度
                setListViewHight(1);
                // Index 0 into mAttrs selects the first tab's options, and the saved position is
                // passed in as well.
                mHotMerchantTabAdapter01 = new HotMerchantTabAdapter(mAttrs, 0, mTouchItemPosition_01);
                mLv_for_store_tab.setAdapter(mHotMerchantTabAdapter01);
                if (mTouchCount == 1) {
                    //当前tab已经打开 再次点击就关闭
                    setTheViewIsVisible(false);
                    mTouchCount = 0;
                } else {
                    setTheViewIsVisible(true);
                    mTouchCount = 1;
                }
                break;
            case R.id.rl_store_select02:
                setListViewHight(2);
                mHotMerchantTabAdapter02 = new HotMerchantTabAdapter(mAttrs, 1, mTouchItemPosition_02);
                mLv_for_store_tab.setAdapter(mHotMerchantTabAdapter02);
                if (mTouchCount == 2) {
                    //当前tab已经打开 再次点击就关闭
                    setTheViewIsVisible(false);
                    mTouchCount = 0;
                } else {
                    setTheViewIsVisible(true);
                    mTouchCount = 2;
                }
                break;
            case R.id.rl_store_select03:
                setListViewHight(3);
                mHotMerchantTabAdapter03 = new HotMerchantTabAdapter(mAttrs, 2, mTouchItemPosition_03);
                mLv_for_store_tab.setAdapter(mHotMerchantTabAdapter03);
                if (mTouchCount == 3) {
                    //当前tab已经打开 再次点击就关闭
                    setTheViewIsVisible(false);
                    mTouchCount = 0;
                } else {
                    setTheViewIsVisible(true);
                    mTouchCount = 3;
                }

                break;
            // Opens the search screen with a slide animation; the view id is compared, not the
            // field set in initTitleBar.
            case R.id.iv_title_search:
                Intent intent = new Intent(mContext, SearchActivity.class);
                mContext.startActivity(intent);
                //搜索的动画
                getActivity().overridePendingTransition(R.anim.activity_translate_x_in, R.anim.activity_translate_x_out);
                break;
            // Hiding the list and the backdrop and resetting mTouchCount keeps the next tab click
            // from reading this as an already open tab.
            case R.id.iv_background_for_store_fragment:
                mLv_for_store_tab.setVisibility(View.GONE);
                //也帮灰色的效果也干掉
                mIv_background_for_store_fragment.setVisibility(View.GONE);
                //重置touc值
                mTouchCount = 0;
                break;
            case R.id.iv_for_store_top_icon:
                //平滑滑动到最顶层
                mMLvForStroeFragment.smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * 用來根據不同的點擊的條目展示不同的listview的高度
     * 條目達到7條時高度固定
     *
     * @param tabInt
     */
    private void setListViewHight(int tabInt) {
        // Sizes the drop-down as one row more than the tab's option count. From 7 rows on, the
        // height is fixed at 250 dp; below that it is rows times 35 dp plus 1 dp between rows. A
        // tabInt outside 1 to 3 counts as zero options, which gives one 35 dp row.
        ViewGroup.LayoutParams layoutParams = mLv_for_store_tab.getLayoutParams();
        int maxSzie = 0;
        int maxDp = 0;
        if (1 == tabInt) {
            //得到第一條tab外層的listview的集合
            HotMerchantBean.AttrsBean attrsBean2 = mAttrs.get(0);
            // Reading options before the null check elsewhere is why the tabs stay disabled until
            // mAttrs is set.
            List<HotMerchantBean.AttrsBean.OptionsBean> list2 = attrsBean2.getOptions();
            maxSzie = list2.size();
        } else if (2 == tabInt) {
            //得到第二條tab外層的listview的集合
            HotMerchantBean.AttrsBean attrsBean2 = mAttrs.get(1);
            List<HotMerchantBean.AttrsBean.OptionsBean> list2 = attrsBean2.getOptions();
            maxSzie = list2.size();
        } else if (3 == tabInt) {
            //得到第三條tab外層的listview的集合
            HotMerchantBean.AttrsBean attrsBean2 = mAttrs.get(2);
            List<HotMerchantBean.AttrsBean.OptionsBean> list2 = attrsBean2.getOptions();
            maxSzie = list2.size();
        }
        maxSzie = maxSzie + 1;
        // The cap sits near the formula's own value for 7 rows (7*35+6 = 251 dp), so heights stay
        // close across the limit.
        if (7 <= maxSzie) {
            layoutParams.height = UIUtils.dip2px(mContext, 250);
        } else {
            //根据listview的集合大小來得到此集合的每個條目的高度
            //每個條目的高度
            int itemHight = 35;
            //每條条目之间的高度
            int itemMaginTop = 1;
            // For example, 4 options give 5 rows, and 5*35 + 4*1 = 179 dp, converted to pixels by
            // dip2px.
            maxDp = maxSzie * itemHight + (maxSzie - 1) * itemMaginTop;
            layoutParams.height = UIUtils.dip2px(mContext, maxDp);
        }
        //宽度设为屏幕宽度
        layoutParams.width = MainActivity.mWidthPixels;
        // The width comes from a static field of MainActivity, so the drop-down spans that screen
        // width.
        mLv_for_store_tab.setLayoutParams(layoutParams);
    }

    /**
     * 控制下拉列表和灰色背景的显示
     */
    public void setTheViewIsVisible(boolean isShow) {
        // The list and the grey backdrop are always shown or hidden together, so the backdrop only
        // covers the page while there is a list to close.
        if (isShow == true) {
            mLv_for_store_tab.setVisibility(View.VISIBLE);
            mIv_background_for_store_fragment.setVisibility(View.VISIBLE);
        } else {
            mLv_for_store_tab.setVisibility(View.GONE);
            mIv_background_for_store_fragment.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        // The listener returns false, so it never consumes a touch and the list keeps its own
        // scrolling and pull handling.
        mMLvForStroeFragment.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
    }

    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View listViewTouch, MotionEvent event) {
            return false;
        }
    }

    /**
     * A pull goes through initData, so conditions are fetched again, tabs are disabled meanwhile,
     * and page 1 is loaded after them.
     */
    @Override
    public void onRefresh(RefreshListView refreshListView) {
        //当松开手势的时候就会去刷新数据
        initData();
    }

    @Override
    public void onLoadMore(RefreshListView refreshListView) {
        // When paging is allowed, the next page is requested; otherwise the footer is closed right
        // away.
        if (mIsHasMoreLast == true) {
            loadData(1);
        } else {
            mMLvForStroeFragment.stopLoadMore(true);
            mMLvForStroeFragment.setHasLoadMore(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is saved for whichever tab's drop-down is open, so that tab's
        // adapter gets it back on the next open.
        mClickItemPosition = position;
        //多个条目不同点击时候的记录的下标不同
        if (mTouchCount == 1) {
            mTouchItemPosition_01 = position;
        } else if (mTouchCount == 2) {
            mTouchItemPosition_02 = position;
        } else if (mTouchCount == 3) {
            mTouchItemPosition_03 = position;
        }
        // Row tags hold "attrid+opid". For example, "2+5" splits on a literal plus, escaped
        // because split takes a regex, into attribute 2 and option 5, and goes to the second tab's
        // branch. A tag without a plus throws an index exception, and non-digits throw
        // NumberFormatException.
        TextView tv_in_item_for_store_fragment_tab = (TextView) view.findViewById(R.id.tv_in_item_for_store_fragment_tab);
        //当用户点击条目的时候就 开始修改att_opid的值；
        //tag的格式是 attrid+opid
        String tv_tag = (String) tv_in_item_for_store_fragment_tab.getTag();
        //对得到的tag进行特殊的分割 优先得到值
        String[] str_num = tv_tag.split("\\+");
        //得到点击的条目的 attrid
        String onclick_arrtid = str_num[0];
        //得到点击的条目的 opid
        String onclick_opid = str_num[1];
        //转换点击的条目的 attrid 为Int
        int click_arrtid = Integer.parseInt(onclick_arrtid);
        //转换点击条目的opid 为 int
        int click_opid = Integer.parseInt(onclick_opid);
        // The attribute id, 1 to 3, picks the tab; for any other id no pair or label changes, but
        // the list still closes and reloads.
        if (click_arrtid == 1) {
            //当是相同的条件 那么就不去修改防止抖动
            if (click_arrtid != mTab01arId || click_opid != mTab01OpId) {
                // The pair is only written, and the reset flag only raised, when the choice
                // differs from what the tab already holds.
                mTab01arId = click_arrtid;
                mTab01OpId = click_opid;
                //设置请求条件给条件赋值为真
                mIsChangeRequestConds = true;
            }
            // The chosen row's trimmed text becomes the tab's label in the header.
            TextView tv_in_item_for_store_fragment_tab2 = (TextView) view.findViewById(R.id.tv_in_item_for_store_fragment_tab);
            String tv_in_item_for_store_fragment_tab_str = tv_in_item_for_store_fragment_tab2.getText().toString().trim();
            TextView tv_store_select01 = (TextView) mRl_store_select01.findViewById(R.id.tv_store_select01);
            tv_store_select01.setText(tv_in_item_for_store_fragment_tab_str);
        } else if (2 == click_arrtid) {
            //当是相同的条件 那么就不去修改防止抖动
            if (click_arrtid != mTab02arId || click_opid != mTab02OpId) {
                mTab02arId = click_arrtid;
                mTab02OpId = click_opid;
                mIsChangeRequestConds = true;
            }
            TextView tv_in_item_for_store_fragment_tab2 = (TextView) view.findViewById(R.id.tv_in_item_for_store_fragment_tab);
            String tv_in_item_for_store_fragment_tab_str = tv_in_item_for_store_fragment_tab2.getText().toString().trim();
            TextView tv_store_select02 = (TextView) mRl_store_select02.findViewById(R.id.tv_store_select02);
            tv_store_select02.setText(tv_in_item_for_store_fragment_tab_str);
        } else if (3 == click_arrtid) {
            //当是相同的条件 那么就不去修改防止抖动
            if (click_arrtid != mTab03arId || click_opid != mTab03OpId) {
                mTab03arId = click_arrtid;
                mTab03OpId = click_opid;
                mIsChangeRequestConds = true;
            }
            TextView tv_in_item_for_store_fragment_tab2 = (TextView) view.findViewById(R.id.tv_in_item_for_store_fragment_tab);
            String tv_in_item_for_store_fragment_tab_str = tv_in_item_for_store_fragment_tab2.getText().toString().trim();
            TextView tv_store_select03 = (TextView) mRl_store_select03.findViewById(R.id.tv_store_select03);
            tv_store_select03.setText(tv_in_item_for_store_fragment_tab_str);
        }
        // Closing the drop-down and calling loadData(0) reloads page 1 even when the same option
        // was chosen again.
        setTheViewIsVisible(false);
        //根据条件重取 mpagenu重新开始；
        loadData(0);
        //最后把之置空归零 后面还要用
        mTouchCount = 0;
        //最后记得把Hasmore重新设置为有更多
        mIsHasmore = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens after BaseFragment builds the view and is undone in onDestroyView, so
        // the binding does not outlive the view.
        ButterKnife.bind(this, view);
        return view;
    }

    //生命周期方法销毁fragment
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * 把请求到的数据添加进原有的 一直显示的内存集合
     *
     * @SDK版本19
     */

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void addToLoaclMerchantList() {
        // Appends merchants not yet shown. contains compares by value, as generated protobuf
        // messages do, so a merchant repeated on a later page is skipped. Each new merchant also
        // gets a MerChantBean under its id string, which the adapter reads.
        for (int x = 0; x < mMerchantsList.size(); x++) {
            CsBase.Merchant merchant = mMerchantsList.get(x);
            if (mMerchantsLocalList.contains(merchant)) {
                //什么都不要做
            } else {
                //根据商家数据创建merchantbean用来做缓冲
                MerChantBean merchantBean = ClassUtil.conventMerchant2MerChantBean(merchant);
                // The bean map is keyed by the id as text, the same key the bus event uses.
                long merchantid = merchant.getMerchantid();
                mMerChantBeanMap.put(String.valueOf(merchantid), merchantBean);
                mMerchantsLocalList.add(merchant);
            }
        }
    }

    /**
     * 用来添加到内存当中类似缓冲的集合当中
     * map<ItemId,Item>
     * map<MerchantId,Merchant>
     * map<k,List<v>>
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void traverDataAddToMap() {
        //map<ItemId,Item>
        for (int x = 0; x < mItemsList.size(); x++) {
            // Items are stored by id string, and a repeated id keeps the latest item.
            CsBase.Item item = mItemsList.get(x);
            long itemid = item.getItemid();
            mLocalMapForItems.put(String.valueOf(itemid), item);
        }

        //map<MerchantId,Merchant>
        for (int x = 0; x < mMerchantsList.size(); x++) {
            // Merchants are keyed the same way as the beans, by id string.
            CsBase.Merchant merchant = mMerchantsList.get(x);
            long merchantid = merchant.getMerchantid();
            mLocalMapForMerchants.put(String.valueOf(merchantid), merchant);

        }
        //按k分组收集v
        for (int x = 0; x < mPairsList.size(); x++) {
            // Groups runs of equal keys into lists of distinct values. Only consecutive pairs are
            // grouped, so pairs (1,10),(1,11),(2,20),(1,12) first store "1"→["10","11"], then
            // "2"→["20"], and finally "1"→["12"], which replaces the earlier list. A key seen on
            // an earlier page is likewise replaced by this page's run.
            CsBase.PairIntInt pairIntInt = mPairsList.get(x);
            long k = pairIntInt.getK();
            long v = pairIntInt.getV();
            //首次初始化的时候lastkey
            if (x == 0) {
                //更新lastKey的值；
                mLastKey = k;
                // 创建新的list集合出来存储
                mItemIdList = new ArrayList<>();
            } else if (k != mLastKey) {
                //当收集的前置 属性id有变化的时候 就提交存储收集好的数据
                mMapForPairsProcessed.put(String.valueOf(mLastKey), mItemIdList);
                //部分更新 请前置给他赋值
                mLastKey = k;
                //清空ItemIdList从新收集
                mItemIdList = new ArrayList<>();
            }
            //如果不包含 才添加收集 ；
            if (mItemIdList.contains(String.valueOf(v)) == false) {
                // Duplicate values within one run are stored once, compared as strings.
                mItemIdList.add(String.valueOf(v));
            }
            //数据都添加到本地
            mLocalPairsList.add(pairIntInt);
        }
        //提交最后一组收集好的数据
        if (mPairsList.size() > 0) {
            // The last run has no following key change to store it, so it is stored here; with no
            // pairs nothing is written.
            mMapForPairsProcessed.put(String.valueOf(mLastKey), mItemIdList);
        }
    }

    /**
     * 关注状态变化时更新缓存中的商家数据
     *
     * @param event
     */
    @Override
    public void onEventMainThread(BusEvent event) {
        // Type 17 carries a MerChantBean whose id selects the cached bean to replace.
        switch (event.getType()) {
            case 17:
                //用传递过来的商家 id 然后更新内存当中的缓冲区里面的商家数据
                MerChantBean merChantBeanFromeBus = (MerChantBean) event.getParam();
                //获取缓冲当中的商家信息
                MerChantBean merChantBean = mMerChantBeanMap.get(String.valueOf(merChantBeanFromeBus.getMerchantid()));
                //如果他们不相当那就 就更新
                if (merChantBean != merChantBeanFromeBus) {
                    // The check compares references, so any different object with the same id
                    // replaces the cached bean, even when the two hold equal data.
                    mMerChantBeanMap.put(String.valueOf(merChantBeanFromeBus.getMerchantid()), merChantBeanFromeBus);
                }
                // There is no adapter before the first merchant list arrives.
                if (mHotStoreAdapter != null) {
                    // A notify redraws rows with the updated bean, but only when handler case 1
                    // has already created the adapter.
                    mHotStoreAdapter.notifyDataSetChanged();
                }
                break;

        }
    }
}

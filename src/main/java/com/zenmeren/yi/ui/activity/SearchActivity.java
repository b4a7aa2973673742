/*
 * Product search with a keyword plus at most one chosen option per filter attribute. initView
 * loads the filter definition from the server as JSON, and showAttrs builds a tab for each
 * attribute that has options. Tapping a tab toggles its option list; picking an option updates
 * mSelected, relabels the tab and reruns search. Search also runs from the keyboard action and the
 * go button. Each search sends the keyword and every current selection, then replaces the result
 * grid.
 */
package com.zenmeren.yi.ui.activity;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.bean.SearchFilterBean;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.adapter.FilterOptinAdapter;
import com.zenmeren.yi.ui.adapter.MerchantAdapter;
import com.zenmeren.yi.ui.view.TitleBarView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yssproto.CsBase;
import yssproto.CsItem;

/**
 * 搜索商品（逛 tab 的搜索图标打开）：关键字加筛选选项（每个属性至多选一个），
 * 结果为商品格子，点商品打开商品详情。
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private View mRoot;
    private EditText mEtKeyword;
    private LinearLayout mLlAttrs;
    private ListView mLvFilter;
    private TextView mTvEmpty;
    private GridView mGvResult;
    /**
     * mFilter stays null until the filter request succeeds; tabs exist only after that, so option
     * handling never runs without it.
     */
    private SearchFilterBean mFilter;
    /** 正在显示选项的属性 */
    private SearchFilterBean.AttrsEntity mShownAttr;
    /** attr_id → 选中的选项 */
    private final Map<Integer, SearchFilterBean.AttrsEntity.OptionsEntity> mSelected = new LinkedHashMap<>();

    @Override
    public View setInitView() {
        mRoot = View.inflate(this, R.layout.activity_search, null);
        return mRoot;
    }

    @Override
    public void initView() {
        TitleBarView titleBarView = new TitleBarView(mRoot);
        titleBarView.setTitle(getString(R.string.String_search));
        titleBarView.getImageViewLeft().setOnClickListener(this);
        mEtKeyword = (EditText) mRoot.findViewById(R.id.et_search_keyword);
        mEtKeyword.setOnEditorActionListener(this);
        mRoot.findViewById(R.id.tv_search_go).setOnClickListener(this);
        mLlAttrs = (LinearLayout) mRoot.findViewById(R.id.ll_search_attrs);
        mLvFilter = (ListView) mRoot.findViewById(R.id.lv_search_filter);
        mLvFilter.setOnItemClickListener(this);
        mTvEmpty = (TextView) mRoot.findViewById(R.id.tv_search_empty);
        mGvResult = (GridView) mRoot.findViewById(R.id.gv_search_result);
        // The filter is requested once per creation. On failure no tabs are built, but a keyword
        // search still works with no conditions.
        NetEngine.postRequest(CsItem.GetSearchFilterRequest.newBuilder(), new INetEngineListener<CsItem.GetSearchFilterResponse>() {
            @Override
            public void onSuccess(CsItem.GetSearchFilterResponse response) {
                mFilter = new Gson().fromJson(response.getJson(), SearchFilterBean.class);
                showAttrs();
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                mViewUtils.toast(errMsg);
            }
        });
    }

    /** 每个有选项的属性一个标签，点开显示它的选项 */
    private void showAttrs() {
        mLlAttrs.removeAllViews();
        // Attributes with null or empty option lists get no tab, so toggleOptions never receives
        // an empty list.
        for (final SearchFilterBean.AttrsEntity attr : mFilter.attrs) {
            if (attr.options == null || attr.options.isEmpty()) {
                continue;
            }
            TextView tab = new TextView(this);
            tab.setGravity(Gravity.CENTER);
            // The attribute object is the tab's tag: onClick recognizes tabs by it, and
            // onItemClick finds the tab again with findViewWithTag.
            tab.setTag(attr);
            tab.setOnClickListener(this);
            // Zero width with weight 1 shares the row equally, so three tabs each take a third.
            mLlAttrs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            showTabText(tab, attr);
        }
    }

    private void showTabText(TextView tab, SearchFilterBean.AttrsEntity attr) {
        SearchFilterBean.AttrsEntity.OptionsEntity option = mSelected.get(attr.attr_id);
        // With a selection the label is the alias name, a full-width colon, then the option's
        // alias name; without one it is just the alias name.
        tab.setText(option == null ? attr.attr_alias_name : attr.attr_alias_name + "：" + option.option_alias_name);
    }

    private void toggleOptions(SearchFilterBean.AttrsEntity attr) {
        // A second tap on the tab whose list is already visible hides it. Tapping another tab, or
        // the same tab while its list is hidden, rebuilds the adapter for that attribute.
        if (mShownAttr == attr && mLvFilter.getVisibility() == View.VISIBLE) {
            mLvFilter.setVisibility(View.GONE);
            return;
        }
        mShownAttr = attr;
        FilterOptinAdapter adapter = new FilterOptinAdapter(this, attr.options);
        // With nothing selected, get returns null and indexOf gives -1, and that is the value the
        // adapter receives.
        adapter.setCurrentSelected(attr.options.indexOf(mSelected.get(attr.attr_id)));
        mLvFilter.setAdapter(adapter);
        mLvFilter.setVisibility(View.VISIBLE);
    }

    /** 点选项：选中它（再点一次取消），收起选项并重新搜索 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchFilterBean.AttrsEntity.OptionsEntity option = mShownAttr.options.get(position);
        // The check compares references, which matches because selections are always objects taken
        // from the same mFilter option lists. Tapping the selected option again removes it.
        if (mSelected.get(mShownAttr.attr_id) == option) {
            mSelected.remove(mShownAttr.attr_id);
        } else {
            mSelected.put(mShownAttr.attr_id, option);
        }
        mLvFilter.setVisibility(View.GONE);
        // Only the tab of the attribute just changed is relabelled.
        showTabText((TextView) mLlAttrs.findViewWithTag(mShownAttr), mShownAttr);
        search();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        search();
        // Returning true consumes every editor action, whatever its actionId.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_back) {
            finish();
        } else if (v.getId() == R.id.tv_search_go) {
            search();
        } else if (v.getTag() instanceof SearchFilterBean.AttrsEntity) {
            toggleOptions((SearchFilterBean.AttrsEntity) v.getTag());
        }
    }

    private void search() {
        CsItem.SearchItemRequest.Builder builder = CsItem.SearchItemRequest.newBuilder();
        builder.setKeyword(mEtKeyword.getText().toString().trim());
        // Only page 1 is ever requested here.
        builder.setPageno(1);
        // Each selection becomes one pair of attr_id and option_id. The LinkedHashMap sends them
        // in the order the attributes were first selected.
        for (Map.Entry<Integer, SearchFilterBean.AttrsEntity.OptionsEntity> entry : mSelected.entrySet()) {
            builder.addConds(CsBase.PairIntInt.newBuilder().setK(entry.getKey()).setV(entry.getValue().option_id));
        }
        showProgressDiaLog(SweetAlertDialog.PROGRESS_TYPE, null);
        NetEngine.postRequest(builder, new INetEngineListener<CsItem.SearchItemResponse>() {
            @Override
            public void onSuccess(CsItem.SearchItemResponse response) {
                dissMissProgressDiaLog();
                List<CsBase.Item> items = response.getItemsList();
                // An empty result shows the empty text, and the grid still gets a new adapter,
                // which clears the old results.
                mTvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                mGvResult.setAdapter(new MerchantAdapter(SearchActivity.this, items));
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                // On failure the progress dialog turns into an error dialog showing the message
                // instead of closing, and earlier results stay in the grid.
                changeDiagLogAlertType(SweetAlertDialog.ERROR_TYPE, errMsg);
            }
        });
    }
}

/*
 * Shows a paged list of items for a place or a site and opens the product page for a tapped row.
 * The ID and FROM_WHERE extras go into every page request, NAME sets the title, and loadPage fills
 * mItems, which the inner adapter reads. Pull-to-refresh reloads page 1, and load-more asks for
 * the page after the last one that loaded.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.view.RefreshListView;
import com.zenmeren.yi.ui.view.TitleBarView;
import com.zenmeren.yi.utils.ClassUtil;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsItem;

/**
 * 一个地点（FROM_WHERE 1）或网站（FROM_WHERE 2）的商品列表，标题为 NAME；点一件打开商品页
 */
public class PlacesProductActivity extends BaseActivity implements RefreshListView.OnRefreshListener {

    /**
     * These three are the intent extra keys; ID defaults to 0 and FROM_WHERE to 1 when they are
     * missing.
     */
    public static String ID = "id";
    public static String FROM_WHERE = "from_where";
    public static String NAME = "name";

    private RefreshListView mListView;
    private final List<ItemBean> mItems = new ArrayList<>();
    /**
     * Updated only when a page arrives, so a failed load-more asks for the same next page again.
     */
    private int mPageNo = 1;

    @Override
    public View setInitView() {
        View root = View.inflate(this, R.layout.activity_places_product, null);
        RelativeLayout title = new TitleBarView(root).getCommonTitle();
        ((TextView) title.findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(NAME));
        title.findViewById(R.id.img_title_left).setOnClickListener(this);
        mListView = (RefreshListView) root.findViewById(R.id.lv_places_product);
        // mAdapter is a field initializer near the end of the class; it is assigned during
        // construction, before setInitView runs, so it is not null here.
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition allows for any extra rows the list adds, and the instanceof
                // check skips rows whose item is not an ItemBean.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof ItemBean) {
                    Intent intent = new Intent(PlacesProductActivity.this, ProductDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ProductDetailActivity.ITEM_BEAN, (ItemBean) item);
                    // The bundle holding the item is itself stored under ITEM_BEAN, so the product
                    // page reads the extra as a Bundle and then the item from it.
                    intent.putExtra(ProductDetailActivity.ITEM_BEAN, bundle);
                    startActivity(intent);
                }
            }
        });
        // The first page is requested while the view is being built.
        loadPage(1);
        return root;
    }

    private void loadPage(final int pageNo) {
        CsItem.GetPlaceItemListRequest.Builder builder = CsItem.GetPlaceItemListRequest.newBuilder()
                .setId(getIntent().getIntExtra(ID, 0)).setFromWhere(getIntent().getIntExtra(FROM_WHERE, 1))
                .setPageno(pageNo);
        NetEngine.postRequest(builder, new INetEngineListener<CsItem.GetPlaceItemListResponse>() {
            @Override
            public void onSuccess(CsItem.GetPlaceItemListResponse response) {
                // Page 1 replaces the list and later pages are appended; pageNo is the value
                // captured for this request.
                if (pageNo == 1) {
                    mItems.clear();
                }
                mPageNo = pageNo;
                mItems.addAll(ClassUtil.convertItemList2ItemBean(response.getItemsList()));
                mAdapter.notifyDataSetChanged();
                mListView.stopRefresh();
                mListView.stopLoadMore(true);
                // Load-more stays enabled only while the server reports more items.
                mListView.setHasLoadMore(response.getMore());
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                mListView.stopRefresh();
                // false marks the load-more attempt as failed; the rows already loaded stay.
                mListView.stopLoadMore(false);
                mViewUtils.toast(errMsg);
            }
        });
    }

    @Override
    public void onRefresh(RefreshListView listView) {
        loadPage(1);
    }

    @Override
    public void onLoadMore(RefreshListView listView) {
        loadPage(mPageNo + 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_title_left) {
            finish();
        }
    }

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id, since items carry no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, and inflates a new one only when
            // convertView is null.
            if (convertView == null) {
                convertView = View.inflate(PlacesProductActivity.this, R.layout.item_for_places_product, null);
            }
            // The price shown is defaultPrice divided by exchangeRate, e.g. 600 and 6 give 100,
            // formatted through String_price.
            ItemBean item = mItems.get(position);
            ImageLoader.getInstance().displayImage(item.getImageUrl(), (ImageView) convertView.findViewById(R.id.img_places_product),
                    ImageLoaderHelper.getInstance(PlacesProductActivity.this).getDisplayOptions());
            ((TextView) convertView.findViewById(R.id.tv_places_product_name)).setText(item.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_places_product_price)).setText(
                    getString(R.string.String_price, item.getDefaultPrice() / item.getExchangeRate()));
            return convertView;
        }
    };
}

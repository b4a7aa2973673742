/*
 * Shows one merchant from the data held in the shared MerchantDetailManager, waiting with a
 * progress dialog when that data is not yet there. initView shows cached data at once when the
 * manager already holds this merchant; otherwise it shows the dialog and asks for the data only if
 * the manager is on another merchant. The MERCHANT_DETAIL bus event then either turns the dialog
 * into an error or, when the manager's id matches, closes it and fills the views. Following works
 * only once this merchant's bean is loaded.
 */
package com.zenmeren.yi.ui.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.bean.MerChantBean;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.model.MerchantDetailManager;
import com.zenmeren.yi.ui.adapter.MerchantAdapter;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.ui.view.LikeOrFollowBtn;
import com.zenmeren.yi.ui.view.TitleBarView;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.ImageLoaderHelper;


/**
 * 商家页：调用方先发商家详情请求，再用 "merchantId"（long）打开本页；
 * 显示商家、关注按钮和店内商品（点商品打开商品详情）。
 */
public class MerChantDetailActivity02 extends BaseActivity {

    /**
     * Defaults to 0 when the extra is missing; compared with the manager's id to decide whether
     * its data belongs to this page.
     */
    private long mMerchantId;
    private MerchantDetailManager mManager;
    private View mRoot;
    private TitleBarView mTitleBarView;
    private ImageView mIvCover;
    private TextView mTvTitle;
    private TextView mTvPlace;
    private TextView mTvDesc;
    private LikeOrFollowBtn mLfbFollow;
    private GridView mGvItems;

    @Override
    public View setInitView() {
        mRoot = View.inflate(this, R.layout.activity_merchant_detail, null);
        return mRoot;
    }

    @Override
    public void initView() {
        mMerchantId = getIntent().getLongExtra("merchantId", 0);
        mManager = MerchantDetailManager.getInstance();
        mTitleBarView = new TitleBarView(mRoot);
        mTitleBarView.getImageViewLeft().setOnClickListener(this);
        mIvCover = (ImageView) mRoot.findViewById(R.id.iv_merchant_cover);
        mTvTitle = (TextView) mRoot.findViewById(R.id.tv_merchant_title);
        mTvPlace = (TextView) mRoot.findViewById(R.id.tv_merchant_place);
        mTvDesc = (TextView) mRoot.findViewById(R.id.tv_merchant_desc);
        mLfbFollow = (LikeOrFollowBtn) mRoot.findViewById(R.id.lfb_merchant_follow);
        mLfbFollow.setOnClickListener(this);
        mGvItems = (GridView) mRoot.findViewById(R.id.gv_merchant_items);
        // Both checks are needed: the id may already match while the bean is still null.
        if (mManager.mMerchantId == mMerchantId && mManager.mMerChantBean != null) {
            showMerchant();
            return;
        }
        showProgressDiaLog(SweetAlertDialog.PROGRESS_TYPE, null);
        // When the id already matches but no bean exists, no new request is sent; the dialog waits
        // for the event from the request already made for this id.
        if (mManager.mMerchantId != mMerchantId) {
            mManager.getMerChantDetailRequest(mMerchantId);
        }
    }

    @SuppressWarnings("unchecked")
    private void showMerchant() {
        MerChantBean bean = mManager.mMerChantBean;
        mTitleBarView.setTitle(bean.getTitle());
        ImageLoader.getInstance().displayImage(bean.getCover() + "!bizlist", mIvCover,
                ImageLoaderHelper.getInstance(this).getDisplayOptions());
        mTvTitle.setText(bean.getTitle());
        mTvPlace.setText(bean.getPlace());
        mTvDesc.setText(bean.getDesc());
        mLfbFollow.setLikeOrFollow("followtype", bean.is_follow(), bean.getFollow_num());
        mGvItems.setAdapter(new MerchantAdapter(this, mManager.mItemsList));
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        super.onEventMainThread(event);
        if (event.getType() == MerchantDetailManager.MERCHANT_DETAIL) {
            // A failure is shown whatever merchant it was for, since success is checked before the
            // id.
            if (!event.getBooleanParam()) {
                changeDiagLogAlertType(SweetAlertDialog.ERROR_TYPE, event.getStrParam());
            } else if (mManager.mMerchantId == mMerchantId) {
                dissMissProgressDiaLog();
                showMerchant();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.lfb_merchant_follow:
                MerChantBean bean = mManager.mMerChantBean;
                // Checks in order that the bean in the manager belongs to this merchant, that the
                // user is logged in and that this is not a rapid repeated tap.
                if (bean != null && bean.getMerchantid() == mMerchantId
                        && AccountManager.getInstance().isUserLogin(this) && !UIUtils.isFastClick()) {
                    mLfbFollow.likeOrFollowOperation("followmerchanttype", bean);
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Shows one crowd passed in the launching intent, then fills in the rest from the server.
 * setInitView builds a list whose header holds the cover, name, HTML description, progress, timer,
 * attendee count and avatar row. initTitle must run before initEvent because it finds the back and
 * menu views that initEvent wires. initData reads the crowd, fills the header and calls
 * getCrowdDetail, whose response supplies the items with their discounts, the attendee total and
 * the avatars. Once set, mCrowd and mItem also feed the detail page link and the share data.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.bean.ShareBean;
import com.zenmeren.yi.bean.UserInfoBean;
import com.zenmeren.yi.conf.Constants;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.adapter.CrowdItemAdapter;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.ui.view.CrowdProgressDetail;
import com.zenmeren.yi.ui.view.CrowdTimer;
import com.zenmeren.yi.ui.view.TitleBarView;
import com.zenmeren.yi.utils.ClassUtil;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

import yssproto.CsBase;
import yssproto.CsCrowd;

public class CrowdDetailActivity extends BaseActivity {
    /**
     * Used both as the intent's bundle-extra key and as the key of the crowd inside that bundle.
     */
    public static String CROWD_BEAN = "crowd_bean";
    /**
     * Static, so every instance shares it; the network callback posts its view updates through it.
     */
    private static Handler mHandler = new Handler();
    private View mRootView;
    private View mBack;
    private View mRight;
    private ListView mListView;
    private ImageView mMCover;
    private TextView mCrowdName;
    private TextView mCrowdDes;
    private TextView mAttendCount;
    private CrowdProgressDetail mProgressDetail;
    private CrowdTimer mTimerView;
    private CsCrowd.Crowd mCrowd;
    private LinearLayout mCrowderContainer;
    private TextView mTvInvita;
    /**
     * First item of the loaded detail, used for the share image.
     */
    private CsBase.Item mItem;

    @Override
    public View setInitView() {
        mRootView = View.inflate(this, R.layout.activity_crowd_detail, null);
        mRootView.findViewById(R.id.tv_go_crowd_detail).setOnClickListener(this);

        View mHeadView = View.inflate(this, R.layout.head_crowd_detail, null);
        mMCover = (ImageView) mHeadView.findViewById(R.id.img_crowd_cover);
        mCrowdName = (TextView) mHeadView.findViewById(R.id.tv_crowd_item_name);
        mCrowdDes = (TextView) mHeadView.findViewById(R.id.tv_crowd_iten_des);
        mAttendCount = (TextView) mHeadView.findViewById(R.id.tv_attend_count);

        mProgressDetail = (CrowdProgressDetail) mHeadView.findViewById(R.id.crowd_progress_detail);
        mTimerView = (CrowdTimer) mHeadView.findViewById(R.id.crowd_timer);
        mCrowderContainer = (LinearLayout) mHeadView.findViewById(R.id.ll_crowder_container);
        mTvInvita = (TextView) mHeadView.findViewById(R.id.tv_invita);
        initTitle();
        mListView = (ListView) mRootView.findViewById(R.id.lv_crowd_item_body);
        // Added as a header before any adapter is set, so the header scrolls together with the
        // items.
        mListView.addHeaderView(mHeadView);
        initEvent();
        // Runs last because it writes into the header views found above.
        initData();
        return mRootView;
    }

    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu();
            }
        });
        mTvInvita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_crowd_detail:
                // Detail page address is the CROWD_DETAIL base, then the crowd id, then
                // ?decorator=empty; it opens in ItemDetailActivity with the CROWD flag set.
                String url = Constants.WebWiewUrl.getUrl(Constants.WebWiewUrl.CROWD_DETAIL) + mCrowd.getCrowdId() + "?decorator=empty";
                Intent intent = new Intent(this, ItemDetailActivity.class);
                intent.putExtra(ItemDetailActivity.URL, url);
                intent.putExtra("CROWD", true);
                startActivity(intent);
                break;
            default:
        }
    }

    private void initTitle() {
        final TitleBarView titleBarView = new TitleBarView(mRootView);
        RelativeLayout commonTitle = titleBarView.getCommonTitle();
        mBack = commonTitle.findViewById(R.id.img_title_left);
        mRight = commonTitle.findViewById(R.id.img_title_right);
        ((TextView) commonTitle.findViewById(R.id.tv_title)).setText(getResources().getString(R.string.String_crowd_detail_title));
    }

    private void initData() {
        Intent intent = getIntent();
        // Precondition: the caller puts a Bundle under CROWD_BEAN that holds the Crowd under the
        // same key.
        mCrowd = (CsCrowd.Crowd) intent.getBundleExtra(CROWD_BEAN).getSerializable(CROWD_BEAN);
        String logo = mCrowd.getLogo() + "!dplist";
        ImageLoader.getInstance().displayImage(logo, mMCover
                , ImageLoaderHelper.getInstance(this).getDisplayOptions());
        mCrowdName.setText(mCrowd.getName());
        // The title is parsed as HTML, so its markup is rendered rather than shown as text.
        mCrowdDes.setText(Html.fromHtml(mCrowd.getTitle()));

        mProgressDetail.setData(mCrowd);
        mTimerView.initTime(mCrowd);
        getCrowdDetail();
    }

    private void getCrowdDetail() {
        CsCrowd.GetCrowdDetailRequest.Builder builder = CsCrowd.GetCrowdDetailRequest.newBuilder();
        builder.setCrowdId(mCrowd.getCrowdId());

        NetEngine.postRequest(builder, new INetEngineListener<CsCrowd.GetCrowdDetailResponse>() {
            @Override
            public void onSuccess(final CsCrowd.GetCrowdDetailResponse response) {
                final List<CsBase.Item> itemsList = response.getItemsList();

                // Only the first item is kept, for sharing.
                if (itemsList.size() > 0) mItem = itemsList.get(0);
                final List<CsBase.PairIntFloat> discountsList = response.getDiscountsList();
                // All view updates run in the posted Runnable; the response and both lists are
                // captured as finals.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initAdapter(itemsList, discountsList);
                        String attendCount = getResources().getString(R.string.String_has_attend_count);
                        mAttendCount.setText(String.format(attendCount, response.getUsersTotal()));
                        showUsers(response.getUsersList());
                    }
                });
            }

            // On failure the screen stays as initData left it, with no items, attendee count or
            // avatars.
            @Override
            public void onFailure(int ret, String errMsg) {
            }
        });
    }

    private void initAdapter(List<CsBase.Item> itemsList, List<CsBase.PairIntFloat> discountsList) {
        // Collects one discount per matching (item, discount) pair in item order, e.g. items 7 and
        // 9 with pairs (9, 0.8) and (7, 0.9) give [0.9, 0.8]. An item with no matching key adds
        // nothing and a key listed twice adds two, so the list lines up by index with itemsList
        // only when each item has exactly one match.
        ArrayList<Float> discountList = new ArrayList<>();
        for (CsBase.Item item : itemsList) {
            for (CsBase.PairIntFloat pairIntFloat : discountsList) {
                if (pairIntFloat.getK() == item.getItemid()) {
                    float discount = pairIntFloat.getV();
                    discountList.add(discount);
                }
            }
        }
        mListView.setAdapter(new CrowdItemAdapter(this, itemsList, discountList));
    }

    /**
     * 展示用户信息
     */
    private void showUsers(List<CsBase.UserInfo> users) {
        // Avatars are 46dp squares with an 8dp left margin and 1dp padding, converted to pixels
        // for this screen.
        int width = UIUtils.dip2px(this, 46);
        int marginLeft = UIUtils.dip2px(this, 8);
        int padding = UIUtils.dip2px(this, 1);
        // One params object is shared by every avatar; setMargins writes the same values each
        // time, so all avatars get the same size and spacing.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        for (int i = 0; i < users.size(); i++) {
            final SelectableRoundedImageView img = new SelectableRoundedImageView(this);
            img.setCornerRadiiDP(2, 2, 2, 2);
            img.setPadding(padding, padding, padding, padding);
            img.setCropToPadding(true);
            img.setBackground(getResources().getDrawable(R.drawable.shape_icon_stroke));
            img.setImageDrawable(getResources().getDrawable(R.color.home_add_and_like_bg));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            params.setMargins(marginLeft, 0, 0, 0);
            ImageLoader.getInstance().displayImage(users.get(i).getAvatar() + "!small9", img
                    , ImageLoaderHelper.getInstance(this).getDisplayOptionsIcon());
            // Avatars are appended after whatever the container already holds.
            mCrowderContainer.addView(img, params);
            // Captured per iteration so each avatar opens its own user.
            final CsBase.UserInfo userInfo = users.get(i);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toMeActivity(userInfo);
                }
            });
        }
    }

    private void toMeActivity(CsBase.UserInfo user) {
        // Only the uin of the converted bean is passed on, together with state 0.
        UserInfoBean userInfoBean = ClassUtil.conventUser2UserInfoBean(user);
        Intent intent = new Intent(this, PersonInfoActivity.class);
        intent.putExtra("userInfoBean", userInfoBean.uin);
        intent.putExtra("state", 0);
        startActivity(intent);
    }

    @Override
    protected View getAnchorView() {
        // The title's right view, whose click calls switchMenu, is the anchor returned to
        // BaseActivity.
        return mRight;
    }

    @Override
    protected void share() {
        // Share link is SHARE_CROWD_DETAIL with its 1% placeholder replaced by the crowd id, then
        // SHARE_URL_SUFFIX and the current invite key.
        String url = Constants.WebWiewUrl.getUrl(Constants.WebWiewUrl.SHARE_CROWD_DETAIL)
                .replace("1%", (mCrowd.getCrowdId()+""))+Constants.WebWiewUrl.SHARE_URL_SUFFIX+ AccountManager.getInstance().mInviteKey;
        // mItem stays null until the detail has loaded or when the crowd has no items
        ShareBean bean = new ShareBean(1,mCrowd.getTitle(), mItem != null ? mItem.getImageUrl() : null,url, null,null,
                ShareActivity.CategoryShare.CROWD);
        shareDetail( 0, bean);
    }
}

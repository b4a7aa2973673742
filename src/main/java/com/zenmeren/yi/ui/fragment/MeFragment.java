/*
 * Shows the user header and a column of entry rows for the Me tab. The header is redrawn from
 * AccountManager when the fragment resumes, when it becomes visible, and on events 10 and 55. All
 * rows share one click handler. Help and contact open directly. Every other row must first pass
 * the login check before its screen opens, and the address row adds its own extra.
 */
package com.zenmeren.yi.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.base.BaseFragment;
import com.zenmeren.yi.conf.Constants;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.ui.activity.AccountSettingActivity;
import com.zenmeren.yi.ui.activity.BindEmailAccountActivity;
import com.zenmeren.yi.ui.activity.BindPhoneAccountActivity;
import com.zenmeren.yi.ui.activity.ContactServiceActivity;
import com.zenmeren.yi.ui.activity.HelpCenterActivity;
import com.zenmeren.yi.ui.activity.MyGiftCardOrderActivity;
import com.zenmeren.yi.ui.activity.MyOrderActivity;
import com.zenmeren.yi.ui.activity.MyPackageActivity;
import com.zenmeren.yi.ui.activity.NoticeActivity;
import com.zenmeren.yi.ui.activity.PackageAddressActivity;
import com.zenmeren.yi.ui.activity.PersonInfoActivity;
import com.zenmeren.yi.ui.activity.ShopCartForCardActivity;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.ImageLoaderHelper;

/**
 * 我的 tab：未登录时头部为“登录 / 注册”；登录后显示头像和昵称。
 * 各入口（帮助中心、联系客服除外）需要登录，未登录时打开登录界面。
 */
public class MeFragment extends BaseFragment<BaseActivity> {

    /** 帮助中心页面 */
    static final String HELP_PAGE = "/h5/help";

    /**
     * Each id here gets this fragment as its click listener, so a new row needs its id here and a
     * case in onClick.
     */
    private static final int[] ROWS = {R.id.ll_me_head, R.id.tv_me_person_info, R.id.tv_me_orders,
            R.id.tv_me_parcels, R.id.tv_me_gift_card_orders, R.id.tv_me_gift_card_cart, R.id.tv_me_address,
            R.id.tv_me_notice, R.id.tv_me_bind_phone, R.id.tv_me_bind_email, R.id.tv_me_setting,
            R.id.tv_me_help, R.id.tv_me_contact};

    private ImageView headIcon;
    private TextView nicknameTv;

    @Override
    protected void initTitleBar() {
        mTitleBarView.setTitle(getString(R.string.tab_me));
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_me, null);
        headIcon = (ImageView) view.findViewById(R.id.iv_me_head_icon);
        nicknameTv = (TextView) view.findViewById(R.id.tv_me_nickname);
        for (int id : ROWS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    private void showUser() {
        // showUser may run before initView has built the views; until they exist it does nothing.
        if (nicknameTv == null) {
            return;
        }
        AccountManager account = AccountManager.getInstance();
        // It needs both the login flag and a loaded userInfo. Otherwise the header falls back to
        // the login prompt and the default head image, which also replaces the previous user's
        // avatar after logout.
        if (AccountManager.isLogin && account.userInfo != null) {
            nicknameTv.setText(account.userInfo.getNickname());
            ImageLoader.getInstance().displayImage(account.avater, headIcon,
                    ImageLoaderHelper.getInstance(mContext).getDisplayOptionsByDefultHeadIcon(28));
        } else {
            nicknameTv.setText(getString(R.string.String_me_login));
            headIcon.setImageResource(R.drawable.ic_default_head);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUser();
        }
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // Events 10 and 55 both redraw the header.
        if (event.getType() == 10 || event.getType() == 55) {
            showUser();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_me_help) {
            Intent intent = new Intent(mContext, HelpCenterActivity.class);
            // The help path is turned into a full url through Constants.WebWiewUrl; the other
            // extras pass the tab name, the help title and the tag "help".
            intent.putExtra(HelpCenterActivity.H5_URL, Constants.WebWiewUrl.getUrl(HELP_PAGE));
            intent.putExtra(HelpCenterActivity.H5_Left, getString(R.string.tab_me));
            intent.putExtra(HelpCenterActivity.H5_Center, getString(R.string.String_me_help));
            intent.putExtra(HelpCenterActivity.H5_TAG, "help");
            startActivity(intent);
            return;
        }
        if (id == R.id.tv_me_contact) {
            startActivity(new Intent(mContext, ContactServiceActivity.class));
            return;
        }
        // Rows handled below need a login; when isUserLogin reports false, the click stops here.
        if (!AccountManager.getInstance().isUserLogin(mContext)) {
            return;
        }
        Class<?> target = null;
        switch (id) {
            // The head area and the person info row open the same screen.
            case R.id.ll_me_head:
            case R.id.tv_me_person_info:
                target = PersonInfoActivity.class;
                break;
            case R.id.tv_me_orders:
                target = MyOrderActivity.class;
                break;
            case R.id.tv_me_parcels:
                target = MyPackageActivity.class;
                break;
            case R.id.tv_me_gift_card_orders:
                target = MyGiftCardOrderActivity.class;
                break;
            case R.id.tv_me_gift_card_cart:
                target = ShopCartForCardActivity.class;
                break;
            case R.id.tv_me_notice:
                target = NoticeActivity.class;
                break;
            case R.id.tv_me_bind_phone:
                target = BindPhoneAccountActivity.class;
                break;
            case R.id.tv_me_bind_email:
                target = BindEmailAccountActivity.class;
                break;
            case R.id.tv_me_setting:
                target = AccountSettingActivity.class;
                break;
            case R.id.tv_me_address:
                // The address row passes isShowTick as false and opens with startActivity instead
                // of the shared call below.
                Intent intent = new Intent(mContext, PackageAddressActivity.class);
                intent.putExtra("isShowTick", false);
                startActivity(intent);
                return;
        }
        // An id with no case leaves target null, and nothing opens.
        if (target != null) {
            mContext.startDDMActivity(target, true);
        }
    }
}

/*
 * Builds the account settings screen and handles logout. setInitView inflates the layout, routes
 * the title bar and the setting rows to one shared listener, and shows the current avatar through
 * the image loader. initView then asks the address and user-info managers for data.
 * onEventMainThread redraws the avatar on a type 55 event and stores the customer address from a
 * successful type 58 event, which the address row passes on. Logout opens a bottom popup that dims
 * the window; confirming calls AccountManager.logout and closes the screen, and any dismissal
 * restores full opacity.
 */
package com.zenmeren.yi.ui.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.model.UserAddressManager;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import yssproto.CsAddress;

/**
 * 账户设置
 */
public class AccountSettingActivity extends BaseActivity {
    /**
     * Tag for this screen's log lines.
     */
    private static final String TAG = "SettingActivity";
    private DisplayImageOptions mDisplayOptions;
    private ImageLoader mInstance;
    public static String url = "https://www.baidu.com";
    private PopupWindow mPopWindow;
    private RelativeLayout changeEmailLayout;
    private RelativeLayout changePwdLayout;
    private RelativeLayout packageAddressLayout;
    private RelativeLayout changeIconLayout;
    private RelativeLayout baseInfoLayout;
    private Button logoutButton;
    private ImageView leftIv;
    private TextView leftTv;
    private TextView centerTv;
    private ImageView rightIv;
    private TextView rigthTv;
    private ImageView mIv_in_account_setting_head_icon;

    private TextView locationText;

    private TextView numberText;
    private CsAddress.CustomerAddress mAddress;

    @Override
    public View setInitView() {

        View view = View.inflate(this, R.layout.activity_accout_setting, null);

        leftIv = (ImageView) view.findViewById(R.id.iv_left);
        rightIv = (ImageView) view.findViewById(R.id.iv_right);
        leftTv = (TextView) view.findViewById(R.id.tv_left);
        centerTv = (TextView) view.findViewById(R.id.tv_center);
        rigthTv = (TextView) view.findViewById(R.id.tv_right);
        // Only the left back arrow and text and the centre title are used, so both right-hand
        // title-bar items are hidden.
        rigthTv.setVisibility(View.GONE);
        rightIv.setVisibility(View.GONE);
        // The back arrow and back text share the row listener below, not the activity's own
        // onClick.
        leftIv.setOnClickListener(onClickListener);
        leftTv.setOnClickListener(onClickListener);
        leftTv.setText(getString(R.string.String_for_me_title));
        centerTv.setText(getString(R.string.String_account_setting));
        baseInfoLayout = (RelativeLayout) view.findViewById(R.id.baseInfoLayout);
        baseInfoLayout.setOnClickListener(onClickListener);
        // The id spelling changePwdLayhout must match both the layout and the switch case in the
        // row listener, or taps on the row do nothing.
        changePwdLayout = (RelativeLayout) view.findViewById(R.id.changePwdLayhout);

        changePwdLayout.setOnClickListener(onClickListener);

        changeIconLayout = (RelativeLayout) view.findViewById(R.id.changeIconLayout);
        changeIconLayout.setOnClickListener(onClickListener);

        packageAddressLayout = (RelativeLayout) view.findViewById(R.id.packageAddressLayout);
        packageAddressLayout.setOnClickListener(onClickListener);

        logoutButton = (Button) view.findViewById(R.id.logoutButton);
        logoutButton.setOnClickListener(onClickListener);

        mIv_in_account_setting_head_icon = (ImageView) view.findViewById(R.id.iv_in_account_setting_head_icon);
                /*获取ImageLoader的单例 */
        mInstance = ImageLoader.getInstance();
                /*用ImageLoaderHepler的单例获取相应的DisplayImageOptions的实例*/
        mDisplayOptions = ImageLoaderHelper.getInstance(this).getDisplayOptionsByDefultHeadIcon(3);
        // The loader and display options are kept in fields because the type 55 branch of
        // onEventMainThread reuses them to redraw the avatar in the same view.
        mInstance.displayImage(AccountManager.getInstance().avater, mIv_in_account_setting_head_icon, mDisplayOptions);
        return view;
    }

    @Override
    public void initView() {
        // Nothing here fills mAddress; it is set only when a type 58 event arrives in
        // onEventMainThread.
        initData();
    }

    private void initData() {
        // 获取初始数据
        UserAddressManager.getInstance().getUserAddress();
        AccountManager.getInstance().getUserinfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_back:
                onBackPressed();
                break;
        }
    }

    /**
     * One listener for all rows and both back controls, dispatching on the clicked view's id; ids
     * not listed are ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    onBackPressed();
                    break;
                case R.id.tv_left:
                    onBackPressed();
                    break;
                case R.id.logoutButton://退出登陆
                    logout();
                    break;
                case R.id.changeIconLayout://更改头像
                    startDDMActivity(ChangeHeadIconActivity02.class, true);
                    break;
                case R.id.changePwdLayhout://修改密码
                    startDDMActivity(ChangePassWordActivity.class, true);
                    break;
                case R.id.baseInfoLayout://基本资料
                    startDDMActivity(UserDetailInfoActivity.class, true);
                    break;
                case R.id.packageAddressLayout://收包地址
                    Intent intent = new Intent(AccountSettingActivity.this, PackageAddressActivity.class);
                    // Until a successful type 58 event has stored an address, the address screen
                    // is opened without an addressID extra.
                    if (mAddress != null) {
                        intent.putExtra("addressID",mAddress.getAddressId());
                    }
                    intent.putExtra("isShowTick",false);
                    // The address screen is opened with isShowTick false and request code 4114.
                    startActivityForResult(intent,4114);
                    break;
            }
        }
    };


    /**
     * Each call inflates a new popup and overwrites mPopWindow, so the dismiss calls below act on
     * the most recent popup.
     */
    private void logout() {
        Log.i(TAG, "选择头像");
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.pop_logout:
                        // cleanCache finishes the activity before the popup is dismissed; the
                        // dismiss still runs and triggers the alpha reset.
                        cleanCache();
                        if (mPopWindow != null) {
                            mPopWindow.dismiss();
                        }
                        break;
                    case R.id.pop_cancel:
                        if (mPopWindow != null) {
                            mPopWindow.dismiss();
                        }
                        break;
                }
            }
        };
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.dialog_logout, null);
        TextView logoutText = (TextView) contentView.findViewById(R.id.pop_logout);
        TextView cancelText = (TextView) contentView.findViewById(R.id.pop_cancel);
        cancelText.setOnClickListener(clickListener);
        logoutText.setOnClickListener(clickListener);

        // The popup spans the full width, wraps its content height and is created focusable.
        mPopWindow = new PopupWindow(contentView,
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, true);

        View rootview = getWindow().getDecorView();
        mPopWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        mPopWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置PopupWindow的背景
        // The popup is anchored to the decor view at the bottom edge with no offset.
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        // Dimming to 0.6 is undone only by the dismiss listener below, which runs for the logout
        // button, the cancel button and any other dismissal.
        backgroundAlpha(0.6f); // 设置PopupWindow弹出窗体的背景

        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }


    /**
     * 设置屏幕背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window: 1f is fully opaque and 0.6f lets 40% of
        // what lies behind show through.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 清空数据
     */
    private void cleanCache() {
        Log.i(TAG, "清除数据");

        // The account manager gets this activity as context before the screen is closed.
        AccountManager.getInstance().logout(this);
        finish();
    }


    @Override
    public void onEventMainThread(BusEvent event) {
        // The base class handles the event first, and then this screen reacts to its own event
        // types.
        super.onEventMainThread(event);
        switch (event.getType()) {
            case 55://更改自身更改头像完成的接收
                String newHeadIconUrl = event.getStrParam();
                // For type 55, the string parameter is used as the new avatar URL and shown with
                // the same options as the first load.
                mInstance.displayImage(newHeadIconUrl, mIv_in_account_setting_head_icon, mDisplayOptions);
                break;
            case 58:
                boolean isSuccess = event.getBooleanParam();
                // On a failed type 58 event, mAddress keeps its previous value, which may still be
                // null.
                if(isSuccess){
                    mAddress = (CsAddress.CustomerAddress) event.getParam();
                }

                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

}

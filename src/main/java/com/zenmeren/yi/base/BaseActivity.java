package com.zenmeren.yi.base;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.ShareBean;
import com.zenmeren.yi.ui.activity.ShareActivity;
import com.zenmeren.yi.ui.utils.ViewUtils;
import com.zenmeren.yi.utils.BusEvent;

import de.greenrobot.event.EventBus;

/**
 * 所有界面的基类：onCreate 中 setContentView(setInitView()) 后调用 initView()，
 * 注册 EventBus（onEventMainThread 接收 BusEvent），并提供加载框与提示框。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** 屏幕宽度（像素），首个界面创建时赋值 */
    public static int mWidthPixels;

    public ViewUtils mViewUtils;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SweetAlertDialog mLoadingDialog;
    private SweetAlertDialog mProgressDialog;

    private final Runnable mCloseLoadingTask = new Runnable() {
        @Override
        public void run() {
            closeLoading();
        }
    };

    private final Runnable mDismissProgressTask = new Runnable() {
        @Override
        public void run() {
            dissMissProgressDiaLog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewUtils = new ViewUtils(this);
        mWidthPixels = getResources().getDisplayMetrics().widthPixels;
        setContentView(setInitView());
        initView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** 返回界面的根 View */
    public abstract View setInitView();

    /** setInitView 之后调用 */
    public void initView() {
    }

    public void onEventMainThread(BusEvent event) {
    }

    @Override
    public void onClick(View v) {
    }

    private PopupWindow mMenuWindow;

    /** 标题栏右侧的菜单，弹在 getAnchorView() 下方；再点一次收起。“分享”一项调用 share() */
    public void switchMenu() {
        if (mMenuWindow != null && mMenuWindow.isShowing()) {
            mMenuWindow.dismiss();
            return;
        }
        View anchor = getAnchorView();
        if (anchor == null) {
            return;
        }
        TextView shareItem = new TextView(this);
        shareItem.setText(R.string.String_menu_share);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        shareItem.setPadding(padding * 2, padding, padding * 2, padding);
        shareItem.setBackgroundColor(Color.WHITE);
        shareItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuWindow.dismiss();
                share();
            }
        });
        mMenuWindow = new PopupWindow(shareItem, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMenuWindow.setOutsideTouchable(true);
        mMenuWindow.showAsDropDown(anchor);
    }

    /** switchMenu 的菜单弹在这个 View 下方；没有菜单的界面返回 null */
    protected View getAnchorView() {
        return null;
    }

    /** 菜单里的“分享”：有分享内容的界面覆盖它，组好 ShareBean 后调用 shareDetail */
    protected void share() {
    }

    /** 打开分享面板；flag 为 1 时带“下载图片”一项 */
    public void shareDetail(int flag, ShareBean bean) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra(ShareActivity.FLAG_HAS_IMAGE, flag);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ShareActivity.FLAG_SHARE_BODY, bean);
        intent.putExtra(ShareActivity.FLAG_SHARE_BODY, bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }

    /** 打开界面；withAnim 为 true 时从右侧滑入 */
    public void startDDMActivity(Class<?> cls, boolean withAnim) {
        startActivity(new Intent(this, cls));
        if (withAnim) {
            overridePendingTransition(R.anim.activity_translate_x_in, R.anim.activity_translate_x_out);
        }
    }

    /** 显示不可取消的加载框 */
    public void showLoading() {
        mHandler.removeCallbacks(mCloseLoadingTask);
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            mLoadingDialog.setTitleText(getString(R.string.String_loading));
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.loading_bar));
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /** 显示加载框，timeoutMs 毫秒后仍未关闭则自动关闭 */
    public void showLoading(int timeoutMs) {
        showLoading();
        mHandler.postDelayed(mCloseLoadingTask, timeoutMs);
    }

    /** 关闭加载框 */
    public void closeLoading() {
        mHandler.removeCallbacks(mCloseLoadingTask);
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 显示 SweetAlertDialog，type 为 SweetAlertDialog 的类型（5 进度，1 错误）。
     * 已有提示框显示时改为新的类型和文字。
     */
    public void showProgressDiaLog(int type, String text) {
        mHandler.removeCallbacks(mDismissProgressTask);
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            changeDiagLogAlertType(type, text);
            return;
        }
        mProgressDialog = new SweetAlertDialog(this, type);
        mProgressDialog.setTitleText(titleFor(type, text));
        mProgressDialog.setConfirmText(getString(R.string.String_ok));
        mProgressDialog.setCancelable(type != SweetAlertDialog.PROGRESS_TYPE);
        mProgressDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.loading_bar));
        mProgressDialog.show();
    }

    /** 关闭 showProgressDiaLog 的提示框 */
    public void dissMissProgressDiaLog() {
        mHandler.removeCallbacks(mDismissProgressTask);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** delay 毫秒后关闭提示框 */
    public void dissMissProgressDiaLog(long delay) {
        mHandler.removeCallbacks(mDismissProgressTask);
        mHandler.postDelayed(mDismissProgressTask, delay);
    }

    /** 把正在显示的提示框改为 type 类型并显示 text；没有提示框时新建一个 */
    public void changeDiagLogAlertType(int type, String text) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            showProgressDiaLog(type, text);
            return;
        }
        mProgressDialog.setTitleText(titleFor(type, text));
        mProgressDialog.changeAlertType(type);
        mProgressDialog.setCancelable(type != SweetAlertDialog.PROGRESS_TYPE);
    }

    private String titleFor(int type, String text) {
        if (text != null) {
            return text;
        }
        return type == SweetAlertDialog.PROGRESS_TYPE ? getString(R.string.String_loading) : "";
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}

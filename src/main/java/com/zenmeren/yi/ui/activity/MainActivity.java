/*
 * Tab host that keeps five fragments in a list (home, store, select, cart, me) and switches
 * between them when the bottom radio group changes. The checked tab sets mFrragmentIndex.
 * switchFrag then posts one fragment transaction that adds the chosen fragment under its index as
 * a tag, shows it and hides the rest. Bus events can also drive the switch: 42 returns to home
 * after finishing other activities, and 70 opens the store. Event 36 updates the cart badge.
 * Leaving the app by back needs two presses within two seconds.
 */
package com.zenmeren.yi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.base.BaseFragment;
import com.zenmeren.yi.base.SysApplication;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.ui.controller.holderView.ActivityController;
import com.zenmeren.yi.ui.fragment.HomeFragment04;
import com.zenmeren.yi.ui.fragment.MeFragment;
import com.zenmeren.yi.ui.fragment.SelectedFragmeng;
import com.zenmeren.yi.ui.fragment.ShopCartFragment;
import com.zenmeren.yi.ui.fragment.StoreFragment;
import com.zenmeren.yi.ui.utils.LogUtils;
import com.zenmeren.yi.ui.view.NoteRadioGroup;
import com.zenmeren.yi.utils.BusEvent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    @Bind(R.id.rb_home)
    RadioButton mRbHome;
    @Bind(R.id.rb_store)
    RadioButton mRbStore;
    @Bind(R.id.rb_select)
    RadioButton mRbSelect;
    @Bind(R.id.rb_cart)
    RadioButton mRbCart;
    @Bind(R.id.tv_red_point)
    TextView mTvRedPoint;
    @Bind(R.id.fl_cart)
    FrameLayout mFlCart;
    @Bind(R.id.rb_me)
    RadioButton mRbMe;
    @Bind(R.id.rbg_home_fragment)
    NoteRadioGroup mRbgHomeFragment;
    @Bind(R.id.container)
    FrameLayout mContainer;
    /**
     * List positions match the tab indexes 0–4, and each fragment is added under the tag of its
     * index as a string.
     */
    private List<BaseFragment> mFragmentLists;
    private FragmentManager mFragmentManager;
    /**
     * Read by switchFrag's runnable when it runs, not when it is posted, so the latest index set
     * before the run is the one shown.
     */
    private int mFrragmentIndex = 0;

    private static final String TAG_FOR_HOMEFRAGMENT = "homefrgment";

    /**
     * True while a switch is posted but not yet run; further switchFrag calls in that window do
     * nothing.
     */
    boolean isInSwithch;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View setInitView() {
        return View.inflate(this, R.layout.activity_main, null);
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        mSweetAlertDialog = new SweetAlertDialog(this);
        // initData must run before the listener is registered and the home tab is checked, because
        // switchFrag reads mFragmentLists.
        initData();
        initListener();
        mRbgHomeFragment.check(R.id.rb_home);
        AccountManager.getInstance().getSession(this);
    }

    private void initListener() {
        mRbgHomeFragment.setOnCheckedChangeListener(new NoteRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NoteRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_home:
                        mFrragmentIndex = 0;
                        break;
                    case R.id.rb_store:
                        mFrragmentIndex = 1;
                        break;
                    case R.id.rb_select:
                        mFrragmentIndex = 2;
                        break;
                    case R.id.rb_cart:
                        mFrragmentIndex = 3;
                        break;
                    case R.id.rb_me:
                        mFrragmentIndex = 4;
                        break;
                    // An unknown id keeps the current index, so switchFrag simply re-shows the
                    // current fragment.
                    default:
                        break;
                }
                switchFrag();
            }
        });
    }

    /**
     * Static, so every MainActivity instance posts to the looper of the thread that first loaded
     * this class.
     */
    static Handler handler = new Handler();

    private synchronized void switchFrag() {
        if (!isInSwithch) {
            isInSwithch = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("switch", "switch fragmet");
                    mFragmentManager = getSupportFragmentManager();
                    // Looking up by tag first prefers a fragment the manager already holds over
                    // the list entry; the list entry is the fallback.
                    BaseFragment fragment = (BaseFragment) mFragmentManager.findFragmentByTag(mFrragmentIndex + "");
                    if (fragment == null) {
                        fragment = mFragmentLists.get(mFrragmentIndex);
                    }
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    // Both branches show the selected fragment and hide every other list entry;
                    // only an unadded fragment is also added first. For example, index 3 adds the
                    // cart fragment under tag "3" and hides entries 0, 1, 2 and 4.
                    if (!fragment.isAdded()) {
                        transaction.add(R.id.container, fragment, mFrragmentIndex + "");
                        for (int i = 0; i < mFragmentLists.size(); i++) {
                            if (i == mFrragmentIndex) {
                                transaction.show(mFragmentLists.get(i));
                            } else {
                                transaction.hide(mFragmentLists.get(i));
                            }
                        }
                    } else {
                        for (int i = 0; i < mFragmentLists.size(); i++) {
                            if (i == mFrragmentIndex) {
                                transaction.show(mFragmentLists.get(i));
                            } else {
                                transaction.hide(mFragmentLists.get(i));
                            }
                        }
                    }
                    // The commit runs from a posted task that may come after the activity state is
                    // saved, where a plain commit would throw an IllegalStateException.
                    transaction.commitAllowingStateLoss();
                    // Cleared only after the commit, so the next tab change can post a new switch.
                    isInSwithch = false;
                }
            }, 0);
        }
    }

    private void initData() {
        mFragmentLists = new ArrayList<>();
        mFragmentLists.add(new HomeFragment04());
        mFragmentLists.add(new StoreFragment());
        mFragmentLists.add(new SelectedFragmeng());
        // The cart fragment lives on SysApplication, so every MainActivity instance reuses the
        // same one.
        SysApplication application = (SysApplication) getApplication();
        if (application.mShopCartFragment == null) {
            application.mShopCartFragment = new ShopCartFragment();
        }
        mFragmentLists.add(application.mShopCartFragment);
        mFragmentLists.add(new MeFragment());
        // After a restore the tabs' fragments come back under their tags; the tabs switch those.
        for (int i = 0; i < mFragmentLists.size(); i++) {
            BaseFragment restored = (BaseFragment) getSupportFragmentManager().findFragmentByTag(i + "");
            if (restored != null) {
                mFragmentLists.set(i, restored);
            }
        }
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        super.onEventMainThread(event);
        LogUtils.e(event.getType() + "");
        // Event 42 finishes the activities tracked by ActivityController and returns to the home
        // tab.
        if (event.getType() == 42) {
            ActivityController.finishAll();
            mFrragmentIndex = 0;
            switchFrag();
            // Relies on the group's child at the tab index being a RadioButton. If checking it
            // notifies the group listener, that second switchFrag is dropped while the first is
            // still pending.
            RadioButton  radioButton = (RadioButton)mRbgHomeFragment.getChildAt(mFrragmentIndex);
            radioButton.setChecked(true);
        }

        // Event 70 jumps to the store tab (index 1) in the same way.
        if (event.getType() ==  70) {
            mFrragmentIndex = 1;
            switchFrag();
            RadioButton  radioButton = (RadioButton)mRbgHomeFragment.getChildAt(mFrragmentIndex);
            radioButton.setChecked(true);
        }

        if (event.getType() == 36) {
            Log.d("Main", "----------------count: " + event.getIntParam());
            int count = event.getIntParam();
            // Event 36 shows a badge with the number when the count is above zero and hides it at
            // zero or below. In both cases the count is stored on the application.
            if(count > 0) {
                mTvRedPoint.setText(event.getIntParam() + "");
                mTvRedPoint.setVisibility(View.VISIBLE);
            } else {
                mTvRedPoint.setVisibility(View.GONE);
            }
            SysApplication app = (SysApplication) getApplication();
            app.setQtyCount(count);
        }
    }

    public MainActivity getMainActivity() {
        return this;
    }

    private SweetAlertDialog mSweetAlertDialog;

    /**
     * Press count for the exit gesture: the first press shows a toast, a second press while the
     * count is still 1 performs the normal back.
     */
    int mBackPressedCount;

    @Override
    public void onBackPressed() {
        Log.d("MainActivity", "------------mFrragmentIndex: " + mFrragmentIndex);
        closeLoading();
        if (mBackPressedCount >= 1) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, getString(R.string.String_back_toast), Toast.LENGTH_SHORT).show();
            mBackPressedCount++;
        }
        // Each press schedules its own reset after 2000 ms. With presses at 0 s and 2.5 s, the
        // reset from the first press fires at 2 s, so the second press toasts again instead of
        // exiting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBackPressedCount = 0;
            }
        }, 2000);
    }

    /**
     * Can point to a tab whose switch is still pending, because the index changes before the
     * posted transaction runs.
     */
    public int getFrragmentIndex() {
        return mFrragmentIndex;
    }
}

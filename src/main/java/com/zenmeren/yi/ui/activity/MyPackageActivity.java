/*
 * Shows the user's parcels under four tabs and keeps the lists that are already loaded in step
 * with changes made on other screens. Each tab's fragment is created lazily the first time its
 * radio button is checked and is afterwards shown or hidden. BusEvent 84 copies one parcel into
 * the waiting tab and the all tab with state 2, and BusEvent 85 reloads every loaded tab. loaded()
 * decides which tabs to touch: only tabs whose list already has an adapter.
 */
package com.zenmeren.yi.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.ui.fragment.mypackage.PackageAll;
import com.zenmeren.yi.ui.fragment.mypackage.PackageDelivered;
import com.zenmeren.yi.ui.fragment.mypackage.PackageToSendNow;
import com.zenmeren.yi.ui.fragment.mypackage.PackageWaitSending;
import com.zenmeren.yi.utils.BusEvent;

import java.util.Map;

import yssproto.CsBase;
import yssproto.CsParcel;

/**
 * 我的包裹：全部、待发货、等待发货、已发货四个标签页。
 * 包裹提交发货后（BusEvent 84，long 为包裹 id）把它从待发货移到等待发货；拆分或申报后（BusEvent 85）重新加载。
 */
public class MyPackageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Position i here is fragment slot i and the case value i in newTab; index 1 is the to-send
     * tab checked at startup.
     */
    private static final int[] TABS = {R.id.rb_package_all, R.id.rb_package_to_send, R.id.rb_package_waiting, R.id.rb_package_delivered};
    /**
     * All four slots use the base type PackageToSendNow, because newTab returns subclasses of it,
     * so getItem, putData and reloade can be called on any tab.
     */
    private final PackageToSendNow[] mFragments = new PackageToSendNow[4];
    private View mRootView;

    @Override
    public View setInitView() {
        mRootView = View.inflate(this, R.layout.activity_my_package, null);
        ((TextView) mRootView.findViewById(R.id.tv_center)).setText(getString(R.string.my_package_title));
        mRootView.findViewById(R.id.iv_left).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_left).setOnClickListener(this);
        RadioGroup group = (RadioGroup) mRootView.findViewById(R.id.rg_my_package);
        group.setOnCheckedChangeListener(this);
        // The listener is set first, so this check runs onCheckedChanged and creates tab 1 during
        // view setup.
        group.check(R.id.rb_package_to_send);
        return mRootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A single transaction adds or shows the checked tab and hides every other tab that
        // exists, so at most one tab is visible after the commit.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == checkedId) {
                if (mFragments[i] == null) {
                    mFragments[i] = newTab(i);
                    ft.add(R.id.fl_my_package, mFragments[i]);
                } else {
                    ft.show(mFragments[i]);
                }
            } else if (mFragments[i] != null) {
                ft.hide(mFragments[i]);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Index 1 and any value outside 0..3 fall to the default and get the base to-send tab.
     */
    private static PackageToSendNow newTab(int i) {
        switch (i) {
            case 0:
                return new PackageAll();
            case 2:
                return new PackageWaitSending();
            case 3:
                return new PackageDelivered();
            default:
                return new PackageToSendNow();
        }
    }

    /** the tab's list has been shown once (its adapter exists) */
    private boolean loaded(int i) {
        // A tab counts as loaded only when its fragment exists, its view is inflated, and the
        // refresh_lv_package list in it has an adapter; if any of these is missing, event handling
        // leaves that tab alone.
        Fragment f = mFragments[i];
        if (f == null || f.getView() == null) {
            return false;
        }
        ListView list = (ListView) f.getView().findViewById(R.id.refresh_lv_package);
        return list != null && list.getAdapter() != null;
    }

    /**
     * Returns null for a tab that has not been opened yet.
     */
    public PackageToSendNow getTab(int i) {
        return mFragments[i];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        super.onEventMainThread(event);
        // Trace for parcel 7 when tabs 0, 1 and 2 are loaded: moved is the first entry that tab 1
        // returns for 7; tab 0's own entry is put back with state 2; then moved is put into tab 2
        // with state 2. If tab 1 is not loaded or has no entry, tab 0's entry is used as the
        // source for tab 2.
        if (event.getType() == 84) {
            long parcelId = event.getmLongParam();
            Map.Entry<CsParcel.Parcel, CsBase.PairIntStr> moved = null;
            // 待发货 → 等待发货
            if (loaded(1)) {
                moved = first(mFragments[1].getItem(parcelId));
            }
            // 全部：换成新状态放到最前
            if (loaded(0)) {
                Map.Entry<CsParcel.Parcel, CsBase.PairIntStr> inAll = first(mFragments[0].getItem(parcelId));
                if (moved == null) {
                    moved = inAll;
                }
                if (inAll != null) {
                    // Protobuf messages are immutable, so toBuilder().setState(2).build() makes a
                    // changed copy, which putData then stores together with the original
                    // PairIntStr value.
                    mFragments[0].putData(inAll.getKey().toBuilder().setState(2).build(), inAll.getValue());
                }
            }
            if (moved != null && loaded(2)) {
                mFragments[2].putData(moved.getKey().toBuilder().setState(2).build(), moved.getValue());
            }
        } else if (event.getType() == 85) {
            // Tabs that have never been shown are skipped.
            for (int i = 0; i < mFragments.length; i++) {
                if (loaded(i)) {
                    mFragments[i].reloade();
                }
            }
        }
    }

    /**
     * Returns null for a null or empty map. Otherwise it returns the first entry in the ArrayMap's
     * iteration order, after an unchecked cast of the raw type to the parcel-to-pair map.
     */
    @SuppressWarnings("unchecked")
    private static Map.Entry<CsParcel.Parcel, CsBase.PairIntStr> first(ArrayMap map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        return ((Map<CsParcel.Parcel, CsBase.PairIntStr>) map).entrySet().iterator().next();
    }
}

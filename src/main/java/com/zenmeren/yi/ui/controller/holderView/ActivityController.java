/*
 * Keeps a static list of activities so a whole flow can be closed with one call.
 */
package com.zenmeren.yi.ui.controller.holderView;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录一组界面（如礼品卡购买流程），以便一次全部关闭
 */
public class ActivityController {

    /**
     * Holds strong references until finishAll clears it; addActivity skips an activity that is
     * already listed.
     */
    private static final List<Activity> sActivities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!sActivities.contains(activity)) {
            sActivities.add(activity);
        }
    }

    /** 关闭记录的所有界面并清空记录 */
    public static void finishAll() {
        for (Activity activity : sActivities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        sActivities.clear();
    }
}

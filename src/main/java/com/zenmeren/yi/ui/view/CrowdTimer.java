/*
 * Countdown text for a group buy that refreshes itself every second. It shows "not started" before
 * start_time, "ended" once end_time has passed, and otherwise the days, hours, minutes and seconds
 * left.
 */
package com.zenmeren.yi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenmeren.yi.R;

import yssproto.CsCrowd;

/**
 * 拼单倒计时：距 end_time（秒）剩余的天、时、分、秒，每秒刷新
 */
public class CrowdTimer extends TextView {

    /**
     * Both times are in seconds, compared against the wall clock divided by 1000.
     */
    private long mStartTime;
    private long mEndTime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    public CrowdTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initTime(CsCrowd.Crowd crowd) {
        if (crowd == null) {
            return;
        }
        mStartTime = crowd.getStartTime();
        mEndTime = crowd.getEndTime();
        show();
    }

    private void show() {
        // Clears any pending tick first, so calling initTime again does not start a second timer.
        removeCallbacks(mTick);
        long now = System.currentTimeMillis() / 1000;
        if (now < mStartTime) {
            // No tick is posted on this path, so the text stays until initTime is called again.
            setText(R.string.String_crowd_not_started);
            return;
        }
        long left = mEndTime - now;
        if (left <= 0) {
            setText(R.string.String_crowd_ended);
            return;
        }
        // Example: 90061 seconds left is 1 day, 1 hour, 1 minute and 1 second.
        setText(getResources().getString(R.string.String_crowd_left_time,
                (int) (left / 86400), (int) (left % 86400 / 3600), (int) (left % 3600 / 60), (int) (left % 60)));
        postDelayed(mTick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting tick once the view leaves the window.
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}

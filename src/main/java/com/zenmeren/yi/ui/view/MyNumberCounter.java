/*
 * A compound counter that inflates a minus button, a number label and a plus button, and keeps the
 * shown number inside a range set by init. Clicks step the value by one. show() rewrites the label
 * and disables a button once its bound is reached, so a button is enabled only when a step in its
 * direction is possible.
 */
package com.zenmeren.yi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmeren.yi.R;

/**
 * 数量选择：减号、数量、加号，数量限制在 init 给出的范围内
 */
public class MyNumberCounter extends LinearLayout implements View.OnClickListener {

    private final TextView mTvNumber;
    private final View mMinus;
    private final View mPlus;
    private int mMin = 1;
    private int mMax = 1;
    private int mCurrent = 1;

    public MyNumberCounter(Context context) {
        this(context, null);
    }

    public MyNumberCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_my_number_counter, this);
        mTvNumber = (TextView) findViewById(R.id.tv_counter_number);
        mMinus = findViewById(R.id.btn_counter_minus);
        mPlus = findViewById(R.id.btn_counter_plus);
        mMinus.setOnClickListener(this);
        mPlus.setOnClickListener(this);
        // With the default range 1..1 the counter first shows 1 with both buttons disabled until
        // init widens the range.
        show();
    }

    /** 设定范围，数量回到最小值；最小值小于 1 时按 1 */
    public void init(int min, int max) {
        // Example: init(0, 5) gives the range 1..5, and init(3, 2) gives 3..3, which leaves both
        // buttons disabled.
        mMin = Math.max(1, min);
        mMax = Math.max(mMin, max);
        mCurrent = mMin;
        show();
    }

    public int getCurrentNumber() {
        return mCurrent;
    }

    @Override
    public void onClick(View v) {
        // A click at a bound changes nothing, but show() still runs and refreshes the label and
        // buttons.
        if (v == mPlus && mCurrent < mMax) {
            mCurrent++;
        } else if (v == mMinus && mCurrent > mMin) {
            mCurrent--;
        }
        show();
    }

    private void show() {
        mTvNumber.setText(String.valueOf(mCurrent));
        mMinus.setEnabled(mCurrent > mMin);
        mPlus.setEnabled(mCurrent < mMax);
    }
}

/*
 * Inflates a minus button, number label and plus button from a layout and keeps the number between
 * bounds set by init. Each click changes the number by one first and then calls the listener, so
 * the listener reads the new value. A click at a bound changes nothing and calls no listener. Any
 * click that is not on the plus button is treated as minus.
 */
package com.zenmeren.yi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmeren.yi.R;

/**
 * 数量加减控件（“-”、数量、“+”），数量限定在 init 给出的范围内。
 * 数量改变后才回调监听器，回调中 getCurrentNumber() 即新数量；到达边界时点击不回调。
 */
public class NumberCounter2 extends LinearLayout implements View.OnClickListener {

    public interface OnCounterClickListener {
        void onPlusClick(NumberCounter2 view);

        void onMinusClick(NumberCounter2 view);
    }

    private final TextView mNumberTv;
    private int mMin = 1;
    private int mMax = Integer.MAX_VALUE;
    private int mNumber = 1;
    private OnCounterClickListener mListener;

    public NumberCounter2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_number_counter2, this, true);
        mNumberTv = (TextView) findViewById(R.id.number_counter2_num_tv);
        findViewById(R.id.number_counter2_minus_btn).setOnClickListener(this);
        findViewById(R.id.number_counter2_plus_btn).setOnClickListener(this);
        show();
    }

    public void init(int min, int max) {
        mMin = min;
        mMax = max;
        // Re-clamps the current number into the new range. init does not check that min is at most
        // max, and with min above max setNumber yields min.
        setNumber(mNumber);
    }

    public void setNumber(int number) {
        // Example: with the range 1..10, setNumber(15) gives 10 and setNumber(-3) gives 1.
        mNumber = Math.max(mMin, Math.min(mMax, number));
        show();
    }

    public int getCurrentNumber() {
        return mNumber;
    }

    public void setOnCounterClickListener(OnCounterClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.number_counter2_plus_btn) {
            if (mNumber < mMax) {
                mNumber++;
                show();
                if (mListener != null) {
                    mListener.onPlusClick(this);
                }
            }
        } else if (mNumber > mMin) {
            mNumber--;
            show();
            if (mListener != null) {
                mListener.onMinusClick(this);
            }
        }
    }

    private void show() {
        mNumberTv.setText(String.valueOf(mNumber));
    }
}

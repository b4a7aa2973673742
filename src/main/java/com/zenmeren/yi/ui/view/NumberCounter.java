/*
 * Builds a horizontal minus button, number label and plus button in code, with the number held
 * between 1 and 99. The buttons do not change the number themselves: each click is forwarded to
 * the OnCounterClickListener, which decides whether to call plus() or minus(). Without a listener,
 * clicks do nothing. setNumber clamps any value into range, and show() only updates the label
 * text.
 */
package com.zenmeren.yi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量加减器：减号、数量、加号。点按钮时交给 OnCounterClickListener，由它调用 plus()/minus()。
 */
public class NumberCounter extends LinearLayout {

    public interface OnCounterClickListener {
        void onPlusClick(NumberCounter view);

        void onMinusClick(NumberCounter view);
    }

    /**
     * Both bounds are fixed constants, and there is no init to change them.
     */
    private static final int MIN = 1;
    private static final int MAX = 99;

    private final TextView mNumberTv;
    private int mNumber = MIN;
    private OnCounterClickListener mListener;

    public NumberCounter(Context context) {
        this(context, null);
    }

    public NumberCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        mNumberTv = new TextView(context);
        mNumberTv.setGravity(Gravity.CENTER);
        // The minimum width is given in raw pixels, not dp.
        mNumberTv.setMinWidth(60);
        Button plus = new Button(context);
        plus.setText("+");
        addView(minus);
        addView(mNumberTv);
        addView(plus);
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMinusClick(NumberCounter.this);
                }
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPlusClick(NumberCounter.this);
                }
            }
        });
        show();
    }

    public void setOnCounterClickListener(OnCounterClickListener listener) {
        mListener = listener;
    }

    /** 加一，不超过上限 */
    public void plus() {
        // At 99 the call is ignored and the label is left as it is.
        if (mNumber < MAX) {
            mNumber++;
            show();
        }
    }

    /** 减一，不低于 1 */
    public void minus() {
        if (mNumber > MIN) {
            mNumber--;
            show();
        }
    }

    public void setNumber(int number) {
        // Clamps into 1..99; for example, setNumber(0) gives 1 and setNumber(150) gives 99.
        mNumber = Math.max(MIN, Math.min(MAX, number));
        show();
    }

    public int getCurrentNumber() {
        return mNumber;
    }

    private void show() {
        mNumberTv.setText(String.valueOf(mNumber));
    }
}

/*
 * Shows group-buy progress from a Crowd: a progress bar, how many have joined, and a line about
 * the next price ladder or the best one already reached. With an item, it also works out the unit
 * price at the ladder reached, which getEndPrice returns.
 */
package com.zenmeren.yi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.utils.CommonUtils;

import yssproto.CsCrowd;

/**
 * 拼单进度：已拼件数、到下一档还差几件，以及进度条（以最高一档的件数为满）。
 * 阶梯的 discount 是减去的比例，0.25 即 7.5 折。
 */
public class CrowdProgressDetail extends LinearLayout {

    private final ProgressBar mProgressBar;
    private final TextView mTvProgress;
    private final TextView mTvLadder;
    /**
     * Set only by setData with a non-null item; otherwise it keeps its last value, which is 0 at
     * first.
     */
    private float mEndPrice;

    public CrowdProgressDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_crowd_progress_detail, this);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_crowd_progress);
        mTvProgress = (TextView) findViewById(R.id.tv_crowd_progress);
        mTvLadder = (TextView) findViewById(R.id.tv_crowd_ladder);
    }

    public void setData(CsCrowd.Crowd crowd) {
        setData(crowd, null);
    }

    /** item 不为空时按已达到的一档算出成交单价（getEndPrice） */
    public void setData(CsCrowd.Crowd crowd, ItemBean item) {
        if (crowd == null) {
            return;
        }
        int joined = crowd.getQty();
        int top = 0;
        float reached = 0;
        CsCrowd.CrowdLadder next = null;
        // One pass finds the highest ladder quantity, the biggest discount already reached, and
        // the nearest unreached ladder. Example: ladders (5, 0.1) and (10, 0.25) with 7 joined
        // give top 10, reached 0.1 and next (10, 0.25).
        for (CsCrowd.CrowdLadder ladder : crowd.getLaddersList()) {
            top = Math.max(top, ladder.getQty());
            if (ladder.getQty() <= joined) {
                reached = Math.max(reached, ladder.getDiscount());
            } else if (next == null || ladder.getQty() < next.getQty()) {
                next = ladder;
            }
        }
        // A floor of 1 keeps the bar's max above zero when there are no ladders.
        int max = Math.max(top, 1);
        mProgressBar.setMax(max);
        // Progress is capped at the top ladder, so joining past it just fills the bar.
        mProgressBar.setProgress(Math.min(joined, max));
        mTvProgress.setText(getResources().getString(R.string.String_crowd_progress, joined));
        if (next != null) {
            // In the example this reads 3 more, for the 7.5 tier.
            mTvLadder.setText(getResources().getString(R.string.String_crowd_next_ladder,
                    next.getQty() - joined, zhe(next.getDiscount())));
        } else if (reached > 0) {
            mTvLadder.setText(getResources().getString(R.string.String_crowd_best_ladder, zhe(reached)));
        } else {
            mTvLadder.setText("");
        }
        if (item != null) {
            // Converted by the item's exchange rate, then reduced by the discount reached: a price
            // of 100 at rate 1 with 0.1 reached gives 90.
            mEndPrice = item.getDefaultPrice() / item.getExchangeRate() * (1 - reached);
        }
    }

    /** 已达到的一档的单价（人民币）；没有达到任何一档时是原价 */
    public float getEndPrice() {
        return mEndPrice;
    }

    /** 折数，保留一位小数，整数时不带 ".0"，如 0.25 → 7.5、0.2 → 8 */
    private String zhe(float discount) {
        return CommonUtils.formatFloat(getContext(), (1 - discount) * 10);
    }
}

/*
 * Small text label laid over a corner of another view. The first show() replaces the target in its
 * parent with a new FrameLayout that holds the target and this label. Each later show() only
 * updates the corner gravity, the margins and the visibility. Position and margins must be set
 * before show() to take effect.
 */
package com.zenmeren.yi.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 贴在另一个视图角上的小标记（如专辑里的单品数）。show() 时把目标视图包进一个 FrameLayout，标记叠在上面。
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;

    /**
     * Must already be inside a ViewGroup with layout params when show() first runs.
     */
    private final View target;
    private int position = POSITION_TOP_RIGHT;
    private int marginH;
    private int marginV;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        // Hidden until show() is called.
        setVisibility(GONE);
    }

    public void setBadgePosition(int position) {
        this.position = position;
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        marginH = horizontal;
        marginV = vertical;
    }

    public void show() {
        // No parent means the wrapping has not happened yet, so it is done only once.
        if (getParent() == null) {
            ViewGroup parent = (ViewGroup) target.getParent();
            FrameLayout frame = new FrameLayout(getContext());
            // The frame takes the target's index and layout params, so its place among the
            // siblings and the parent's layout rules are kept.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(frame, index, params);
            // The target keeps its original width and height inside the frame.
            frame.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
            frame.addView(this);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Any value other than the four constants has left and top both false, so it falls back to
        // bottom-right.
        boolean left = position == POSITION_TOP_LEFT || position == POSITION_BOTTOM_LEFT;
        boolean top = position == POSITION_TOP_LEFT || position == POSITION_TOP_RIGHT;
        lp.gravity = (left ? Gravity.LEFT : Gravity.RIGHT) | (top ? Gravity.TOP : Gravity.BOTTOM);
        // The same margins go on both opposite sides; only the sides at the chosen corner move the
        // label.
        lp.setMargins(marginH, marginV, marginH, marginV);
        setLayoutParams(lp);
        setVisibility(VISIBLE);
    }
}

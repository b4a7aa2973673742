/*
 * A like button built in code from an icon, a label and a count. switchState maps the four request
 * states to an icon and text and starts at state 2, not yet liked. Other setters swap the icon for
 * the follow, unfollow and edit images or set the text and count directly.
 */
package com.zenmeren.yi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmeren.yi.R;

/**
 * 喜欢/关注按钮：图标、文字、数量。switchState：0 已喜欢，1 喜欢中，2 未喜欢，3 取消中。
 */
public class LikeButton extends LinearLayout {

    private ImageView mImg;
    private TextView mText;
    private TextView mNumber;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        mImg = new ImageView(context);
        mText = new TextView(context);
        mNumber = new TextView(context);
        addView(mImg);
        addView(mText);
        addView(mNumber);
        // State 2 takes the default branch, setting the "like" icon and text.
        switchState(2);
    }

    public void switchState(int state) {
        switch (state) {
            case 0:
                // State 0 shows the unlike icon and text, so a second tap reads as undoing the
                // like.
                mImg.setImageResource(R.mipmap.unlike);
                mText.setText(R.string.String_for_home_item_unlike);
                break;
            // The in-progress states 1 and 3 change only the text and keep the current icon.
            case 1:
                mText.setText(R.string.String_for_home_item_liking);
                break;
            case 3:
                mText.setText(R.string.String_for_home_item_unliking);
                break;
            // Any value other than 0, 1 or 3 lands here, the same as state 2.
            default:
                mImg.setImageResource(R.mipmap.like);
                mText.setText(R.string.String_for_home_item_like);
                break;
        }
    }

    public void setNumber(int number) {
        mNumber.setText(String.valueOf(number));
    }

    public void setNumber(String number) {
        mNumber.setText(number);
    }

    public void setmText(String text) {
        mText.setText(text);
    }

    /**
     * Each of these only swaps the icon; the context argument is not read.
     */
    public void setmImgFocus(Context context) {
        mImg.setImageResource(R.mipmap.focus);
    }

    public void setmImgUnFocus(Context context) {
        mImg.setImageResource(R.mipmap.unfocus);
    }

    public void setmImgEdit(Context context) {
        mImg.setImageResource(R.mipmap.edit);
    }
}

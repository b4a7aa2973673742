/*
 * A like or follow button for the home page built in code from an icon, a label and a count.
 * setLikeOrFollow draws a state for the "liketype" kind or for any other type, which it treats as
 * follow. likeOrFollowOperation sends the matching request through OperaRequestManager and blocks
 * repeat taps until it finishes. When it finishes, either way, the button is redrawn from the
 * bean's fields, chosen by the bean's class. The type string must match the bean's class, or the
 * cast fails.
 */
package com.zenmeren.yi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.AlbumBean;
import com.zenmeren.yi.bean.ItemBean;
import com.zenmeren.yi.bean.MerChantBean;
import com.zenmeren.yi.model.OperaRequestManager;
import com.zenmeren.yi.net.OperaRequestListener;

/**
 * 首页的喜欢/关注按钮。type 为 "liketype"（喜欢商品）或 "followtype"（关注）；
 * likeOrFollowOperation 发请求（"liketype" 商品、"followmerchanttype" 商家、"followalbumtype" 专辑），
 * 成功后按改动后的 bean 显示状态和数量，失败时恢复原样。
 */
public class LikeOrFollowBtn extends LinearLayout {

    private ImageView mImg;
    private TextView mText;
    private TextView mCount;
    /**
     * Set while a request is in flight so taps in that time are ignored.
     */
    private boolean mRequesting;

    public LikeOrFollowBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        mImg = new ImageView(context);
        mText = new TextView(context);
        mCount = new TextView(context);
        // Left padding of 8 raw pixels between the label and the count.
        mCount.setPadding(8, 0, 0, 0);
        addView(mImg);
        addView(mText);
        addView(mCount);
    }

    public void setLikeOrFollow(String type, boolean state, int count) {
        // Only "liketype" gets the like icons; every other type string gets the follow icons and
        // texts.
        if ("liketype".equals(type)) {
            mImg.setImageResource(state ? R.mipmap.unlike : R.mipmap.like);
            mText.setText(state ? R.string.String_for_home_item_unlike : R.string.String_for_home_item_like);
        } else {
            mImg.setImageResource(state ? R.mipmap.focus : R.mipmap.unfocus);
            mText.setText(state ? R.string.String_for_home_item_not_add_attention : R.string.String_for_home_item_add_attention);
        }
        mCount.setText(String.valueOf(count));
    }

    public void likeOrFollowOperation(String type, final Object bean) {
        // A null bean or a pending request makes the call do nothing.
        if (bean == null || mRequesting) {
            return;
        }
        mRequesting = true;
        OperaRequestListener listener = new OperaRequestListener() {
            @Override
            public void onOperaSuccess() {
                // Both outcomes clear the flag and redraw from the bean, so the button shows
                // whatever state the bean now holds.
                mRequesting = false;
                showBean(bean);
            }

            @Override
            public void onOperaFailure() {
                mRequesting = false;
                showBean(bean);
            }
        };
        if ("liketype".equals(type)) {
            ItemBean item = (ItemBean) bean;
            // Only likes show in-progress text; the choice depends on whether the item is liked
            // now.
            mText.setText(item.is_like ? R.string.String_for_home_item_unliking : R.string.String_for_home_item_liking);
            OperaRequestManager.operateLikeItem(item.itemid, item, getContext(), listener);
        } else if ("followmerchanttype".equals(type)) {
            MerChantBean merchant = (MerChantBean) bean;
            OperaRequestManager.operateLikeMerchant(merchant.getMerchantid(), merchant, getContext(), listener);
        } else if ("followalbumtype".equals(type)) {
            AlbumBean album = (AlbumBean) bean;
            OperaRequestManager.operateLikeAlbum(album.getAlbumId(), album, getContext(), listener);
        } else {
            // An unknown type sends nothing, so the flag is cleared here to keep the button
            // usable.
            mRequesting = false;
        }
    }

    private void showBean(Object bean) {
        // The runtime class of the bean decides how it is shown, not the type string from the
        // request.
        if (bean instanceof ItemBean) {
            ItemBean item = (ItemBean) bean;
            setLikeOrFollow("liketype", item.is_like, item.like_count);
        } else if (bean instanceof MerChantBean) {
            MerChantBean merchant = (MerChantBean) bean;
            setLikeOrFollow("followtype", merchant.is_follow(), merchant.getFollow_num());
        } else if (bean instanceof AlbumBean) {
            AlbumBean album = (AlbumBean) bean;
            // An album counts as followed only when its follow flag equals 1.
            setLikeOrFollow("followtype", album.getIsFollow() == 1, album.getFollowCount());
        }
    }
}

/*
 * Shows the fixed avatar set as a row of tappable images and saves the tapped one as the user's
 * avatar. Each image carries its asset address as its view tag, so onClick tells avatars apart
 * from the back arrow by tag type and passes the tag to save. On a successful server reply the
 * local account takes the returned user, the event is posted and the screen closes. A failure only
 * shows the server's message and leaves the screen open.
 */
package com.zenmeren.yi.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmeren.yi.R;
import com.zenmeren.yi.base.BaseActivity;
import com.zenmeren.yi.model.AccountManager;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.utils.BusEvent;
import com.zenmeren.yi.utils.ImageLoaderHelper;

import de.greenrobot.event.EventBus;
import yssproto.CsUser;

/**
 * 更换头像：从内置头像中选一个，保存到服务端后发 BusEvent 55（strParam 为新头像地址）并返回。
 */
public class ChangeHeadIconActivity02 extends BaseActivity {

    static final String[] HEAD_ICONS = {"assets://avatar/head1.png", "assets://avatar/head2.png",
            "assets://avatar/head3.png", "assets://avatar/head4.png"};

    @Override
    public View setInitView() {
        View view = View.inflate(this, R.layout.activity_change_head_icon, null);
        view.findViewById(R.id.iv_left).setOnClickListener(this);
        view.findViewById(R.id.tv_right).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_left)).setText(getString(R.string.String_account_setting));
        ((TextView) view.findViewById(R.id.tv_center)).setText(getString(R.string.String_change_head_icon));
        LinearLayout icons = (LinearLayout) view.findViewById(R.id.ll_head_icons);
        // The width is split into one more slot than there are icons, which leaves spare room in
        // the row; with a 1080-pixel screen and four icons each side is 1080 / 5 = 216 pixels.
        int size = getResources().getDisplayMetrics().widthPixels / (HEAD_ICONS.length + 1);
        for (int i = 0; i < HEAD_ICONS.length; i++) {
            ImageView icon = new ImageView(this);
            // onClick reads this tag back, so every avatar view must have a String tag and no
            // other clickable view may have one.
            icon.setTag(HEAD_ICONS[i]);
            icon.setOnClickListener(this);
            icons.addView(icon, new LinearLayout.LayoutParams(size, size));
            ImageLoader.getInstance().displayImage(HEAD_ICONS[i], icon,
                    ImageLoaderHelper.getInstance(this).getDisplayOptionsByDefultHeadIcon(3));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
        } else if (v.getTag() instanceof String) {
            save((String) v.getTag());
        }
    }

    private void save(final String url) {
        NetEngine.postRequest(CsUser.SetUserInfoRequest.newBuilder().setAvatar(url),
                new INetEngineListener<CsUser.SetUserInfoResponse>() {
                    @Override
                    public void onSuccess(CsUser.SetUserInfoResponse response) {
                        // Stores the user the server returned instead of patching the old one with
                        // url, so the local copy matches the reply.
                        AccountManager.getInstance().setUserInfo(response.getUser());
                        EventBus.getDefault().post(new BusEvent(55, url));
                        finish();
                    }

                    @Override
                    public void onFailure(int ret, String errMsg) {
                        mViewUtils.toast(errMsg);
                    }
                });
    }
}

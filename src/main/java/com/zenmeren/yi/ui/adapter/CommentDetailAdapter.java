/*
 * Binds a list of comment beans to rows that show the reviewer's avatar, nickname, time and text,
 * with an "@nickname" prefix in black when the comment names someone. The host context must be a
 * NoticeActivity or a CommentDetailItemActivity, and every click is passed to whichever one it is,
 * together with the id given to the constructor. Tapping the avatar fetches that reviewer's user
 * info through NetEngine and then opens PersonInfoActivity. Tapping the flag icon sets the reply
 * target. Tapping the row opens either a delete dialog or a reply dialog, depending on the
 * comment's delete flag.
 */
package com.zenmeren.yi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.socks.library.KLog;
import com.zenmeren.yi.R;
import com.zenmeren.yi.bean.CommentDetailBean;
import com.zenmeren.yi.bean.UserInfoBean;
import com.zenmeren.yi.net.INetEngineListener;
import com.zenmeren.yi.net.NetEngine;
import com.zenmeren.yi.ui.activity.CommentDetailItemActivity;
import com.zenmeren.yi.ui.activity.NoticeActivity;
import com.zenmeren.yi.ui.activity.PersonInfoActivity;
import com.zenmeren.yi.ui.utils.UIUtils;
import com.zenmeren.yi.utils.ClassUtil;

import java.util.List;

import yssproto.CsUser;

/**
 * Rows are built from mDatas by position, and id is passed unchanged to the host activity on every
 * flag or row click.
 */
public class CommentDetailAdapter extends BaseAdapter {
    private List<CommentDetailBean> mDatas;
    private Context mContext;
    private long id;
    private DisplayImageOptions options;

    public CommentDetailAdapter() {
    }

    public CommentDetailAdapter(Context context, List<CommentDetailBean> mDatas, long id) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.id = id;

        KLog.i("match id = " + id);

        // resetViewBeforeLoading clears a recycled row's old avatar before the new one loads. The
        // image fades in over 100 ms and is cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never called with a null item.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final because the click listener created below captures it.
        final CommentDetailBean item = (CommentDetailBean) getItem(position);

        View view = convertView;
        ViewHolder mHolder;
        // Only new rows are inflated and given a ViewHolder in their tag; recycled rows reuse the
        // stored holder.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_for_item_comment_detail, null);

            mHolder = new ViewHolder();
            mHolder.icon = (ImageView) view.findViewById(R.id.icon);
            mHolder.nicknameTv = (TextView) view.findViewById(R.id.nicknameTv);
            mHolder.timeTv = (TextView) view.findViewById(R.id.timeTv);
            mHolder.contentTv = (TextView) view.findViewById(R.id.contentTv);
            mHolder.deleteFlagIv = (ImageView) view.findViewById(R.id.flagIv);

            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        // One listener per bind is shared by the avatar, the flag icon and the whole row, and it
        // dispatches on the clicked view's id. The row itself has no matching case, so it falls to
        // default.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.icon:
                        getUserInfoBean(item.reviewerId);
                        break;
                    case R.id.flagIv:
                        // The two checks are independent. NoticeActivity receives reviewerId as
                        // is, while CommentDetailItemActivity receives it as a String.
                        if (mContext instanceof NoticeActivity) {
                            ((NoticeActivity)mContext).setAtUser(id, item.reviewerId, item.reviewer);
                        }
                        if (mContext instanceof CommentDetailItemActivity) {
                            ((CommentDetailItemActivity)mContext).setAtUser(id, item.reviewerId + "", item.reviewer);
                        }
                        break;
                    default:
                        // A comment the user may delete opens the delete dialog keyed by
                        // matchReviewId; any other comment opens the reply dialog. If the context
                        // is neither activity, the click does nothing.
                        if (mContext instanceof NoticeActivity) {
                            NoticeActivity activity = (NoticeActivity) mContext;
                            if (item.deleteCommentFlag) {
                                activity.showDeleteDialog(item.matchReviewId);
                            } else {
                                ((NoticeActivity) mContext).showAtUserDialog(id, item.reviewerId, item.reviewer);
                            }
                        } else if (mContext instanceof CommentDetailItemActivity) {
                            CommentDetailItemActivity activity = (CommentDetailItemActivity) mContext;
                            if (item.deleteCommentFlag) {
                                activity.showDeleteDialog(item.matchReviewId);
                            } else {
                                ((CommentDetailItemActivity) mContext).showAtUserDialog(id, item.reviewerId + "", item.reviewer);
                            }
                        }
                        break;
                }
            }
        };

        ImageLoader.getInstance().displayImage(item.reviewerIconUrl, mHolder.icon, options);
        mHolder.nicknameTv.setText(item.reviewer);
        mHolder.timeTv.setText(item.reviewTime);
        // Only the first entry of atNickNames is used, and the prefix is skipped when the list is
        // null, empty or starts with an empty name.
        if (item.atNickNames == null || item.atNickNames.size() == 0 || TextUtils.isEmpty(item.atNickNames.get(0))) {
            mHolder.contentTv.setText(item.reverContent);
        } else {
            // Example: nickname "Tom" and content "hi" give "@Tom hi" with textLen 3. The span
            // then covers indices 0 to 3, "@Tom", and leaves the space and the content uncolored.
            String text = "@" + item.atNickNames.get(0) + " " + item.reverContent;
            int textLen = item.atNickNames.get(0).length();
            /**
             * android:TextView部分文字颜色设置
             */
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ForegroundColorSpan black = new ForegroundColorSpan(Color.BLACK); //实例化状态对象
            builder.setSpan(black, 0, textLen + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); //设置状态

            mHolder.contentTv.setText(builder);
        }

        mHolder.deleteFlagIv.setOnClickListener(onClickListener);
        // The flag icon shows only on comments without the delete flag. INVISIBLE keeps its space,
        // so the row layout stays the same either way.
        if (!item.deleteCommentFlag) {
            mHolder.deleteFlagIv.setVisibility(View.VISIBLE);
        } else {
            mHolder.deleteFlagIv.setVisibility(View.INVISIBLE);

        }
        mHolder.icon.setOnClickListener(onClickListener);
        view.setOnClickListener(onClickListener);

        return view;
    }

    static class ViewHolder {
        ImageView icon;
        TextView nicknameTv;
        TextView timeTv;
        TextView contentTv;
        ImageView deleteFlagIv;
    }

    /**
     * The parameter is the reviewer id passed from the avatar click, not the adapter's id field,
     * which it hides here.
     */
    public void getUserInfoBean(int id) {
        final CsUser.GetSimpleUserInfoRequest.Builder req = CsUser.GetSimpleUserInfoRequest.newBuilder();
        req.setAuthor(id);
        NetEngine.postRequest(req, new INetEngineListener<CsUser.GetSimpleUserInfoResponse>() {

            @Override
            public void onSuccess(final CsUser.GetSimpleUserInfoResponse response) {
                KLog.i(" kevin", response.toString());
                // The response is converted and the activity is started inside the Runnable handed
                // to UIUtils.postTaskSafely rather than directly in the callback.
                UIUtils.postTaskSafely(new Runnable() {
                    public void run() {
                        UserInfoBean userInfoBean = ClassUtil.conventUser2UserInfoBean(response.getUser());
                        Intent intent = new Intent(mContext, PersonInfoActivity.class);
                        // Despite the key name, only the user's uin is sent, along with state 0.
                        intent.putExtra("userInfoBean", userInfoBean.uin);
                        intent.putExtra("state", 0);
                        mContext.startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(int ret, String errMsg) {
                // A failure is only logged, so tapping the avatar then has no visible effect.
                Log.e("kevin onFailure", "failed ,ret=" + ret + ",errMsg" + errMsg);

            }
        });
    }
}

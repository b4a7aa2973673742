/*
 * Wraps the loading indicator inside a given root view, which must contain both ids. Callers can
 * hide it or reach its text view.
 */
package com.zenmeren.yi.ui.view;

import android.view.View;
import android.widget.TextView;

import com.zenmeren.yi.R;

/**
 * 界面中的加载进度条（ll_ddm_progress：进度圈和文字 tv_ddm_progress）
 */
public class DDMProgressBar {

    private final View mLayout;
    private final TextView mProgressText;

    public DDMProgressBar(View root) {
        mLayout = root.findViewById(R.id.ll_ddm_progress);
        mProgressText = (TextView) root.findViewById(R.id.tv_ddm_progress);
    }

    public void setGone() {
        mLayout.setVisibility(View.GONE);
    }

    /**
     * Exposed so callers can change the progress text directly.
     */
    public TextView getProgressTextView() {
        return mProgressText;
    }
}

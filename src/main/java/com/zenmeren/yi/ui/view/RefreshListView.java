/*
 * A ListView with pull-to-refresh and load-more. Pulling down at the top grows the top padding,
 * and dispatchDraw paints a status text into that gap, so no header row shifts item positions. A
 * state machine (idle, pull, release, refreshing) driven by onTouchEvent decides which text shows
 * and whether releasing calls onRefresh; the caller ends a refresh with stopRefresh. Load-more is
 * driven by scroll callbacks: once the last data row is visible and more data is flagged, the
 * footer shows and onLoadMore is posted once until stopLoadMore.
 */
package com.zenmeren.yi.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmeren.yi.R;
import com.zenmeren.yi.ui.utils.UIUtils;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 下拉提示画在列表顶部留出的空白里，不占列表的位置，所以 onItemClick 的 position 不受影响；
 * 加载更多的提示是一个不可点击的 footer。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh(RefreshListView refreshListView);

        void onLoadMore(RefreshListView refreshListView);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private OnRefreshListener mOnRefreshListener;
    private OnScrollListener mExternalScrollListener;

    private int mRefreshState = STATE_IDLE;
    private boolean mPullEnabled = true;
    private int mHeaderHeight;
    /**
     * The top padding from the layout. Every pull distance is added to it, and isAtTop measures
     * against it.
     */
    private int mBasePaddingTop;
    /**
     * The Y of the touch where pulling started, or -1 when the gesture did not start at the top of
     * the list.
     */
    private float mDownY = -1;
    private final Paint mHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextView mFooterText;
    private boolean mHasLoadMore;
    private boolean mLoadingMore;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        // The same 50dp serves as the pull distance needed to reach the release state, as the gap
        // held open while refreshing, and as the footer height.
        mHeaderHeight = UIUtils.dip2px(context, 50);
        mBasePaddingTop = getPaddingTop();
        mHeaderPaint.setTextSize(14 * density);
        mHeaderPaint.setColor(getResources().getColor(R.color.refresh_text));
        mHeaderPaint.setTextAlign(Paint.Align.CENTER);

        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setHeight(mHeaderHeight);
        mFooterText.setTextColor(getResources().getColor(R.color.refresh_text));
        mFooterText.setText(R.string.String_loading_more);
        mFooterText.setVisibility(View.GONE);
        footer.addView(mFooterText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The footer is not selectable, so it cannot be clicked; it stays attached, and only its
        // text is hidden or shown.
        addFooterView(footer, null, false);

        // The list listens to its own scroll events; setOnScrollListener is overridden so that
        // callers are chained in rather than replacing this listener.
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mExternalScrollListener = l;
    }

    /** 进入刷新状态并调用 onRefresh */
    public void autoRefresh() {
        setRefreshState(STATE_REFRESHING);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    /** 刷新结束，收起下拉提示 */
    public void stopRefresh() {
        setRefreshState(STATE_IDLE);
    }

    /** 加载更多结束；success 为 false 时提示失败，再滑到底部会重试 */
    public void stopLoadMore(boolean success) {
        // Clearing this flag is what lets onListScroll trigger onLoadMore again.
        mLoadingMore = false;
        if (success) {
            mFooterText.setVisibility(View.GONE);
        } else {
            mFooterText.setText(R.string.String_load_more_failed);
        }
    }

    /** 是否还有更多：为 true 时滑到最后一行会调用一次 onLoadMore，直到 stopLoadMore */
    public void setHasLoadMore(boolean hasLoadMore) {
        mHasLoadMore = hasLoadMore;
        // While a load is running the footer is left as it is; stopLoadMore hides it on success.
        if (!hasLoadMore && !mLoadingMore) {
            mFooterText.setVisibility(View.GONE);
        }
    }

    /** 关闭下拉刷新 */
    public void setHeaderViewHide() {
        mPullEnabled = false;
        setRefreshState(STATE_IDLE);
    }

    /** 下拉提示和加载更多提示的文字颜色 */
    public void setHeadViewTextColor(int color) {
        mHeaderPaint.setColor(color);
        mFooterText.setTextColor(color);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPullEnabled || mRefreshState == STATE_REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press at the top can start a pull; anywhere else, -1 lets ordinary
                // scrolling run.
                mDownY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture that scrolls the list back up to the top starts pulling from the point
                // where it reached the top.
                if (mDownY < 0 && isAtTop()) {
                    mDownY = ev.getY();
                }
                if (mDownY >= 0) {
                    // The finger distance is halved, so with a 50dp header the finger must move
                    // 100dp to reach the release state.
                    int pull = (int) ((ev.getY() - mDownY) / 2);
                    if (pull > 0 && isAtTop()) {
                        if (mRefreshState == STATE_IDLE) {
                            // The first pulling move cancels the ListView's own touch handling, so
                            // it does not also scroll the list or press a row.
                            cancelListTouch(ev);
                        }
                        setPullDistance(pull);
                        setRefreshState(pull >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
                        return true;
                    } else if (mRefreshState != STATE_IDLE) {
                        setRefreshState(STATE_IDLE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                // Only a real ACTION_UP in the release state refreshes. A cancel, or an up before
                // the release state is reached, just collapses the gap.
                if (mRefreshState == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    cancelListTouch(ev);
                    autoRefresh();
                    return true;
                } else if (mRefreshState == STATE_PULL || mRefreshState == STATE_RELEASE) {
                    cancelListTouch(ev);
                    setRefreshState(STATE_IDLE);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 下拉由本类处理时，让 ListView 结束它自己的触摸状态 */
    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        // At the top means row 0 is the first visible row and its top has not scrolled above the
        // base padding; an empty list counts as at the top.
        return getChildCount() == 0 || getChildAt(0).getTop() >= mBasePaddingTop;
    }

    private void setRefreshState(int state) {
        mRefreshState = state;
        if (state == STATE_IDLE) {
            // Idle removes the gap and refreshing pins it to the header height. Pull and release
            // keep whatever padding setPullDistance has just set.
            setPullDistance(0);
        } else if (state == STATE_REFRESHING) {
            setPullDistance(mHeaderHeight);
        }
        invalidate();
    }

    private void setPullDistance(int distance) {
        setPadding(getPaddingLeft(), mBasePaddingTop + distance, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The gap height is the padding beyond the base; nothing is drawn when idle or when there
        // is no gap.
        int pulled = getPaddingTop() - mBasePaddingTop;
        if (mRefreshState == STATE_IDLE || pulled <= 0) {
            return;
        }
        int textRes;
        if (mRefreshState == STATE_REFRESHING) {
            textRes = R.string.String_refreshing;
        } else if (mRefreshState == STATE_RELEASE) {
            textRes = R.string.String_release_to_refresh;
        } else {
            textRes = R.string.String_pull_to_refresh;
        }
        // Baseline that centres the text in the gap: the gap midpoint minus the mean of descent
        // and ascent. For example, a 100px gap centres the text 50px below the base padding.
        float y = mBasePaddingTop + pulled / 2f - (mHeaderPaint.descent() + mHeaderPaint.ascent()) / 2f;
        canvas.drawText(getResources().getString(textRes), getWidth() / 2f, y, mHeaderPaint);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mExternalScrollListener != null) {
            mExternalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onListScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        if (mExternalScrollListener != null) {
            mExternalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** 滚动回调，子类可覆盖（需调用 super） */
    protected void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This needs a listener and at least one visible row; a load already in progress blocks
        // further triggers.
        if (!mHasLoadMore || mLoadingMore || mOnRefreshListener == null || visibleItemCount == 0) {
            return;
        }
        // Header and footer views are excluded, so an empty data set never asks for more.
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (dataCount <= 0) {
            return;
        }
        // Example: 20 data rows, no headers and the one footer give 21 items, so the last data row
        // is at position 19.
        int lastDataPosition = totalItemCount - getFooterViewsCount() - 1;
        if (firstVisibleItem + visibleItemCount - 1 >= lastDataPosition) {
            // The flag is set before the post so that repeated scroll callbacks in the meantime do
            // not queue more calls.
            mLoadingMore = true;
            mFooterText.setText(R.string.String_loading_more);
            mFooterText.setVisibility(View.VISIBLE);
            // onLoadMore runs later on the UI thread, outside the scroll callback.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onLoadMore(RefreshListView.this);
                    }
                }
            });
        }
    }
}

/*
 * A LinearLayout that makes RadioButtons mutually exclusive even when they sit inside nested child
 * layouts. hookRadioButtons walks the subtree when inflation finishes and whenever a direct child
 * is added, giving each button an id and the shared child listener. When a button becomes checked,
 * setCheckedId records its id and unchecks every other RadioButton in the tree while a guard flag
 * silences the child listener. It then notifies the external listener.
 */
package com.zenmeren.yi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：和 RadioGroup 一样互斥，但 RadioButton 可以嵌在任意层级的子布局里
 * （例如外面包一层带角标的 FrameLayout）。
 */
public class NoteRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NoteRadioGroup group, int checkedId);
    }

    private int mCheckedId = View.NO_ID;
    /**
     * True while this class unchecks buttons itself, so the resulting child callbacks do not
     * re-enter setCheckedId and fire the external listener again.
     */
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mChildListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mProtectFromCheckedChange) {
                        return;
                    }
                    if (isChecked) {
                        setCheckedId(buttonView.getId());
                    } else if (buttonView.getId() == mCheckedId) {
                        setCheckedId(View.NO_ID);
                    }
                }
            };

    public NoteRadioGroup(Context context) {
        super(context);
    }

    public NoteRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // onViewAdded fires only for direct children, so the recursive walk also covers buttons
        // already nested inside the added child.
        hookRadioButtons(child);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hookRadioButtons(this);
    }

    /** 选中 id 对应的 RadioButton；-1 清除选择 */
    public void check(int id) {
        // Checking the id that is already selected does nothing, so the listener is not told
        // again.
        if (id != View.NO_ID && id == mCheckedId) {
            return;
        }
        if (id == View.NO_ID) {
            setCheckedId(View.NO_ID);
            return;
        }
        // The selection goes through setChecked so that the child listener does the bookkeeping;
        // an id that is not a RadioButton in this tree leaves the selection unchanged.
        View v = findViewById(id);
        if (v instanceof RadioButton) {
            ((RadioButton) v).setChecked(true);
        }
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        mProtectFromCheckedChange = true;
        uncheckOthers(this, id);
        mProtectFromCheckedChange = false;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    private void uncheckOthers(View view, int checkedId) {
        if (view instanceof RadioButton) {
            if (view.getId() != checkedId) {
                ((RadioButton) view).setChecked(false);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i), checkedId);
            }
        }
    }

    private void hookRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                // Every button needs a distinct id, because the selection is tracked and compared
                // by id.
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(mChildListener);
            if (button.isChecked()) {
                // When a second button is already checked at hook time, it wins: the earlier one
                // is unchecked silently and, unlike setCheckedId, no listener is called.
                if (mCheckedId != View.NO_ID && mCheckedId != button.getId()) {
                    mProtectFromCheckedChange = true;
                    uncheckOthers(this, button.getId());
                    mProtectFromCheckedChange = false;
                }
                mCheckedId = button.getId();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hookRadioButtons(group.getChildAt(i));
            }
        }
    }
}

/*
 * A message dialog with up to two buttons, put together by its Builder. The Builder stores the
 * message and each button's text and listener. create() inflates the layout, fills it, and hides
 * any button whose text was never set. A button with no listener just dismisses the dialog. A
 * button with a listener passes the dialog and its button constant to that listener and does not
 * dismiss it.
 */
package com.zenmeren.yi.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenmeren.yi.R;

/**
 * 提示对话框：一段文字，一个确定按钮和一个取消按钮（没有设置的按钮不显示）。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private String mMessage;
        private String mPositiveText;
        private String mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * Resource-id overloads resolve the string at once through the builder's context.
         */
        public Builder setMessage(int message) {
            return setMessage(mContext.getString(message));
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getString(text), listener);
        }

        /**
         * Each call builds a new dialog from the values set so far.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(mContext);
            // Requested before setContentView, because window features cannot be changed once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View root = View.inflate(mContext, R.layout.dialog_custom, null);
            ((TextView) root.findViewById(R.id.tv_dialog_message)).setText(mMessage);
            bind(dialog, (Button) root.findViewById(R.id.btn_dialog_positive), mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, (Button) root.findViewById(R.id.btn_dialog_negative), mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(root);
            return dialog;
        }

        private static void bind(final CustomDialog dialog, Button button, String text,
                                 final DialogInterface.OnClickListener listener, final int which) {
            // A null text marks the button as unset and removes it from the layout.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is given, the listener decides whether to dismiss; the
                    // dialog stays open otherwise.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}

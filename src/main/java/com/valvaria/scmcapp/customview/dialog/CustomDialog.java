/*
 * Builds a centered modal dialog from an inflated layout, with an optional title, message, text
 * input or caller-supplied view, and one or two buttons. The Builder gathers the options and hands
 * them all to the constructor, which configures the views and the Dialog at once; show() must then
 * be called to display it. Both buttons dismiss the dialog after running their listener, and the
 * confirm listener receives the input field so the caller can read what was typed.
 */
package com.valvaria.scmcapp.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvaria.scmcapp.R;

/**
 * 自定义对话框
 */
public class CustomDialog {

    private Dialog dialog;
    private Context context;
    private String title;
    private String content;
    private View contentView;
    private boolean cancelable;
    private boolean touchCancel;
    /**
     * Kept as a field so the confirm handler can pass it to the confirm listener, even when it is
     * hidden.
     */
    private EditText inputView;

    public CustomDialog(Context context, String title, String content, String cancelText, String confirmText, View contentView, boolean cancelable, boolean touchCancel, boolean single, boolean input
            , int inputType, String inputHint, final View.OnClickListener cancelListener, final View.OnClickListener confirmListener) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.contentView = contentView;
        this.cancelable = cancelable;
        this.touchCancel = touchCancel;

        // Inflated with no parent because the view is later set as the Dialog's content.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);


        TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
        TextView contentTxt = (TextView) view.findViewById(R.id.contentTxt);
        inputView = (EditText) view.findViewById(R.id.inputView);
        FrameLayout contentLayout = (FrameLayout) view.findViewById(R.id.contentLayout);
        TextView cancelTxt = (TextView) view.findViewById(R.id.cancelTxt);
        TextView confirmTxt = (TextView) view.findViewById(R.id.confirmTxt);
        View titleLine = view.findViewById(R.id.titleLine);

        // The title, its divider and the message are shown only for non-empty text; otherwise they
        // keep whatever visibility the layout gives them.
        if (!TextUtils.isEmpty(title)) {
            titleLine.setVisibility(View.VISIBLE);
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            contentTxt.setVisibility(View.VISIBLE);
            contentTxt.setText(content);
        }

        // Input mode replaces the message: even a non-empty content is hidden once input is true.
        if (input) {
            contentTxt.setVisibility(View.GONE);
            inputView.setVisibility(View.VISIBLE);

            // Zero, the Builder default, leaves the layout's input type unchanged; any positive
            // value is applied as an InputType flag set.
            if (inputType > 0) {
                inputView.setInputType(inputType);
            }

            if (!TextUtils.isEmpty(inputHint)) {
                inputView.setHint(inputHint);
            }

        }

        // Null or empty button labels keep the texts defined in the layout.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelTxt.setText(cancelText);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmTxt.setText(confirmText);
        }

        // A custom view takes precedence over both the message and the input field, hiding them
        // whatever content and input were set.
        if (contentView != null) {
            contentTxt.setVisibility(View.GONE);
            inputView.setVisibility(View.GONE);

            contentLayout.setVisibility(View.VISIBLE);
            // A view can have only one parent, so it is detached first; adding it while still
            // attached elsewhere would throw IllegalStateException.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }

            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            // A view that was never laid out has no params, so it is made to fill the content
            // frame.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            contentLayout.addView(contentView, layoutParams);
        }

        // Created after the view tree is ready; the click handlers below read this field, which is
        // already assigned by the time they can run.
        dialog = new Dialog(context, R.style.ActionDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(touchCancel);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        // Single mode shows only the confirm button, and the cancel button then gets no click
        // handler.
        if (single) {
            cancelTxt.setVisibility(View.GONE);
        } else {
            cancelTxt.setVisibility(View.VISIBLE);
            cancelTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismissal, and the dialog closes even when no
                    // listener was given.
                    if (cancelListener != null) cancelListener.onClick(v);
                    dialog.dismiss();
                }
            });
        }


        confirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the input field rather than the clicked view, so the listener can read
                // the typed text; it is passed even when input mode is off.
                if (confirmListener != null) confirmListener.onClick(inputView);
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    /**
     * Collects options with Java defaults: not cancelable by the back key, not dismissed by an
     * outside touch, two buttons, no input, inputType 0, and null texts and listeners.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String cancelText;
        private String confirmText;
        private String inputHint;
        private View contentView;
        private boolean input;
        private boolean cancelable;
        private boolean touchCancel;
        private boolean single;
        private int inputType;
        private View.OnClickListener cancelListener;
        private View.OnClickListener confirmListener;

        public Builder(Context context) {
            if (context == null) throw new IllegalArgumentException("Context must not be null.");

            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder cancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder confirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder contentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder touchCancel(boolean touchCancel) {
            this.touchCancel = touchCancel;
            return this;
        }

        public Builder single(boolean single) {
            this.single = single;
            return this;
        }

        public Builder input(boolean input) {
            this.input = input;
            return this;
        }

        public Builder inputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder inputHint(String inputHint) {
            this.inputHint = inputHint;
            return this;
        }


        public Builder cancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder confirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * Each call builds a new, unshown dialog from the current options; call show() on the
         * result.
         */
        public CustomDialog builder() {
            return new CustomDialog(context, title, content, cancelText, confirmText, contentView, cancelable, touchCancel, single, input, inputType, inputHint, cancelListener, confirmListener);
        }

    }
}

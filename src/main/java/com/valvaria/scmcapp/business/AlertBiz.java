/*
 * Builds and shows CustomDialog instances with an optional title, a message or custom content.
 * Each button press becomes callback.dialogCallback with the index given for that button.
 */
package com.valvaria.scmcapp.business;

import android.content.Context;
import android.view.View;

import com.valvaria.scmcapp.business.listener.AlertDialogCallback;
import com.valvaria.scmcapp.customview.dialog.CustomDialog;

/**
 * 居中的两按钮对话框；回调收到所按按钮的序号
 */
public class AlertBiz {

    public static void centerDoubleDialog(Context context, String title, String msg, String cancelText, String confirmText,
                                          int cancelIndex, int confirmIndex, AlertDialogCallback callback) {
        // The only overload that also wires the cancel button; the others attach only the confirm
        // listener.
        show(new CustomDialog.Builder(context).title(title).content(msg).cancelText(cancelText).confirmText(confirmText)
                .cancelListener(listener(callback, cancelIndex)), confirmIndex, callback);
    }

    public static void centerDoubleDialog(Context context, String msg, int confirmIndex, AlertDialogCallback callback) {
        // Message only: no title, button texts or cancel listener are set here, so these are
        // whatever CustomDialog.Builder uses by default.
        show(new CustomDialog.Builder(context).content(msg), confirmIndex, callback);
    }

    public static void centerDoubleDialog(Context context, String title, View contentView, String cancelText, String confirmText,
                                          int confirmIndex, AlertDialogCallback callback) {
        show(new CustomDialog.Builder(context).title(title).contentView(contentView).cancelText(cancelText).confirmText(confirmText),
                confirmIndex, callback);
    }

    private static void show(CustomDialog.Builder builder, int confirmIndex, AlertDialogCallback callback) {
        // The confirm listener is added last, then builder() creates the dialog and show displays
        // it.
        builder.confirmListener(listener(callback, confirmIndex)).builder().show();
    }

    private static View.OnClickListener listener(final AlertDialogCallback callback, final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For cancelIndex 0 and confirmIndex 1, pressing confirm calls dialogCallback(1).
                callback.dialogCallback(index);
            }
        };
    }
}

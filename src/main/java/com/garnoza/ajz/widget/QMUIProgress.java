/*
 * Reference-counted loading dialog shared by several callers. Each showProgress(true) adds one to
 * a counter and each showProgress(false) takes one off; the dialog is visible while the counter is
 * above zero and is dismissed when it returns to zero. The counting methods are synchronized, so
 * concurrent callers update the counter one at a time. The builder is kept so setMessage can
 * rebuild the dialog with new text.
 */
package com.garnoza.ajz.widget;

import android.content.Context;

import androidx.annotation.StringRes;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * 实现多个线程的多次进度显示
 */
public class QMUIProgress {

    private Context ctx;
    /**
     * Outstanding show requests; the guard on decrement keeps it from going below zero.
     */
    private int showCounter = 0;
    private QMUITipDialog.Builder builder;
    private QMUITipDialog tipDialog;

    private QMUIProgress(Context ctx, @StringRes int messageId) {
        this.ctx = ctx;
        builder = new QMUITipDialog.Builder(ctx);
        // A messageId of 0, as passed by create(ctx), gives an empty tip word.
        tipDialog = builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(messageId > 0 ? ctx.getString(messageId) : "")
                .create();
    }

    public static QMUIProgress create(Context ctx) {
        return create(ctx, 0);
    }

    public static QMUIProgress create(Context ctx, @StringRes int messageId) {
        return new QMUIProgress(ctx, messageId);
    }

    public synchronized void showProgress(boolean show) {
        showProgress(show, false);
    }

    public synchronized void showProgress(boolean show, boolean cancelable) {
        if (tipDialog == null) return;
        // The outside-touch flag is reapplied on every call, hide calls included.
        tipDialog.setCanceledOnTouchOutside(cancelable);
        // Two shows followed by one hide leave the count at 1, so the dialog stays up; the second
        // hide reaches 0 and dismisses it, and further hides at 0 change nothing.
        if (show) ++showCounter;
        else if (showCounter > 0) --showCounter;
        if (showCounter == 0) {
            tipDialog.dismiss();
        } else {
            // Skips show when the dialog is already on screen.
            if (!tipDialog.isShowing()) tipDialog.show();
        }
    }

    public void setCancelable(boolean cancelable) {
        tipDialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setMessage(@StringRes int messageId) {
        setMessage(ctx.getString(messageId));
    }

    /**
     * The dialog is built anew with the message, and stays visible if it was showing.
     */
    public void setMessage(String message) {
        boolean showing = tipDialog.isShowing();
        tipDialog.dismiss();
        // The same builder is reused, so the new dialog keeps the loading icon set in the
        // constructor.
        tipDialog = builder.setTipWord(message).create();
        if (showing) tipDialog.show();
    }
}

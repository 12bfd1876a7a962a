/*
 * Wraps a QMUITipDialog built from a layout, by default base_progress, so that overlapping loading
 * calls share one dialog. showProgress counts shows against hides and keeps the dialog up while
 * the count is above zero. Callers therefore pair each showProgress(true) with a
 * showProgress(false).
 */
package com.garnoza.ajz.widget;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.garnoza.ajz.R;

public class BaseProgress {
    private QMUITipDialog tipDialog;
    /**
     * The number of showProgress(true) calls not yet matched by showProgress(false). It never
     * drops below zero.
     */
    private int showCounter = 0;
    private QMUITipDialog.CustomBuilder builder;

    private BaseProgress(Context context, @LayoutRes int id) {
        builder = new QMUITipDialog.CustomBuilder(context);
        tipDialog = builder.setContent(id).create();
    }

    public static BaseProgress create(Context context) {
        return create(context, R.layout.base_progress);
    }

    public static BaseProgress create(Context context, @LayoutRes int id) {
        return new BaseProgress(context, id);
    }

    public synchronized void showProgress(boolean show) {
        showProgress(show, false);
    }

    /**
     * For example, two shows followed by one hide leave the count at 1, so the dialog stays up. A
     * second hide brings it to 0 and dismisses it. A hide at 0 keeps 0 and calls dismiss again.
     * Every call also sets whether a touch outside cancels the dialog.
     */
    public synchronized void showProgress(boolean show, boolean cancelable) {
        if (tipDialog == null) return;
        tipDialog.setCanceledOnTouchOutside(cancelable);
        if (show) {
            showCounter++;
        } else if (showCounter > 0) {
            showCounter--;
        }
        if (showCounter == 0) {
            tipDialog.dismiss();
        } else {
            // The isShowing check stops a second show while the dialog is already visible.
            if (!tipDialog.isShowing()) {
                tipDialog.show();
            }
        }
    }

    public void setCancelable(boolean cancelable) {
        tipDialog.setCanceledOnTouchOutside(cancelable);
    }
}

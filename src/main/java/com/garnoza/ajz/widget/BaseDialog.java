/*
 * Builds a confirm dialog on the dialog_base layout with a title, a message and cancel and confirm
 * buttons. The constructor caches the views once, and every setter changes a cached view and
 * returns this so calls can be chained before show. Button setters come in three forms: a
 * string-resource form that wraps this type's OnClickListener so the handler also receives the
 * dialog, a String form that attaches a plain View.OnClickListener directly, and a listener-only
 * form that leaves the button text unchanged.
 */
package com.garnoza.ajz.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.garnoza.ajz.R;

import razerdp.basepopup.BasePopupWindow;

public class BaseDialog extends BasePopupWindow {
    private AppCompatTextView titleTv;
    private AppCompatTextView messageTv;
    private AppCompatTextView cancelBtn;
    private AppCompatTextView confirmBtn;
    private View titleLineView;

    public static BaseDialog create(Context context) {
        return new BaseDialog(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_base);
    }

    public BaseDialog(Context context) {
        super(context);
        initView();
    }

    /**
     * Runs after super(context) because it searches the content view from onCreateContentView.
     */
    private void initView() {
        titleLineView = findViewById(R.id.title_line);
        titleTv = (AppCompatTextView) findViewById(R.id.tv_title);
        messageTv = (AppCompatTextView) findViewById(R.id.tv_message);
        cancelBtn = (AppCompatTextView) findViewById(R.id.btn_cancel);
        confirmBtn = (AppCompatTextView) findViewById(R.id.btn_confirm);
    }

    public BaseDialog setTitleText(@StringRes int stringRes){
        setTitleText(getContext().getString(stringRes));
        return this;
    }

    /**
     * Also makes the title view visible. A null title is shown as the literal text "null" instead
     * of being passed to setText.
     */
    public BaseDialog setTitleText(String titleText) {
        titleTv.setVisibility(View.VISIBLE);
        if(titleText == null){
            titleText = "null";
        }
        titleTv.setText(titleText);
        return this;
    }

    public BaseDialog setCancelTextColor(@ColorRes int color){
        cancelBtn.setTextColor(getContext().getColor(color));
        return this;
    }

    public BaseDialog setConfirmTextColor(@ColorRes int color){
        confirmBtn.setTextColor(getContext().getColor(color));
        return this;
    }

    /**
     * Uses TextView.setText(int), so the resource is resolved by the view itself.
     */
    public BaseDialog setMessage(@StringRes int stringRes) {
        messageTv.setText(stringRes);
        return this;
    }

    public BaseDialog setMessage(String message) {
        messageTv.setText(message);
        return this;
    }

    /**
     * The wrapper calls the handler only when it is non-null, so passing null gives a button that
     * does nothing on click. Any earlier listener on this button is replaced.
     */
    public BaseDialog setCancelBtn(@StringRes int text, OnClickListener onClickListener) {
        cancelBtn.setText(text);
        cancelBtn.setOnClickListener(v -> {
            if(onClickListener != null) onClickListener.onClick(this, v);
        });
        return this;
    }

    public BaseDialog setConfirmBtn(@StringRes int text, OnClickListener onClickListener) {
        confirmBtn.setText(text);
        confirmBtn.setOnClickListener(v -> {
            if(onClickListener != null) onClickListener.onClick(this, v);
        });
        return this;
    }

    /**
     * Unlike the resource overload, the handler is attached as given and receives only the clicked
     * view, not the dialog.
     */
    public BaseDialog setCancelBtn(String text, View.OnClickListener onClickListener) {
        cancelBtn.setText(text);
        cancelBtn.setOnClickListener(onClickListener);
        return this;
    }

    public BaseDialog setConfirmBtn(String text, View.OnClickListener onClickListener) {
        confirmBtn.setText(text);
        confirmBtn.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * Changes only the click handler and leaves the current button text as it is.
     */
    public BaseDialog setCancelBtn(View.OnClickListener onClickListener) {
        cancelBtn.setOnClickListener(onClickListener);
        return this;
    }

    public BaseDialog setConfirmBtn(View.OnClickListener onClickListener) {
        confirmBtn.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * Passes the dialog as well, so a handler can dismiss it without holding a reference of its
     * own.
     */
    public interface OnClickListener {
        void onClick(BaseDialog dialog, View view);
    }
}

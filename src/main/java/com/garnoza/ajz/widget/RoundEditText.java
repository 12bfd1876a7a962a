/*
 * Composite input row made of a label, an edit field, an eye button and a divider, all inflated
 * from one layout. Construction runs in a fixed order: inflate, bind the children, read the XML
 * attributes into fields, then pass each field through its public setter, so XML and code
 * configure the view the same way. Each setter stores its value, updates the child views and
 * returns this for chaining. Showing or hiding the eye button changes the edit field's right
 * padding, and showing or hiding the label changes its left padding. ViewUtils.addEyeToEditText
 * links the eye button to the field.
 */
package com.garnoza.ajz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.garnoza.ajz.R;
import com.garnoza.ajz.util.ViewUtils;

/**
 * 圆角矩形边框edittext
 */
public class RoundEditText extends LinearLayout {
    Context context;
    AppCompatTextView labelTv;
    AppCompatEditText textEdt;
    AppCompatImageButton eyeImg;
    View lineView;

    String label;
    String hint;
    String text;
    boolean isEye;
    int maxLength;
    boolean isLabelVisible;
    int inputType;

    public RoundEditText(Context context) {
        this(context, null);
    }

    public RoundEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RoundEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        inflate(context, R.layout.layout_round_edittext, this);
        // bindView has to run before initView because the setters touch the child views. initAttr
        // also has to run before initView because initView reads the fields it fills.
        bindView();
        initAttr(attrs);
        initView();
    }

    private void bindView() {
        labelTv = findViewById(R.id.tv_label);
        textEdt = findViewById(R.id.et_text);
        eyeImg = findViewById(R.id.img_btn_eye);
        lineView = findViewById(R.id.line);
    }

    private void initAttr(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundEditText);
        hint = typedArray.getString(R.styleable.RoundEditText_ret_hint);
        text = typedArray.getString(R.styleable.RoundEditText_ret_text);
        label = typedArray.getString(R.styleable.RoundEditText_ret_label);
        // The default of 0 means no length filter is installed.
        maxLength = typedArray.getInt(R.styleable.RoundEditText_ret_maxLength, 0);
        isEye = typedArray.getBoolean(R.styleable.RoundEditText_ret_isEye, false);
        // Reads the standard android:inputType attribute and falls back to plain text.
        inputType = typedArray.getInt(R.styleable.RoundEditText_android_inputType, InputType.TYPE_CLASS_TEXT);
        // The label and divider are shown unless the XML turns them off.
        isLabelVisible = typedArray.getBoolean(R.styleable.RoundEditText_ret_labelVisible, true);
        typedArray.recycle();
    }

    private void initView() {
        setInputType(inputType).setLabel(label).setHint(hint).setText(text).setEye(isEye).setTextMaxLength(maxLength).setLabelVisible(isLabelVisible);
        // This runs even when isEye is false; the button is then GONE.
        ViewUtils.addEyeToEditText(eyeImg, textEdt);
    }

    public String getText() {
        // Returns the raw text without trimming.
        return textEdt.getText().toString();
    }

    public RoundEditText setText(String text) {
        // Only the stored field turns null into ""; the edit field receives the argument as given.
        this.text = text == null ? "" : text;
        textEdt.setText(text);
        return this;
    }

    public RoundEditText setText(@StringRes int textId) {
        // Resolves the resource id to a string and then uses the String overload.
        setText(StringUtils.getString(textId));
        return this;
    }

    public RoundEditText setTextMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // A value of 0 or below leaves the current filters as they are, so an earlier limit stays
        // in place. A positive value replaces all filters with one length filter.
        if (maxLength > 0) {
            textEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        return this;
    }

    public RoundEditText setHint(String hint) {
        this.hint = hint == null ? "" : hint;
        textEdt.setHint(hint);
        return this;
    }

    public RoundEditText setHint(@StringRes int hintId) {
        setHint(StringUtils.getString(hintId));
        return this;
    }

    public RoundEditText setLabel(String label) {
        this.label = label == null ? "" : label;
        labelTv.setText(label);
        return this;
    }

    public RoundEditText setLabel(@StringRes int labelId) {
        setLabel(StringUtils.getString(labelId));
        return this;
    }

    public RoundEditText setEye(boolean isEye) {
        this.isEye = isEye;
        // GONE removes the button from layout, not just from sight.
        eyeImg.setVisibility(isEye ? VISIBLE : GONE);
        if (isEye) {
            // The padding is 53.6dp with the eye button and 33dp without it; dp2px converts it to
            // pixels for the screen density.
            ViewUtils.setPaddingRight(textEdt, ConvertUtils.dp2px(53.6f));
        } else {
            ViewUtils.setPaddingRight(textEdt, ConvertUtils.dp2px(33f));
        }
        return this;
    }

    public RoundEditText setLabelVisible(boolean isLabelVisible) {
        this.isLabelVisible = isLabelVisible;
        labelTv.setVisibility(isLabelVisible ? VISIBLE : GONE);
        // The divider is shown and hidden together with the label.
        lineView.setVisibility(isLabelVisible ? VISIBLE : GONE);
        if (isLabelVisible) {
            // The left padding is 105dp while the label is shown and 33dp when it is hidden.
            ViewUtils.setPaddingLeft(textEdt, ConvertUtils.dp2px(105));
        } else {
            ViewUtils.setPaddingLeft(textEdt, ConvertUtils.dp2px(33));
        }
        return this;
    }

    public RoundEditText setInputType(int inputType) {
        this.inputType = inputType;
        textEdt.setInputType(inputType);
        return this;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        // Forwards the listener to the inner edit field; it returns void, so it is not part of the
        // setter chain.
        textEdt.setOnEditorActionListener(onEditorActionListener);
    }
}

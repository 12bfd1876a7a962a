/*
 * A custom filter header that shows a label, a text and an arrow, and tracks whether it is open
 * ("spinned"). Every constructor ends in the four-argument one, which inflates view_base_filter
 * into this layout, binds the child views, reads filter_text and filter_label from XML, and then
 * shows them. A click on the body flips the state, rotates the arrow through RotateUtils and
 * notifies the listener. setStatus changes the state without notifying, so outside code such as a
 * picker's dismiss handler can reset the arrow silently.
 */
package com.garnoza.ajz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.garnoza.ajz.R;
import com.garnoza.ajz.util.CommUtil;
import com.garnoza.ajz.util.RotateUtils;

public class BaseFilterView extends LinearLayout {
    AppCompatTextView textTv;
    //label
    AppCompatTextView labelTv;
    AppCompatImageView arrowImg;
    String text;
    String label;

    boolean isSpinned = false;

    LinearLayout bodyLayout;
    OnSpinnedListener spinnedListener;

    public BaseFilterView(Context context) {
        this(context, null);
    }

    public BaseFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The order matters: views must be bound before initView writes the attribute values into
     * them.
     */
    public BaseFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.view_base_filter, this);
        bindView();
        initAttr(attrs);
        initView();
    }

    private void bindView() {
        textTv = findViewById(R.id.tv_text);
        labelTv = findViewById(R.id.tv_label);
        arrowImg = findViewById(R.id.img_arrow);
        bodyLayout = findViewById(R.id.layout_base_filter);
        // The click reads spinnedListener when it fires, so a listener set later still receives
        // it. For example, a closed view becomes open and the listener gets true.
        CommUtil.rxClick(bodyLayout, 300L, aBoolean -> {
            setStatus(!isSpinned);
            if (spinnedListener != null) {
                spinnedListener.onSpinned(isSpinned);
            }
        });
    }

    /**
     * With null attrs, as in the one-argument constructor, both strings come back null and
     * initView falls back to "null" and "". recycle releases the TypedArray, so it is read only
     * before that call.
     */
    private void initAttr(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BaseFilterView);
        text = typedArray.getString(R.styleable.BaseFilterView_filter_text);
        label = typedArray.getString(R.styleable.BaseFilterView_filter_label);
        typedArray.recycle();
    }

    private void initView() {
        textTv.setText(text == null ? "null" : text);
        labelTv.setText(label == null ? "" : label);
    }

    /**
     * Does not call the OnSpinnedListener. Only a click on the body does.
     */
    public BaseFilterView setStatus(boolean spinned) {
        isSpinned = spinned;
        RotateUtils.rotateArrow(arrowImg, spinned);
        return this;
    }

    public BaseFilterView setText(String text) {
        this.text = text == null ? "null" : text;
        textTv.setText(text);
        return this;
    }

    public BaseFilterView setLabel(String label) {
        this.label = label == null ? "" : label;
        labelTv.setText(label);
        return this;
    }

    public BaseFilterView setOnSpinnedListener(OnSpinnedListener spinnedListener) {
        this.spinnedListener = spinnedListener;
        return this;
    }

    public boolean isSpinned() {
        return isSpinned;
    }

    public interface OnSpinnedListener {
        void onSpinned(boolean isSpinned);
    }
}

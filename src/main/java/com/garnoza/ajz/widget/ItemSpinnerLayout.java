/*
 * Compound row that inflates a text field and an arrow icon, fills the text and hint from XML
 * attributes, and keeps an open/closed flag that it mirrors in the arrow image. Callers flip or
 * set the flag with turnArrow when their dropdown changes, and read or replace the chosen value
 * with getTypeString and setType. The arrow and divider views are returned to callers as plain
 * Views.
 */
package com.garnoza.ajz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.garnoza.ajz.R;

/**
 * 添加Item中带有下拉框的布局
 */
public class ItemSpinnerLayout extends LinearLayout {
    Context ctx;
    AppCompatTextView typeTv;
    AppCompatImageView arrowImg;
    /**
     * True while the up arrow is shown; it starts false, so the first no-argument turnArrow shows
     * the up arrow.
     */
    boolean isSpinned;
    String typeText;
    String hint;

    public ItemSpinnerLayout(Context context) {
        this(context, null);
    }

    public ItemSpinnerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSpinnerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ctx = context;
        // Inflation must come first because the children found below only exist once the layout is
        // attached.
        inflate(ctx, R.layout.layout_item_spinner, this);

        typeTv = findViewById(R.id.tv_apply_type);
        arrowImg = findViewById(R.id.img_arrow);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ItemSpinnerLayout);
        typeText = typedArray.getString(R.styleable.ItemSpinnerLayout_spinner_text);
        hint = typedArray.getString(R.styleable.ItemSpinnerLayout_spinner_hint);
        typedArray.recycle();
        // Missing attributes come back as null and are shown as empty text or hint.
        typeTv.setText(typeText == null ? "" : typeText);
        typeTv.setHint(hint == null ? "" : hint);

    }

    //箭头旋转
    public void turnArrow() {
        // Flips the stored flag, so false becomes true and the up arrow image is set.
        turnArrow(!getSpinned());
    }

    public void turnArrow(boolean spinned) {
        this.isSpinned = spinned;
        if (isSpinned) {
            arrowImg.setImageResource(R.mipmap.ic_arrow_gray_up);
        } else {
            arrowImg.setImageResource(R.mipmap.ic_arrow_gray_down);
        }
    }

    public boolean getSpinned() {
        return isSpinned;
    }

    public View getArrowView() {
        return arrowImg;
    }

    public View getLineView() {
        // The divider is looked up on each call rather than cached in a field.
        return findViewById(R.id.view_line);
    }

    public String getTypeString() {
        // Trimmed, so text made only of spaces reads as an empty string.
        return typeTv.getText().toString().trim();
    }


    public ItemSpinnerLayout setType(String typeStr) {
        typeTv.setText(typeStr);
        return this;
    }
}

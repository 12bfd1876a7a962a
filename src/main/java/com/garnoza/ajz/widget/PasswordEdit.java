/*
 * Six-cell code entry display that fills cells from left to right as digits arrive through addText
 * and erases them from the right through delete. currentIndex counts the filled cells (0 to 6) and
 * is the only cursor: addText increments it before writing and delete decrements it before
 * clearing, so the cell at index n-1 is always the last one filled. When the sixth cell is written
 * the optional finish listener is called. Further addText calls are then ignored until delete or
 * clearPassword frees a cell. getText joins the current text of all six cells.
 */
package com.garnoza.ajz.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.garnoza.ajz.R;

@SuppressLint("CutPasteId")
public class PasswordEdit extends LinearLayout {

    Context ctx;
    AppCompatTextView oneTv;
    AppCompatTextView twoTv;
    AppCompatTextView threeTv;
    AppCompatTextView fourTv;
    AppCompatTextView fiveTv;
    AppCompatTextView sixTv;
    private String password;

    /**
     * Number of filled cells, kept within 0 to 6 by the guards in addText and delete.
     */
    int currentIndex = 0;
    private PasswordEditFinishListener passwordEditFinishListener;

    public PasswordEdit(Context context) {
        this(context, null);
    }

    public PasswordEdit(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordEdit(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PasswordEdit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ctx = context;
        initView();
    }

    private void initView() {
        // Must run before the lookups, which search the inflated children.
        inflate(ctx, R.layout.layout_pay_password_edit, this);
        oneTv = findViewById(R.id.tv_psd_one);
        twoTv = findViewById(R.id.tv_psd_two);
        threeTv = findViewById(R.id.tv_psd_three);
        fourTv = findViewById(R.id.tv_psd_four);
        fiveTv = findViewById(R.id.tv_psd_five);
        sixTv = findViewById(R.id.tv_psd_six);
    }


    public void clearPassword() {
        password = "";
        // Resetting the cursor together with the cells keeps the count and the display in step.
        currentIndex = 0;
        oneTv.setText("");
        twoTv.setText("");
        threeTv.setText("");
        fourTv.setText("");
        fiveTv.setText("");
        sixTv.setText("");
    }

    public void setPasswordEditFinishListener(PasswordEditFinishListener passwordEditFinishListener) {
        this.passwordEditFinishListener = passwordEditFinishListener;
    }

    public void addText(String numStr) {
        // When all six cells are full, extra input is dropped and the listener is not called
        // again.
        if (currentIndex >= 6) return;
        // Incrementing first makes case n fill the nth cell, e.g. index 2 becomes 3 and threeTv is
        // written.
        currentIndex++;
        switch (currentIndex) {
            case 1:
                oneTv.setText(numStr);
                break;
            case 2:
                twoTv.setText(numStr);
                break;
            case 3:
                threeTv.setText(numStr);
                break;
            case 4:
                fourTv.setText(numStr);
                break;
            case 5:
                fiveTv.setText(numStr);
                break;
            case 6:
                sixTv.setText(numStr);
                // Fires as soon as the sixth cell is written; with no listener registered the
                // entry simply completes.
                if (passwordEditFinishListener != null) {
                    passwordEditFinishListener.onFinish();
                }
                break;
        }
    }

    public void delete() {
        // Nothing is filled, so there is nothing to erase.
        if (currentIndex == 0) return;
        // Decrementing first maps the case to the last filled cell, e.g. index 3 becomes 2 and
        // threeTv is cleared.
        currentIndex--;
        switch (currentIndex) {
            case 0:
                oneTv.setText("");
                break;
            case 1:
                twoTv.setText("");
                break;
            case 2:
                threeTv.setText("");
                break;
            case 3:
                fourTv.setText("");
                break;
            case 4:
                fiveTv.setText("");
                break;
            case 5:
                sixTv.setText("");
                break;
        }
    }


    public String getText() {
        // Empty cells add nothing, so after three digits the result is three characters long.
        return getTvStr(oneTv) + getTvStr(twoTv) + getTvStr(threeTv) + getTvStr(fourTv) + getTvStr(fiveTv) + getTvStr(sixTv);
    }


    private String getTvStr(AppCompatTextView appCompatTextView) {
        return appCompatTextView.getText().toString();

    }

    /**
     * Called with no arguments; the entered code is read back with getText.
     */
    public interface PasswordEditFinishListener {
        void onFinish();
    }
}

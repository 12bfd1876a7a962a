/*
 * Small view helpers: a click toggle that shows or masks an EditText's text, and setters that
 * change one horizontal padding while keeping the other three sides.
 */
package com.garnoza.ajz.util;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

public class ViewUtils {

    /**
     * 点击眼睛切换密码的显示与隐藏，光标保持在末尾
     */
    public static void addEyeToEditText(ImageButton eyeBtn, EditText editText) {
        eyeBtn.setOnClickListener(v -> {
            // The button's selected state is the only visibility flag: selected means the text is
            // shown.
            boolean show = !eyeBtn.isSelected();
            eyeBtn.setSelected(show);
            editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            editText.setSelection(editText.getText().length());
        });
    }

    public static void setPaddingLeft(View view, int left) {
        // Uses absolute setPadding, so left and right stay physical sides even in right-to-left
        // layouts.
        view.setPadding(left, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setPaddingRight(View view, int right) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), right, view.getPaddingBottom());
    }
}

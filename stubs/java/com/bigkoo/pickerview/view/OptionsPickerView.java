/*
 * Stand-in for PickerView's OptionsPickerView (library not served): a dialog with cancel, title and
 * submit over a wheel of the options; submit reports the chosen index, then the dialog closes.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

public class OptionsPickerView<T> {
    private final Dialog dialog;
    private final NumberPicker picker;
    private OnDismissListener onDismissListener;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        // Shown in a Dialog here; PickerView by default adds its view to the activity's decor view
        // instead.
        dialog = new Dialog(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(builder.context);
        TextView cancel = text(builder, "取消", builder.cancelColor);
        TextView title = text(builder, builder.titleText, builder.titleColor);
        TextView submit = text(builder, "确定", builder.submitColor);
        header.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        header.addView(title, new LinearLayout.LayoutParams(0, -2, 2));
        header.addView(submit, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(header);
        picker = new NumberPicker(builder.context);
        // Below Android Q this stub ignores the content size, unlike PickerView, whose wheel
        // applies it on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextSize(builder.contentTextSize * builder.context.getResources().getDisplayMetrics().scaledDensity);
        }
        root.addView(picker);
        dialog.setContentView(root);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            builder.listener.onOptionsSelect(picker.getValue(), 0, 0, v);
            dialog.dismiss();
        });
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) onDismissListener.onDismiss(this);
        });
    }

    private static TextView text(OptionsPickerBuilder builder, String text, int color) {
        TextView view = new TextView(builder.context);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        return view;
    }

    public void setPicker(List<T> options) {
        String[] values = new String[options.size()];
        for (int i = 0; i < values.length; i++) values[i] = String.valueOf(options.get(i));
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, values.length - 1));
        if (values.length > 0) picker.setDisplayedValues(values);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show() {
        dialog.show();
    }

    public interface OnDismissListener {
        void onDismiss(Object o);
    }
}

/*
 * Connects a single-level options picker to a BaseFilterView, using a FilterBean as both its data
 * and its selection state. The constructor builds the picker from filterBean.title and
 * filterBean.filterList. On submit it writes the chosen index into filterBean.selected, shows that
 * entry's text on the filter view and tells the optional listener. When the picker closes, whether
 * after submit or cancel, the filter view is set back to its closed state.
 */
package com.garnoza.ajz.widget;

import android.content.Context;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.garnoza.ajz.R;
import com.garnoza.ajz.base.bean.FilterBean;

public class BaseItemPickerView {
    private BaseFilterView baseFilterView;
    private OptionsPickerView pvOptions;
    private Context mContext;
    private FilterBean filterBean;
    private OnSelectedListener onSelectedListener;

    public BaseItemPickerView(Context context, BaseFilterView baseFilterView, FilterBean filterBean) {
        this.mContext = context;
        this.baseFilterView = baseFilterView;
        this.filterBean = filterBean;
        initPickerView();
    }

    private void initPickerView() {
        // Only options1 is used because a single list is set. For example, choosing the third
        // entry stores 2 and shows filterList.get(2).
        pvOptions = new OptionsPickerBuilder(mContext, (options1, options2, options3, v) -> {
            filterBean.selected = options1;
            baseFilterView.setText(filterBean.filterList.get(options1));
            if (onSelectedListener != null) {
                onSelectedListener.onSelected(options1);
            }
        })
                .setSubmitColor(mContext.getColor(R.color.colorPrimary))
                .setCancelColor(mContext.getColor(R.color.colorText))
                .setTitleText(filterBean.title)
                .setContentTextSize(20)
                .setTitleColor(mContext.getColor(R.color.colorPrimaryBlack))
                .build();
        pvOptions.setPicker(filterBean.filterList);//一级选择器
        // Resets the filter view's state with setStatus, which does not call its
        // OnSpinnedListener.
        pvOptions.setOnDismissListener(dialog -> baseFilterView.setStatus(false));
    }

    /**
     * Can be called after construction, because the submit callback reads the field when a choice
     * is made.
     */
    public void setSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public void show() {
        pvOptions.show();
    }

    public interface OnSelectedListener {
        void onSelected(int position);
    }
}

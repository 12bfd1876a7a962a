/*
 * Builds a bottom popup whose content comes from the layout_base_bottom_item layout and whose
 * cancel button dismisses it. Callers create it through create, chain addAction calls to add rows,
 * and then show it. Each row is a centered text view added to the layout_items container, with its
 * click routed to the given Consumer through CommUtil.rxClick.
 */
package com.garnoza.ajz.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ConvertUtils;

import com.garnoza.ajz.R;
import com.garnoza.ajz.util.CommUtil;

import io.reactivex.functions.Consumer;

import razerdp.basepopup.BasePopupWindow;

/**
 * 底部弹窗
 */
public class BaseBottomItemPopup extends BasePopupWindow {

    /**
     * Kept because addAction builds new views after construction and needs a Context for them.
     */
    private Context context;

    public static BaseBottomItemPopup create(Context context) {
        return new BaseBottomItemPopup(context);
    }

    private BaseBottomItemPopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.layout_base_bottom_item);
    }

    /**
     * Looks up views in the content view, so it runs only after super(context) in the constructor.
     */
    private void initView() {
        CommUtil.rxClick(findViewById(R.id.btn_cancel), aBoolean -> dismiss());
    }

    /**
     * 在取消按钮上方添加一项，点击时执行 onClickListener
     */
    public BaseBottomItemPopup addAction(String title, Consumer onClickListener) {
        // Each row is 48dp high and fills the container's width. Rows appear in the order
        // addAction is called, and the method returns this so calls can be chained.
        AppCompatTextView item = new AppCompatTextView(context);
        item.setText(title);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(context.getColor(R.color.colorPrimaryBlack));
        LinearLayout items = (LinearLayout) findViewById(R.id.layout_items);
        items.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(48)));
        CommUtil.rxClick(item, onClickListener);
        return this;
    }
}

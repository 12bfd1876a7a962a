package com.garnoza.ajz.widget;

import android.content.Context;
import android.view.View;

import com.garnoza.ajz.R;
import com.garnoza.ajz.util.CommUtil;

import io.reactivex.functions.Consumer;

import razerdp.basepopup.BasePopupWindow;

/**
 * 底部弹窗
 */
public class BaseBottomItemPopup extends BasePopupWindow {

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

    private void initView() {
        CommUtil.rxClick(findViewById(R.id.btn_cancel), aBoolean -> dismiss());
    }

    public BaseBottomItemPopup addAction(String title, Consumer onClickListener) {
        return this;
    }
}

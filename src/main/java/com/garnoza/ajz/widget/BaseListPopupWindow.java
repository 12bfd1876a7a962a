/*
 * An anchored popup that lists strings in a RecyclerView and closes after an item is tapped.
 * initView sets START|BOTTOM gravity and a transparent background, then attaches an adapter that
 * starts with an empty list. setData replaces that list in place, and setOnItemClickListener wraps
 * the caller's listener with a dismiss. showPopupWindow shifts the popup right by the anchor's
 * width. The show and dismiss animations scale the popup about its top-right corner, together with
 * a fade.
 */
package com.garnoza.ajz.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnoza.ajz.R;
import com.garnoza.ajz.util.CommUtil;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class BaseListPopupWindow extends BasePopupWindow {

    private Context context;

    private LinearLayout mainView;
    private BaseListPopupAdapter adapter;

    public static BaseListPopupWindow create(Context context) {
        return new BaseListPopupWindow(context);
    }

    /**
     * Clears and refills the adapter's own list instead of swapping it out, then redraws
     * everything. An empty list leaves the popup with no rows.
     */
    public BaseListPopupWindow setData(List<String> data) {
        adapter.getData().clear();
        adapter.getData().addAll(data);
        adapter.notifyDataSetChanged();
        return this;
    }

    /**
     * The popup is dismissed after every tap, even when the given listener is null.
     */
    public BaseListPopupWindow setOnItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(adapter, view, position);
            dismiss();
        });
        return this;
    }

    public BaseListPopupWindow setWindowOnDismissListener(OnDismissListener onDismissListener) {
        setOnDismissListener(onDismissListener);
        return this;
    }

    private BaseListPopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * The X offset equals the anchor's width, so with START gravity the popup is pushed
     * horizontally by that amount.
     */
    @Override
    public void showPopupWindow(View anchorView) {
        setOffsetX(anchorView.getWidth());
        super.showPopupWindow(anchorView);
    }

    /**
     * The last step calls CommUtil.setRecyclerViewAnim with false on the list.
     */
    private void initView() {
        setPopupGravity(Gravity.START | Gravity.BOTTOM);
        setBackgroundColor(Color.TRANSPARENT);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mainView = (LinearLayout) findViewById(R.id.layout_popup_list);
        adapter = new BaseListPopupAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        CommUtil.setRecyclerViewAnim(recyclerView, false);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_base_list);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        // The scale pivot is at 100% of the popup's width and 0% of its height, its top-right
        // corner, so the popup grows from 0 to full size from that corner while it fades in.
        set.addAnimation(getScaleAnimation(0.0f, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f));
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        // The reverse of the show animation: it shrinks from full size to 0 about the same
        // top-right pivot while it fades out.
        set.addAnimation(getScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f));
        set.addAnimation(getDefaultAlphaAnimation(false));
        return set;
    }

    /**
     * Binds each string to the tv_apply_type view of the recycler_item_base_list_popup layout.
     */
    class BaseListPopupAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        BaseListPopupAdapter(List<String> data) {
            super(R.layout.recycler_item_base_list_popup);
            replaceData(data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_apply_type, item);
        }
    }
}

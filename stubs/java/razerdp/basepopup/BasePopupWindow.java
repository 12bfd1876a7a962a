/*
 * Stand-in for BasePopup 2.x's BasePopupWindow (library not served), on android.widget.PopupWindow.
 * Without an anchor the content sits at its gravity over a dimmed full-screen backdrop that closes
 * the popup when touched; with an anchor it drops down from the anchor at its gravity and offset.
 * The subclass's show and dismiss animations run on the content.
 */
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private static final int DEFAULT_DURATION = 300;
    private final Context context;
    private final FrameLayout backdrop;
    private final View contentView;
    private final PopupWindow popupWindow;
    private final FrameLayout.LayoutParams contentParams;
    private int popupGravity = Gravity.NO_GRAVITY;
    private int offsetX;
    private int backgroundColor = 0x8f000000;
    private boolean dismissing;

    public BasePopupWindow(Context context) {
        this.context = context;
        backdrop = new FrameLayout(context);
        contentView = onCreateContentView();
        contentParams = contentView.getLayoutParams() instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) contentView.getLayoutParams()
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        backdrop.setOnClickListener(v -> dismiss());
        contentView.setClickable(true);
    }

    public abstract View onCreateContentView();

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, backdrop, false);
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public BasePopupWindow setPopupGravity(int popupGravity) {
        this.popupGravity = popupGravity;
        return this;
    }

    public BasePopupWindow setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public BasePopupWindow setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
        return this;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showPopupWindow() {
        detach(contentView);
        // The set gravity wins, then the layout's own layout_gravity, then the centre.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentParams);
        if (popupGravity != Gravity.NO_GRAVITY) params.gravity = popupGravity;
        else if (params.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) params.gravity = Gravity.CENTER;
        backdrop.addView(contentView, params);
        backdrop.setBackgroundColor(backgroundColor);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setContentView(backdrop);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        startShowAnimation();
    }

    public void showPopupWindow(View anchorView) {
        detach(contentView);
        // With an anchor, this stub paints backgroundColor only behind the popup's own
        // wrap-content window and dims nothing outside it, unlike BasePopup 2.x, which still
        // spreads its dimmed mask over the whole screen when the popup is shown at an anchor.
        popupWindow.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(anchorView, offsetX, 0, popupGravity);
        startShowAnimation();
    }

    private void startShowAnimation() {
        dismissing = false;
        Animation animation = onCreateShowAnimation();
        if (animation != null) contentView.startAnimation(animation);
    }

    /** Runs the dismiss animation, if any, then closes the popup. */
    public void dismiss() {
        if (!popupWindow.isShowing() || dismissing) return;
        Animation animation = onCreateDismissAnimation();
        if (animation == null) {
            popupWindow.dismiss();
            return;
        }
        dismissing = true;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                dismissing = false;
                popupWindow.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        contentView.startAnimation(animation);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    protected Animation getScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType,
                                          float pivotXValue, int pivotYType, float pivotYValue) {
        Animation animation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        animation.setDuration(DEFAULT_DURATION);
        return animation;
    }

    protected Animation getDefaultAlphaAnimation() {
        return getDefaultAlphaAnimation(true);
    }

    protected Animation getDefaultAlphaAnimation(boolean in) {
        Animation animation = new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f);
        animation.setDuration(DEFAULT_DURATION);
        return animation;
    }

    public interface OnDismissListener extends PopupWindow.OnDismissListener {
    }
}

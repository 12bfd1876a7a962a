/*
 * Animates an arrow ImageView half a turn about its center: to 180 degrees when expanded and back
 * to 0 when collapsed, holding the end angle.
 */
package com.garnoza.ajz.util;

import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 旋转动画的工具类
 */
public class RotateUtils {

    /**
     * 旋转箭头的方法
     * @param view 要旋转的view
     * @param spinned 是否展开：展开时箭头转向上方
     */
    public static void rotateArrow(ImageView view, boolean spinned) {
        // The pivot uses the view's current size, so a view not yet laid out has zero size and
        // pivots at its top-left.
        float pivotX = view.getWidth() / 2f;
        float pivotY = view.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;
        if(spinned){//从0度旋转到180度
            fromDegrees = 0f;
            toDegrees = 180f;
        }else{//从180度旋转到0度
            fromDegrees = 180f;
            toDegrees = 0f;
        }
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        rotateAnimation.setDuration(200);//设置旋转动画时长200毫秒
        rotateAnimation.setFillAfter(true);//动画结束后，停留在结束位置上
        view.startAnimation(rotateAnimation);//让view执行动画(起效果)
    }

}

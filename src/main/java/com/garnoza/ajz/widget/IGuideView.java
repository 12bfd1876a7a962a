/*
 * Single-method callback that a host implements to learn when a guide sequence has completed.
 */
package com.garnoza.ajz.widget;

public interface IGuideView {

    /**
     * 引导页完成
     */
    void onGuideComplete();

}

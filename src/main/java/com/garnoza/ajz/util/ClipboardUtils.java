/*
 * Passes plain-text copying to utilcode's class of the same name.
 */
package com.garnoza.ajz.util;

/**
 * 剪贴板
 */
public class ClipboardUtils {

    public static void copyText(String text) {
        com.blankj.utilcode.util.ClipboardUtils.copyText(text);
    }
}

/*
 * Returns the device clock in epoch milliseconds as a decimal string.
 */
package com.garnoza.ajz.util;

public class DateUtil {

    /**
     * 请求签名用的时间戳（毫秒）
     */
    public static String getServerTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}

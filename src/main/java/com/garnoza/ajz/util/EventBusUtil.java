/*
 * Wraps an int code and an optional payload in an android Message and posts it on the default
 * EventBus; subscribers tell events apart by what.
 */
package com.garnoza.ajz.util;

import android.os.Message;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {

    public static final int ACCOUNT_INFO_PAY_IN = 11;
    public static final int ACCOUNT_INFO_MY_MESSAGE = 12;
    public static final int UNREAD_MY_MESSAGE_COUNT = 13;

    public static final int NOTIFY_MSG = 10;

    public static void post(int what) {
        post(what, null);
    }

    public static void post(int what, Object o) {
        Message message = new Message();
        message.what = what;
        message.obj = o;
        EventBus.getDefault().post(message);
    }

    public static void post(Message message) {
        EventBus.getDefault().post(message);
    }
}

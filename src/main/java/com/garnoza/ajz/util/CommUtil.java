/*
 * Static UI helpers: click throttling, hex conversion, duration and number formatting, view
 * sizing, drawables, touch hit tests and RxJava-based delayed or throttled callbacks. The only
 * state is isFastDoubleClick's timestamp, which all callers share. The Rx helpers drop the
 * Disposable from subscribe, so callers cannot cancel them.
 */
package com.garnoza.ajz.util;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.ConvertUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.orhanobut.logger.Logger;
import com.garnoza.ajz.PApplication;
import com.garnoza.ajz.widget.RecyclerViewItemSpace;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

@SuppressLint("CheckResult")
public class CommUtil {

    /**
     * Shared by every caller, so clicks on different views count against each other.
     */
    private static long lastClickTime;

    /**
     * Stores the current time on every call and returns true when the previous call was under a
     * second ago. For example, calls at 5000 and 5600 ms give 600 and true. The first call ever
     * compares against 0 and returns false.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        return 0 < timeD && timeD < 1000;
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * The TextView's current text is the format pattern, so it must hold placeholders such as %s.
     * A format error is logged and the text is left unchanged.
     */
    public static void setTxtParam(TextView textView, Object... obj) {
        try {
            textView.setText(String.format(textView.getText().toString(), obj));
        } catch (Exception e) {
            Logger.e("CommUtil", e.getMessage());
        }
    }

    public static void setWidth(View view, float width) {
        view.getLayoutParams().width = ConvertUtils.dp2px(width);
    }

    public static void setHeight(View view, float height) {
        view.getLayoutParams().height = ConvertUtils.dp2px(height);
    }


    /**
     * Splits milliseconds into unpadded hours, minutes and seconds, truncating leftover
     * milliseconds and dropping a zero hour. For example, 3,725,000 ms gives "1时2分5秒" and 65,000
     * ms gives "1分5秒".
     */
    public static String getShortTimeByLong(long l) {
        if (l < 0) {
            return "00时00分00秒";
        }
        long hour = l / (60 * 60 * 1000);
        long minute = (l - hour * 60 * 60 * 1000) / (60 * 1000);
        long second = (l - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
        return hour == 0 ? minute + "分" + second + "秒" :
                +hour + "时" + minute + "分" + second + "秒";
    }

    /**
     * Same split, with each field padded to two digits: 65,000 ms gives "01分05秒".
     */
    public static String getTimeByLong(long l) {
        if (l < 0) {
            return "00时00分00秒";
        }
        long hour = l / (60 * 60 * 1000);
        long minute = (l - hour * 60 * 60 * 1000) / (60 * 1000);
        long second = (l - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
        String h = formatTimeStr(hour);
        String m = formatTimeStr(minute);
        String s = formatTimeStr(second);
        return hour == 0 ? m + "分" + s + "秒" : h + "时" + m + "分" + s + "秒";
    }

    /**
     * Colon form of the same split: 3,725,000 ms gives "01:02:05" and 65,000 ms gives "01:05".
     */
    public static String getTimeByColon(long l) {
        if (l < 0) {
            return "00:00:00";
        }
        long hour = l / (60 * 60 * 1000);
        long minute = (l - hour * 60 * 60 * 1000) / (60 * 1000);
        long second = (l - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
        String h = formatTimeStr(hour);
        String m = formatTimeStr(minute);
        String s = formatTimeStr(second);

        return hour == 0 ? m + ":" + s : h + ":" + m + ":" + s;
    }

    /**
     * Zero or negative becomes "00" and single digits get a leading zero. Hours of 100 or more
     * keep all their digits.
     */
    private static String formatTimeStr(long time) {
        if (time <= 0) {
            return "00";
        }
        if (time < 10) {
            return "0" + time;
        }
        return String.valueOf(time);
    }

    /**
     * 字符串转16进制 String
     */
    public static String strTo16(String str) {
        // Appends each char's code in unpadded lowercase hex, so "A" gives "41" and non-ASCII
        // chars give up to four digits. hexStringToString reverses it only when every char is
        // between 0x10 and 0x7F.
        StringBuilder sb = new StringBuilder();
        char[] chars = str.toCharArray();
        for (char aChar : chars) {
            sb.append(Integer.toHexString(aChar));
        }
        return sb.toString();
    }


    /**
     * 16进制转字符串 String
     */
    public static String hexStringToString(String s) {
        if (s == null || s.equals("")) {
            return null;
        }
        // Spaces are stripped before pairing, so "48 69" decodes to "Hi". With an odd digit count,
        // the last digit is ignored.
        s = s.replace(" ", "");
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            try {
                // Any pair that is not valid hex makes the whole call return null.
                bytes[i] = (byte) (0xff & Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        try {
            s = new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return s;
    }

    //读取json文件，返回json串
    public static String getJson(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = PApplication.getContext().getAssets();
        // Lines are joined without separators. On an IOException, such as a missing asset,
        // whatever was read so far is returned, possibly empty.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    //保留两位小数
    public static String getDoubleString(double d) {
        // d counts as whole when its first three decimals are zero. For 3.0004, intPart*1000 and
        // the truncated d*1000 are both 3000, so it returns "3". For 3.5, 3500 differs from 3000,
        // so it returns "3.50". Both sides are ints, so this holds only while d*1000 fits in an
        // int.
        int intPart = (int) d;
        int thousandths = (int) (d * 1000);//扩大1000倍
        if (intPart * 1000 == thousandths) {//相等则为整数
            return String.valueOf(intPart);
        } else {
            String pattern = "######0.00";
            DecimalFormat decimal = new DecimalFormat(pattern);
            return decimal.format(d);
        }
    }

    /**
     * Same whole-number test; otherwise keeps up to five decimals and drops trailing zeros, so 2.5
     * gives "2.5".
     */
    public static String formatDouble(double d) {
        int intPart = (int) d;
        int thousandths = (int) (d * 1000);//扩大1000倍
        if (intPart * 1000 == thousandths) {//相等则为整数
            return String.valueOf(intPart);
        } else {
            String pattern = "#####0.#####";
            DecimalFormat df = new DecimalFormat(pattern);
            return df.format(d);
        }
    }

    /**
     * Always two decimals with no whole-number shortcut: 3 gives "3.00".
     */
    public static String formatTwoDigit(double d) {
        String pattern = "0.00";
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(d);
    }

    /**
     * Like getDoubleString, but whole values also get two decimals: 3.0004 gives "3.00".
     */
    public static String getTwoDoubleString(double d) {
        int intPart = (int) d;
        int thousandths = (int) (d * 1000);//扩大1000倍
        if (intPart * 1000 == thousandths) {//相等则为整数
            return intPart + ".00";
        } else {
            String pattern = "######0.00";
            DecimalFormat decimal = new DecimalFormat(pattern);
            return decimal.format(d);
        }
    }

    /**
     * Values longer than seven characters lose their first four, so 12345678 gives "5678". A minus
     * sign counts as a character.
     */
    public static String getShortQiShu(long value) {
        if (String.valueOf(value).length() > 7) {
            return String.valueOf(value).substring(4);
        } else {
            return String.valueOf(value);
        }
    }

    //设置RecyclerView 默认的闪烁动画
    public static void setRecyclerViewAnim(RecyclerView recyclerView, boolean supports) {
        ((SimpleItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator())).setSupportsChangeAnimations(supports);
    }

    //RecyclerView Grid 边界
    public static void setGridRecyclerItemSpace(RecyclerView recyclerView, int space) {

        // Assumes two columns. space is a dimension resource id, not pixels, and each call adds
        // another decoration.
        int spanCount = 2;
        int spacing = recyclerView.getContext().getResources().getDimensionPixelSize(space);
        recyclerView.addItemDecoration(new RecyclerViewItemSpace(spanCount, spacing, false));

    }

    //TextView设置Texts的Top
    public static void setDrawableTop(TextView tv, int drawableId) {
        // Replaces all four compound drawables, so left, right and bottom are cleared;
        // setDrawableLeft behaves the same way.
        Drawable drawable = tv.getContext().getDrawable(drawableId);
        tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    //TextView设置Texts的left
    public static void setDrawableLeft(TextView tv, int drawableId) {
        Drawable drawable = tv.getContext().getDrawable(drawableId);
        tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public static void requestFocus(View v) {
        // Without focusable-in-touch-mode, requestFocus fails while the device is in touch mode.
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
    }

    //触点是否在view之内
    public static boolean isEventInView(View v, MotionEvent event) {
        // The event must be in window coordinates to match getLocationInWindow; touches exactly on
        // an edge count as outside.
        int[] location = new int[]{0, 0};
        v.getLocationInWindow(location);
        int left = location[0], top = location[1], right = v.getWidth() + left,
                bottom = v.getHeight() + top;
        return (event.getX() > left) && (event.getX() < right)
                && (event.getY() > top) && (event.getY() < bottom);
    }

    /**
     * True only for an EditText touched outside its bounds; any other view gives false.
     */
    public static boolean isShouldHideInput(View view, MotionEvent event) {
        if (view instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom));
        }
        return false;
    }

    /**
     * throttleFirst passes the first click and drops further clicks for the next 500 ms.
     */
    public static void rxClick(View v, Consumer consumer) {
        RxView.clicks(v)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(consumer);
    }

    public static void rxClick(View v, long milliseconds, Consumer consumer) {
        RxView.clicks(v)
                .throttleFirst(milliseconds, TimeUnit.MILLISECONDS)
                .subscribe(consumer);
    }

    /**
     * timer emits 0L once after the delay, and the consumer runs on the main thread.
     */
    public static void delay(long time, Consumer consumer) {
        Observable.timer(time, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public static void delay(long time, TimeUnit timeUnit, Consumer consumer) {
        Observable.timer(time, timeUnit)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }
}

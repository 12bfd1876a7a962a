/*
 * Calls the image helpers and the smaller util classes directly and checks their results. The
 * image test loads one 64×24 PNG three ways into views of that size: through GlideImageLoader, by
 * URL and as a base64 data URI. It also ties a progress bar to a URL fetched through the app's
 * OkHttp client. The second test traces fixed inputs to formatted strings, signs, token state,
 * error messages, toasts and an arrow animation.
 */
package com.garnoza.ajz.util;

import static com.garnoza.ajz.TestSupport.idleUntil;
import static com.garnoza.ajz.TestSupport.latestToast;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.garnoza.ajz.R;
import com.garnoza.ajz.TestSupport;
import com.garnoza.ajz.core.mine.view.LoginActivity;
import com.garnoza.ajz.image.GlideImageLoader;
import com.jess.arms.utils.ArmsUtils;
import com.qmuiteam.qmui.widget.QMUIProgressBar;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Image loading and processing, and the helpers in util. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void imagesLoadWithProgressRotateAndCompress() throws Exception {
        // The PNG is 64×24, as the rotation check below confirms, and every size assertion follows
        // from that.
        byte[] png = TestSupport.png();
        MockWebServer server = TestSupport.pictureServer();
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ImageView[] views = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            views[i] = new ImageView(activity);
            // The layout size matches the picture, so a loaded drawable is expected to keep width
            // 64.
            views[i].setLayoutParams(new ViewGroup.LayoutParams(64, 24));
        }
        new GlideImageLoader().displayImage(activity, server.url("/a.png"), views[0]);
        ImageUtils.loadImage(server.url("/b.png").toString(), views[1]);
        ImageUtils.loadImageByBase64("data:image/jpeg;base64," + Base64.encodeToString(png, Base64.NO_WRAP), views[2]);
        QMUIProgressBar bar = new QMUIProgressBar(activity);
        // The listener is keyed by this URL. Reading the body through the app client drives it,
        // and once the body is read the bar must be GONE.
        ImageUtils.addProgressListener(server.url("/c.png").toString(), bar);
        ArmsUtils.obtainAppComponentFromContext(activity).okHttpClient()
                .newCall(new Request.Builder().url(server.url("/c.png")).build()).execute().body().bytes();
        // Loads complete asynchronously, so the test waits until all three views hold a drawable
        // 64 wide.
        idleUntil(() -> Arrays.stream(views).allMatch(v -> v.getDrawable() != null && v.getDrawable().getIntrinsicWidth() == 64));
        assertTrue(Arrays.stream(views).allMatch(v -> v.getDrawable().getIntrinsicWidth() == 64));
        assertEquals(View.GONE, bar.getVisibility());
        server.shutdown();

        File jpeg = new File(activity.getCacheDir(), "photo.jpg");
        TestSupport.rotatedJpeg(jpeg);
        assertEquals(90, ImageUtils.readPictureDegree(jpeg.getPath()));
        // A missing file reads as 0 degrees instead of failing.
        assertEquals(0, ImageUtils.readPictureDegree("/missing.jpg"));
        // Rotating the 64×24 picture by 90 swaps its sides to 24×64.
        Bitmap rotated = ImageUtils.rotateBitmap(90, BitmapFactory.decodeByteArray(png, 0, png.length));
        assertEquals(24, rotated.getWidth());
        assertEquals(64, rotated.getHeight());
        File plain = new File(activity.getCacheDir(), "plain.png");
        Files.write(plain.toPath(), png);
        assertEquals(0, ImageUtils.readPictureDegree(plain.getPath()));
        // Run on a single-thread executor, off the test thread. A width of 32 halves the 64×24
        // picture, so the height becomes 12.
        Bitmap small = Executors.newSingleThreadExecutor().submit(() -> ImageUtils.getCompressBitmap(plain.getPath(), 32, 100, 0)).get();
        assertEquals(32, small.getWidth());
        assertEquals(12, small.getHeight());
    }

    @Test
    public void helpersFormatConvertAndReport() throws Exception {
        // 3,661,000 ms is 1 h 1 min 1 s; 309,000 ms is 5 min 9 s with two-digit fields; a negative
        // value prints as all zeros.
        assertEquals("1时1分1秒", CommUtil.getShortTimeByLong(3_661_000));
        assertEquals("05分09秒", CommUtil.getTimeByLong(309_000));
        assertEquals("01:01:01", CommUtil.getTimeByColon(3_661_000));
        assertEquals("00:00:00", CommUtil.getTimeByColon(-1));
        // 3.0004 rounds to 3 and 3.14159 to 3.14, with trailing zeros dropped; the two-digit
        // helpers below keep them, as in 3.00 and 0.50.
        assertEquals("3", CommUtil.getDoubleString(3.0004));
        assertEquals("3.14", CommUtil.getDoubleString(3.14159));
        assertEquals("3.00", CommUtil.getTwoDoubleString(3));
        assertEquals("0.50", CommUtil.formatTwoDigit(0.5));
        // Five decimals are kept, so 2.123456 rounds to 2.12346; 20201234 keeps only its last four
        // digits.
        assertEquals("2.12346", CommUtil.formatDouble(2.123456));
        assertEquals("1234", CommUtil.getShortQiShu(20201234));
        assertEquals("abc", CommUtil.hexStringToString(CommUtil.strTo16("abc")));
        assertEquals("", CommUtil.getJson("missing.json"));
        // The first call records the time and reports no double click; a second call 5 ms later
        // counts as one.
        assertFalse(CommUtil.isFastDoubleClick());
        Thread.sleep(5);
        assertTrue(CommUtil.isFastDoubleClick());
        // The path is lower-cased, and the SHA-1 is taken over "android", then the path, then the
        // token: /API/X and tok hash android/api/xtok.
        assertEquals(com.blankj.utilcode.util.EncryptUtils.encryptSHA1ToString("android/api/xtok"), Constant.getSign("/API/X", "tok"));
        assertEquals(1, Constant.getScreenScale());
        // Lines are joined without separators, so a\nb reads as ab.
        assertEquals("ab", StringUtils.parserInputStream(new ByteArrayInputStream("a\nb".getBytes())));
        assertEquals("v", JsonUtils.map2JsonObject(Collections.singletonMap("k", "v")).get("k").getAsString());

        // With no stored token the token counts as invalid; storing t makes it valid.
        assertTrue(TokenUtil.isTokenInvalid());
        SPUtils.getInstance().put(Constant.ACCESS_TOKEN, "t");
        assertFalse(TokenUtil.isTokenInvalid());
        SPUtils.getInstance().remove(Constant.ACCESS_TOKEN);

        okhttp3.ResponseBody json = okhttp3.ResponseBody.create(null, "{\"Message\":\"余额不足\"}");
        // The message comes from the Message field of the error body; an exception that is not an
        // HttpException gives an empty string.
        assertEquals("余额不足", HttpUtils.getErrorMessage(new retrofit2.HttpException(retrofit2.Response.error(400, json))));
        assertEquals("", HttpUtils.getErrorMessage(new RuntimeException()));

        ToastUtil.showShort(R.string.copy_success);
        assertEquals("复制成功", latestToast());
        ImageView arrow = new ImageView(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // Passing true starts a rotation that keeps its end state once finished.
        RotateUtils.rotateArrow(arrow, true);
        assertTrue(arrow.getAnimation() instanceof RotateAnimation);
        assertTrue(arrow.getAnimation().getFillAfter());
    }
}

package com.garnoza.ajz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.garnoza.ajz.app.Api;
import com.garnoza.ajz.core.home.view.MainX5WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Shared test helpers: the API host on loopback, idling, reading toasts, answering permission requests. */
public final class TestSupport {

    private TestSupport() {
    }

    /** A MockWebServer on the API host's loopback address and port (the build's ajz.api.host). */
    public static MockWebServer apiHost() throws IOException {
        HttpUrl url = HttpUrl.get(Api.BASE_URL);
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName(url.host()), url.port());
        return server;
    }

    /** Runs the main looper until done says so, for at most about five seconds of real time. */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, including utilcodex's own toast view. */
    public static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        View view = toast.getView();
        if (view == null) return ShadowToast.getTextOfLatestToast();
        TextView message = view.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Answers utilcodex's latest permission request as the user would, granting or denying all it
     * asks for; returns the permissions it asked for, or null where it turned to the app's rationale.
     */
    public static String[] answerPermissionRequest(Application app, boolean grant) {
        Intent intent = null;
        for (Intent next; (next = nextStarted(app, UtilsTransActivity.class.getName())) != null; ) intent = next;
        UtilsTransActivity trans = Robolectric.buildActivity(UtilsTransActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(trans).getLastRequestedPermission();
        if (request == null) return null; // it asked the app's rationale instead
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        trans.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request.requestedPermissions;
    }

    /**
     * Starts the main web screen as a fresh app would: utilcodex on this test's Application, and an
     * EventBus without the screens earlier tests left registered.
     */
    public static MainX5WebActivity startMain() {
        Utils.init(RuntimeEnvironment.getApplication());
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(MainX5WebActivity.class).setup().get();
    }

    /** The next activity started from the app whose action is prefix or whose class name starts with it. */
    public static Intent nextStarted(Application app, String prefix) {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (prefix.equals(next.getAction()) || next.getComponent() != null && next.getComponent().getClassName().startsWith(prefix)) return next;
        }
        return null;
    }

    /** A 64x24 PNG, the app's own placeholder art. */
    public static byte[] png() throws IOException {
        return Files.readAllBytes(Paths.get("src/main/res/mipmap/app_update_head_bg.png"));
    }

    /** The app's 64x24 picture as a JPEG whose EXIF says to turn it 90 degrees: upright it is 24x64. */
    public static void rotatedJpeg(File file) throws IOException {
        byte[] png = png();
        try (OutputStream out = new FileOutputStream(file)) {
            BitmapFactory.decodeByteArray(png, 0, png.length).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
    }

    /** A server that answers paths ending in .png with {@link #png()} and anything else with 404. */
    public static MockWebServer pictureServer() throws IOException {
        byte[] png = png();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().endsWith(".png")
                        ? new MockResponse().setBody(new Buffer().write(png)) : new MockResponse().setResponseCode(404);
            }
        });
        return server;
    }
}

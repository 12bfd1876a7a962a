package com.garnoza.ajz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garnoza.ajz.app.Api;

import java.io.IOException;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.shadows.ShadowToast;

/** Shared test helpers: the API host on loopback, idling until a condition, reading toasts. */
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
}

/*
 * Checks what happens when the page reports ready through the NativeView bridge: the loading image
 * is hidden, the status bar is coloured, and an update check goes to the mocked API host. A found
 * update shows one dialog, whose download button fetches the file and hands it to the package
 * installer. answer() queues the server's reply and must come before each check so the request
 * gets a response. checkAgainShowsNoDialog reuses it to show that repeat checks add no dialog,
 * both while a dialog is showing and when no update exists.
 */
package com.garnoza.ajz.core.home.view;

import static com.garnoza.ajz.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.garnoza.ajz.R;
import com.garnoza.ajz.TestSupport;
import com.garnoza.ajz.app.Api;
import com.garnoza.ajz.util.Constant;
import com.garnoza.ajz.util.EventBusUtil;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Page ready, and the update check that it starts against the API host on loopback. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private MockWebServer server;
    private MainX5WebActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.apiHost();
        activity = TestSupport.startMain();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The API host's answer to the update check: whether to update to 1.2.0. */
    private void answer(boolean update) {
        server.enqueue(new MockResponse().setBody("{\"ResultData\":{\"IsUpdate\":" + update
                + ",\"Version\":\"1.2.0\",\"Url\":\"" + Api.BASE_URL + "/app.apk\"}}"));
    }

    /** A further check (event 53) shows no further dialog. */
    private void checkAgainShowsNoDialog(boolean update) throws Exception {
        answer(update);
        EventBusUtil.post(Constant.CHECK_APP_UPDATE);
        // takeRequest blocks until the check reaches the server, so the wait below starts only
        // after the request was made.
        server.takeRequest();
        // Waits for a second dialog to appear; the assertion afterwards requires that the count is
        // still 1.
        idleUntil(() -> ShadowDialog.getShownDialogs().size() > 1);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pageReadyFindsUpdateWhoseDownloadGoesToTheInstaller() throws Exception {
        answer(true);
        ((AndroidInterface) shadowOf((android.webkit.WebView) activity.x5WebView.getView()).getJavascriptInterface("NativeView")).hideLoadingImg();
        assertEquals(View.GONE, activity.loadingImg.getVisibility());
        View statusBar = activity.getWindow().getDecorView().findViewWithTag("TAG_STATUS_BAR");
        assertEquals(activity.getColor(R.color.colorPrimary), ((ColorDrawable) statusBar.getBackground()).getColor());
        RecordedRequest request = server.takeRequest();
        // The check is a GET to common/init with the app's version, 1.1.7, as a query parameter,
        // and it carries the source header like other API requests.
        assertEquals("/api/common/init?version=1.1.7", request.getPath());
        assertEquals("android", request.getHeader("source"));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog.getWindow().getDecorView()).innerText().contains("1.2.0"));
        checkAgainShowsNoDialog(true); // while the dialog shows

        // Queued before the click so the download receives this body, which is later compared with
        // the file handed to the installer.
        server.enqueue(new MockResponse().setBody("APK"));
        ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(3).performClick();
        idleUntil(() -> !dialog.isShowing());
        Intent install = TestSupport.nextStarted(activity.getApplication(), Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The flags are compared exactly: read permission on the content URI plus new-task, and
        // nothing else.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags());
        // Reading the URI through the content resolver proves the downloaded bytes were stored
        // where the installer intent points.
        assertEquals("APK", new String(activity.getContentResolver().openInputStream(install.getData()).readAllBytes()));
        checkAgainShowsNoDialog(false); // no newer version
    }
}

/*
 * Exercises NativeView.savePicture against a local picture server. With storage granted, each URL
 * is downloaded into the public Pictures folder under test/. A loading dialog shows while this
 * runs, and one media-scan broadcast is sent per file. A call made while a save is in progress is
 * dropped. A failed download still hides the dialog, and the next call is then accepted. Without
 * storage permission the call asks for it and downloads nothing.
 */
package com.garnoza.ajz.core.home.view;

import static com.garnoza.ajz.TestSupport.idleUntil;
import static com.garnoza.ajz.TestSupport.latestToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.garnoza.ajz.TestSupport;

import java.io.File;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** NativeView.savePicture with the storage permission and the loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class SavePictureTest {
    /**
     * The two storage permissions are always granted or denied together; the camera permission is
     * set separately.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MockWebServer pictures;
    private Application app;
    private MainX5WebActivity activity;
    private AndroidInterface nativeView;

    @Before
    public void setUp() throws Exception {
        pictures = TestSupport.pictureServer();
        pictures.start();
        app = RuntimeEnvironment.getApplication();
        activity = TestSupport.startMain();
        nativeView = (AndroidInterface) shadowOf((android.webkit.WebView) activity.x5WebView.getView())
                .getJavascriptInterface("NativeView");
    }

    @After
    public void tearDown() throws Exception {
        pictures.shutdown();
    }

    private File saved(String name) {
        // Only the last path segment is kept: /a/one.png is saved as test/one.png.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "test/" + name);
    }

    @Test
    public void savesEachPictureThenHidesLoading() {
        shadowOf(app).grantPermissions(STORAGE);
        nativeView.savePicture(new String[]{pictures.url("/a/one.png").toString(), pictures.url("/two.png").toString()});
        // The dialog shows as soon as the call returns, before any download finishes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Made while the first save is still in progress, so nothing from it may be saved.
        nativeView.savePicture(new String[]{pictures.url("/ignored.png").toString()});
        // The success toast is the signal that the whole batch finished.
        idleUntil(() -> "保存图片成功".equals(latestToast()));

        assertTrue(saved("one.png").length() > 0);
        assertTrue(saved("two.png").length() > 0);
        assertFalse(saved("ignored.png").exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // One scan broadcast per saved file; the dropped call adds none.
        assertEquals(2, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).count());
    }

    @Test
    public void failedDownloadHidesLoadingAndFreesNextCall() {
        shadowOf(app).grantPermissions(STORAGE);
        nativeView.savePicture(new String[]{pictures.url("/missing.jpg").toString()});
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An empty array is rejected with a toast, and getting that toast shows the failed save
        // released the in-progress state.
        nativeView.savePicture(new String[0]);
        assertEquals("params is empty", latestToast());
    }

    @Test
    public void withoutStorageStartUpAndSavingAskForItAndSaveNothing() {
        shadowOf(app).denyPermissions(STORAGE);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // Clears earlier started activities so the checks below see only what this second start
        // does.
        shadowOf(app).clearNextStartedActivities();
        TestSupport.startMain();
        // at start it asks for storage, then for the camera whatever the answer
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, TestSupport.answerPermissionRequest(app, false)[0]);
        assertEquals(Manifest.permission.CAMERA, TestSupport.answerPermissionRequest(app, true)[0]);
        // Checked before savePicture, so the UtilsTransActivity start found below can only come
        // from that call.
        assertNull(TestSupport.nextStarted(app, UtilsTransActivity.class.getName()));

        nativeView.savePicture(new String[]{pictures.url("/three.png").toString()});
        assertNotNull(TestSupport.nextStarted(app, UtilsTransActivity.class.getName()));
        // No request reached the server, so no download starts before permission is granted.
        assertEquals(0, pictures.getRequestCount());
        assertNull(ShadowDialog.getLatestDialog());
    }
}

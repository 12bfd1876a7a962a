package com.garnoza.ajz.core.home.view;

import static com.garnoza.ajz.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import androidx.core.content.FileProvider;

import com.garnoza.ajz.TestSupport;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: the page's file input, through the web chrome client, permissions, the chooser and back. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    private final List<Uri[]> answers = new ArrayList<>();
    private Application app;
    private MainX5WebActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void start(boolean granted) throws Exception {
        // FileProvider caches its roots statically; Robolectric gives each test new storage folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        String[] all = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (granted) shadowOf(app).grantPermissions(all);
        else shadowOf(app).denyPermissions(all);
        activity = TestSupport.startMain();
        android.webkit.WebView web = (android.webkit.WebView) activity.x5WebView.getView();
        ValueCallback<Uri[]> callback = answers::add;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
    }

    private ShadowActivity.IntentForResult chooser() {
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        return chooser;
    }

    @Test
    public void chooserOffersGalleryAndCameraWithFileProviderOutput() throws Exception {
        start(true);
        Intent chooser = chooser().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.garnoza.ajz.fileProvider", output.getAuthority());
    }

    @Test
    public void pickedPictureReachesThePageCompressed() throws Exception {
        start(true);
        File picked = new File(app.getCacheDir(), "picked.png");
        Files.copy(Paths.get("src/main/res/mipmap/app_update_head_bg.png"), picked.toPath());
        shadowOf(activity).receiveResult(chooser().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idleUntil(() -> !answers.isEmpty());

        assertEquals(1, answers.size());
        File sent = new File(answers.get(0)[0].getPath());
        assertEquals(MainX5WebActivity.BASE_COMPRESS_PATH, sent.getAbsolutePath());
        byte[] jpeg = Files.readAllBytes(sent.toPath());
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sent.getPath(), options);
        assertEquals(64, options.outWidth);
    }

    @Test
    public void cancelledChooserAnswersNothing() throws Exception {
        start(true);
        shadowOf(activity).receiveResult(chooser().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        assertArrayEquals(null, answers.get(0));
    }

    @Test
    public void deniedPermissionClearsTheCallback() throws Exception {
        start(false);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, TestSupport.answerPermissionRequest(app, false)[0]);
        assertEquals(1, answers.size());
        assertArrayEquals(null, answers.get(0));
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(next == null || !Intent.ACTION_CHOOSER.equals(next.intent.getAction()));
    }

    @Test
    public void rationaleClearsTheCallbackAndOffersSettings() throws Exception {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        start(false);
        assertEquals(null, TestSupport.answerPermissionRequest(app, false));
        assertEquals(1, answers.size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

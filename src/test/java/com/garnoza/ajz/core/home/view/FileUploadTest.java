/*
 * Drives the main screen's file-input path. The web chrome client's onShowFileChooser receives a
 * callback that appends each answer to answers. Tests then feed results back through the chooser
 * intent the activity started for result. start() sets the three permissions, all granted or all
 * denied, before the activity starts, then asks for a file once; any later ask needs askForFile
 * again. An answer is a Uri array, a null array means nothing was chosen, and sent() decodes the
 * file the n-th answer points to.
 */
package com.garnoza.ajz.core.home.view;

import static com.garnoza.ajz.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import androidx.core.content.FileProvider;

import com.garnoza.ajz.TestSupport;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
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

/** The page's file input, through the web chrome client, permissions, the chooser and back. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    /**
     * Every value the page's callback received, in order; a null entry is an answer with nothing
     * chosen.
     */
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
        // Permissions are set on the application before the activity starts, because start-up
        // itself may ask for them.
        if (granted) shadowOf(app).grantPermissions(all);
        else shadowOf(app).denyPermissions(all);
        activity = TestSupport.startMain();
        askForFile();
    }

    private void askForFile() {
        android.webkit.WebView web = (android.webkit.WebView) activity.x5WebView.getView();
        // Each onReceiveValue call appends to answers, including a null value.
        ValueCallback<Uri[]> callback = answers::add;
        // Calls the chrome client directly, as the web view would for a file input, with no
        // chooser params.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
    }

    private ShadowActivity.IntentForResult chooser() {
        // Takes the latest activity started for result and requires it to be a chooser, so a
        // missing or different intent fails here.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        return chooser;
    }

    /** The picture that the page got as its answer n (from 1). */
    private Bitmap sent(int n) {
        // Waits until exactly n answers exist; n=2 reads index 1, the second answer.
        idleUntil(() -> answers.size() == n);
        // Only the first Uri of the answer is decoded, and its path is read as a file path, so the
        // answer must point to a local file.
        return BitmapFactory.decodeFile(answers.get(n - 1)[0].getPath());
    }

    @Test
    public void eachGalleryPickReachesThePageAsThatPicture() throws Exception {
        start(true);
        Bitmap[] pictures = new Bitmap[2];
        String[] names = {"img_default", "img_load_error"}; // the same size, grey or red in the middle
        for (int i = 0; i < 2; i++) {
            Uri uri = Uri.parse("content://media/external/images/media/" + i);
            // Registers the PNG under a media content URI, so the app reads it through the content
            // resolver as it would a gallery pick.
            shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream("src/main/res/drawable/" + names[i] + ".png"));
            // The first pick uses the ask made in start(); each later pick needs a new ask before
            // a chooser exists.
            if (i > 0) askForFile();
            shadowOf(activity).receiveResult(chooser().intent, Activity.RESULT_OK, new Intent().setData(uri));
            pictures[i] = sent(i + 1);
        }
        // The centre pixel differs between the two source images, so equal pixels would mean the
        // same picture was sent twice.
        assertNotEquals(pictures[0].getPixel(16, 16), pictures[1].getPixel(16, 16));
    }

    @Test
    public void cameraPhotoFromChooserReachesThePageUpright() throws Exception {
        start(true);
        Intent chooser = chooser().intent;
        // The chooser wraps a gallery pick and offers the camera as its first initial intent.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to a URI from the app's FileProvider. Its last path segment names the
        // file in external storage, where a rotated JPEG is written before the result comes back.
        assertEquals("com.garnoza.ajz.fileProvider", output.getAuthority());
        TestSupport.rotatedJpeg(new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()));
        // RESULT_OK with no data intent is the camera case, so the answer is built from the output
        // file.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        Bitmap sent = sent(1);
        // Height above width shows the JPEG's rotation was applied, and the long side must not
        // exceed 1920.
        assertTrue(sent.getHeight() > sent.getWidth() && sent.getHeight() <= 1920);
    }

    @Test
    public void cancelledChooserAnswersNothing() throws Exception {
        start(true);
        shadowOf(activity).receiveResult(chooser().intent, Activity.RESULT_CANCELED, null);
        // Cancelling still answers once, with null, so the callback is not left pending.
        assertEquals(1, answers.size());
        assertArrayEquals(null, answers.get(0));
    }

    @Test
    public void deniedPermissionClearsTheCallback() throws Exception {
        start(false);
        // The first permission requested is read storage. Answering false must give exactly one
        // null answer and start no chooser.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, TestSupport.answerPermissionRequest(app, false)[0]);
        assertEquals(1, answers.size());
        assertArrayEquals(null, answers.get(0));
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // Another activity may have been started, so the check rules out only a chooser.
        assertTrue(next == null || !Intent.ACTION_CHOOSER.equals(next.intent.getAction()));
    }

    @Test
    public void rationaleClearsTheCallbackAndOffersSettings() throws Exception {
        // With a rationale to show for read storage, no permission request is made (the helper
        // returns null), and a dialog that offers settings appears instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        start(false);
        assertEquals(null, TestSupport.answerPermissionRequest(app, false));
        assertEquals(1, answers.size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

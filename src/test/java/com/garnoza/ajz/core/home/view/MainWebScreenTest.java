/*
 * Starts the main activity in setUp and reaches the page bridge as the page does, through the
 * object registered as NativeView on the underlying WebView. Tests call WebViewClient and bridge
 * methods directly. They read the results from the shadow web view, the clipboard, the file system
 * and the latest toast.
 */
package com.garnoza.ajz.core.home.view;

import static com.garnoza.ajz.TestSupport.idleUntil;
import static com.garnoza.ajz.TestSupport.latestToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.garnoza.ajz.R;
import com.garnoza.ajz.TestSupport;
import com.garnoza.ajz.app.Api;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The main web screen and what the page asks of it through NativeView. */
@RunWith(RobolectricTestRunner.class)
public class MainWebScreenTest {
    private MainX5WebActivity activity;
    private android.webkit.WebView webView;
    private ShadowWebView shadowWebView;
    private AndroidInterface nativeView;

    @Before
    public void setUp() {
        activity = TestSupport.startMain();
        // The cast requires x5WebView.getView() to be a platform WebView here; its shadow records
        // loaded URLs and holds the clients.
        webView = (android.webkit.WebView) activity.x5WebView.getView();
        shadowWebView = shadowOf(webView);
        nativeView = (AndroidInterface) shadowWebView.getJavascriptInterface("NativeView");
    }

    @Test
    public void mainScreenLoadsApiHostAndHandlesLinks() {
        assertEquals(Api.BASE_URL, shadowWebView.getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.loadingImg.getVisibility());

        // A non-http scheme is handed to the system as ACTION_VIEW and not loaded, so the last
        // loaded URL stays BASE_URL.
        shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "mqqwpa://im/chat?uin=1");
        assertEquals("mqqwpa://im/chat?uin=1", TestSupport.nextStarted(activity.getApplication(), Intent.ACTION_VIEW).getDataString());
        assertEquals(Api.BASE_URL, shadowWebView.getLastLoadedUrl());

        // A link on the API host is loaded in the same web view instead.
        shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, Api.BASE_URL + "/news");
        assertEquals(Api.BASE_URL + "/news", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void loadErrorToastsAndReloadsAtMostThreeTimes() {
        // Four errors are sent, and the fourth must not trigger another reload, so reloadCount
        // stops at 3.
        for (int i = 0; i < 4; i++) {
            shadowWebView.getWebViewClient().onReceivedError(webView, -2, "failed", Api.BASE_URL);
        }
        assertEquals("网页加载失败", latestToast());
        assertEquals(3, activity.reloadCount);
        // The reload is not immediate: after loading about:blank the test waits for BASE_URL to be
        // loaded again.
        webView.loadUrl("about:blank");
        idleUntil(() -> Api.BASE_URL.equals(shadowWebView.getLastLoadedUrl()));
        assertEquals(Api.BASE_URL, shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInHistoryFirst() {
        shadowWebView.pushEntryToHistory(Api.BASE_URL);
        shadowWebView.pushEntryToHistory(Api.BASE_URL + "/news");
        int steps = 0;
        // steps caps the loop at 5 presses in case canGoBack never turns false, and each press
        // while history remains must not finish the activity.
        while (webView.canGoBack() && steps++ < 5) {
            pressBack();
            assertFalse(activity.isFinishing());
        }
        // At least one press went back in history, so the pushed entries were used before
        // finishing.
        assertTrue(steps > 0);
        pressBack();
        assertTrue(activity.isFinishing());
    }

    private void pressBack() {
        // Both down and up are sent, since a back handler may act on either one.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void appVersionIsSentToThePage() {
        nativeView.appVersion();
        // The version is returned by loading a javascript: URL that calls the page's
        // appVersionCallback with it.
        assertEquals("javascript:appVersionCallback('1.1.7')", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void clearCacheDeletesWebDatabasesAndCacheFolder() throws Exception {
        // Creates a database, plus a file inside a nested folder of app_cache. This shows that the
        // databases are deleted and that the cache directory is removed as a whole, not only
        // emptied.
        activity.openOrCreateDatabase("webview.db", Context.MODE_PRIVATE, null).close();
        File cacheDir = activity.getDir("cache", Context.MODE_PRIVATE);
        new File(cacheDir, "pages").mkdirs();
        assertTrue(new File(cacheDir, "pages/a.html").createNewFile());

        nativeView.clearCache();

        assertFalse(activity.getDatabasePath("webview.db").exists());
        assertFalse(cacheDir.exists());
        assertEquals("清除缓存成功", latestToast());
    }

    @Test
    public void copyPutsTextOnClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        nativeView.copyShareDocument("share text");
        assertEquals("share text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_success), latestToast());
        // copyLink replaces the primary clip with the URL, overwriting the shared text.
        nativeView.copyLink(Api.BASE_URL + "/invite");
        assertEquals(Api.BASE_URL + "/invite", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

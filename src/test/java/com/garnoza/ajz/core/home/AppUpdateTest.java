package com.garnoza.ajz.core.home;

import static com.garnoza.ajz.TestSupport.idleUntil;
import static com.garnoza.ajz.TestSupport.latestToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;


import com.garnoza.ajz.TestSupport;
import com.garnoza.ajz.core.home.view.MainX5WebActivity;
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

/** Job 5: the update check that page-ready starts, against the API host on loopback. */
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

    private static String answer(boolean update, String version) {
        return "{\"Code\":200,\"Message\":\"Success\",\"ResultData\":{\"IsUpdate\":" + update + ",\"Version\":\""
                + version + "\",\"Url\":\"http://127.0.0.1/app.apk\",\"Notes\":\"fixes\"}}";
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        server.enqueue(new MockResponse().setBody(answer(true, "1.2.0")));
        EventBusUtil.post(Constant.WEB_VIEW_FINISH_LOADING);
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/common/init?version=1.1.7", request.getPath());
        assertEquals("android", request.getHeader("source"));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> shadowOf(d.getWindow().getDecorView()).innerText().contains("1.2.0")));
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        server.enqueue(new MockResponse().setBody(answer(false, "1.1.7")));
        EventBusUtil.post(Constant.CHECK_APP_UPDATE);
        server.takeRequest();
        idleUntil(() -> false);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> shadowOf(d.getWindow().getDecorView()).innerText().contains("1.1.7")));
    }

    @Test
    public void serverErrorReachesErrorListener() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        EventBusUtil.post(Constant.CHECK_APP_UPDATE);
        server.takeRequest();
        idleUntil(() -> "网络错误:500".equals(latestToast()));
        assertEquals("网络错误:500", latestToast());
    }

}

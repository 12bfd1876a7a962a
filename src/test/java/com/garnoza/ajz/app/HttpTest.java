/*
 * Runs the OkHttp client taken from the app component, and ResponseErrorListenerImpl, against
 * MockWebServer instances and checks what the app adds to requests and how failures turn into
 * toasts and logouts. Requests go through get(), which queues an empty JSON reply first so the
 * call never waits on a server with nothing to send. Two pieces of state outlive a single call and
 * are reset after use. The access token stored in SPUtils is cleared in tearDown. The static
 * AppConfig.IS_USE_MSG_PACK is reset in a finally block.
 */
package com.garnoza.ajz.app;

import static com.garnoza.ajz.TestSupport.idleUntil;
import static com.garnoza.ajz.TestSupport.latestToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnoza.ajz.R;
import com.garnoza.ajz.TestSupport;
import com.garnoza.ajz.app.msgpack.MessagePackJsonConverter;
import com.garnoza.ajz.app.msgpack.MsgPackConverterFactory;
import com.garnoza.ajz.core.home.view.MainX5WebActivity;
import com.garnoza.ajz.core.mine.view.LoginActivity;
import com.garnoza.ajz.util.BizUtils;
import com.garnoza.ajz.util.Constant;
import com.garnoza.ajz.util.EventBusUtil;
import com.google.gson.JsonParseException;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.utils.ArmsUtils;

import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.jackson.dataformat.MessagePackFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;
import retrofit2.Response;

/** Signed requests, error handling and MessagePack through the OkHttp client the app component builds from GlobalConfiguration. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private Application app;
    private OkHttpClient client;
    /**
     * Requests to Api.BASE_URL are expected to arrive at this server: get() and every header
     * assertion in this class rely on it.
     */
    private MockWebServer apiHost;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        client = ArmsUtils.obtainAppComponentFromContext(app).okHttpClient();
        apiHost = TestSupport.apiHost();
    }

    @After
    public void tearDown() throws Exception {
        apiHost.shutdown();
        // Removes the token even when a test fails before removing it itself, so a later test
        // never sees an Authorization header it did not set.
        SPUtils.getInstance().remove(Constant.ACCESS_TOKEN);
    }

    /**
     * Sends one GET through the app client and returns what the server received. For apiHost the
     * URL is built from Api.BASE_URL rather than server.url(), so the request targets the host the
     * interceptors treat as the API. Other servers use their own loopback URL. The response is
     * closed so its connection is released before takeRequest.
     */
    private RecordedRequest get(MockWebServer server, String path) throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        String url = server == apiHost ? Api.BASE_URL + path : server.url(path).toString();
        client.newCall(new Request.Builder().url(url).build()).execute().close();
        return server.takeRequest();
    }

    @Test
    public void apiHostRequestsAreSignedOutsideOnesUntouched() throws Exception {
        SPUtils.getInstance().put(Constant.ACCESS_TOKEN, "tok123");
        RecordedRequest signed = get(apiHost, "/api/User/Info?id=7");
        assertEquals("android", signed.getHeader("source"));
        assertEquals("Keep-Alive", signed.getHeader("Connection"));
        assertEquals("application/json;charset=UTF-8", signed.getHeader("Content-Type"));
        assertEquals("application/json", signed.getHeader("Accept"));
        String ts = signed.getHeader("ts");
        // ts is a millisecond timestamp, and the check allows up to one minute of skew from the
        // test's clock.
        assertTrue(Math.abs(Long.parseLong(ts) - System.currentTimeMillis()) < 60_000);
        // Expected sign: SHA-1 over "android", then the path lower-cased and without its query,
        // then ts. For /api/User/Info?id=7 the hashed text is android/api/user/info followed by
        // the ts value.
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(("android/api/user/info" + ts).getBytes("UTF-8"));
        // %040X prints the digest as 40 upper-case hex digits and keeps leading zeros, which a
        // plain toString(16) of the BigInteger would drop.
        assertEquals(String.format("%040X", new BigInteger(1, sha1)), signed.getHeader("sign"));
        assertEquals("Bearer tok123", signed.getHeader("Authorization"));

        SPUtils.getInstance().remove(Constant.ACCESS_TOKEN);
        // With no stored token the Authorization header is left off entirely.
        assertNull(get(apiHost, "/api/User/Info").getHeader("Authorization"));

        // A second server on its own port is not the API host, so its requests must carry none of
        // the added headers.
        MockWebServer outside = new MockWebServer();
        try {
            RecordedRequest plain = get(outside, "/pic.png");
            assertNull(plain.getHeader("source"));
            assertNull(plain.getHeader("sign"));
        } finally {
            outside.shutdown();
        }
    }

    @Test
    public void emptyOkBodyBecomesSuccessJson() throws Exception {
        // A 200 with no body is rewritten by the client into the fixed success JSON asserted
        // below, so callers get a parsable body.
        apiHost.enqueue(new MockResponse().setResponseCode(200));
        okhttp3.Response response = client.newCall(new Request.Builder().url(Api.BASE_URL + "/api/Empty").build()).execute();
        assertEquals("{\"code\":200,\"message\":\"Success\"}", response.body().string());
    }

    @Test
    public void unauthorizedLogsOutOnce() throws Exception {
        MainX5WebActivity main = TestSupport.startMain();
        apiHost.enqueue(new MockResponse().setResponseCode(401));
        // This event makes the main screen call the API, and that call receives the queued 401.
        EventBusUtil.post(Constant.CHECK_APP_UPDATE);
        // The logout runs after the response arrives, so the test waits until the main screen is
        // finishing.
        idleUntil(main::isFinishing);
        assertTrue(main.isFinishing());
        Intent login = TestSupport.nextStarted(app, LoginActivity.class.getName());

        // Once LoginActivity is up, a second logout must not start another login screen; that is
        // the "once" in the test name.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        BizUtils.logout();
        assertNull(TestSupport.nextStarted(app, LoginActivity.class.getName()));
    }

    @Test
    public void loggedInElsewhereLogsOutAfterToast() {
        Utils.init(app); // Robolectric gives each test a new Application; utilcodex must track this one's activities
        // A 400 whose body carries Code 9 and this message: the message is toasted first, and the
        // login screen is started after it, hence the wait below.
        new ResponseErrorListenerImpl().handleResponseError(app, httpError(400, "{\"Code\":9,\"Message\":\"帐号在另一地方登录\"}"));
        assertEquals("帐号在另一地方登录", latestToast());
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertNotNull(TestSupport.nextStarted(app, LoginActivity.class.getName()));
    }


    @Test
    public void errorsToastTheirMessages() {
        // Each row pairs a failure with the toast it must produce. Network exceptions map to
        // string resources, HTTP failures are chosen by status code, and JSON parse errors map to
        // a fixed text. The 500 row shows the code being appended to the message.
        Object[][] cases = {{new UnknownHostException(), app.getString(R.string.confirm)},
                {new SocketTimeoutException(), app.getString(R.string.connect_again)},
                {httpError(500, ""), "网络错误:500"}, {httpError(403, ""), "请求没有权限，请更改账户"},
                {httpError(307, ""), "请求被重定向到其他页面"}, {new JsonParseException("bad"), "数据解析错误"}};
        for (Object[] c : cases) {
            new ResponseErrorListenerImpl().handleResponseError(app, (Throwable) c[0]);
            assertEquals(c[1], latestToast());
        }
    }

    /**
     * Builds a Retrofit HttpException with the given status and body.
     * okhttp3.Response.Builder.build() needs a request, protocol and message or it throws.
     * Response.error rejects a 2xx raw response, so code must lie outside 200..299.
     */
    private static HttpException httpError(int code, String body) {
        okhttp3.Response raw = new okhttp3.Response.Builder().code(code).message("error").protocol(Protocol.HTTP_1_1)
                .request(new Request.Builder().url(Api.BASE_URL).build()).build();
        return new HttpException(Response.error(okhttp3.ResponseBody.create(null, body), raw));
    }

    @Test
    public void messagePackConversionAndTransport() throws Exception {
        // The test expects the packed map to list a before b, although the JSON has b first; the
        // map read back keeps the packed order.
        byte[] packed = new MessagePackJsonConverter().json2msgpack("{\"b\":1,\"a\":\"x\"}", true);
        Map<?, ?> map = new ObjectMapper(new MessagePackFactory()).readValue(packed, Map.class);
        Iterator<?> keys = map.keySet().iterator();
        assertEquals("a", keys.next());
        assertEquals("x", map.get("a"));
        // Small integers come back from Jackson as Integer, so 1 compares equal as an int.
        assertEquals(1, map.get("b"));

        // The flag is static, so it is set before the configuration is applied and reset in
        // finally so later tests get JSON again.
        AppConfig.IS_USE_MSG_PACK = true;
        try {
            GlobalConfigModule.Builder builder = GlobalConfigModule.builder();
            new GlobalConfiguration().applyOptions(app, builder);
            // This component only checks the converter list. The request below still uses the
            // client from setUp, built before the flag was set, so the expected Accept header
            // depends on the flag at send time.
            AppComponent component = new AppComponent(app, builder.build());
            assertTrue(component.retrofit().converterFactories().stream().anyMatch(f -> f instanceof MsgPackConverterFactory));
            RecordedRequest request = get(apiHost, "/api/Pack");
            assertEquals("application/bytes", request.getHeader("Accept"));
        } finally {
            AppConfig.IS_USE_MSG_PACK = false;
        }
    }
}

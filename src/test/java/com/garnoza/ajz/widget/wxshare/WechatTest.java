/*
 * Checks the WeChat share and login paths reached through AndroidInterface, with WeChat's presence
 * faked by a package registered in Robolectric's package manager. installWeChat gives that package
 * the signature held in a private static field of the SDK. Without that package, sharing takes the
 * not-installed branch. Outgoing requests are read back as the next started intent for
 * com.tencent.mm and decoded with the SDK's own Req classes. The login answer travels back through
 * MMessageActV2 into WXEntryActivity, and the test then checks the URL last loaded into the page.
 */
package com.garnoza.ajz.widget.wxshare;

import static com.garnoza.ajz.TestSupport.idleUntil;
import static com.garnoza.ajz.TestSupport.latestToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.garnoza.ajz.TestSupport;
import com.garnoza.ajz.core.home.view.AndroidInterface;
import com.garnoza.ajz.core.home.view.MainX5WebActivity;
import com.garnoza.ajz.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Share and login through the WeChat SDK; WeChat itself is played by Robolectric's package manager. */
@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    private Application app;
    private MainX5WebActivity activity;
    private AndroidInterface nativeView;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = TestSupport.startMain();
        nativeView = new AndroidInterface(activity);
    }

    private void installWeChat() throws Exception {
        // The class and field are looked up by name through reflection, so a rename inside the SDK
        // makes this throw before any test step runs.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(info);
    }


    @Test
    public void shareWithoutWeChatToastsAndSendsNothing() {
        nativeView.weChatShare("http://127.0.0.1/pic.png");
        assertEquals("您还没有安装微信", latestToast());
        assertNull(TestSupport.nextStarted(app, "com.tencent.mm"));
    }

    @Test
    public void shareToMomentsSendsPicture() throws Exception {
        installWeChat();
        MockWebServer server = TestSupport.pictureServer();
        try {
            nativeView.weChatFriendShare(server.url("/pic.png").toString());
            Intent[] sent = new Intent[1];
            // The picture is fetched in the background, so the test idles until an intent appears;
            // the one-element array carries the result out of the lambda.
            idleUntil(() -> (sent[0] = TestSupport.nextStarted(app, "com.tencent.mm")) != null);
            SendMessageToWX.Req req = new SendMessageToWX.Req(sent[0].getExtras());
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertTrue(req.message.mediaObject instanceof WXImageObject);
            // A non-empty thumbnail shows that the downloaded picture reached the message.
            assertTrue(req.message.thumbData.length > 0);
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void loginRoundTripReachesThePage() throws Exception {
        installWeChat();
        nativeView.loginByWechat();
        assertEquals("snsapi_userinfo", new SendAuth.Req(TestSupport.nextStarted(app, "com.tencent.mm").getExtras()).scope);

        // The X5 WebView wraps a platform WebView, reached through getView, whose Robolectric
        // shadow records the last loaded URL.
        android.webkit.WebView web = (android.webkit.WebView)
                ((com.tencent.smtt.sdk.WebView) activity.findViewById(com.garnoza.ajz.R.id.web_view)).getView();
        answerLogin(SendAuth.Resp.ErrCode.ERR_USER_CANCEL, null);
        // String.valueOf turns a missing URL into "null", so a cancelled login passes as long as
        // no loginResult call was loaded.
        assertTrue(!String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:loginResult"));
        answerLogin(SendAuth.Resp.ErrCode.ERR_OK, "CODE42");
        assertEquals("javascript:loginResult('CODE42')", shadowOf(web).getLastLoadedUrl());
    }

    /** WeChat's answer to the auth request, sent the way the SDK's convention delivers it to the app. */
    private void answerLogin(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token marks the bundle as a message, alongside the response fields that toBundle
        // wrote.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building the entry activity with the routed intent runs its handling of the response,
        // which should end in the page call checked by the test.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }
}

/*
 * Robolectric test that follows the launch path end to end. It checks that the Application wires
 * NullResponseInterceptor and the API base URL into the AppComponent and starts X5NetService. It
 * then waits for LaunchActivity to finish and open MainX5WebActivity, and checks that the web view
 * loads Api.BASE_URL. Finally it triggers the page's loaded callback and waits for either the
 * update dialog or a toast, printing each screen and the update outcome.
 */
package com.garnoza.ajz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garnoza.ajz.app.Api;
import com.garnoza.ajz.app.interceptor.NullResponseInterceptor;
import com.garnoza.ajz.core.home.view.AndroidInterface;
import com.garnoza.ajz.core.home.view.LaunchActivity;
import com.garnoza.ajz.core.home.view.MainX5WebActivity;
import com.garnoza.ajz.core.home.view.X5NetService;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app's start as Android runs it; also the README's start command, which prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainWebScreenOnApiHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PApplication);
        AppComponent component = ArmsUtils.obtainAppComponentFromContext(app);
        assertTrue(component.okHttpClient().interceptors().stream().anyMatch(i -> i instanceof NullResponseInterceptor));
        // This holds only if BASE_URL has no trailing slash and the Retrofit base adds one.
        assertEquals(Api.BASE_URL + "/", component.retrofit().baseUrl().toString());
        assertEquals(X5NetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Creating the service runs its onCreate, which starts X5 initialisation before the
        // screens are built.
        Robolectric.buildService(X5NetService.class).create();

        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        System.out.println("Showing " + launch.get().getLocalClassName());
        // Polls up to 200 times, sleeping 20 ms and draining the main looper each time, which
        // gives LaunchActivity about four seconds of real time to finish.
        for (int i = 0; i < 200 && !launch.get().isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(launch.get().isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainX5WebActivity.class.getName(), next.getComponent().getClassName());

        MainX5WebActivity main = Robolectric.buildActivity(MainX5WebActivity.class, next).setup().get();
        WebView web = main.findViewById(R.id.web_view);
        // Here the X5 WebView wraps a platform WebView, whose shadow records the last URL loaded.
        String url = shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
        System.out.println("Showing " + main.getLocalClassName() + ", web view loaded " + url);
        assertEquals(Api.BASE_URL, url);

        // The page calls NativeView.hideLoadingImg() once loaded; that starts the update check.
        ((AndroidInterface) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("NativeView")).hideLoadingImg();
        // Either outcome passes, and only which one appeared is printed, so the test does not
        // depend on what the update server answers.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null || TestSupport.latestToast() != null);
        System.out.println("Update check: " + (ShadowDialog.getLatestDialog() != null
                ? "update dialog shown" : "no dialog, toast " + TestSupport.latestToast()));
    }
}

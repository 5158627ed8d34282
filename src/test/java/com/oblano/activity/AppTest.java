/*
 * Base for the Robolectric tests. It starts one test server per run, serving from stubs/server. It
 * also gives helpers to reach the main screen through SplashScreen, to get its WebView shadow and
 * bridge, and to wait for work that finishes on other threads by pumping the main looper.
 */
package com.oblano.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblano.shangshanlaixi.R;
import com.oblano.webview.X5JavaScriptInterface;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.function.BooleanSupplier;

import bhfy.BhfyServer;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The field is static, so one server serves every test class in the run.
     */
    static BhfyServer server;
    MainX5Activity main;
    ShadowWebView page;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new BhfyServer(0, new File("stubs/server"));
            // Constants.URL reads this property once, when Constants is first initialised, so the
            // property must be set before any code touches that class.
            System.setProperty("bhfy.server", server.url());
        }
    }

    /**
     * Uses the same file and mode as BaseActivity.getSharedPreferences, so tests see what the
     * activities store.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    void openMain() {
        // With isFirst false, SplashScreen skips the privacy dialog and starts MainX5Activity. The
        // intent it started is then replayed here.
        prefs().edit().putBoolean("isFirst", false).commit();
        open(shadowOf(Robolectric.buildActivity(SplashScreen.class).setup().get()).getNextStartedActivity());
    }

    void open(Intent next) {
        main = Robolectric.buildActivity(MainX5Activity.class, next).setup().get();
        page = shadowOf((android.webkit.WebView) ((WebView) main.findViewById(R.id.webView)).getView());
    }

    X5JavaScriptInterface bridge() {
        return (X5JavaScriptInterface) page.getJavascriptInterface("android");
    }

    IntentForResult started(int requestCode) {
        idle();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) {
        // Polls for up to 10000 ms, running main-thread tasks between checks, because results
        // posted from OkHttp threads only arrive when the looper runs.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    String awaitJs(String function) {
        // String.valueOf turns "no script evaluated yet" into "null", which never matches.
        await(() -> String.valueOf(page.getLastEvaluatedJavascript()).startsWith("javascript:" + function + "("));
        return page.getLastEvaluatedJavascript();
    }
}

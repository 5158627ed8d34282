/*
 * Checks the launch screen: the version with its fade-in and the privacy dialog on first launch.
 * It also checks that accepting stores the flag and opens the main screen exactly once, and that
 * declining ends every activity and the process.
 */
package com.oblano.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.oblano.shangshanlaixi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

public class SplashScreenTest extends AppTest {

    @Test
    public void firstLaunchShowsVersionFadeInAndPrivacyDialog() {
        // Only create runs here, so the dialog and the animation are checked before the activity
        // starts.
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).create();
        View view = (View) splash.get().findViewById(R.id.appversion).getParent();
        assertTrue(view.getAnimation() instanceof AlphaAnimation);
        assertEquals("1.0.0", text(view, R.id.appversion));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogView = dialog.getWindow().getDecorView();
        assertTrue(text(dialogView, R.id.title).equals("隐私政策与用户协议") && text(dialogView, R.id.message).startsWith("本应用尊重"));
        // Back must not close the dialog, and resuming must not start another screen while the
        // dialog is open.
        dialog.onBackPressed();
        splash.start().resume().visible();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void acceptStoresFlagAndOpensMainThenLaterLaunchSkipsDialog() {
        ActivityController<SplashScreen> first = Robolectric.buildActivity(SplashScreen.class).create();
        SplashScreen splash = first.get();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        first.start().resume().visible();
        assertFalse(prefs().getBoolean("isFirst", true));
        assertTrue(splash.isFinishing());
        assertEquals(MainX5Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second read finds nothing, so MainX5Activity was started exactly once.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ActivityController<SplashScreen> later = Robolectric.buildActivity(SplashScreen.class).create();
        // The later launch starts MainX5Activity only after resume, not during create, and it
        // shows no dialog of its own.
        assertNull(shadowOf(later.get()).getNextStartedActivity());
        later.start().resume().visible();
        // The one dialog shown is the first launch's.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(MainX5Activity.class.getName(), shadowOf(later.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineFinishesEveryActivityAndExits() {
        SettingActivity other = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Lets every permission through but turns System.exit into an exception, so the test run
        // survives and can read the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.negtive).performClick();
            fail();
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The security manager is removed in finally, so later tests run without it.
            System.setSecurityManager(null);
        }
        // Declining also finishes the unrelated SettingActivity. It leaves isFirst unset, so
        // reading it returns the default true.
        assertTrue(splash.isFinishing() && other.isFinishing() && prefs().getBoolean("isFirst", true));
    }
}

/*
 * Launches SplashScreenActivity through the package's launch intent, so the manifest's launcher
 * entry is checked as well, and watches it hand over to StartActivity. The settle helper
 * alternates main-looper idling with real sleeps, giving the background request time to fail and
 * post its error back. Only after that is the looper clock advanced one second to release the
 * delayed start. The offline test removes the active network before launch and restores it before
 * pressing retry.
 */
package com.aldavik.pixart.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;


import com.aldavik.pixart.activities.SplashScreenActivity;
import com.aldavik.pixart.activities.StartActivity;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The launcher: the splash shows the version and, its ad-config request failing, opens StartActivity a second later. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SplashScreenActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails here if the launcher entry points anywhere other than the splash screen.
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
    }

    /** Lets the ad-config request fail on Volley's thread and its error reach the main looper. */
    private static void settle() throws InterruptedException {
        // A hundred rounds of 10 ms give about a second of wall time, yet the main looper's clock
        // does not move while sleeping, so the delayed start has still not fired afterwards.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Nothing opens until the one-second delay has run. */
    private static void assertStartOpensAfterDelay(SplashScreenActivity splash) throws InterruptedException {
        settle();
        // peek leaves the queue untouched, so the later getNextStartedActivity still finds the
        // intent once it is started.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launcherShowsVersionThenStartActivity() throws Exception {
        SplashScreenActivity splash = launch();
        assertEquals("Version 1.5", ((TextView) splash.findViewById(R.id.tvAppVersion)).getText().toString());
        assertStartOpensAfterDelay(splash);
    }

    @Test
    public void offlineShowsRetryDialogAndRetryOnlineGoesOn() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored before retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreenActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        settle();
        // Even three seconds of looper time start nothing while offline, so the handover waits for
        // retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, retry dismisses the dialog and the same settle-then-delay
        // sequence opens StartActivity.
        dialog.findViewById(R.id.retry_buttton).performClick();
        assertFalse(dialog.isShowing());
        assertStartOpensAfterDelay(splash);
    }
}

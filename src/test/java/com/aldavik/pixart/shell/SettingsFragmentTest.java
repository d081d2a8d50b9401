/*
 * Drives the Settings tab of StartActivity: the settings helper builds the activity, clicks the
 * settings icon and idles the main looper so the tab's views exist before any lookup. StubServer
 * is started before each test because the feedback dialog posts to it and the last test reads its
 * FEEDBACK_FILE afterwards. Clicks are checked through the intents they start, the dialogs they
 * open or the PixArtApp.layoutMode they set, and each next() call consumes the oldest unread
 * started intent.
 */
package com.aldavik.pixart.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aldavik.pixart.TestSupport;
import com.aldavik.pixart.PixArtApp;
import com.aldavik.pixart.activities.ActivePremiumActivity;
import com.aldavik.pixart.activities.GalleryActivity;
import com.aldavik.pixart.activities.PixArtPremiumActivity;
import com.aldavik.pixart.activities.StartActivity;
import com.aldavik.pixart.activities.TopAppsActivity;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

import app.creation.fragments.CreationFragment;
import server.StubServer;

/** The Settings tab of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    private StartActivity settings() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.ivSettings).performClick();
        // The tab switch is posted to the main looper; without idling, the settings views would
        // not yet be in the hierarchy.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String next(StartActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void clearDataSumsTheTemplatesAsksAndDeletesThem() throws Exception {
        // Files are created under the folder named by the template_zip string, which the clear
        // action is expected to remove as a whole.
        File templates = new File(app.getFilesDir(), app.getString(R.string.template_zip));
        new File(templates, "Template_1").mkdirs();
        // setLength gives files of exact sizes: 2048 bytes inside a subfolder plus 1024 at the
        // top, so the size must be summed recursively; 3072 bytes divided by 1024 gives the 3.00
        // KB in the prompt.
        new RandomAccessFile(new File(templates, "Template_1/template.png"), "rw").setLength(2048);
        new RandomAccessFile(new File(templates, "stray.zip"), "rw").setLength(1024);
        StartActivity activity = settings();
        assertEquals("Version 1.5", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());

        activity.findViewById(R.id.tvClearData).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete the downloaded templates (3.00 KB)?",
                ((TextView) dialog.findViewById(R.id.tvShareTitle)).getText().toString());
        // Confirming closes the dialog and deletes the folder itself, not only the files inside
        // it.
        dialog.findViewById(R.id.btnYes).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(templates.exists());
    }

    @Test
    public void linksOpenTheirScreens() {
        StartActivity activity = settings();
        activity.findViewById(R.id.tvGetPremium).performClick();
        assertEquals(PixArtPremiumActivity.class.getName(), next(activity));
        activity.findViewById(R.id.tvShareApp).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text is read from the intent wrapped inside the chooser and must end with the
        // app's package name.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(app.getPackageName()));
        // The two arrays are parallel: each shortcut at index i must set modes[i] as the layout
        // mode and then open GalleryActivity.
        int[] shortcuts = {R.id.llCollageMaker, R.id.llEditImage, R.id.llFreeStyle, R.id.llPicSew};
        String[] modes = {"grid", "edit", "freestyle", "picsew"};
        for (int i = 0; i < shortcuts.length; i++) {
            activity.findViewById(shortcuts[i]).performClick();
            assertEquals(modes[i], PixArtApp.layoutMode);
            assertEquals(GalleryActivity.class.getName(), next(activity));
        }
        activity.findViewById(R.id.ivExcellent).performClick();
        // The rate link is the app_rate_url string with the package name appended.
        assertEquals(app.getString(R.string.app_rate_url) + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        // the ad stand-in promotes no app: the top-app card is hidden
        assertEquals(View.GONE, activity.findViewById(R.id.rlTopApp).getVisibility());

        activity.findViewById(R.id.tvTopApps).performClick();
        Intent topApps = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopAppsActivity.class.getName(), topApps.getComponent().getClassName());
        // The started intent is replayed into a fresh TopAppsActivity; with no promoted apps its
        // grid adapter holds zero items and the top-rated section is gone.
        TopAppsActivity top = Robolectric.buildActivity(TopAppsActivity.class, topApps).setup().get();
        assertEquals(0, ((GridView) top.findViewById(R.id.gvRecommendedApp)).getAdapter().getCount());
        assertEquals(View.GONE, top.findViewById(R.id.llTopRatedApps).getVisibility());

        activity.findViewById(R.id.llMyCreation).performClick();
        // Idling commits the fragment swap before flContainer is checked for CreationFragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof CreationFragment);
    }

    @Test
    public void premiumUserGetsActivePremium() {
        // The premium flag is set before the activity is built, so the premium link routes to
        // ActivePremiumActivity instead.
        TestSupport.setPremium(true);
        StartActivity activity = settings();
        activity.findViewById(R.id.tvGetPremium).performClick();
        assertEquals(ActivePremiumActivity.class.getName(), next(activity));
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsTheTextToTheServer() throws Exception {
        StartActivity activity = settings();
        activity.findViewById(R.id.ivBad).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Submitting with the text box empty shows the write_review toast and leaves the dialog
        // open.
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals(app.getString(R.string.write_review), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // nanoTime makes the text unique per run so only this submission can match the last line
        // of the feedback file; the ampersand and equals sign check that characters meaningful in
        // query strings arrive unchanged.
        String text = "Nice & bright = " + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.etTypeFeedback)).setText(text);
        dialog.findViewById(R.id.btnSubmit).performClick();
        // The progress bar is visible while the request is in flight, and the dialog closes only
        // once it completes.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pbFeedbackResult).getVisibility());
        TestSupport.waitUntil(() -> !dialog.isShowing());
        // The toast count covers the whole test, and the empty-text warning already accounts for
        // the one, so a successful send adds no toast.
        assertEquals(1, ShadowToast.shownToastCount());
        List<String> lines = Files.readAllLines(StubServer.FEEDBACK_FILE.toPath());
        assertEquals(text, lines.get(lines.size() - 1));
    }
}

/*
 * Tests the home screen of StartActivity with StubServer started before each test to serve the
 * template categories and thumbnails. The rows helper waits until the template list is visible and
 * its fourth row has a view holder, then asserts exactly four rows; most tests fetch row views by
 * adapter position through it. The h1000dp height gives room to lay out all four rows at once,
 * since findViewHolderForAdapterPosition only returns holders that are laid out. Other tests cover
 * the explore buttons, the offline retry dialog, the exit dialog and opening the creation tab.
 */
package com.aldavik.pixart.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldavik.pixart.TestSupport;
import com.aldavik.pixart.PixArtApp;
import com.aldavik.pixart.activities.ExitActivity;
import com.aldavik.pixart.activities.GalleryActivity;
import com.aldavik.pixart.activities.SavedPhotoActivity;
import com.aldavik.pixart.activities.StartActivity;
import com.aldavik.pixart.models.GetCatTemplateResponse;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapters.TemplateAdapter;
import app.creation.fragments.HomeFragment;

import server.StubServer;

/** The home screen as the splash opens it, with the template server stand-in running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class StartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    private StartActivity start(Intent intent) {
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    /** Waits for the template rows: Love, the explore row, Nature, Birthday. */
    private RecyclerView rows(StartActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvTemplate);
        // Rows arrive asynchronously from the server, so both visibility and a holder at position
        // 3 are polled before the count is checked.
        TestSupport.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.findViewHolderForAdapterPosition(3) != null);
        assertEquals(4, list.getAdapter().getItemCount());
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeShowsTemplateRowsExploreRowAndAdRows() throws Exception {
        RecyclerView list = rows(start(null));
        assertEquals("Love", ((TextView) row(list, 0).findViewById(R.id.tvTemplateCategoryName)).getText().toString());
        // Row 1 is the explore row, recognised by its collage-maker button rather than a category
        // name.
        assertNotNull(row(list, 1).findViewById(R.id.btnCollageMaker));
        // Rows 2 and 3 both carry the ad layout; for a non-premium user it is hidden in the Nature
        // row and shown, with txtNoSpace, in the Birthday row.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.rlAdLayout).getVisibility());
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.rlAdLayout).getVisibility());
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.txtNoSpace).getVisibility());
        // the thumbnails come from the server and replace the placeholders
        RecyclerView strip = row(list, 0).findViewById(R.id.rvSubTemplate);
        // The first row's strip must hold three thumbnails.
        assertEquals(3, strip.getAdapter().getItemCount());
        ImageView thumb = strip.getChildAt(0).findViewById(R.id.ivTemplateMain);
        // Once the server image is in, the thumbnail becomes visible with a drawable and its
        // placeholder is hidden.
        TestSupport.waitUntil(() -> thumb.getVisibility() == View.VISIBLE);
        assertNotNull(thumb.getDrawable());
        assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.ivPlaceHolder).getVisibility());

        // A thumbnail rebound to another template before its first image arrives keeps the second.
        String url = TestSupport.slowPngServer();
        GetCatTemplateResponse.Banner late = new GetCatTemplateResponse.Banner(), next = new GetCatTemplateResponse.Banner();
        late.setTiniicon(url + "4/600");
        next.setTiniicon(url + "8/0");
        // The adapter is built on the HomeFragment taken from the activity's first fragment, over
        // the two-banner list late then next.
        TemplateAdapter adapter = new TemplateAdapter((HomeFragment) ((StartActivity) list.getContext()).getSupportFragmentManager().getFragments().get(0),
                new ArrayList<>(List.of(late, next)));
        TemplateAdapter.TemplateViewHolder holder = adapter.onCreateViewHolder(strip, 0);
        // The helper gets a binder taking a position and the holder's image getter, so both binds
        // hit the same holder and the final image can be inspected.
        TestSupport.assertRebindKeepsTheSecondImage(i -> adapter.onBindViewHolder(holder, i), holder::getImage);
    }

    @Test
    public void premiumUserGetsNoAdRows() {
        // Premium is set before the activity is built; positions 0, 2 and 3 are checked because
        // row 1 is the explore row.
        TestSupport.setPremium(true);
        RecyclerView list = rows(start(null));
        for (int i : new int[]{0, 2, 3}) {
            assertEquals(View.GONE, row(list, i).findViewById(R.id.rlAdLayout).getVisibility());
        }
    }

    @Test
    public void exploreRowOpensGalleryInEachMode() {
        StartActivity activity = start(null);
        View explore = row(rows(activity), 1);
        int[] buttons = {R.id.btnCollageMaker, R.id.btnEditImage, R.id.btnFreeStyle, R.id.btnPicSew};
        // Parallel to buttons: button i must set modes[i] and then open GalleryActivity.
        String[] modes = {"grid", "edit", "freestyle", "picsew"};
        for (int i = 0; i < buttons.length; i++) {
            explore.findViewById(buttons[i]).performClick();
            assertEquals(modes[i], PixArtApp.layoutMode);
            assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // the ad stand-in promotes no app, so there is no store link to open
        explore.findViewById(R.id.btnHotApp).performClick();
        // Null shows the hot-app button started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineStartShowsRetryDialogThatReloadsOnceOnlineAndCloseFinishes() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The original network info is kept so the test can go back online later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity activity = start(null);
        Dialog dialog = activity.getNoInternetDialog();
        assertTrue(dialog.isShowing());
        // The loader stays up while offline, since nothing has loaded.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llLoaderLayout).getVisibility());
        dialog.findViewById(R.id.tvRetry).performClick();
        // Retry while still offline leaves the dialog showing.
        assertTrue(dialog.isShowing());

        shadowOf(cm).setActiveNetworkInfo(online);
        dialog.findViewById(R.id.tvRetry).performClick();
        // Once online, retry closes the dialog and reloads: the rows appear and the loader is
        // hidden.
        assertFalse(dialog.isShowing());
        rows(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.llLoaderLayout).getVisibility());

        // The dialog's close view still acts after dismissal, finishing the activity.
        dialog.findViewById(R.id.tvClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksToExitAndExitEndsTheTask() {
        StartActivity activity = start(null);
        activity.onBackPressed();
        // The exit dialog is opened by back; cancel only hides it and leaves the activity running.
        assertTrue(activity.getExitDialog().isShowing());
        activity.getExitDialog().findViewById(R.id.tvCancel).performClick();
        assertFalse(activity.getExitDialog().isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        activity.getExitDialog().findViewById(R.id.tvExit).performClick();
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // ExitActivity is replayed from the started intent and finishes right after setup.
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).setup().get().isFinishing());
    }

    @Test
    public void creationTabOpensOnTheLastSavedTypeNewestFirst() throws Exception {
        // Two empty files in the collage folder; position 0 must later open collage_2.jpg, the one
        // created second, so the list runs newest first.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "PixArt/CollageMaker");
        dir.mkdirs();
        new File(dir, "collage_1.jpg").createNewFile();
        new File(dir, "collage_2.jpg").createNewFile();
        // Recording collage_creation as the last saved type is what makes the creation tab open on
        // its collage list.
        PixArtApp.AppAccessor.setAppType("collage_creation");
        StartActivity activity = start(new Intent(app, StartActivity.class).putExtra("checkAutoTapCreation", true));
        // The checkAutoTapCreation extra switches to the creation tab through posted work, so the
        // looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();

        // Item 1 of the pager is the creation tab.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vpContainer)).getCurrentItem());
        // The PixArt list's parent holds the empty-state text, shown because that type has no
        // saved files.
        View emptyTab = (View) activity.findViewById(R.id.rvPixArt).getParent();
        assertEquals(View.VISIBLE, emptyTab.findViewById(R.id.tvNoDataFound).getVisibility());
        RecyclerView collages = activity.findViewById(R.id.rvCollage);
        assertEquals(2, collages.getAdapter().getItemCount());

        collages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumbImage).performClick();
        Intent saved = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedPhotoActivity.class.getName(), saved.getComponent().getClassName());
        assertEquals(new File(dir, "collage_2.jpg").getAbsolutePath(), saved.getStringExtra("saveImagePath"));
        // Opened from creations, the saved-photo screen receives checkCreationRoot, the flag that
        // SavedPhotoActivityTest shows hides the creation icon and makes back only finish.
        assertTrue(saved.getBooleanExtra("checkCreationRoot", false));
    }
}

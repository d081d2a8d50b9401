/*
 * Exercises SavedPhotoActivity under Robolectric against a real PNG written into DCIM's
 * PixArt/EditImage folder before each test, whose absolute path every launch passes as the
 * saveImagePath extra. The start helper adds checkCreationRoot only when fromCreations is true,
 * and that flag decides whether the creation icon shows and whether back restarts StartActivity or
 * just finishes. Started intents are read off the activity's shadow in order, so each
 * getNextStartedActivity call consumes the intent from the click just before it.
 */
package com.aldavik.pixart.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;


import com.aldavik.pixart.TestSupport;
import com.aldavik.pixart.activities.SavedPhotoActivity;
import com.aldavik.pixart.activities.StartActivity;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The saved-photo screen as an editor opens it after saving, and as a creation tap opens it. */
@RunWith(RobolectricTestRunner.class)
public class SavedPhotoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File photo;

    @Before
    public void photo() throws Exception {
        // Robolectric keeps DCIM apart from its external storage root; the FileProvider's root is that root
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // The photo lives under DCIM, which the line above has placed below the external storage
        // root, so the FileProvider can map it to a content URI when sharing.
        photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "PixArt/EditImage/PixArt_1.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(photo)) {
            // A real 40 by 30 PNG rather than an empty file, so the image view has something to
            // decode before the first test stops waiting for a drawable.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private SavedPhotoActivity start(boolean fromCreations) {
        Intent intent = new Intent(app, SavedPhotoActivity.class).putExtra("saveImagePath", photo.getAbsolutePath());
        // Only the creations entry sets this flag; fromCreationsBackJustCloses relies on it to
        // hide the creation icon and make back finish in place.
        if (fromCreations) intent.putExtra("checkCreationRoot", true);
        // setup() runs create, start and resume, so views are inflated and click listeners are
        // attached when the activity is returned.
        return Robolectric.buildActivity(SavedPhotoActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePhotoAndSharesIt() {
        SavedPhotoActivity activity = start(false);
        ImageView image = activity.findViewById(R.id.ivSavedImage);
        // The photo loads asynchronously, so the share clicks wait until the image view has a
        // drawable.
        TestSupport.waitUntil(() -> image.getDrawable() != null);

        activity.findViewById(R.id.ivMoreShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only scheme and authority are compared, which pins the URI to the package-named provider
        // without depending on how the file path is mapped.
        assertEquals("content://" + app.getPackageName() + ".provider", uri.getScheme() + "://" + uri.getAuthority());

        // With activity checking on, starting an intent that nothing resolves fails, so this first
        // click finds no handler and shows the not-installed toast instead of starting anything.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.ivWhatsApp).performClick();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.ShareActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.whatsapp"), whatsApp);
        activity.findViewById(R.id.ivWhatsApp).performClick();
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void creationIconOpensCreationTabAndBackReturnsHome() {
        SavedPhotoActivity activity = start(false);
        activity.findViewById(R.id.ivCreation).performClick();
        Intent creation = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), creation.getComponent().getClassName());
        assertTrue(creation.getBooleanExtra("checkAutoTapCreation", false));

        activity.findViewById(R.id.ivBack).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TASK means back from an editor starts home on a cleared task instead of returning
        // down the previous stack.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void fromCreationsBackJustCloses() {
        SavedPhotoActivity activity = start(true);
        assertEquals(View.GONE, activity.findViewById(R.id.ivCreation).getVisibility());
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
        // Null proves back started nothing: the activity only finished.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

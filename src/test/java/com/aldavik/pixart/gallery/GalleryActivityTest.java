/*
 * Runs GalleryActivity over three PNGs written into DCIM and Pictures, after granting the
 * read-images permission. The static PixArtApp.layoutMode is set before each launch and decides
 * where the gallery sends picked photos. In collage modes it sends an ordered JSON path list to a
 * collage screen. In edit mode it sends one path to the editor, and in gridChange it swaps the
 * selected collage piece. Tests tap list items directly and idle the main looper so the resulting
 * starts and dialogs can be read from the shadows.
 */
package com.aldavik.pixart.gallery;

import com.aldavik.pixart.activities.CollageMakerActivity;
import com.aldavik.pixart.activities.EditImageActivity;
import com.aldavik.pixart.activities.FreeStyleActivity;
import com.aldavik.pixart.activities.GalleryActivity;
import com.aldavik.pixart.activities.PicSewActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldavik.pixart.PixArtApp;
import com.aldavik.pixart.features.puzzle.PuzzleView;
import com.google.gson.Gson;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The gallery as Home/Settings open it (PixArtApp.layoutMode set first), over photos in DCIM and Pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {
    /**
     * Holds the absolute paths of a, b and c in the same order as setup writes them.
     */
    private final String[] paths = new String[3];

    /** Newest first: DCIM/Camera/a.png (red), DCIM/Camera/b.png (green), Pictures/Shots/c.png (blue). */
    @Before
    public void photos() throws Exception {
        // Granted before any activity starts, so the gallery can list images.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        String[] dirs = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES};
        String[] names = {"Camera/a.png", "Camera/b.png", "Shots/c.png"};
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            File file = new File(Environment.getExternalStoragePublicDirectory(dirs[i]), names[i]);
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream os = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            // Each file's modification time is one second older than the one before, so a is
            // newest, then b, then c.
            file.setLastModified(1_000_000_000_000L - i * 1000);
            paths[i] = file.getAbsolutePath();
        }
    }

    private GalleryActivity start(String mode) {
        // layoutMode is a static field, so it must be set before the activity is built.
        PixArtApp.layoutMode = mode;
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tap(RecyclerView list, int position) {
        // The position must already be bound, or the holder lookup returns null.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedPhotosGoToTheModesScreenInPickedOrder() {
        Class<?>[] screens = {CollageMakerActivity.class, FreeStyleActivity.class, PicSewActivity.class};
        String[] modes = {"grid", "freestyle", "picsew"};
        // One pass for each of the three modes; each pass builds a fresh gallery over the same
        // photos.
        for (int m = 0; m < 3; m++) {
            GalleryActivity gallery = start(modes[m]);
            RecyclerView photos = gallery.findViewById(R.id.rvPhotos);
            assertEquals(3, photos.getAdapter().getItemCount());
            // With only photo c picked, Next shows the minimum-two toast and starts nothing.
            tap(photos, 2);
            gallery.findViewById(R.id.btnNext).performClick();
            assertEquals(gallery.getString(R.string.minimum_two_photo), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(gallery).getNextStartedActivity());
            // Picks b, picks a, then unpicks b, leaving c first and a second; a's badge therefore
            // reads "2".
            tap(photos, 1);
            tap(photos, 0);
            tap(photos, 1); // a second tap deselects
            TextView order = photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSelected);
            assertEquals("2", order.getText().toString());
            gallery.findViewById(R.id.btnNext).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(gallery).getNextStartedActivity();
            assertEquals(screens[m].getName(), next.getComponent().getClassName());
            // The extra is a Gson JSON list of the paths in pick order: c, then a.
            assertEquals(new Gson().toJson(Arrays.asList(paths[2], paths[0])), next.getStringExtra("selectedImages"));
            // Only grid mode (m == 0) finishes the gallery after starting its screen.
            assertEquals(m == 0, gallery.isFinishing());
        }
    }

    @Test
    public void editModeOpensTheTappedPhotoInTheEditor() {
        GalleryActivity gallery = start("edit");
        tap(gallery.findViewById(R.id.rvPhotos), 1);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(paths[1], next.getStringExtra("Single_Image_Select"));
    }

    @Test
    public void gridChangeReplacesTheSelectedCollagePiece() {
        Intent intent = new Intent().putExtra("selectedImages", new Gson().toJson(Arrays.asList(paths[0], paths[1])));
        CollageMakerActivity collage = Robolectric.buildActivity(CollageMakerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PuzzleView puzzle = collage.puzzleView;
        // Piece 0 is selected before the gallery opens; gridChange replaces the selected piece.
        puzzle.setHandlingPiece(puzzle.getPuzzlePieces().get(0));
        GalleryActivity gallery = start("gridChange");
        // Tapping c swaps piece 0's bitmap for the blue photo and finishes the gallery.
        tap(gallery.findViewById(R.id.rvPhotos), 2);
        Bitmap piece = ((BitmapDrawable) puzzle.getPuzzlePieces().get(0).drawable).getBitmap();
        assertEquals(Color.BLUE, piece.getPixel(5, 5));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void choosingAnAlbumListsOnlyItsPhotos() {
        GalleryActivity gallery = start("grid");
        gallery.findViewById(R.id.tvFolder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The album list is the first child of the dialog's content view.
        RecyclerView albums = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // One entry for all photos, then one for each folder.
        assertEquals(3, albums.getAdapter().getItemCount()); // all photos, Camera, Shots
        // Picking Shots narrows the photo list to c, renames the folder label and dismisses the
        // dialog.
        tap(albums, 2);
        assertEquals(1, ((RecyclerView) gallery.findViewById(R.id.rvPhotos)).getAdapter().getItemCount());
        assertEquals("Shots", ((TextView) gallery.findViewById(R.id.tvFolder)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

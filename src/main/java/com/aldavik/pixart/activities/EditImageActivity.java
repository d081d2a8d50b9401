/*
 * Hosts the single-image editor: it loads one picture from the file path in its launching intent,
 * shows it in a PhotoEditorView, and opens the tool chosen from a horizontal tool list. Dialog
 * tools (crop, beauty, mosaic, splash, blur, fit) get a prepared bitmap from an AsyncTask and send
 * a new bitmap back through a callback that replaces the image source. Panel tools (filter,
 * overlay, adjust, sticker, text) slide a bottom panel up, and filter, overlay and adjust changes
 * are baked in by FilterApplyTask. The currentMode field connects these paths: onToolSelected sets
 * it, onBackPressed switches on it, and most commits reset it to NONE. While a task runs, the
 * loading overlay blocks all touches.
 */
package com.aldavik.pixart.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;
import com.aldavik.pixart.features.adjust.AdjustAdapter;
import com.aldavik.pixart.features.adjust.AdjustListener;
import com.aldavik.pixart.features.crop.CropDialogFragment;
import com.aldavik.pixart.features.doodle.DoodleActivity;
import com.aldavik.pixart.features.doodle.DoodleParams;
import com.aldavik.pixart.features.insta.InstaDialog;
import com.aldavik.pixart.features.splash.SplashDialog;
import com.aldavik.pixart.features.sticker.BitmapStickerIcon;
import com.aldavik.pixart.features.sticker.DrawableSticker;
import com.aldavik.pixart.features.sticker.event.AlignHorizontallyEvent;
import com.aldavik.pixart.features.sticker.event.DeleteIconEvent;
import com.aldavik.pixart.features.sticker.event.EditTextIconEvent;
import com.aldavik.pixart.features.sticker.event.FlipHorizontallyEvent;
import com.aldavik.pixart.features.sticker.event.ZoomIconEvent;
import com.aldavik.pixart.photoeditor.PhotoEditorView;
import com.aldavik.pixart.views.RecyclerTabLayout;
import com.google.android.material.button.MaterialButton;

import app.listeners.EditImageBitmapHolder;
import app.listeners.EditImageAdjustSeekListener;
import app.listeners.EditImageBackClickListener;
import app.listeners.EditImageExitClickListener;
import app.listeners.EditImageFadeRunnable;
import app.listeners.EditImageLayoutRunnable;
import app.listeners.EditImageResumeSaveRunnable;
import app.listeners.EditImagePanelClickListener;
import app.listeners.EditImageProClick;
import app.listeners.EditImageSlideDownRunner;
import app.listeners.EditImageStickerAlphaSeekListener;
import app.listeners.EditImageStickerListener;
import app.listeners.EditImageTextClick;
import app.listeners.EditImageDismissClick;
import app.listeners.EditImageTextEditor;
import app.listeners.EditImageOverlaySeekListener;
import app.listeners.EditImageFilterSeekListener;
import app.listeners.EditImageStickerPagerAdapter;
import app.pixart.editor.listeners.StickerPageChangeListener;
import app.pixart.editor.listeners.TabClickListener;
import app.adapters.EditingToolsAdapter;
import app.adapters.FilterAdapter;
import app.adapters.StickerGridAdapter;
import app.ui.dialogs.BeautyDialog;
import app.ui.dialogs.MosaicDialog;
import app.utils.ImageBlurHelper;
import app.utils.MediaScanListener;
import app.callbacks.FilterSelectionListener;
import app.editor.PhotoEditor;
import app.models.EditMode;
import common.utils.AdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.wysaid.nativePort.CGENativeLibrary;

public class EditImageActivity extends AppCompatActivity implements View.OnClickListener, StickerGridAdapter.OnStickerSelectedListener,
        CropDialogFragment.OnCropPhoto, InstaDialog.InstaSaveListener,  SplashDialog.SplashDialogListener,
        BeautyDialog.BeautyCallback, MosaicDialog.MosaicDialogListener, EditingToolsAdapter.OnToolSelectedListener,
        FilterSelectionListener, AdjustListener {

    public static final int ZERO_VALUE = 0;

    /**
     * The tool now open. Dialog callbacks and panel commits put it back to NONE, and onBackPressed
     * reads it to choose between closing a panel and asking to discard.
     */
    public EditMode currentMode = EditMode.NONE;

    public MaterialButton saveButton;

    /**
     * onFilterSelected resets the filter bar to 100 and the overlay bar to 70 each time an effect
     * is picked. The load tasks set their own bar to 100 when a panel opens.
     */
    public SeekBar filterIntensitySeekBar, overlayIntensitySeekBar, adjustSeekBar, stickerAlphaSeekBar;

    /**
     * Built in onCreate around photoEditorView. Filter effects are set through its editorView,
     * adjust configs through its glSurfaceView, and FilterInitTask captures its output as a
     * bitmap.
     */
    public PhotoEditor filterEditor;

    /**
     * The same list instance is given to each new FilterAdapter. Because of that, clearing it and
     * calling notifyDataSetChanged in onBackPressed empties the strip that is shown.
     */
    public final List<Bitmap> filterThumbnails = new ArrayList<>();

    /**
     * Plays the same role as filterThumbnails for the overlay panel: OverlayLoadTask refills it
     * and back from OVERLAY empties it.
     */
    public final List<Bitmap> overlayThumbnails = new ArrayList<>();

    public PhotoEditorView photoEditorView;
    public RecyclerView toolsRecyclerView, filterRecyclerView, overlayRecyclerView, adjustRecyclerView;

    /**
     * Each panel starts with alpha 0 in onCreate. slideUp and slideDown then move it by its own
     * height.
     */
    public ConstraintLayout filterLayout, overlayLayout, stickerLayout, adjustLayout, stickerMainLayout;

    public AdjustAdapter adjustAdapter;

    /**
     * loadingLayout is shown and hidden only through setLoading, apart from the visible state it
     * gets in onCreate.
     */
    public RelativeLayout headerLayout, photoWrapLayout, loadingLayout;

    public LinearLayout addStickerButton, stickerListLayout;

    public TextEditorDialogFragment textEditorDialog;
    public TextView titleText;
    public ImageView addTextButton;

    public ImageView compareAdjustView, compareFilterView, compareOverlayView;

    /**
     * The int extra "rotateImage" as a decimal string (for example 90 becomes "90", and an absent
     * extra becomes "0"). It is passed unchanged to every SplashDialog.show call.
     */
    public String rotateValue;

    /**
     * Written by SplashLoadTask from the GL render viewport. They hold the size that both splash
     * and blur base images are scaled to.
     */
    public int targetWidth, targetHeight;
    /**
     * Reloaded from the "PixArtPref" preferences in every onResume. SaveImageTask reads it to
     * choose between the plain image and the watermarked copy.
     */
    public boolean isPremium;

    /**
     * Constructed with this activity as its listener, so a tap on a tool arrives in
     * onToolSelected.
     */
    public final EditingToolsAdapter toolsAdapter = new EditingToolsAdapter(this);

    /**
     * Thirteen sticker group names. TabAdapter takes its tab count from this length, so it must
     * stay equal to the thirteen icon cases in onBindViewHolder.
     */
    public final String[] stickerNames = {"Cat", "Cheek", "Diadem", "Emoji", "Eye", "Giddy",
            "Glasses", "Heard", "Muscle", "Other", "Tattoo", "Text", "Tie"};

    /**
     * Created fresh each time the TEXT tool opens and assigned to the new dialog's textEditor
     * field.
     */
    public TextEditorDialogFragment.TextEditor textEditor;

    /**
     * Registered with CGENativeLibrary in onCreate. The library calls loadImage with an asset name
     * and calls loadImageOK once it is done with the bitmap.
     */
    public CGENativeLibrary.LoadImageCallback imageLoadCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            // The name is treated as a path inside the app's assets. try-with-resources closes the
            // stream whether decoding succeeds or not.
            try (InputStream asset = getAssets().open(name)) {
                return BitmapFactory.decodeStream(asset);
            } catch (IOException e) {
                // A missing or unreadable asset yields null instead of an exception.
                return null;
            }
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            // The bitmap is recycled here, so the library must not touch it after reporting
            // success.
            bmp.recycle();
        }
    };

    /**
     * Builds a borderless confirm dialog. Because it is not cancelable, back presses and outside
     * taps do nothing, and only tvCancel (dismiss) or tvDiscard (exit listener) close it.
     */
    public final void showDiscardDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        try {
            // The no-title feature has to be requested before setContentView, which is why
            // this call comes first. Failure is only logged.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The transparent window background lets the dialog_discard layout supply its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(com.pixart.photoeditorpro.photocollage.gridmaker.R.layout.dialog_discard);
        dialog.findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.tvCancel).setOnClickListener(
                new EditImageDismissClick(dialog));
        dialog.findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.tvDiscard).setOnClickListener(
                new EditImageExitClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Blocks or restores input for the whole window. FLAG_NOT_TOUCHABLE stops touches from
     * reaching any view, so each setLoading(true) needs a matching setLoading(false) or the screen
     * stays unresponsive.
     */
    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Brings back the header and the save button once a panel closes.
     */
    public void showHeader() {
        headerLayout.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
    }

    /**
     * Panel tools hide save while their panel is open. showHeader shows it again.
     */
    public void hideSaveButton() {
        saveButton.setVisibility(View.GONE);
    }

    /**
     * Shared by the three compare buttons (filter, overlay, adjust), which onCreate wires to this
     * one instance.
     */
    public View.OnTouchListener compareTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint({"ClickableViewAccessibility"})
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Press-and-hold comparison. On ACTION_DOWN the GL surface is made transparent so
            // the unfiltered image underneath shows. On ACTION_UP, or ACTION_CANCEL when a
            // parent takes the gesture, it is made opaque again. Returning true on down is what
            // keeps the rest of the gesture coming to this listener.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    photoEditorView.getGLSurfaceView().setAlpha(0);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    photoEditorView.getGLSurfaceView().setAlpha(1.0f);
                    return false;
                default:
                    return true;
            }
        }
    };

    /**
     * Defers EditImageLayoutRunnable by 300 ms. Every caller invokes it right after a new image
     * source is set.
     */
    public void refreshEditor() {
        photoEditorView.postDelayed(new EditImageLayoutRunnable(this), 300);
    }

    /**
     * Crop dialog result: the cropped bitmap replaces the image, the mode returns to NONE, and a
     * layout refresh is scheduled.
     */
    @Override
    public void finishCrop(Bitmap bitmap) {
        photoEditorView.setImageSource(bitmap);
        currentMode = EditMode.NONE;
        refreshEditor();
    }

    /**
     * Called by FilterAdapter from both the filter strip and the overlay strip, since both
     * adapters take this activity as listener. Both bars are reset, but the GL intensity is pushed
     * only in OVERLAY mode, as 0.7f to match the overlay bar's reset to 70.
     */
    @Override
    public void onFilterSelected(String str) {
        filterEditor.editorView.setFilterEffect(str);
        filterIntensitySeekBar.setProgress(100);
        overlayIntensitySeekBar.setProgress(70);
        if (currentMode == EditMode.OVERLAY) {
            photoEditorView.getGLSurfaceView().setFilterIntensity(0.7f);
        }
    }

    /**
     * InstaDialog result. It is handled the same way as a crop result.
     */
    @Override
    public void instaSavedBitmap(Bitmap bitmap) {
        photoEditorView.setImageSource(bitmap);
        currentMode = EditMode.NONE;
        refreshEditor();
    }

    /**
     * Closes the sticker picker, adds the chosen bitmap as a DrawableSticker, and shows the alpha
     * bar and the add button. onBackPressed checks that add-button visibility to tell "stickers
     * placed" from "picker open".
     */
    @Override
    public void onStickerSelected(Bitmap bitmap) {
        stickerMainLayout.setVisibility(View.GONE);
        photoEditorView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
        stickerAlphaSeekBar.setVisibility(View.VISIBLE);
        stickerListLayout.setVisibility(View.GONE);
        addStickerButton.setVisibility(View.VISIBLE);
    }

    /**
     * Dialog callback that replaces the image and resets the mode. Unlike finishCrop, it does not
     * schedule refreshEditor.
     */
    @Override
    public void onBitmapEdited(Bitmap bitmap) {
        photoEditorView.setImageSource(bitmap);
        currentMode = EditMode.NONE;

    }

    /**
     * Dialog callback that sets the returned bitmap and resets the mode, again without a
     * refreshEditor call.
     */
    @Override
    public void onBitmapSaved(Bitmap bitmap) {
        photoEditorView.setImageSource(bitmap);
        currentMode = EditMode.NONE;
    }

    /**
     * Backs the MOSAIC tool: it derives two bitmaps from the current image off the main thread,
     * then opens MosaicDialog. The Void constructor argument is unused.
     */
    public class PieceLoadTask extends AsyncTask<Void, Void, List<Bitmap>> {
        public PieceLoadTask(Void ignored) {
        }

        @Override
        public List<Bitmap> doInBackground(Void... voids) {
            List<Bitmap> bitmaps = new ArrayList<>();
            // Order matters. MosaicDialog.show reads index 0 as the piece bitmap and index 1 as the
            // copy blurred with radius 8.
            bitmaps.add(ImageBlurHelper.getPieceBitmap(photoEditorView.getCurrentBitmap()));
            bitmaps.add(ImageBlurHelper.blurBitmap(photoEditorView.getCurrentBitmap(), 8f));
            return bitmaps;
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        /**
         * Runs on the main thread. It lifts the input block before the dialog appears.
         */
        @Override
        public void onPostExecute(List<Bitmap> imageList) {
            setLoading(false);
            MosaicDialog.show(EditImageActivity.this,
                    imageList.get(0), imageList.get(1), EditImageActivity.this);
        }
    }

    /**
     * Decodes the file at strings[0], scales it to fit 1280 px on its longer side, and applies the
     * EXIF orientation. The result becomes the image source.
     */
    public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        public LoadImageTask(Void ignored) {
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public Bitmap doInBackground(String... strings) {
            Bitmap bitmap;
            // The second stream is for the EXIF tag; both are closed when the load ends.
            try (InputStream imageStream = getContentResolver().openInputStream(Uri.fromFile(new File(strings[0])));
                 InputStream exifStream = getContentResolver().openInputStream(Uri.fromFile(new File(strings[0])))) {
                // What MediaStore.Images.Media.getBitmap does, without the host's fake for it.
                bitmap = BitmapFactory.decodeStream(imageStream);
                float width = bitmap.getWidth();
                float height = bitmap.getHeight();
                // fMax is the larger of the two overshoot ratios. A 4000x3000 image gives
                // max(3.125, 2.34) = 3.125, so it is scaled to 1280x960. An 800x600 image gives
                // 0.625, which is not greater than 1, so it is left as it is.
                float fMax = Math.max(width / 1280.0f, height / 1280.0f);
                if (fMax > 1.0f) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (width / fMax), (int) (height / fMax), false);
                }
                // When the orientation tag is absent the default is 1. rotateBitmap may hand back
                // the same object, which is why the identity test follows.
                Bitmap rotatedBitmap = AdManager.rotateBitmap(bitmap, new ExifInterface(exifStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
                if (rotatedBitmap != bitmap) {
                    // The source is recycled only when a separate rotated copy exists, so the
                    // bitmap that gets returned is never a recycled one.
                    bitmap.recycle();
                    bitmap = rotatedBitmap;
                }
            } catch (Exception e) {
                // Any failure yields null. That includes an unreadable file, or decodeStream
                // returning null and getWidth then throwing.
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        /**
         * The bitmap handed to setImageSource may be null when loading failed. The refresh is
         * scheduled in either case.
         */
        @Override
        public void onPostExecute(Bitmap bitmap) {
            photoEditorView.setImageSource(bitmap);
            refreshEditor();
        }
    }

    /**
     * Writes the edited image to storage, adds it to the media scanner, and opens
     * SavedPhotoActivity with its path.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        public SaveImageTask(Void ignored) {
        }

        @Override
        public String doInBackground(Void... voids) {
            // Draws the current image and the watermark onto a new bitmap of the same size and
            // config. This copy is saved only when isPremium is false.
            Bitmap logo = BitmapFactory.decodeResource(getResources(), com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.img_watermark);
            Bitmap currentBitmap = photoEditorView.getCurrentBitmap();
            Bitmap creatBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), currentBitmap.getConfig());
            Canvas canvas = new Canvas(creatBitmap);
            int width = currentBitmap.getWidth();
            int height = currentBitmap.getHeight();
            int logoWidth = logo.getWidth();
            int logoHeight = logo.getHeight();
            canvas.drawBitmap(currentBitmap, 0.0f, 0.0f, null);
            // The watermark is anchored 20 px from the right and 16 px from the bottom. For a
            // 1280x960 image and a 200x80 logo it lands at (1060, 864).
            canvas.drawBitmap(logo, width - logoWidth - 20, height - logoHeight - 16, null);
            File file;
            if (isPremium) {
                file = AdManager.saveBitmapToFile(photoEditorView.getCurrentBitmap(),
                        getApplicationContext());
            } else {
                file = AdManager.saveBitmapToFile(creatBitmap,
                        getApplicationContext());
            }

            String absolutePath = null;
            try {
                // If saving returned null, or the scan throws, absolutePath stays null and
                // onPostExecute shows the error toast.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, MediaScanListener.INSTANCE);
                absolutePath = file.getAbsolutePath();
            } catch (Exception ignored) {
            }
            return absolutePath;
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        /**
         * A null path means failure and produces a toast. Otherwise the saved path goes to
         * SavedPhotoActivity, with "type" set to "edit".
         */
        @Override
        public void onPostExecute(String savePath) {
            setLoading(false);
            if (savePath == null) {
                Toast.makeText(getApplicationContext(), getString(com.pixart.photoeditorpro.photocollage.gridmaker.R.string.something_wrong), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(EditImageActivity.this, SavedPhotoActivity.class);
            intent.putExtra("saveImagePath", savePath);
            intent.putExtra("type", "edit");
            startActivity(intent);
        }
    }

    /**
     * Started by onResume when the premium flag was set. It captures filterEditor's rendered
     * output as a bitmap and makes that bitmap the new image source.
     */
    public class FilterInitTask extends AsyncTask<Void, Void, Bitmap> {
        public FilterInitTask(Void ignored) {
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            // The one-slot array is handed to EditImageBitmapHolder. Both loops end only once slot
            // 0 holds a bitmap.
            Bitmap[] originImage = {null};

            // The outer loop runs the capture again whenever saveAsBitmap throws. The inner loop
            // checks every 100 ms until the slot is filled.
            while (originImage[0] == null) {
                try {
                    filterEditor.saveAsBitmap(new EditImageBitmapHolder(originImage));
                    while (originImage[0] == null) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return originImage[0];
        }

        @Override
        public void onPreExecute() {
            // The GL surface stays hidden from the start of the capture until onPostExecute
            // restores it.
            photoEditorView.getGLSurfaceView().setAlpha(0);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // The captured bitmap becomes the image source, the sticker list is emptied, and the
            // GL surface is shown again.
            photoEditorView.setImageSource(bitmap);
            photoEditorView.getStickers().clear();
            photoEditorView.getGLSurfaceView().setAlpha(1.0f);
            refreshEditor();
        }
    }

    /**
     * Backs the FIT tool: it blurs the current image with radius 5 and opens InstaDialog with the
     * original and the blurred copy.
     */
    public class InstaLoadTask extends AsyncTask<Void, Void, Bitmap> {
        public InstaLoadTask(Void ignored) {
        }

        @Override
        public Bitmap doInBackground(Void... voids) {

            return ImageBlurHelper.blurBitmap(photoEditorView.getCurrentBitmap(), 5f);
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            setLoading(false);
            InstaDialog.show(EditImageActivity.this, EditImageActivity.this, photoEditorView.getCurrentBitmap(), bitmap);
        }
    }

    /**
     * Shared by SPLASH (isSplash true) and BLUR (isSplash false). The flag decides which derived
     * bitmap is computed and which SplashDialog slot it fills.
     */
    public class SplashLoadTask extends AsyncTask<Void, Void, List<Bitmap>> {
        public boolean isSplash;

        public SplashLoadTask(boolean isSplash) {
            this.isSplash = isSplash;
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }


        @Override
        public List<Bitmap> doInBackground(Void... voids) {
            // The current image is scaled to exactly the GL viewport size, whatever its own aspect
            // ratio. A 1080x810 viewport gives a 1080x810 base image. The size is also kept in
            // targetWidth and targetHeight.
            float height = photoEditorView.getGLSurfaceView().getRenderViewport().height;
            float width = photoEditorView.getGLSurfaceView().getRenderViewport().width;
            targetWidth = (int) width;
            targetHeight = (int) height;
            Bitmap baseImage = Bitmap.createScaledBitmap(photoEditorView.getCurrentBitmap(),
                    targetWidth, targetHeight, false);

            List<Bitmap> bitmaps = new ArrayList<>();
            bitmaps.add(baseImage);
            // For splash the derived bitmap goes in the third slot of SplashDialog.show; for
            // blur the blurred one (radius 3) goes in the second. The unused slot is passed
            // as null.
            if (isSplash) {
                bitmaps.add(ImageBlurHelper.getSplashBitmap(baseImage));
            } else {
                bitmaps.add(ImageBlurHelper.blurBitmap(baseImage, 3f));
            }
            return bitmaps;
        }

        /**
         * Here setLoading(false) comes after the dialog is shown. Bitmap 0 is always the scaled
         * base image.
         */
        @Override
        public void onPostExecute(List<Bitmap> bitmaps) {
            if (isSplash) {
                SplashDialog.show(EditImageActivity.this, bitmaps.get(0), null, bitmaps.get(1), EditImageActivity.this, true, rotateValue);
            } else {
                SplashDialog.show(EditImageActivity.this, bitmaps.get(0), bitmaps.get(1), null, EditImageActivity.this, false, rotateValue);
            }
            setLoading(false);
        }
    }

    /**
     * Backs the FILTER tool. Its thumbnail strip uses FILTER_CONFIGS as the list of effects.
     */
    public class FilterLoadTask extends AsyncTask<Void, Void, List<Bitmap>> {
        public FilterLoadTask(Void ignored) {
        }

        @Override
        public List<Bitmap> doInBackground(Void... voids) {
            // Thumbnails are made from a 100x100 center crop of the current image on the
            // background thread. The shared list, which the old adapter still reads, is cleared and
            // refilled in onPostExecute, where the new adapter is attached.
            List<Bitmap> thumbnails = ImageBlurHelper.getFilterThumbnails(ThumbnailUtils.extractThumbnail(photoEditorView.getCurrentBitmap(), 100, 100));
            return thumbnails;
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        /**
         * A new FilterAdapter is attached on every open. The tool list then slides away, the
         * filter panel slides in, the compare button appears and the filter bar is set to 100.
         */
        @Override
        public void onPostExecute(List<Bitmap> list) {
            filterThumbnails.clear();
            filterThumbnails.addAll(list);
            filterRecyclerView.setAdapter(new FilterAdapter(filterThumbnails, EditImageActivity.this, getApplicationContext(), Arrays.asList(ImageBlurHelper.FILTER_CONFIGS)));
            slideDown(toolsRecyclerView);
            slideUp(filterLayout);
            compareFilterView.setVisibility(View.VISIBLE);
            filterIntensitySeekBar.setProgress(100);
            setLoading(false);
        }
    }

    /**
     * Backs the OVERLAY tool in the same way FilterLoadTask backs FILTER, but with
     * overlayThumbnails, OVERLAY_CONFIGS and the overlay panel and bar.
     */
    public class OverlayLoadTask extends AsyncTask<Void, Void, List<Bitmap>> {
        public OverlayLoadTask(Void ignored) {
        }

        @Override
        public List<Bitmap> doInBackground(Void... voids) {
            // It uses the same 100x100 center crop of the current image as the filter thumbnails.
            return ImageBlurHelper.getOverlayThumbnails(ThumbnailUtils.extractThumbnail(photoEditorView.getCurrentBitmap(), 100, 100));
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public void onPostExecute(List<Bitmap> list) {
            overlayThumbnails.clear();
            overlayThumbnails.addAll(list);
            overlayRecyclerView.setAdapter(new FilterAdapter(overlayThumbnails, EditImageActivity.this, getApplicationContext(), Arrays.asList(ImageBlurHelper.OVERLAY_CONFIGS)));
            slideDown(toolsRecyclerView);
            slideUp(overlayLayout);
            compareOverlayView.setVisibility(View.VISIBLE);
            overlayIntensitySeekBar.setProgress(100);
            setLoading(false);
        }
    }

    /**
     * Commits the live filter, overlay or adjust result. It captures photoEditorView as a bitmap,
     * sets that as the new source, then clears the live effect with an empty name, the same name
     * onBackPressed uses to drop an uncommitted effect.
     */
    public class FilterApplyTask extends AsyncTask<Void, Void, Bitmap> {
        public FilterApplyTask(Void ignored) {
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            Bitmap[] finalImage = {null};
            photoEditorView.saveAsBitmap(new EditImageBitmapHolder(finalImage));
            // This polls every 100 ms until the holder fills slot 0. Unlike FilterInitTask, the
            // capture itself is not retried.
            while (finalImage[0] == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return finalImage[0];
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            photoEditorView.setImageSource(bitmap);
            photoEditorView.setFilterEffect("");
            setLoading(false);
        }
    }

    /**
     * Tab strip for the sticker pager. Each position shows one group icon, and a tap goes to
     * TabClickListener with that position.
     */
    public class TabAdapter extends RecyclerTabLayout.Adapter {
        public final Context context;

        public class TabViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout frameLayout;
            public ImageView imageView;

            public TabViewHolder(View root) {
                super(root);
                this.imageView = root.findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.image);
                this.frameLayout = root.findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.frame_main);
            }
        }

        @Override
        public int getItemCount() {
            // Must equal the number of cases in onBindViewHolder. Adding a sticker group means a
            // name in stickerNames and a case there.
            return stickerNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
            return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.pixart.photoeditorpro.photocollage.gridmaker.R.layout.top_tab_view, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            TabViewHolder viewHolder = (TabViewHolder) holder;
            switch (position) {
                case 0:
                    viewHolder.imageView.setImageDrawable(context.getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.cat));
                    break;
                case 1:
                    viewHolder.imageView.setImageDrawable(context.getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.cheek));
                    break;
                case 2:
                    viewHolder.imageView.setImageDrawable(context.getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.diadem));
                    break;
                case 3:
                    viewHolder.imageView.setImageDrawable(context.getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.emoij));
                    break;
                case 4:
                    viewHolder.imageView.setImageDrawable(context.getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.eye));
                    break;
                case 5:
                    viewHolder.imageView.setImageDrawable(context.getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.giddy));
                    break;
                case 6:
                    viewHolder.imageView.setImageDrawable(context.getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.glasses));
                    break;
                case 7:
                    viewHolder.imageView.setImageDrawable(context.getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.heard));
                    break;
                case 8:
                    viewHolder.imageView.setImageDrawable(context.getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.muscle));
                    break;
                case 9:
                    viewHolder.imageView.setImageDrawable(context.getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.other));
                    break;
                case 10:
                    viewHolder.imageView.setImageDrawable(context.getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.tatoo));
                    break;
                case 11:
                    viewHolder.imageView.setImageDrawable(context.getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.text));
                    break;
                case 12:
                    viewHolder.imageView.setImageDrawable(context.getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.tie));
                    break;
            }

            // The selected state is recomputed on every bind, so a recycled holder does not keep
            // the highlight of the tab it showed before.
            viewHolder.imageView.setSelected(position == this.indicatorPosition);
            viewHolder.frameLayout.setOnClickListener(new TabClickListener(this, position));
        }

        public final EditImageActivity activity = EditImageActivity.this;

        /**
         * super attaches the adapter to the pager. context (the application context, in onCreate)
         * is used only to load the tab drawables.
         */
        public TabAdapter(ViewPager viewPager, Context context) {
            super(viewPager);
            this.context = context;
        }
    }

    /**
     * Records the chosen mode first, so callbacks and onBackPressed see it, and then opens that
     * tool. Every path clears the handling sticker: paths ending in break reach the call at the
     * end, and each early return makes the call itself.
     */
    @Override
    public void onToolSelected(EditMode mode) {
        currentMode = mode;
        switch (currentMode) {
            case TEXT:
                PicSewActivity.isSaving = false;
                photoEditorView.setHandlingSticker(null);
                photoEditorView.locked = false;
                photoEditorView.invalidate();
                textEditorDialog = TextEditorDialogFragment.show(this);
                // The editor is set on the dialog after show returns, so the dialog gets a new
                // EditImageTextEditor each time TEXT opens.
                textEditor = new EditImageTextEditor(this);
                textEditorDialog.textEditor = textEditor;
                slideDown(toolsRecyclerView);
                addTextButton.setVisibility(View.VISIBLE);
                break;
            case CROP:
                CropDialogFragment.show(this, this, photoEditorView.getCurrentBitmap());
                break;
            case BEAUTY:
                BeautyDialog.show(this, photoEditorView.getCurrentBitmap(), this);
                break;
            case FILTER:
                // The save button is hidden at once. The panel opens later, in
                // FilterLoadTask.onPostExecute, once the thumbnails exist.
                hideSaveButton();
                new FilterLoadTask(null).execute();
                break;
            case OVERLAY:
                hideSaveButton();
                new OverlayLoadTask(null).execute();
                break;
            case STICKER:
                photoEditorView.locked = false;
                photoEditorView.invalidate();
                hideSaveButton();
                slideDown(toolsRecyclerView);
                stickerListLayout.setVisibility(View.VISIBLE);
                slideUp(stickerLayout);
                break;
            case MOSAIC:
                new PieceLoadTask(null).execute();
                break;
            case SPLASH:
                new SplashLoadTask(true).execute();
                break;
            case BLUR:
                new SplashLoadTask(false).execute();
                break;
            case FIT:
                new InstaLoadTask(null).execute();
                photoEditorView.setHandlingSticker(null);
                return;
            case ADJUST:
                hideSaveButton();
                compareAdjustView.setVisibility(View.VISIBLE);
                // A new AdjustAdapter is created on each entry and item 0 is selected before its
                // config is read. The GL surface therefore starts on the first adjustment,
                // whatever was chosen last time.
                adjustAdapter = new AdjustAdapter(getApplicationContext(), this);
                adjustRecyclerView.setAdapter(adjustAdapter);
                adjustAdapter.setSelectedAdjust(0);
                filterEditor.glSurfaceView.setFilterWithConfig(adjustAdapter.getFilterConfig());
                slideUp(adjustLayout);
                slideDown(toolsRecyclerView);
                photoEditorView.setHandlingSticker(null);
                return;
            case DOODLE:
                // Writes the current image as a full-quality PNG to temp_doodle.png in the cache
                // directory, replacing any earlier file. DoodleActivity then gets the path inside
                // DoodleParams, and its result arrives in onActivityResult under request 101.
                DoodleParams doodleParams = new DoodleParams();
                doodleParams.mIsFullScreen = true;
                Bitmap mainBitmap = photoEditorView.getCurrentBitmap();
                String path = getCacheDir().toString();
                File file = new File(path, "temp_doodle.png");
                if (file.exists()) {
                    file.delete();
                    file = new File(path, "temp_doodle.png");
                }
                try (OutputStream os = new FileOutputStream(file)) {
                    // A failed write makes compress return false.
                    if (!mainBitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) throw new IOException();
                    os.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The doodle screen opens only on a picture written whole.
                    Toast.makeText(getApplicationContext(), getString(com.pixart.photoeditorpro.photocollage.gridmaker.R.string.something_wrong), Toast.LENGTH_SHORT).show();
                    break;
                }
                doodleParams.mImagePath = file.getAbsolutePath();
                // Paint width 6.0, red paint, and item scaling enabled are the starting settings
                // handed to DoodleActivity.
                doodleParams.mPaintUnitSize = 6.0f;
                doodleParams.mPaintColor = Color.RED;
                doodleParams.mSupportScaleItem = true;

                Intent intent = new Intent(EditImageActivity.this, DoodleActivity.class);
                intent.putExtra("key_doodle_params", doodleParams);
                startActivityForResult(intent, 101);
                photoEditorView.setHandlingSticker(null);
                return;
            default:
                photoEditorView.setHandlingSticker(null);
                return;
        }
        photoEditorView.setHandlingSticker(null);
    }

    @Override
    public void onAdjustSelected(AdjustAdapter.AdjustModel adjustModel) {
        // Converts the model's 0..1 value to bar units. With slierIntensity 0.5 and a bar max of
        // 100, progress becomes 50, and the cast truncates fractions such as 33.9 to 33.
        adjustSeekBar.setProgress((int) (adjustModel.slierIntensity * ((float) adjustSeekBar.getMax())));
    }



    /**
     * An open sticker picker is closed first, whatever the mode. Otherwise the mode decides:
     * panels slide away and reset to NONE, while NONE and the dialog-driven modes ask to discard.
     */
    @Override
    public void onBackPressed() {
        if (stickerMainLayout.getVisibility() == View.VISIBLE) {
            titleText.setText(getString(com.pixart.photoeditorpro.photocollage.gridmaker.R.string.edit_image));
            stickerMainLayout.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);

        } else {
            if (currentMode != null) {
                try {
                    switch (currentMode) {
                        case STICKER:
                            // With stickers placed, the add-button state tells two cases apart. If
                            // it is visible, the picker is closed, so the panel is closed and the
                            // mode goes to NONE. If it is hidden, the picker is open, so only the
                            // picker closes and the mode stays STICKER.
                            if (photoEditorView.getStickers().size() > 0) {
                                if (addStickerButton.getVisibility() == View.VISIBLE) {
                                    photoEditorView.setHandlingSticker(null);
                                    photoEditorView.locked = false;
                                    photoEditorView.invalidate();
                                    titleText.setText(getString(com.pixart.photoeditorpro.photocollage.gridmaker.R.string.edit_image));
                                    addStickerButton.setVisibility(View.GONE);
                                    saveButton.setVisibility(View.VISIBLE);
                                    slideDown(stickerLayout);
                                    photoEditorView.setHandlingSticker(null);
                                    slideUp(toolsRecyclerView);
                                    currentMode = EditMode.NONE;
                                } else {
                                    stickerListLayout.setVisibility(View.GONE);
                                    addStickerButton.setVisibility(View.VISIBLE);
                                    saveButton.setVisibility(View.GONE);
                                }
                            } else {
                                // With no stickers placed, the panel closes directly and the mode
                                // returns to NONE.
                                slideDown(stickerLayout);
                                titleText.setText(getString(com.pixart.photoeditorpro.photocollage.gridmaker.R.string.edit_image));
                                addStickerButton.setVisibility(View.GONE);
                                saveButton.setVisibility(View.VISIBLE);
                                photoEditorView.setHandlingSticker(null);
                                photoEditorView.locked = false;
                                photoEditorView.invalidate();
                                slideUp(toolsRecyclerView);
                                currentMode = EditMode.NONE;
                            }
                            showHeader();
                            photoEditorView.locked = false;
                            photoEditorView.invalidate();
                            break;
                        case TEXT:
                            addTextButton.setVisibility(View.GONE);
                            photoEditorView.setHandlingSticker(null);
                            photoEditorView.locked = false;
                            photoEditorView.invalidate();
                            slideUp(toolsRecyclerView);
                            showHeader();
                            currentMode = EditMode.NONE;
                            break;
                        // These modes have no panel of their own to close here, so back goes to
                        // the discard confirmation.
                        case NONE:
                        case BEAUTY:
                        case DOODLE:
                        case CROP:
                        case FIT:
                        case MOSAIC:
                        case BLUR:
                        case SPLASH:
                            showDiscardDialog();
                            break;
                        case FILTER:
                            slideDown(filterLayout);
                            slideUp(toolsRecyclerView);
                            showHeader();
                            // The empty effect name drops the uncommitted filter. Clearing the
                            // shared thumbnail list and notifying the adapter empties the strip
                            // before it is next filled.
                            filterEditor.editorView.setFilterEffect("");
                            compareFilterView.setVisibility(View.GONE);
                            filterThumbnails.clear();
                            if (filterRecyclerView.getAdapter() != null) {
                                filterRecyclerView.getAdapter().notifyDataSetChanged();
                            }
                            currentMode = EditMode.NONE;
                            break;
                        case OVERLAY:
                            // The overlay is dropped the same way: empty effect name, cleared
                            // shared list, adapter notified.
                            filterEditor.editorView.setFilterEffect("");
                            compareOverlayView.setVisibility(View.GONE);
                            overlayThumbnails.clear();
                            slideUp(toolsRecyclerView);
                            slideDown(overlayLayout);
                            showHeader();
                            if (overlayRecyclerView.getAdapter() != null) {
                                overlayRecyclerView.getAdapter().notifyDataSetChanged();
                            }
                            currentMode = EditMode.NONE;
                            break;
                        case ADJUST:
                            // The adjust preview is dropped by the empty effect name. The adjust
                            // adapter itself is kept until the next ADJUST entry replaces it.
                            filterEditor.editorView.setFilterEffect("");
                            compareAdjustView.setVisibility(View.GONE);
                            slideDown(adjustLayout);
                            slideUp(toolsRecyclerView);
                            showHeader();
                            currentMode = EditMode.NONE;
                            break;
                        default:
                            BackPressFallback.handle();
                            break;
                    }
                } catch (Exception e) {
                    // An exception in any branch is only printed, and the back press is used up.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.pixart.photoeditorpro.photocollage.gridmaker.R.id.imgCloseFilter: {
                saveButton.setVisibility(View.VISIBLE);
                showHeader();
                onBackPressed();
                break;
            }
            case com.pixart.photoeditorpro.photocollage.gridmaker.R.id.imgSaveFilter: {
                // The task reads the GL output with the effect still applied. The effect is
                // cleared only in its onPostExecute.
                new FilterApplyTask(null).execute();
                compareFilterView.setVisibility(View.GONE);
                slideDown(filterLayout);
                slideUp(toolsRecyclerView);
                showHeader();
                currentMode = EditMode.NONE;
                break;
            }
            case com.pixart.photoeditorpro.photocollage.gridmaker.R.id.imgCloseOverlay: {
                saveButton.setVisibility(View.VISIBLE);
                showHeader();
                onBackPressed();
                break;
            }
            case com.pixart.photoeditorpro.photocollage.gridmaker.R.id.imgSaveOverlay: {
                new FilterApplyTask(null).execute();
                slideDown(overlayLayout);
                slideUp(toolsRecyclerView);
                compareOverlayView.setVisibility(View.GONE);
                showHeader();
                currentMode = EditMode.NONE;
                break;
            }
            case com.pixart.photoeditorpro.photocollage.gridmaker.R.id.imgCloseAdjust: {
                saveButton.setVisibility(View.VISIBLE);
                showHeader();
                onBackPressed();
                break;
            }
            case com.pixart.photoeditorpro.photocollage.gridmaker.R.id.imgSaveAdjust: {
                new FilterApplyTask(null).execute();
                compareAdjustView.setVisibility(View.GONE);
                slideDown(adjustLayout);
                slideUp(toolsRecyclerView);
                showHeader();
                currentMode = EditMode.NONE;
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.pixart.photoeditorpro.photocollage.gridmaker.R.layout.activity_editimage);

        titleText = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.edit);
        stickerListLayout = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.wrapStickerList);

        photoEditorView = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.photoEditorView);
        // The editor view starts invisible while the loading overlay is shown.
        photoEditorView.setVisibility(View.INVISIBLE);

        toolsRecyclerView = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.rvConstraintTools);
        filterRecyclerView = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.rvFilterView);
        overlayRecyclerView = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.rvOverlayView);
        adjustRecyclerView = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.rvAdjustView);

        filterLayout = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.filterLayout);
        overlayLayout = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.overlayLayout);
        adjustLayout = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.adjustLayout);
        stickerLayout = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.stickerLayout);

        stickerMainLayout = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.stickerLayoutMain);
        ViewPager mViewPager = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.sticker_viewPager);

        filterIntensitySeekBar = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.filterIntensity);
        overlayIntensitySeekBar = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.overlayIntensity);
        stickerAlphaSeekBar = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.stickerAlpha);

        stickerAlphaSeekBar.setVisibility(View.GONE);

        photoWrapLayout = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.wrap_photo_view);

        loadingLayout = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.loadingView);
        loadingLayout.setVisibility(View.VISIBLE);

        saveButton = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.btnSave);
        saveButton.setVisibility(View.VISIBLE);

        headerLayout = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.rlHeaderLayout);
        saveButton.setOnClickListener(new EditImageProClick(this));

        compareAdjustView = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.compareAdjust);
        compareAdjustView.setOnTouchListener(compareTouchListener);
        compareAdjustView.setVisibility(View.GONE);
        compareFilterView = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.compareFilter);
        compareFilterView.setOnTouchListener(compareTouchListener);
        compareFilterView.setVisibility(View.GONE);
        compareOverlayView = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.compareOverlay);
        compareOverlayView.setOnTouchListener(compareTouchListener);
        compareOverlayView.setVisibility(View.GONE);

        findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.ivBack).setOnClickListener(new EditImageBackClickListener(this));
        stickerAlphaSeekBar.setOnSeekBarChangeListener(new EditImageStickerAlphaSeekListener(this));

        addStickerButton = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.addNewSticker);
        addStickerButton.setVisibility(View.GONE);
        addStickerButton.setOnClickListener(new EditImagePanelClickListener(this));
        addTextButton = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.addNewText);
        addTextButton.setVisibility(View.GONE);
        addTextButton.setOnClickListener(new EditImageTextClick(this));

        adjustSeekBar = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.adjustLevel);
        adjustSeekBar.setOnSeekBarChangeListener(
                new EditImageAdjustSeekListener(this)
        );

        // Create the sticker icons, each over its own background icon
        BitmapStickerIcon deleteIcon = null, deleteBgIcon = null, zoomIcon = null, zoomBgIcon = null,
                flipIcon = null, flipBgIcon = null, rotateIcon = null, rotateBgIcon = null,
                textEditIcon = null, textEditBgIcon = null,
                alignHorizontallyIcon = null, alignHorizontallyBgIcon = null;

        // Each sticker action is a pair: a foreground icon and an stic_icon_bg background that
        // share the same integer, name and event type. The rotate pair uses the integer 3 and
        // ZoomIconEvent, the same as the zoom pair.
        deleteIcon = new BitmapStickerIcon(getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.stic_close), 0, "REMOVE");
        deleteIcon.iconEvent = new DeleteIconEvent();
        deleteBgIcon = new BitmapStickerIcon(getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.stic_icon_bg), 0, "REMOVE");
        deleteBgIcon.iconEvent = new DeleteIconEvent();

        zoomIcon = new BitmapStickerIcon(getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.stic_scale), 3, "ZOOM");
        zoomIcon.iconEvent = new ZoomIconEvent();
        zoomBgIcon = new BitmapStickerIcon(getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.stic_icon_bg), 3, "ZOOM");
        zoomBgIcon.iconEvent = new ZoomIconEvent();

        flipIcon = new BitmapStickerIcon(getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.stic_flip), 1, "FLIP");
        flipIcon.iconEvent = new FlipHorizontallyEvent();
        flipBgIcon = new BitmapStickerIcon(getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.stic_icon_bg), 1, "FLIP");
        flipBgIcon.iconEvent = new FlipHorizontallyEvent();

        rotateIcon = new BitmapStickerIcon(getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.ic_stic_rotate), 3, "ROTATE");
        rotateIcon.iconEvent = new ZoomIconEvent();
        rotateBgIcon = new BitmapStickerIcon(getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.stic_icon_bg), 3, "ROTATE");
        rotateBgIcon.iconEvent = new ZoomIconEvent();

        textEditIcon = new BitmapStickerIcon(getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.stic_edit), 1, "EDIT");
        textEditIcon.iconEvent = new EditTextIconEvent();
        textEditBgIcon = new BitmapStickerIcon(getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.stic_icon_bg), 1, "EDIT");
        textEditBgIcon.iconEvent = new EditTextIconEvent();

        alignHorizontallyIcon = new BitmapStickerIcon(getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.stic_center), 2, "ALIGN_HORIZONTALLY");
        alignHorizontallyIcon.iconEvent = new AlignHorizontallyEvent();
        alignHorizontallyBgIcon = new BitmapStickerIcon(getDrawable(com.pixart.photoeditorpro.photocollage.gridmaker.R.drawable.stic_icon_bg), 2, "ALIGN_HORIZONTALLY");
        alignHorizontallyBgIcon.iconEvent = new AlignHorizontallyEvent();

        // In this list each background icon comes right before its foreground icon.
        photoEditorView.setIcons(Arrays.asList(deleteBgIcon, deleteIcon, zoomBgIcon, zoomIcon, flipBgIcon, flipIcon, textEditBgIcon, textEditIcon,
                rotateBgIcon, rotateIcon, alignHorizontallyBgIcon, alignHorizontallyIcon));
        photoEditorView.locked = false;
        photoEditorView.invalidate();
        photoEditorView.constrained = true;
        photoEditorView.postInvalidate();

        photoEditorView.onStickerOperationListener = new EditImageStickerListener(this);
        filterIntensitySeekBar.setOnSeekBarChangeListener(new EditImageFilterSeekListener(this));
        overlayIntensitySeekBar.setOnSeekBarChangeListener(new EditImageOverlaySeekListener(this));
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.addOnPageChangeListener(new StickerPageChangeListener(this));
        mViewPager.setAdapter(new EditImageStickerPagerAdapter(this));
        RecyclerTabLayout tabLayout = findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.recycler_tab_layout);
        tabLayout.setUpWithAdapter(new TabAdapter(mViewPager, getApplicationContext()));
        tabLayout.setPositionThreshold(0.5f);

        titleText.setText(getString(com.pixart.photoeditorpro.photocollage.gridmaker.R.string.edit_image));

        // The native library can only load images by name through the assets once this callback is
        // registered.
        CGENativeLibrary.setLoadImageCallback(imageLoadCallback, null);

        toolsRecyclerView.setLayoutManager(new LinearLayoutManager(EditImageActivity.this, RecyclerView.HORIZONTAL, false));
        toolsRecyclerView.setAdapter(toolsAdapter);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(EditImageActivity.this, RecyclerView.HORIZONTAL, false));
        filterRecyclerView.setHasFixedSize(true);
        overlayRecyclerView.setLayoutManager(new LinearLayoutManager(EditImageActivity.this, RecyclerView.HORIZONTAL, false));
        overlayRecyclerView.setHasFixedSize(true);
        // Adjust items are laid out in a four-column grid.
        adjustRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adjustRecyclerView.setHasFixedSize(true);
        // This first AdjustAdapter is replaced every time the ADJUST tool opens.
        adjustAdapter = new AdjustAdapter(getApplicationContext(),
                this);
        adjustRecyclerView.setAdapter(adjustAdapter);

        // filterEditor wraps photoEditorView, so it has to be built after that view is found.
        filterEditor = new PhotoEditor.Builder(this, photoEditorView).build();
        adjustLayout.setAlpha(0);
        filterLayout.setAlpha(0);
        stickerLayout.setAlpha(0);
        overlayLayout.setAlpha(0);
        // post defers EditImageSlideDownRunner to the main thread queue, after this onCreate has
        // returned. EditImageFadeRunnable follows 1000 ms later.
        findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.llMainLayout).post(new EditImageSlideDownRunner(EditImageActivity.this));
        new Handler().postDelayed(new EditImageFadeRunnable(EditImageActivity.this), 1000);

        // The launching intent must carry extras, because getExtras is dereferenced directly. A
        // missing "rotateImage" reads as 0, and "Single_Image_Select" is the file path given to
        // LoadImageTask.
        Bundle bundle = getIntent().getExtras();
        rotateValue = bundle.getInt("rotateImage") + "";
        new LoadImageTask(null).execute(bundle.getString("Single_Image_Select"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // For request 123, a successful result's data URI is decoded, scaled to 1280 px and
        // rotated by EXIF, just as in LoadImageTask. A failure shows a toast, and any other result
        // code closes the activity.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                try (InputStream openInputStream = getContentResolver().openInputStream(intent.getData());
                     InputStream exifStream = getContentResolver().openInputStream(intent.getData())) {
                    Bitmap decodeStream = BitmapFactory.decodeStream(openInputStream);
                    float width = (float) decodeStream.getWidth();
                    float height = (float) decodeStream.getHeight();
                    // A 3000x4000 picture gives fMax = max(2.34, 3.125) = 3.125 and is scaled to
                    // 960x1280.
                    float fMax = Math.max(width / 1280.0f, height / 1280.0f);
                    if (fMax > 1.0f) {
                        decodeStream = Bitmap.createScaledBitmap(decodeStream, (int) (width / fMax), (int) (height / fMax), false);
                    }
                    // The EXIF tag is read from a fresh stream; a rotated copy replaces the original
                    Bitmap rotated = AdManager.rotateBitmap(decodeStream, new ExifInterface(exifStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
                    if (rotated != decodeStream) {
                        decodeStream.recycle();
                        decodeStream = rotated;
                    }
                    photoEditorView.setImageSource(decodeStream);
                    refreshEditor();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(com.pixart.photoeditorpro.photocollage.gridmaker.R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            } else {
                finish();
            }
        }
        // Request 101 comes back from DoodleActivity. Success starts a new editor on the returned
        // "key_image_path" and finishes this one. The new intent has no "rotateImage", so its
        // rotateValue becomes "0".
        if (requestCode == 101) {
            // A result with no intent, such as a plain cancel, is ignored.
            if (intent == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                String stringExtra = intent.getStringExtra("key_image_path");
                Intent intent2 = new Intent(getApplicationContext(), EditImageActivity.class);
                intent2.putExtra("Single_Image_Select", stringExtra);
                startActivity(intent2);
                finish();
            } else if (resultCode == DoodleActivity.RESULT_ERROR) {
                Toast.makeText(getApplicationContext(), getString(com.pixart.photoeditorpro.photocollage.gridmaker.R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences myPrefs = this.getSharedPreferences("PixArtPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = myPrefs.edit();
        isPremium = myPrefs.getBoolean("is_premium", false);
        AdManager.loadBanner(this, findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.banner_container), findViewById(com.pixart.photoeditorpro.photocollage.gridmaker.R.id.txtNoSpace));
        if (PixArtPremiumActivity.isPremium) {
            PixArtPremiumActivity.isPremium = false;
            photoEditorView.setHandlingSticker(null);
            new FilterInitTask(null).execute();
            new Handler().postDelayed(new EditImageResumeSaveRunnable(this), 200);
        }
    }

    /**
     * Animates translationY from 0 to the view's own height, moving it down out of its slot. For a
     * 300 px panel that is 0 to 300, and a view not yet laid out has height 0 and does not move.
     */
    public void slideDown(View view) {
        ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, (float) view.getHeight()}).start();
    }

    /**
     * The reverse of slideDown: translationY runs from the view's height back to 0.
     */
    public void slideUp(View view) {
        ObjectAnimator.ofFloat(view, "translationY", new float[]{(float) view.getHeight(), 0.0f}).start();
    }

    /**
     * SplashDialog result, used by both splash and blur. It replaces the image and resets the mode
     * without scheduling refreshEditor.
     */
    @Override
    public void onSaveSplash(Bitmap bitmap) {
        photoEditorView.setImageSource(bitmap);
        currentMode = EditMode.NONE;
    }
}

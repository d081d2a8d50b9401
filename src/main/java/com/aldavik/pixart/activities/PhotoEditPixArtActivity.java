/*
 * Runs the photo editing screen. It shows a bitmap passed in the launching intent in
 * PhotoEditorView. A horizontal tool strip opens panels or dialogs, and each tool's result comes
 * back through a listener method that replaces the image source and resets editMode. editMode is
 * the shared state: onToolSelected sets it and onBackPressed reads it by enum ordinal to choose
 * which panel to close. Most slow work runs in AsyncTask subclasses wrapped by setLoading(true)
 * and setLoading(false). Filter, overlay and adjust effects are previewed live on the GL surface
 * and are written into the image only when ApplyFilterTask captures the rendered result.
 */
package com.aldavik.pixart.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import app.listeners.PhotoEditTextEditor;
import app.listeners.PhotoEditTextClick;
import app.listeners.PhotoEditAlphaSeekListener;
import app.listeners.PhotoEditDismissClick;
import app.listeners.PhotoEditAdjustSeekListener;
import app.listeners.PhotoEditStickerListener;
import app.listeners.PhotoEditProClick;
import app.listeners.PhotoEditFilterSeekListener;
import app.listeners.PhotoEditOverlaySeekListener;
import app.listeners.PhotoEditExitClick;
import app.listeners.HideEditViewsRunnable;
import app.listeners.PhotoEditStickerPagerAdapter;
import app.listeners.BitmapResultHolder;
import app.listeners.PagerPageListener;
import app.listeners.PageTabClickListener;
import app.listeners.PhotoEditDelayedSaveTask;
import app.listeners.PhotoEditLayoutUpdater;
import app.listeners.PhotoEditShowViewsRunnable;
import app.listeners.PhotoEditPanelClickListener;
import app.listeners.PhotoEditBackClickListener;
import app.adapters.EditingToolsAdapter;
import app.adapters.FilterAdapter;
import app.adapters.StickerGridAdapter;
import app.ui.dialogs.BeautyDialog;
import app.ui.dialogs.MosaicDialog;
import app.utils.ImageBlurHelper;
import app.utils.MediaScanListener;
import app.utils.PrefsManager;
import app.callbacks.FilterSelectionListener;
import app.models.EditMode;
import app.editor.PhotoEditor;
import common.utils.AdManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * The activity implements every editor callback itself, so each dialog, adapter and task created
 * here is handed this activity as its listener, and all results come back to methods of this
 * class.
 */
public class PhotoEditPixArtActivity extends AppCompatActivity
        implements View.OnClickListener,
        StickerGridAdapter.OnStickerSelectedListener,
        CropDialogFragment.OnCropPhoto, InstaDialog.InstaSaveListener,
        SplashDialog.SplashDialogListener, BeautyDialog.BeautySaveListener,
        MosaicDialog.MosaicAppliedListener,
        EditingToolsAdapter.OnToolSelectedListener, FilterSelectionListener, AdjustListener {

    /**
     * Static and refreshed from preferences on every onResume. SaveImageTask reads it to decide
     * whether the saved file gets the watermark.
     */
    public static boolean isPremium = false;
    /**
     * Static, so it keeps the view from the latest onCreate. Almost every method and inner task
     * reads it directly instead of going through a field of the instance.
     */
    public static PhotoEditorView photoEditorView;
    /**
     * Recreated on every onResume, just before isPremium is read from it.
     */
    public static PrefsManager prefsManager;
    public TextEditorDialogFragment textEditorDialog;
    public SeekBar filterSeekBar, overlaySeekBar;
    public ImageView compareAdjustView, compareFilterView, compareOverlayView,
            addTextView;
    public SeekBar adjustSeekBar;
    public AdjustAdapter adjustAdapter;
    public TextView titleText;
    public LinearLayout addStickerLayout;

    public RelativeLayout headerLayout;
    /**
     * TabIconAdapter reports tabs.length (13) items and binds an icon only for positions 0 to 12.
     * A tab added here also needs a matching case in onBindViewHolder, or its holder keeps
     * whatever icon it last showed.
     */
    public final String[] tabs = {"Cat", "Cheek", "Diadem", "Emoji", "Eye", "Giddy", "Glasses", "Heard", "Muscle", "Other", "Tattoo", "Text", "Tie"};

    public PhotoEditor photoEditor;
    /**
     * Starts as NONE. onToolSelected replaces it before it opens a tool, and each result callback
     * or panel close sets it back to NONE.
     */
    public EditMode editMode = EditMode.NONE;
    public RecyclerView adjustRecyclerView;
    public TextEditorDialogFragment.TextEditor textEditor;
    /**
     * Written by SplashTask on its worker thread from the GL render viewport, as the size the
     * splash and blur bitmaps are scaled to.
     */
    public int viewportWidth;
    public int viewportHeight;
    public ConstraintLayout stickerMainLayout;
    /**
     * The int extra "rotateImage" kept as a decimal string (an extra of 90 becomes "90"). Only
     * SplashTask reads it, passing it on to SplashDialog.
     */
    public String rotateValue;
    /**
     * Thumbnails behind the filter list adapter. FilterTask refills it on the main thread, and the
     * back handler empties it when the filter panel closes.
     */
    public final List<Bitmap> filterBitmaps = new ArrayList<>();
    public final List<Bitmap> overlayBitmaps = new ArrayList<>();
    public final EditingToolsAdapter toolAdapter = new EditingToolsAdapter(this, true, true, true, true);
    public RecyclerView filterRecyclerView, overlayRecyclerView;
    public ConstraintLayout adjustLayout, filterLayout, overlayLayout;
    public SeekBar stickerAlphaSeekBar;
    public MaterialButton saveButton;
    public RecyclerView toolsRecyclerView;
    public ConstraintLayout stickerLayout;
    public RelativeLayout photoEditorLayout, loadingLayout;
    public LinearLayout stickerListLayout;
    /**
     * Registered with the native library in onCreate. loadImage treats the requested name as an
     * asset path and returns null when the asset cannot be opened. decodeStream can also return
     * null when the bytes are not a decodable image.
     */
    public CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            try (InputStream is = getAssets().open(name)) {
                return BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void loadImageOK(Bitmap bitmap, Object arg) {
            // Recycling frees the pixel memory at once, so the bitmap handed back here must not be
            // drawn after this call.
            bitmap.recycle();
        }
    };
    // Hides the GL layer while pressed so the unedited photo shows through.
    public View.OnTouchListener glTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true on ACTION_DOWN is what keeps MOVE and UP events coming to
                    // this view. UP, or a CANCEL when a parent takes the gesture, restores full
                    // opacity.
                    photoEditorView.getGLSurfaceView().setAlpha(0.0f);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    photoEditorView.getGLSurfaceView().setAlpha(1.0f);
                    return false;
                case MotionEvent.ACTION_MOVE:
                default:
                    return true;
            }
        }
    };

    @SuppressLint({"ResourceType"})
    public final void showDiscardDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        try {
            // FEATURE_NO_TITLE has to be requested before setContentView, which is why it comes
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_discard);
        dialog.findViewById(R.id.tvCancel).setOnClickListener(new PhotoEditDismissClick(dialog));
        dialog.findViewById(R.id.tvDiscard).setOnClickListener(new PhotoEditExitClick(this, dialog));
        dialog.show();
    }

    public void setLoading(boolean show) {
        if (show) {
            // With FLAG_NOT_TOUCHABLE set while the loading view shows, the
            // window ignores all touches, so no tool can start while a task is running. Every task
            // that passes true must later pass false, or the screen stays unresponsive.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingLayout.setVisibility(View.VISIBLE);
            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loadingLayout.setVisibility(View.GONE);
    }

    public void showHeaderAndSave() {
        headerLayout.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
    }

    public void hideSaveButton() {
        saveButton.setVisibility(View.GONE);
    }

    /**
     * Queues PhotoEditLayoutUpdater on photoEditorView 300 ms later, on the main thread. The
     * callers invoke it right after setImageSource, and each call queues a run of its own.
     */
    public void refreshPhoto() {
        photoEditorView.postDelayed(new PhotoEditLayoutUpdater(this), 300);
    }

    @Override
    public void finishCrop(Bitmap bitmap) {
        photoEditorView.setImageSource(bitmap);
        editMode = EditMode.NONE;
        refreshPhoto();
    }

    @Override
    public void onFilterSelected(String filterName) {
        // Sets the effect on the GL view for a live preview only. The pixels of the source are not
        // changed until ApplyFilterTask captures the render on save.
        this.photoEditor.editorView.setFilterEffect(filterName);
        filterSeekBar.setProgress(100);
        // Overlay intensity starts at 70%, and the 0.7f below matches 70 on a 0-100 bar. The
        // filter bar starts at full strength. The overlay bar is moved only in overlay mode: its
        // listener sets the same intensity, which would leave a filter at 70% under a bar at 100.
        if (editMode == EditMode.OVERLAY) {
            overlaySeekBar.setProgress(70);
            photoEditorView.getGLSurfaceView().setFilterIntensity(0.7f);
        }
    }

    @Override
    public void instaSavedBitmap(Bitmap bitmap) {
        photoEditorView.setImageSource(bitmap);
        editMode = EditMode.NONE;
        refreshPhoto();
    }

    @Override
    public void onStickerSelected(Bitmap stickerBitmap) {
        stickerMainLayout.setVisibility(View.GONE);
        // Wrapping the bitmap with getResources() makes the drawable use the screen density for
        // its size.
        photoEditorView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), stickerBitmap)));
        stickerAlphaSeekBar.setVisibility(View.VISIBLE);
        stickerListLayout.setVisibility(View.GONE);
        addStickerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImageLoaded(Bitmap loadedBitmap) {
        photoEditorView.setImageSource(loadedBitmap);
        editMode = EditMode.NONE;
    }

    @Override
    public void onImageApplied(Bitmap loadedBitmap) {
        photoEditorView.setImageSource(loadedBitmap);
        editMode = EditMode.NONE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 123 is handled here. RESULT_OK (-1) loads the picked image. Any other
        // result closes the editor. A missing image or a decode failure is caught, an error toast
        // shows, and the current photo stays as it was.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                try (InputStream imageStream = getContentResolver().openInputStream(data.getData());
                     InputStream exifStream = getContentResolver().openInputStream(data.getData())) {
                    Bitmap originalBitmap = BitmapFactory.decodeStream(imageStream);
                    float originalWidth = originalBitmap.getWidth();
                    float originalHeight = originalBitmap.getHeight();
                    // Only a side longer than 1280 forces a downscale. A 2560x1920 photo gives
                    // max(2.0, 1.5) = 2.0 and becomes 1280x960. A 1000x800 photo gives about 0.78
                    // and stays as it is.
                    float ratio = Math.max(originalWidth / 1280.0f, originalHeight / 1280.0f);
                    if (ratio > 1.0f) {
                        // The filter argument false scales without bilinear filtering.
                        originalBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) (originalWidth / ratio), (int) (originalHeight / ratio), false);
                    }
                    // The orientation is read from a fresh stream: decodeStream has read the first one to its end.
                    Bitmap rotatedBitmap = AdManager.rotateBitmap(originalBitmap, new ExifInterface(exifStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
                    // When no rotation is needed the same object can come back. The identity check
                    // keeps the bitmap that is about to be shown from being recycled.
                    if (rotatedBitmap != originalBitmap) {
                        originalBitmap.recycle();
                        originalBitmap = rotatedBitmap;
                    }
                    photoEditorView.setImageSource(originalBitmap);
                    refreshPhoto();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onAdjustSelected(AdjustAdapter.AdjustModel selectedTool) {
        // slierIntensity is scaled by the bar's maximum. With a maximum of 100, an intensity of
        // 0.5 puts the thumb at 50.
        adjustSeekBar.setProgress((int) (selectedTool.slierIntensity * adjustSeekBar.getMax()));
    }

    @Override
    public void onBackPressed() {
        EditMode noneMode = EditMode.NONE;
        // The category picker sits over the sticker panel. Closing it keeps the mode as it is, so
        // a second back press reaches the sticker branch below.
        if (stickerMainLayout.getVisibility() == View.VISIBLE) {
            titleText.setText(getString(R.string.edit));
            stickerMainLayout.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            return;
        }
        EditMode currentMode = this.editMode;
        if (currentMode != null) {
            try {
                int ordinal = currentMode.ordinal();
                if (ordinal != 20) {
                    if (ordinal != 21) {
                        switch (ordinal) {
                            case 0:
                            case 3:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                // These ordinals break out of the switch. Control then falls
                                // through to showDiscardDialog below the inner if, just as ordinal
                                // 21 does.
                                break;
                            case 1:
                                // text editing
                                addTextView.setVisibility(View.GONE);
                                // Clearing the handled sticker deselects any text sticker before
                                // the tool strip slides back, and invalidate redraws the view
                                // without its selection frame.
                                photoEditorView.setHandlingSticker(null);
                                photoEditorView.locked = false;
                                photoEditorView.invalidate();
                                slideUp(toolsRecyclerView);
                                showHeaderAndSave();
                                editMode = noneMode;
                                return;
                            case 2:
                                // filter panel
                                slideDown(filterLayout);
                                slideUp(toolsRecyclerView);
                                showHeaderAndSave();
                                // Resetting the effect drops the unsaved preview. The thumbnails
                                // are cleared and the adapter notified, so the list does not keep
                                // the old previews.
                                this.photoEditor.editorView.setFilterEffect("");
                                compareFilterView.setVisibility(View.GONE);
                                filterBitmaps.clear();
                                if (filterRecyclerView.getAdapter() != null) {
                                    filterRecyclerView.getAdapter().notifyDataSetChanged();
                                }
                                editMode = noneMode;
                                return;
                            case 4:
                                // sticker panel
                                if (photoEditorView.getStickers().size() <= 0) {
                                    slideDown(stickerLayout);
                                    titleText.setText(getString(R.string.edit));
                                    addStickerLayout.setVisibility(View.GONE);
                                    saveButton.setVisibility(View.VISIBLE);
                                    photoEditorView.setHandlingSticker(null);
                                    photoEditorView.locked = false;
                                    photoEditorView.invalidate();
                                    slideUp(toolsRecyclerView);
                                    editMode = noneMode;
                                } else if (addStickerLayout.getVisibility() == View.VISIBLE) {
                                    photoEditorView.setHandlingSticker(null);
                                    photoEditorView.locked = false;
                                    photoEditorView.invalidate();
                                    titleText.setText(getString(R.string.edit));
                                    addStickerLayout.setVisibility(View.GONE);
                                    saveButton.setVisibility(View.VISIBLE);
                                    slideDown(stickerLayout);
                                    photoEditorView.setHandlingSticker(null);
                                    slideUp(toolsRecyclerView);
                                    editMode = noneMode;
                                } else {
                                    stickerListLayout.setVisibility(View.GONE);
                                    addStickerLayout.setVisibility(View.VISIBLE);
                                    saveButton.setVisibility(View.GONE);
                                }
                                // Save shows again only once the sticker panel has closed, not
                                // while the category list is open.
                                if (editMode == noneMode) showHeaderAndSave();
                                photoEditorView.locked = false;
                                photoEditorView.invalidate();
                                return;
                            case 5:
                                // overlay panel
                                this.photoEditor.editorView.setFilterEffect("");
                                compareOverlayView.setVisibility(View.GONE);
                                overlayBitmaps.clear();
                                slideUp(toolsRecyclerView);
                                slideDown(overlayLayout);
                                showHeaderAndSave();
                                RecyclerView.Adapter adapter = overlayRecyclerView.getAdapter();
                                // A null adapter throws here. The outer catch prints the
                                // exception, and editMode stays OVERLAY because the assignment
                                // below is skipped.
                                Objects.requireNonNull(adapter);
                                adapter.notifyDataSetChanged();
                                editMode = noneMode;
                                return;
                            default:
                                return;
                        }
                    }
                    showDiscardDialog();
                } else {
                    // adjust panel
                    this.photoEditor.editorView.setFilterEffect("");
                    compareAdjustView.setVisibility(View.GONE);
                    slideDown(adjustLayout);
                    slideUp(toolsRecyclerView);
                    showHeaderAndSave();
                    editMode = noneMode;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        EditMode noneMode = EditMode.NONE;
        switch (v.getId()) {
            case R.id.imgCloseAdjust:
            case R.id.imgCloseFilter:
            case R.id.imgCloseOverlay:
                saveButton.setVisibility(View.VISIBLE);
                showHeaderAndSave();
                onBackPressed();
                return;
            case R.id.imgSaveAdjust:
                new ApplyFilterTask().execute();
                compareAdjustView.setVisibility(View.GONE);
                slideDown(adjustLayout);
                slideUp(toolsRecyclerView);
                showHeaderAndSave();
                editMode = noneMode;
                return;
            case R.id.imgSaveFilter:
                new ApplyFilterTask().execute();
                compareFilterView.setVisibility(View.GONE);
                slideDown(filterLayout);
                slideUp(toolsRecyclerView);
                showHeaderAndSave();
                editMode = noneMode;
                return;
            case R.id.imgSaveOverlay:
                new ApplyFilterTask().execute();
                slideDown(overlayLayout);
                slideUp(toolsRecyclerView);
                compareOverlayView.setVisibility(View.GONE);
                showHeaderAndSave();
                editMode = noneMode;
                return;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bitmap thumbnailBitmap;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoeditpixart);
        byte[] byteArray = getIntent().getByteArrayExtra("frame_bitmap");
        thumbnailBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        titleText = findViewById(R.id.edit);
        stickerListLayout = findViewById(R.id.wrapStickerList);
        photoEditorView = findViewById(R.id.photoEditorView);
        toolsRecyclerView = findViewById(R.id.rvConstraintTools);
        filterRecyclerView = findViewById(R.id.rvFilterView);
        overlayRecyclerView = findViewById(R.id.rvOverlayView);
        adjustRecyclerView = findViewById(R.id.rvAdjustView);
        filterLayout = findViewById(R.id.filterLayout);
        overlayLayout = findViewById(R.id.overlayLayout);
        adjustLayout = findViewById(R.id.adjustLayout);
        stickerLayout = findViewById(R.id.stickerLayout);
        stickerMainLayout = findViewById(R.id.stickerLayoutMain);
        ViewPager viewPager = findViewById(R.id.sticker_viewPager);
        filterSeekBar = findViewById(R.id.filterIntensity);
        overlaySeekBar = findViewById(R.id.overlayIntensity);
        stickerAlphaSeekBar = findViewById(R.id.stickerAlpha);
        stickerAlphaSeekBar.setVisibility(View.GONE);
        photoEditorLayout = findViewById(R.id.wrap_photo_view);
        loadingLayout = findViewById(R.id.loadingView);
        // The loading view is shown here without setLoading, so the window's not-touchable flag is
        // not set at start.
        loadingLayout.setVisibility(View.VISIBLE);
        saveButton = findViewById(R.id.btnSave);
        saveButton.setVisibility(View.VISIBLE);
        headerLayout = findViewById(R.id.rlHeaderLayout);
        saveButton.setOnClickListener(new PhotoEditProClick(this));
        compareAdjustView = findViewById(R.id.compareAdjust);
        compareAdjustView.setOnTouchListener(glTouchListener);
        compareAdjustView.setVisibility(View.GONE);
        compareFilterView = findViewById(R.id.compareFilter);
        compareFilterView.setOnTouchListener(glTouchListener);
        compareFilterView.setVisibility(View.GONE);
        compareOverlayView = findViewById(R.id.compareOverlay);
        compareOverlayView.setOnTouchListener(glTouchListener);
        compareOverlayView.setVisibility(View.GONE);
        findViewById(R.id.ivBack).setOnClickListener(new PhotoEditBackClickListener(this));
        stickerAlphaSeekBar.setOnSeekBarChangeListener(new PhotoEditAlphaSeekListener(this));
        addStickerLayout = findViewById(R.id.addNewSticker);
        addStickerLayout.setVisibility(View.GONE);
        addStickerLayout.setOnClickListener(new PhotoEditPanelClickListener(this));
        addTextView = findViewById(R.id.addNewText);
        addTextView.setVisibility(View.GONE);
        addTextView.setOnClickListener(new PhotoEditTextClick(this));
        adjustSeekBar = findViewById(R.id.adjustLevel);
        adjustSeekBar.setOnSeekBarChangeListener(new PhotoEditAdjustSeekListener(this));
        Drawable closeDrawable = getResources().getDrawable(R.drawable.stic_close, null);
        // Each sticker action gets two icons with the same position number and event: one with its
        // own drawable and one with the shared stic_icon_bg drawable.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(closeDrawable, 0, "REMOVE");
        deleteIcon.iconEvent = new DeleteIconEvent();
        Drawable closeBgDrawable = getResources().getDrawable(R.drawable.stic_icon_bg, null);
        BitmapStickerIcon deleteBgIcon = new BitmapStickerIcon(closeBgDrawable, 0, "REMOVE");
        deleteBgIcon.iconEvent = new DeleteIconEvent();
        Drawable scaleDrawable = getDrawable(R.drawable.stic_scale);
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(scaleDrawable, 3, "ZOOM");
        zoomIcon.iconEvent = new ZoomIconEvent();
        Drawable scaleBgDrawable = getDrawable(R.drawable.stic_icon_bg);
        BitmapStickerIcon zoomBgIcon = new BitmapStickerIcon(scaleBgDrawable, 3, "ZOOM");
        zoomBgIcon.iconEvent = new ZoomIconEvent();
        Drawable flipDrawable = getDrawable(R.drawable.stic_flip);
        BitmapStickerIcon flipHorizontallyIcon = new BitmapStickerIcon(flipDrawable, 1, "FLIP");
        flipHorizontallyIcon.iconEvent = new FlipHorizontallyEvent();
        Drawable flipBgDrawable = getDrawable(R.drawable.stic_icon_bg);
        BitmapStickerIcon flipBgIcon = new BitmapStickerIcon(flipBgDrawable, 1, "FLIP");
        flipBgIcon.iconEvent = new FlipHorizontallyEvent();
        Drawable rotateDrawable = getDrawable(R.drawable.ic_stic_rotate);
        // The rotate pair is given ZoomIconEvent, the same event as the zoom pair.
        BitmapStickerIcon rotateIcon = new BitmapStickerIcon(rotateDrawable, 3, "ROTATE");
        rotateIcon.iconEvent = new ZoomIconEvent();
        Drawable rotateBgDrawable = getDrawable(R.drawable.stic_icon_bg);
        BitmapStickerIcon rotateBgIcon = new BitmapStickerIcon(rotateBgDrawable, 3, "ROTATE");
        rotateBgIcon.iconEvent = new ZoomIconEvent();
        Drawable editDrawable = getDrawable(R.drawable.stic_edit);
        BitmapStickerIcon editTextIcon = new BitmapStickerIcon(editDrawable, 1, "EDIT");
        editTextIcon.iconEvent = new EditTextIconEvent();
        Drawable editBgDrawable = getDrawable(R.drawable.stic_icon_bg);
        BitmapStickerIcon editTextBgIcon = new BitmapStickerIcon(editBgDrawable, 1, "EDIT");
        editTextBgIcon.iconEvent = new EditTextIconEvent();
        Drawable centerDrawable = getDrawable(R.drawable.stic_center);
        BitmapStickerIcon alignHorizontallyIcon = new BitmapStickerIcon(centerDrawable, 2, "ALIGN_HORIZONTALLY");
        alignHorizontallyIcon.iconEvent = new AlignHorizontallyEvent();
        Drawable centerBgDrawable = getDrawable(R.drawable.stic_icon_bg);
        BitmapStickerIcon alignBgIcon = new BitmapStickerIcon(centerBgDrawable, 2, "ALIGN_HORIZONTALLY");
        alignBgIcon.iconEvent = new AlignHorizontallyEvent();
        // In this list each background icon comes just before its matching foreground icon.
        photoEditorView.setIcons(Arrays.asList(deleteBgIcon, deleteIcon, zoomBgIcon, zoomIcon, flipBgIcon, flipHorizontallyIcon, editTextBgIcon, editTextIcon, rotateBgIcon, rotateIcon, alignBgIcon, alignHorizontallyIcon));
        photoEditorView.locked = false;
        photoEditorView.invalidate();
        photoEditorView.constrained = true;
        photoEditorView.postInvalidate();
        photoEditorView.onStickerOperationListener = new PhotoEditStickerListener(this);
        filterSeekBar.setOnSeekBarChangeListener(new PhotoEditFilterSeekListener(this));
        overlaySeekBar.setOnSeekBarChangeListener(new PhotoEditOverlaySeekListener(this));
        // ViewPager raises a limit below 1 to 1, so one page on each side of the current one is
        // still kept.
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new PagerPageListener(this));
        viewPager.setAdapter(new PhotoEditStickerPagerAdapter(this));
        RecyclerTabLayout recyclerTabLayout = findViewById(R.id.recycler_tab_layout);
        recyclerTabLayout.setUpWithAdapter(new TabIconAdapter(viewPager, getApplicationContext()));
        recyclerTabLayout.setPositionThreshold(0.5f);
        titleText.setText(getString(R.string.edit));
        // Lets the native filter library load images by name through loadImageCallback, which
        // reads them from the app's assets.
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
        toolsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        toolsRecyclerView.setAdapter(toolAdapter);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        filterRecyclerView.setHasFixedSize(true);
        overlayRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        overlayRecyclerView.setHasFixedSize(true);
        // Adjust options are laid out in a grid of 4 columns. The filter and overlay lists scroll
        // horizontally.
        adjustRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adjustRecyclerView.setHasFixedSize(true);
        adjustAdapter = new AdjustAdapter(getApplicationContext(), this);
        adjustRecyclerView.setAdapter(adjustAdapter);
        // The adjust branch of onToolSelected and the filter, overlay and back handlers reach the
        // GL view through this editor's glSurfaceView and editorView fields.
        photoEditor = new PhotoEditor.Builder(this, photoEditorView).build();
        // Alpha 0 keeps the four tool panels unseen at first. The two runnables below run later:
        // one queued on llMainLayout, the other after 1000 ms.
        adjustLayout.setAlpha(0.0f);
        filterLayout.setAlpha(0.0f);
        stickerLayout.setAlpha(0.0f);
        overlayLayout.setAlpha(0.0f);
        findViewById(R.id.llMainLayout).post(new HideEditViewsRunnable(this));
        new Handler().postDelayed(new PhotoEditShowViewsRunnable(this), 1000);
        // getInt returns 0 for a missing key, so a missing "rotateImage" extra becomes "0". A
        // missing extras bundle would throw here instead.
        rotateValue = "" + getIntent().getExtras().getInt("rotateImage");
        photoEditorView.setImageSource(thumbnailBitmap);
        refreshPhoto();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        prefsManager = new PrefsManager(this);
        isPremium = prefsManager.preferences.getBoolean("is_premium", false);
        AdManager.loadBanner(this, findViewById(R.id.banner_container), findViewById(R.id.txtNoSpace));
        if (PixArtPremiumActivity.isPremium) {
            PixArtPremiumActivity.isPremium = false;
            photoEditorView.setHandlingSticker(null);
            new PhotoEditSaveTask().execute();
            new Handler().postDelayed(new PhotoEditDelayedSaveTask(this), 200);
        }
    }

    @Override
    public void onSaveSplash(Bitmap bitmap) {
        photoEditorView.setImageSource(bitmap);
        editMode = EditMode.NONE;
    }

    @Override
    public void onToolSelected(EditMode toolType) {
        editMode = toolType;
        int ordinal = toolType.ordinal();
        if (ordinal != 20) {
            if (ordinal != 21) {
                switch (ordinal) {
                    case 1:
                        PicSewActivity.isSaving = false;
                        photoEditorView.setHandlingSticker(null);
                        photoEditorView.locked = false;
                        photoEditorView.invalidate();
                        // The dialog is shown before its textEditor is attached, so the listener
                        // is in place only after show returns.
                        textEditorDialog = TextEditorDialogFragment.show(this);
                        textEditor = new PhotoEditTextEditor(this);
                        textEditorDialog.textEditor = textEditor;
                        slideDown(toolsRecyclerView);
                        addTextView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        hideSaveButton();
                        // The filter panel opens from FilterTask's onPostExecute, once its
                        // thumbnails exist, not here.
                        new FilterTask().execute();
                        break;
                    case 3:
                        // The crop dialog receives the current bitmap and reports back through
                        // finishCrop.
                        CropDialogFragment.show(this, this, photoEditorView.getCurrentBitmap());
                        break;
                    case 4:
                        photoEditorView.locked = false;
                        photoEditorView.invalidate();
                        hideSaveButton();
                        slideDown(toolsRecyclerView);
                        stickerListLayout.setVisibility(View.VISIBLE);
                        slideUp(stickerLayout);
                        break;
                    case 5:
                        hideSaveButton();
                        new OverlayTask().execute();
                        break;
                    case 6:
                        // SplashTask(true) builds a splash bitmap, and ordinal 7 below passes
                        // false to build a blur for the same SplashDialog.
                        new SplashTask(true).execute();
                        break;
                    case 7:
                        new SplashTask(false).execute();
                        break;
                    case 8:
                        new PieceTask().execute();
                        break;
                    case 9:
                        BeautyDialog.show(this, photoEditorView.getCurrentBitmap(), this);
                        break;
                    default:
                        break;
                }
            } else {
                new InstaTask().execute();
            }
        } else {
            // adjust panel
            hideSaveButton();
            compareAdjustView.setVisibility(View.VISIBLE);
            // A fresh adapter on each opening drops any state the previous one held. Selecting
            // index 0 and applying its config gives the preview a starting point before the panel
            // slides up.
            adjustAdapter = new AdjustAdapter(getApplicationContext(), this);
            adjustRecyclerView.setAdapter(adjustAdapter);
            adjustAdapter.setSelectedAdjust(0);
            photoEditor.glSurfaceView.setFilterWithConfig(adjustAdapter.getFilterConfig());
            slideUp(adjustLayout);
            slideDown(toolsRecyclerView);
        }
        photoEditorView.setHandlingSticker(null);
    }

    public void slideDown(View layout) {
        // Moves the view from its resting place down by its own current height. A view of height
        // 300 goes from 0 to 300. One not yet laid out has height 0 and does not move.
        ObjectAnimator.ofFloat(layout, "translationY", new float[]{0.0f, (float) layout.getHeight()}).start();
    }

    public void slideUp(View layout) {
        // The reverse of slideDown: it starts one height below and returns to translationY 0, so
        // the view appears to rise into place.
        ObjectAnimator.ofFloat(layout, "translationY", new float[]{(float) layout.getHeight(), 0.0f}).start();
    }

    public class TabIconAdapter extends RecyclerTabLayout.Adapter {
        /**
         * Tab strip adapter for the sticker pager. The base class is built with the ViewPager, and
         * indicatorPosition marks the tab that is drawn as selected.
         */
        public final Context context;
        public final PhotoEditPixArtActivity activity = PhotoEditPixArtActivity.this;

        public TabIconAdapter(ViewPager viewPager, Context context) {
            super(viewPager);
            this.context = context;
        }

        @Override
        @SuppressLint({"UseCompatLoadingForDrawables"})
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TabViewHolder ivh = (TabViewHolder) holder;
            switch (position) {
                case 0:
                    ivh.icon.setImageDrawable(context.getDrawable(R.drawable.cat));
                    break;
                case 1:
                    ivh.icon.setImageDrawable(context.getDrawable(R.drawable.cheek));
                    break;
                case 2:
                    ivh.icon.setImageDrawable(context.getDrawable(R.drawable.diadem));
                    break;
                case 3:
                    ivh.icon.setImageDrawable(context.getDrawable(R.drawable.emoij));
                    break;
                case 4:
                    ivh.icon.setImageDrawable(context.getDrawable(R.drawable.eye));
                    break;
                case 5:
                    ivh.icon.setImageDrawable(context.getDrawable(R.drawable.giddy));
                    break;
                case 6:
                    ivh.icon.setImageDrawable(context.getDrawable(R.drawable.glasses));
                    break;
                case 7:
                    ivh.icon.setImageDrawable(context.getDrawable(R.drawable.heard));
                    break;
                case 8:
                    ivh.icon.setImageDrawable(context.getDrawable(R.drawable.muscle));
                    break;
                case 9:
                    ivh.icon.setImageDrawable(context.getDrawable(R.drawable.other));
                    break;
                case 10:
                    ivh.icon.setImageDrawable(context.getDrawable(R.drawable.tatoo));
                    break;
                case 11:
                    ivh.icon.setImageDrawable(context.getDrawable(R.drawable.text));
                    break;
                case 12:
                    ivh.icon.setImageDrawable(context.getDrawable(R.drawable.tie));
                    break;
            }
            // Only the tab at indicatorPosition is selected. Every bind resets the flag, so a
            // recycled holder cannot keep an old selection.
            ivh.icon.setSelected(position == indicatorPosition);
            // A new click listener carrying the bound position replaces the old one on each bind.
            ivh.frame.setOnClickListener(new PageTabClickListener(this, position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.top_tab_view, parent, false));
        }

        @Override
        public int getItemCount() {
            return tabs.length;
        }

        public class TabViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public FrameLayout frame;

            public TabViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.image);
                frame = itemView.findViewById(R.id.frame_main);
            }
        }
    }

    public class PhotoEditSaveTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Flattens the edited photo through photoEditor.saveAsBitmap. The GL layer is hidden while
         * this runs and shown again afterwards. It has no loading view of its own.
         */
        public PhotoEditSaveTask() {
        }

        @Override
        public void onPreExecute() {
            photoEditorView.getGLSurfaceView().setAlpha(0.0f);
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            // The one-element array lets the holder's callback pass the bitmap back to this
            // thread. The inner loop polls every 100 ms until the slot is filled, however long
            // that takes. The outer loop calls saveAsBitmap again only if the call itself threw.
            Bitmap[] result = new Bitmap[1];
            while (result[0] == null) {
                try {
                    photoEditor.saveAsBitmap(new BitmapResultHolder(result));
                    while (result[0] == null) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            return result[0];
        }

        @Override
        public void onPostExecute(Bitmap loadedBitmap) {
            photoEditorView.setImageSource(loadedBitmap);
            // The stickers list is emptied after the flattened bitmap becomes the new source.
            photoEditorView.getStickers().clear();
            photoEditorView.getGLSurfaceView().setAlpha(1.0f);
            refreshPhoto();
        }
    }

    public class FilterTask extends AsyncTask<Void, Integer, List<Bitmap>> {
        /**
         * Builds filter previews on a worker thread, then fills the list and slides the filter
         * panel in.
         */
        public FilterTask() {
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(Void... voids) {
            // ThumbnailUtils.extractThumbnail centre-crops to exactly 100x100, so every preview is
            // square no matter the photo's aspect ratio.
            List<Bitmap> thumbnails = ImageBlurHelper.getFilterThumbnails(ThumbnailUtils.extractThumbnail(photoEditorView.getCurrentBitmap(), 100, 100));
            return thumbnails;
        }

        @Override
        public void onPostExecute(List<Bitmap> list) {
            // The list is cleared first so reopening the panel does not append duplicates. It is
            // refilled here on the main thread, as the old adapter still reads it.
            filterBitmaps.clear();
            filterBitmaps.addAll(list);
            // A new FilterAdapter is made on every opening. It pairs the thumbnails with
            // ImageBlurHelper.filterConfigs.
            filterRecyclerView.setAdapter(new FilterAdapter(filterBitmaps, PhotoEditPixArtActivity.this, getApplicationContext(), Arrays.asList(ImageBlurHelper.filterConfigs)));
            slideDown(toolsRecyclerView);
            slideUp(filterLayout);
            compareFilterView.setVisibility(View.VISIBLE);
            filterSeekBar.setProgress(100);
            setLoading(false);
        }
    }

    public class OverlayTask extends AsyncTask<Void, Integer, List<Bitmap>> {
        public OverlayTask() {
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(Void... voids) {
            // Same 100x100 centre-crop as FilterTask, passed to the overlay thumbnail builder.
            return ImageBlurHelper.getOverlayThumbnails(ThumbnailUtils.extractThumbnail(photoEditorView.getCurrentBitmap(), 100, 100));
        }

        @Override
        public void onPostExecute(List<Bitmap> list) {
            overlayBitmaps.clear();
            overlayBitmaps.addAll(list);
            overlayRecyclerView.setAdapter(new FilterAdapter(overlayBitmaps, PhotoEditPixArtActivity.this, getApplicationContext(), Arrays.asList(ImageBlurHelper.overlayConfigs)));
            slideDown(toolsRecyclerView);
            slideUp(overlayLayout);
            compareOverlayView.setVisibility(View.VISIBLE);
            // The overlay bar opens at 100. onFilterSelected lowers it to 70 when an overlay is
            // picked in overlay mode.
            overlaySeekBar.setProgress(100);
            setLoading(false);
        }
    }

    public class ApplyFilterTask extends AsyncTask<Void, Integer, Bitmap> {
        /**
         * Writes the live GL effect into the photo by capturing the rendered view and making the
         * capture the new source.
         */
        public ApplyFilterTask() {
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            Bitmap[] result = new Bitmap[1];
            // The holder fills the slot from the capture callback. This worker polls every 100 ms
            // until it is set.
            photoEditorView.captureBitmap(new BitmapResultHolder(result));
            while (result[0] == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return result[0];
        }

        @Override
        public void onPostExecute(Bitmap loadedBitmap) {
            photoEditorView.setImageSource(loadedBitmap);
            // The effect is reset only after the captured bitmap replaces the source, so the
            // capture was taken with the effect still applied.
            photoEditorView.setFilterEffect("");
            setLoading(false);
        }
    }

    public class InstaTask extends AsyncTask<Void, Integer, Bitmap> {
        public InstaTask() {
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            // The original and this blurred copy, made with argument 5.0f, are both handed to
            // InstaDialog. The result returns through instaSavedBitmap.
            return ImageBlurHelper.blur(photoEditorView.getCurrentBitmap(), 5.0f);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // The loading view is cleared before the dialog opens, so touches work again inside
            // it.
            setLoading(false);
            InstaDialog.show(PhotoEditPixArtActivity.this, PhotoEditPixArtActivity.this, photoEditorView.getCurrentBitmap(), bitmap);
        }
    }

    /**
     * Builds the two bitmaps MosaicDialog needs on a worker thread. The result returns through
     * onImageApplied.
     */
    public class PieceTask extends AsyncTask<Void, Integer, List<Bitmap>> {
        public PieceTask() {
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(Void... voids) {
            ArrayList<Bitmap> bitmapList = new ArrayList<>();
            // Order matters: MosaicDialog.show takes index 0 as the piece bitmap and index 1 as the
            // background blurred with 8.0f.
            bitmapList.add(ImageBlurHelper.createPieceBitmap(photoEditorView.getCurrentBitmap()));
            bitmapList.add(ImageBlurHelper.blur(photoEditorView.getCurrentBitmap(), 8.0f));
            return bitmapList;
        }

        @Override
        public void onPostExecute(List<Bitmap> bitmaps) {
            setLoading(false);
            MosaicDialog.show(PhotoEditPixArtActivity.this, bitmaps.get(0), bitmaps.get(1), PhotoEditPixArtActivity.this);
        }
    }

    public class SplashTask extends AsyncTask<Void, Integer, List<Bitmap>> {
        /**
         * True for mode ordinal 6, false for ordinal 7. It decides both which bitmap is built and
         * which slot of SplashDialog.show receives it.
         */
        public boolean isSplash;

        public SplashTask(boolean isSplash) {
            this.isSplash = isSplash;
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(Void... voids) {
            // The current bitmap is scaled to exactly the GL render viewport. A 1280x960 image
            // with a 1080x810 viewport keeps its ratio, but a viewport of another shape stretches
            // it.
            float height = photoEditorView.getGLSurfaceView().getRenderViewport().height;
            float width = photoEditorView.getGLSurfaceView().getRenderViewport().width;
            viewportWidth = (int) width;
            viewportHeight = (int) height;
            Bitmap baseBitmap = Bitmap.createScaledBitmap(photoEditorView.getCurrentBitmap(), viewportWidth, viewportHeight, false);
            ArrayList<Bitmap> list = new ArrayList<>();
            list.add(baseBitmap);
            // The second list entry is the splash bitmap when isSplash is true, or a blur with
            // 3.0f otherwise. onPostExecute passes it in the matching slot of SplashDialog.show
            // and null in the other.
            if (isSplash) {
                list.add(ImageBlurHelper.createSplashBitmap(baseBitmap));
            } else {
                list.add(ImageBlurHelper.blur(baseBitmap, 3.0f));
            }
            return list;
        }

        @Override
        public void onPostExecute(List<Bitmap> bitmaps) {
            if (isSplash) {
                SplashDialog.show(PhotoEditPixArtActivity.this, bitmaps.get(0), null, bitmaps.get(1), PhotoEditPixArtActivity.this, true, rotateValue);
            } else {
                SplashDialog.show(PhotoEditPixArtActivity.this, bitmaps.get(0), bitmaps.get(1), null, PhotoEditPixArtActivity.this, false, rotateValue);
            }
            setLoading(false);
        }
    }

    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        public SaveImageTask() {
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public String doInBackground(Void... voids) {
            // Builds a watermarked copy, saves either that copy or the clean bitmap, asks the
            // media scanner to index the file, and returns its path. A null return makes
            // onPostExecute show the error toast.
            Bitmap watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_watermark);
            Bitmap canvasBitmap = photoEditorView.getCurrentBitmap();
            // The copy has the same size and pixel config as the current bitmap, so drawing the
            // original at 0,0 fills it exactly.
            Bitmap watermarkedBitmap = Bitmap.createBitmap(canvasBitmap.getWidth(), canvasBitmap.getHeight(), canvasBitmap.getConfig());
            Canvas myCanvas = new Canvas(watermarkedBitmap);
            float bbWidth = (float) canvasBitmap.getWidth();
            float bbHeight = (float) canvasBitmap.getHeight();
            float bitmapWidth = (float) watermarkBitmap.getWidth();
            float bitmapHeight = (float) watermarkBitmap.getHeight();
            float paddingRight = 20.0f;
            float paddingBottom = 16.0f;
            myCanvas.drawBitmap(canvasBitmap, 0.0f, 0.0f, null);
            // The watermark is drawn bottom-right, inset 20 px from the right and 16 px from the
            // bottom. A 1280x960 photo with a 200x60 watermark puts it at x = 1060, y = 884.
            myCanvas.drawBitmap(watermarkBitmap, (bbWidth - bitmapWidth) - paddingRight, (bbHeight - bitmapHeight) - paddingBottom, null);
            File file;
            // Premium users save without the watermark.
            if (isPremium) {
                // For premium users the watermarked copy is built but not saved; the current
                // bitmap is written instead.
                file = AdManager.saveBitmap(photoEditorView.getCurrentBitmap(), getApplicationContext());
            } else {
                file = AdManager.saveBitmap(watermarkedBitmap, getApplicationContext());
            }
            try {
                // An exception here, including one from a null file, is caught and turned into a
                // null result.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, MediaScanListener.INSTANCE);
                return file.getAbsolutePath();
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        public void onPostExecute(String result) {
            setLoading(false);
            if (result == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent openSaveIntent = new Intent(PhotoEditPixArtActivity.this, SavedPhotoActivity.class);
            openSaveIntent.putExtra("saveImagePath", result);
            openSaveIntent.putExtra("type", "edit");
            startActivity(openSaveIntent);
        }
    }
}

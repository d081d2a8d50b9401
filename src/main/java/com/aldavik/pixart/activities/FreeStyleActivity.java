/*
 * Runs a free-form collage editor: images from the "selectedImages" paths are placed as tilted
 * ImageEntity objects on a PhotoView, and stickers and text sit on a PhotoEditorView above them.
 * Per-photo tools all use one hidden static editor, selectedPhotoEditorView. selectEntity copies
 * the tapped entity's bitmap into it, a panel, dialog or AsyncTask changes it, and the result is
 * written back into the entity's drawable before the PhotoView redraws. editMode records the open
 * tool, and onBackPressed and onClick use it to close the right panel, with slideUp and slideDown
 * moving panels on and off screen. Saving renders the editor view 1920 pixels wide, draws a second
 * layer over it, adds a watermark for non-premium users and opens SavedPhotoActivity with the file
 * path.
 */
package com.aldavik.pixart.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;
import com.aldavik.pixart.features.adjust.AdjustAdapter;
import com.aldavik.pixart.features.adjust.AdjustListener;
import com.aldavik.pixart.features.crop.AspectRatio;
import com.aldavik.pixart.features.crop.AspectRatioPreviewAdapter;
import com.aldavik.pixart.features.crop.CropDialogFragment;
import com.aldavik.pixart.features.doodle.DoodleActivity;
import com.aldavik.pixart.features.doodle.DoodleParams;
import com.aldavik.pixart.features.draw.BrushColorListener;
import com.aldavik.pixart.features.freestyle.controller.ImageEntity;
import com.aldavik.pixart.features.freestyle.controller.MultiTouchEntity;
import com.aldavik.pixart.features.freestyle.custom.OnDoubleClickListener;
import com.aldavik.pixart.features.freestyle.custom.PhotoView;
import com.aldavik.pixart.features.freestyle.utils.ResultContainer;
import com.aldavik.pixart.features.freestyle.utils.ToastHolder;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import common.utils.AdManager;
import app.adapters.ColorAdapter;
import app.adapters.EditingToolsAdapter;
import app.adapters.FilterAdapter;
import app.adapters.StickerGridAdapter;
import app.ui.dialogs.BeautyDialog;
import app.ui.dialogs.MosaicDialog;
import app.editor.PhotoEditor;
import app.callbacks.FilterSelectionListener;
import app.listeners.AddTextClickListener;
import app.listeners.BitmapResultHolder;
import app.listeners.BlurBackgroundTask;
import app.listeners.DismissDialogClick;
import app.listeners.FreeStyleOverlaySeekListener;
import app.listeners.FreeStyleAlphaSeekListener;
import app.listeners.FreeStyleBackClickListener;
import app.listeners.FreeStyleExitClickListener;
import app.listeners.FreeStyleFilterSeekListener;
import app.listeners.FreeStyleAdjustSeekListener;
import app.listeners.FreeStyleLayoutRunnable;
import app.listeners.FreeStylePanelClickListener;
import app.listeners.FreeStylePurchaseClickListener;
import app.listeners.FreeStyleShowViewsTask;
import app.listeners.FreeStyleStickerListener;
import app.listeners.FreeStyleTextEditorListener;
import app.listeners.HideFreeStyleViewsRunnable;
import app.listeners.FreeStyleMediaScanListener;
import app.pixart.editor.listeners.StickerPageChangeListener;
import app.listeners.StickerPageClickListener;
import app.listeners.FreeStyleStickerPagerAdapter;
import app.models.EditMode;
import app.utils.ImageBlurHelper;
import app.utils.PrefsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * The activity is the callback for the adapters, dialogs and fragments it creates and passes this
 * to each. Results such as finishCrop, onSplashApplied and onFilterSelected therefore land here
 * and read or write the shared fields selectedEntity, editMode and selectedPhotoEditorView.
 */
public class FreeStyleActivity extends AppCompatActivity implements AspectRatioPreviewAdapter.OnNewSelectedListener, ColorAdapter.ColorPickListener, View.OnClickListener, StickerGridAdapter.OnStickerSelectedListener, CropDialogFragment.OnCropPhoto, BrushColorListener, InstaDialog.InstaSaveListener, SplashDialog.SplashDialogListener, BeautyDialog.BeautyEffectCallback, MosaicDialog.MosaicAppliedListener, EditingToolsAdapter.OnToolSelectedListener, FilterSelectionListener, AdjustListener, OnDoubleClickListener {
    /**
     * The one editor holding the photo being edited. onCreate makes it INVISIBLE and every result
     * callback hides it again, so it shows only while the filter, overlay or adjust panel is open.
     */
    public static PhotoEditorView selectedPhotoEditorView;
    /**
     * onResume refreshes both fields from the "is_premium" preference, and SaveImageTask reads
     * isPremium to choose between the plain and the watermarked bitmap.
     */
    public static PrefsManager premiumPrefs;
    public static boolean isPremium;

    public Activity activity;

    public ViewGroup photoLayout;
    public RecyclerView radianRecycler;
    public TextView blurTab;
    public ConstraintLayout ratioLayout;
    public ConstraintLayout overlayLayout;
    public TextView colorTab;
    public TextView radianTab;
    public TextEditorDialogFragment.TextEditor textEditor;
    public MaterialButton saveButton;
    public ConstraintLayout stickerPagerLayout;
    public RecyclerView overlayRecycler;
    public RecyclerView backgroundRecycler;
    public SeekBar overlaySeekBar;
    public RecyclerView colorRecycler;
    public RelativeLayout headerLayout;
    public LinearLayout addStickerLayout;
    public ImageView addTextView;


    public ConstraintLayout photoWrapLayout;
    public PhotoEditorView photoEditorView;
    public LinearLayout stickerListLayout;
    public TextView titleText;


    public RelativeLayout photoEditorLayout;


    public SeekBar adjustSeekBar;
    public AdjustAdapter adjustAdapter;
    public RecyclerView adjustRecycler;
    public PhotoEditor photoEditorHelper;

    public RecyclerView filterRecycler;
    public SeekBar filterSeekBar;
    public ConstraintLayout filterLayout;

    public ConstraintLayout adjustLayout;

    public SeekBar stickerAlphaSeekBar;


    public ConstraintLayout stickerLayout;

    public ConstraintLayout backgroundLayout;

    /**
     * Thumbnails behind the filter strip. FilterThumbnailTask refills the list, and going back
     * from the filter panel clears it and notifies the strip's adapter.
     */
    public List<Bitmap> filterBitmaps = new ArrayList<>();

    /**
     * Thumbnails behind the overlay strip, refilled by OverlayThumbnailTask and cleared when back
     * leaves the overlay panel.
     */
    public List<Bitmap> overlayBitmaps = new ArrayList<>();

    public RecyclerView toolsRecycler;
    public TextEditorDialogFragment textEditorFragment;
    /**
     * Created with the instance so onCreate can attach it to toolsRecycler; picks come back
     * through onToolSelected.
     */
    public final EditingToolsAdapter toolAdapter = new EditingToolsAdapter(this, true, true, true);
    /**
     * StickerTabAdapter uses this length as its tab count and picks the icon for position i in its
     * own switch, so these 13 names and its cases 0 to 12 have to stay in the same order.
     */
    public final String[] stickerCategories = {"Cat", "Cheek", "Diadem", "Emoji", "Eye", "Giddy", "Glasses", "Heard", "Muscle",
            "Other", "Tattoo", "Text", "Tie"};

    public PhotoView photoView;
    /**
     * Set in onCreate to the display's long side in landscape or short side in portrait. The first
     * layout pass then replaces it with photoView's width, and onNewAspectRatioSelected centres
     * new images horizontally within it.
     */
    public int screenSize;
    /**
     * Null until selectEntity runs or a saved state restores it. onToolSelected reads its
     * mDrawImageBorder flag as the test that a photo is selected before any per-photo tool opens.
     */
    public ImageEntity selectedEntity = null;
    /**
     * File URIs built in onCreate from the selected paths, in order. The field stays null when no
     * paths were passed.
     */
    public Uri[] imageUris;
    /**
     * The tool panel currently open. onToolSelected sets it, and closing a panel or receiving a
     * tool result puts it back to NONE. onBackPressed dispatches on its ordinal.
     */
    public EditMode editMode = EditMode.NONE;

    public void showHeader() {
        headerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFilterSelected(String filter) {
        // Applies the named filter on the single-photo editor, then resets both bars: filter
        // intensity to 100 and overlay intensity to 70.
        photoEditorHelper.editorView.setFilterEffect(filter);
        filterSeekBar.setProgress(100);
        overlaySeekBar.setProgress(70);
        // Only the overlay mode sends an explicit starting intensity, 0.7, to the GL surface.
        if (editMode == EditMode.OVERLAY) {
            selectedPhotoEditorView.getGLSurfaceView().setFilterIntensity(0.7f);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The premium state is read again on every resume, so a purchase completed in another
        // screen applies when the user returns.
        isPremium = (premiumPrefs = new PrefsManager(this)).sharedPreferences.getBoolean("is_premium", false);

        AdManager.showBanner(this, findViewById(R.id.banner_container), findViewById(R.id.txtNoSpace));
        // PixArtPremiumActivity.isPremium is consumed here. It is cleared before saving so a later
        // resume does not save again. The collage editor is locked for the capture, and
        // SaveImageTask.onPostExecute unlocks it.
        if (PixArtPremiumActivity.isPremium) {
            PixArtPremiumActivity.isPremium = false;
            this.photoEditorView.locked = true;
            this.photoEditorView.invalidate();
            saveCollage(this);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void instaSavedBitmap(Bitmap bitmap) {
        // Writes a dialog result back: the hidden editor takes the bitmap, the mode returns to
        // NONE, and the selected entity's drawable is replaced so the next PhotoView draw shows
        // it. onToolSelected has already read selectedEntity before opening this dialog, so the
        // entity is set by the time the result arrives.
        selectedPhotoEditorView.setImageSource(bitmap);
        this.editMode = EditMode.NONE;
        selectedPhotoEditorView.setVisibility(View.INVISIBLE);
        this.selectedEntity.mDrawable = new BitmapDrawable(getResources(), bitmap);
        this.photoView.invalidate();
    }

    @Override
    public void onStickerSelected(Bitmap bitmap) {
        // Adds the picked sticker to the collage editor and closes the pager. The sticker list
        // gives way to the add-sticker button, and the save button stays hidden while the sticker
        // panel is open.
        stickerPagerLayout.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);

        PhotoEditorView photoEditorView = this.photoEditorView;
        photoEditorView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
        stickerListLayout.setVisibility(View.GONE);
        addStickerLayout.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);
    }

    @Override
    public void finishCrop(Bitmap bitmap) {
        // Same write-back as instaSavedBitmap, for the bitmap returned by CropDialogFragment.
        selectedPhotoEditorView.setImageSource(bitmap);
        selectedPhotoEditorView.setVisibility(View.INVISIBLE);
        this.editMode = EditMode.NONE;
        this.selectedEntity.mDrawable = new BitmapDrawable(getResources(), bitmap);
        this.photoView.invalidate();
    }

    @Override
    public void onSplashApplied(Bitmap bitmap) {
        // Same write-back for SplashDialog, which SplashEffectTask opens for both the splash tool
        // and the blur tool.
        selectedPhotoEditorView.setImageSource(bitmap);
        this.editMode = EditMode.NONE;
        selectedPhotoEditorView.setVisibility(View.INVISIBLE);
        this.selectedEntity.mDrawable = new BitmapDrawable(getResources(), bitmap);
        this.photoView.invalidate();
    }

    @Override
    public void onBitmapApplied(Bitmap bitmap) {
        // Same result sequence as instaSavedBitmap, for the mosaic dialog.
        selectedPhotoEditorView.setImageSource(bitmap);
        this.editMode = EditMode.NONE;
        selectedPhotoEditorView.setVisibility(View.INVISIBLE);
        this.selectedEntity.mDrawable = new BitmapDrawable(getResources(), bitmap);
        this.photoView.invalidate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 123 carries a picked image URI in the intent data.
        if (requestCode == 123) {
            // -1 is RESULT_OK. Any other result for this request, including a cancel, finishes the
            // activity.
            if (resultCode == -1) {
                try (InputStream openInputStream = getContentResolver().openInputStream(intent.getData());
                     InputStream exifStream = getContentResolver().openInputStream(intent.getData())) {
                    // decodeStream returns null for data it cannot decode. getWidth then throws,
                    // and the catch below shows the error toast.
                    Bitmap decodeStream = BitmapFactory.decodeStream(openInputStream);
                    float width = (float) decodeStream.getWidth();
                    float height = (float) decodeStream.getHeight();
                    // Scales so the longer side is at most 1280 and keeps the aspect. A 4000x3000
                    // photo gives max(3.125, 2.34) = 3.125 and becomes 1280x960. A photo already
                    // within 1280 on both sides keeps its size.
                    float max = Math.max(width / 1280.0f, height / 1280.0f);
                    if (max > 1.0f) {
                    decodeStream = Bitmap.createScaledBitmap(decodeStream, (int) (width / max), (int) (height / max), false);}
                    // The orientation is read from a second stream: decoding has read the first to its end.
                    Bitmap rotated = AdManager.fixOrientation(decodeStream, new ExifInterface(exifStream).getAttributeInt("Orientation", 1));
                    // fixOrientation can hand back the same bitmap when no rotation is needed. The
                    // input is recycled only when a new bitmap came back, so the bitmap passed on
                    // is never one that was recycled.
                    if (rotated != decodeStream) {
                        decodeStream.recycle();
                        decodeStream = null;
                    }
                    selectedPhotoEditorView.setImageSource(rotated);
                    // Once the new source is set, FreeStyleLayoutRunnable is queued on the editor
                    // view to run 300 ms later.
                    selectedPhotoEditorView.postDelayed(new FreeStyleLayoutRunnable(this),300L);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Shows the error through the shared toast holder, recreating the toast for this activity if needed.
                    WeakReference toastContext = ToastHolder.context;
                    if (toastContext == null || toastContext.get() != this) {
                        (ToastHolder.toast = Toast.makeText((Context) (ToastHolder.context = new WeakReference(this)).get(), "", 1))
                                .setDuration(1);
                    }
                    // get() returns null once the referenced activity has been collected, and then
                    // no toast is shown.
                    if (ToastHolder.context.get() != null) {
                        Toast toast = ToastHolder.toast;
                        if (toast != null) {
                            toast.setText("Error: Can not open image");
                            ToastHolder.toast.show();
                        }
                    }
                }
            } else {
                finish();
            }
        }
        // Request 101 is the doodle editor started by onToolSelected. A null intent returns here
        // and leaves the entity unchanged.
        if (requestCode == 101) {
            if (intent == null) {
                return;
            }
            if (resultCode == -1) {
                // The doodle result is read from the PNG path in "key_image_path" and replaces the
                // entity's drawable. With mDrawImageBorder false, the per-photo tools answer
                // select_one_photo until the flag is set again.
                this.selectedEntity.mDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(intent.getStringExtra("key_image_path")));
                this.selectedEntity.mDrawImageBorder = false;
                this.photoView.invalidate();
            } else if (resultCode == -111) {
                Toast.makeText(getApplicationContext(), getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAdjustSelected(AdjustAdapter.AdjustModel adjustModel) {
        Log.d("msg", "onAdjustSelected " + adjustModel.slierIntensity + " " + this.adjustSeekBar.getMax());
        // The model keeps its intensity as a fraction of the bar's range. 0.5 on a bar whose max
        // is 100 gives progress 50.
        this.adjustSeekBar.setProgress((int) (adjustModel.slierIntensity * ((float) this.adjustSeekBar.getMax())));
    }

    @Override
    public void onBackPressed() {
        // The sticker pager sits on top of whatever panel is open, so back closes it first and
        // leaves editMode as it is.
        if (this.stickerPagerLayout.getVisibility()==View.VISIBLE) {
            this.titleText.setText(getString(R.string.free_style));
            this.stickerPagerLayout.setVisibility(View.GONE);
            this.saveButton.setVisibility(View.VISIBLE);
            return;
        }
        EditMode editMode = this.editMode;
        if (editMode!=null) {
            try {
                // Cases follow the declaration order of EditMode.
                switch (editMode.ordinal()) {
                    case 0:
                    case 3:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 19:
                    case 21:
                        showDiscardDialog();
                        return;
                    // Ordinal 1 is the text tool in onToolSelected. Going back hides the add-text
                    // button, drops the selected sticker, unlocks the collage editor and brings
                    // the tool strip back.
                    case 1: {
                        this.addTextView.setVisibility(View.GONE);
                        this.photoEditorView.setHandlingSticker(null);
                        PhotoEditorView editorView = this.photoEditorView;
                        editorView.locked = false;
                        editorView.invalidate();

                        slideUp(toolsRecycler);
                        showHeader();
                        this.editMode = EditMode.NONE;
                        return;
                    }
                    // Ordinal 2 is the filter panel. Going back swaps the single-photo editor for
                    // the collage, drops the preview by setting an empty effect, frees the
                    // thumbnails and notifies the strip so it matches the emptied list.
                    case 2:
                        this.photoEditorLayout.setVisibility(View.GONE);
                        selectedPhotoEditorView.setVisibility(View.INVISIBLE);
                        this.photoEditorView.setVisibility(View.VISIBLE);
                        slideDown(this.filterLayout);
                        slideUp(toolsRecycler);
                        showHeader();
                        this.photoEditorHelper.editorView.setFilterEffect("");
                        this.compareFilter.setVisibility(View.GONE);
                        this.filterBitmaps.clear();
                        if (filterRecycler.getAdapter() != null) {
                            this.filterRecycler.getAdapter().notifyDataSetChanged();
                        }
                        this.editMode = EditMode.NONE;
                        return;
                    // Sticker panel, with three outcomes. If there are no stickers, or the
                    // add-sticker button is showing, the panel closes and the mode returns to
                    // NONE. Otherwise back only swaps the sticker list for the add-sticker button,
                    // and the mode stays open.
                    case 4: {
                        if (this.photoEditorView.getStickers().size() <= 0) {
                            slideDown(this.stickerLayout);
                            titleText.setText(getString(R.string.free_style));
                            addStickerLayout.setVisibility(View.GONE);
                            saveButton.setVisibility(View.VISIBLE);
                            this.photoEditorView.setHandlingSticker(null);
                            PhotoEditorView editorView = this.photoEditorView;
                            editorView.locked = false;
                            editorView.invalidate();

                            slideUp(toolsRecycler);
                            this.editMode = EditMode.NONE;
                        } else if (addStickerLayout.getVisibility() == View.VISIBLE) {
                            addStickerLayout.setVisibility(View.GONE);
                            titleText.setText(getString(R.string.free_style));
                            saveButton.setVisibility(View.VISIBLE);
                            slideDown(this.stickerLayout);
                            this.photoEditorView.setHandlingSticker(null);
                            PhotoEditorView editorView = this.photoEditorView;
                            editorView.locked = false;
                            editorView.invalidate();

                            slideUp(toolsRecycler);
                            this.editMode = EditMode.NONE;
                        } else {
                            stickerListLayout.setVisibility(View.GONE);
                            addStickerLayout.setVisibility(View.VISIBLE);
                            saveButton.setVisibility(View.GONE);
                        }
                        // In all three outcomes the header is shown and the collage editor is
                        // unlocked.
                        showHeader();
                        PhotoEditorView unlockedView = this.photoEditorView;
                        unlockedView.locked = false;
                        unlockedView.invalidate();

                        return;
                    }
                    // Overlay panel: the same teardown as the filter panel, applied to the overlay
                    // strip, its compare button and overlayBitmaps.
                    case 5:
                        this.photoEditorLayout.setVisibility(View.GONE);
                        selectedPhotoEditorView.setVisibility(View.INVISIBLE);
                        this.photoEditorView.setVisibility(View.VISIBLE);
                        this.photoEditorHelper.editorView.setFilterEffect("");
                        this.compareOverlay.setVisibility(View.GONE);
                        this.overlayBitmaps.clear();
                        slideUp(toolsRecycler);
                        slideDown(this.overlayLayout);
                        showHeader();
                        Objects.requireNonNull(this.overlayRecycler.getAdapter()).notifyDataSetChanged();
                        this.editMode = EditMode.NONE;
                        return;

                    // Ratio panel. Opening it did not slide the tool strip down, so closing only
                    // hides the panel.
                    case 12:
                        this.ratioLayout.setVisibility(View.GONE);
                        showHeader();
                        this.editMode = EditMode.NONE;
                        return;
                    // Background panel: slides it away and restores the tool strip and save
                    // button. This matches imgSaveBackground in toolClickListener, except that the
                    // editor is not unlocked here.
                    case 13:
                        slideDown(this.backgroundLayout);
                        slideUp(toolsRecycler);
                        showHeader();
                        this.editMode = EditMode.NONE;
                        this.saveButton.setVisibility(View.VISIBLE);
                        return;
                    // Adjust panel: clears the preview effect, hides the compare button and the
                    // single-photo editor, and shows the collage and save button again.
                    case 20:
                        this.photoEditorLayout.setVisibility(View.GONE);
                        selectedPhotoEditorView.setVisibility(View.INVISIBLE);
                        this.photoEditorHelper.editorView.setFilterEffect("");
                        this.compareAdjust.setVisibility(View.GONE);
                        this.photoEditorView.setVisibility(View.VISIBLE);
                        this.saveButton.setVisibility(View.VISIBLE);
                        slideDown(this.adjustLayout);
                        slideUp(toolsRecycler);
                        showHeader();
                        this.editMode = EditMode.NONE;
                        return;
                    default:
                        BackPressFallback.handle();
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint({"ResourceType"})
    public final void showDiscardDialog() {
        // setCancelable(false) means only the two buttons close the dialog.
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        try {
            // 1 is FEATURE_NO_TITLE. It has to be requested before setContentView, which comes
            // after it.
            dialog.requestWindowFeature(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ColorDrawable(0) is fully transparent, so only the layout's own shape is visible around
        // the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_discard);
        dialog.findViewById(R.id.tvCancel).setOnClickListener(new DismissDialogClick(dialog));
        dialog.findViewById(R.id.tvDiscard).setOnClickListener(new FreeStyleExitClickListener(this, dialog));
        dialog.show();
    }


    /**
     * Overlay that setLoading toggles. onCreate makes it visible, and the image loop in
     * onNewAspectRatioSelected hides it.
     */
    public RelativeLayout loadingView;

    /**
     * One tab per sticker category. RecyclerTabLayout ties the tabs to the same ViewPager as the
     * pager adapter, so selecting a tab and swiping a page stay in step.
     */
    public class StickerTabAdapter extends RecyclerTabLayout.Adapter {
        public final FreeStyleActivity activity = FreeStyleActivity.this;

        public final Context context;

        /**
         * onCreate passes the application context, which is used here only for colours and
         * drawables.
         */
        public StickerTabAdapter(ViewPager viewPager, Context context) {
            super(viewPager);
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new TabViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.top_tab_view, viewGroup, false));
        }

        @SuppressLint({"UseCompatLoadingForDrawables"})
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            TabViewHolder tabViewHolder = (TabViewHolder) viewHolder;
            // Every tab gets the same white frame; only the icon depends on the position.
            tabViewHolder.frameView.setBackgroundColor(this.context.getResources().getColor(R.color.colorWhite));
            switch (position) {
                case 0:
                    tabViewHolder.imageView.setImageDrawable(this.context.getDrawable(R.drawable.cat));
                    break;
                case 1:
                    tabViewHolder.imageView.setImageDrawable(this.context.getDrawable(R.drawable.cheek));
                    break;
                case 2:
                    tabViewHolder.imageView.setImageDrawable(this.context.getDrawable(R.drawable.diadem));
                    break;
                case 3:
                    tabViewHolder.imageView.setImageDrawable(this.context.getDrawable(R.drawable.emoij));
                    break;
                case 4:
                    tabViewHolder.imageView.setImageDrawable(this.context.getDrawable(R.drawable.eye));
                    break;
                case 5:
                    tabViewHolder.imageView.setImageDrawable(this.context.getDrawable(R.drawable.giddy));
                    break;
                case 6:
                    tabViewHolder.imageView.setImageDrawable(this.context.getDrawable(R.drawable.glasses));
                    break;
                case 7:
                    tabViewHolder.imageView.setImageDrawable(this.context.getDrawable(R.drawable.heard));
                    break;
                case 8:
                    tabViewHolder.imageView.setImageDrawable(this.context.getDrawable(R.drawable.muscle));
                    break;
                case 9:
                    tabViewHolder.imageView.setImageDrawable(this.context.getDrawable(R.drawable.other));
                    break;
                case 10:
                    tabViewHolder.imageView.setImageDrawable(this.context.getDrawable(R.drawable.tatoo));
                    break;
                case 11:
                    tabViewHolder.imageView.setImageDrawable(this.context.getDrawable(R.drawable.text));
                    break;
                case 12:
                    tabViewHolder.imageView.setImageDrawable(this.context.getDrawable(R.drawable.tie));
                    break;
                default:
                    break;
            }
            // indicatorPosition comes from RecyclerTabLayout.Adapter, so only the current page's
            // icon is marked selected.
            tabViewHolder.imageView.setSelected(position == indicatorPosition);
            // Each bind attaches a new listener holding the tab's position.
            // StickerPageClickListener receives this adapter to act on.
            tabViewHolder.frameView.setOnClickListener(new StickerPageClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            // Tied to stickerCategories, so a new category also needs a case in onBindViewHolder
            // or its tab shows no icon.
            return stickerCategories.length;
        }

        public class TabViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public FrameLayout frameView;

            public TabViewHolder(View view) {
                super(view);
                this.imageView = view.findViewById(R.id.image);
                this.frameView = view.findViewById(R.id.frame_main);
            }
        }
    }

    /**
     * Window flag 16 is FLAG_NOT_TOUCHABLE. While loading, the window ignores touches, so taps
     * cannot start a second task, and clearFlags undoes it. Every inner AsyncTask calls this with
     * true in onPreExecute and with false in onPostExecute.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            getWindow().setFlags(16, 16);
            this.loadingView.setVisibility(View.VISIBLE);
            return;
        }
        getWindow().clearFlags(16);
        this.loadingView.setVisibility(View.GONE);
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_freestyle);
        // "selectedImages" is a JSON array of path strings. When the extra is missing, Gson
        // returns null for the null string, and no images are placed.
        ArrayList imagePaths = (ArrayList) new Gson().fromJson(getIntent().getStringExtra("selectedImages"), new TypeToken<ArrayList<String>>() {
        }.getType());
        this.photoEditorView = findViewById(R.id.puzzle_view);
        this.titleText = findViewById(R.id.edit);
        this.stickerListLayout = findViewById(R.id.wrapStickerList);
        this.photoEditorLayout = findViewById(R.id.rlPhotoEditor);
        // The single-photo editor starts hidden. The filter, overlay and adjust panels show it.
        selectedPhotoEditorView = findViewById(R.id.photoEditorView);
        selectedPhotoEditorView.setVisibility(View.INVISIBLE);
        this.toolsRecycler = findViewById(R.id.rvConstraintTools);
        this.filterRecycler = findViewById(R.id.rvFilterView);
        this.overlayRecycler = findViewById(R.id.rvOverlayView);
        this.adjustRecycler = findViewById(R.id.rvAdjustView);
        this.filterLayout = findViewById(R.id.filterLayout);
        this.overlayLayout = findViewById(R.id.overlayLayout);
        this.adjustLayout = findViewById(R.id.adjustLayout);
        this.stickerLayout = findViewById(R.id.stickerLayout);
        this.stickerPagerLayout = findViewById(R.id.stickerLayout2);
        this.backgroundLayout = findViewById(R.id.changeBackgroundLayout);
        ViewPager viewPager = findViewById(R.id.sticker_viewpager);
        this.filterSeekBar = findViewById(R.id.filterIntensity);
        this.overlaySeekBar = findViewById(R.id.overlayIntensity);
        this.stickerAlphaSeekBar = findViewById(R.id.stickerAlpha);
        this.stickerAlphaSeekBar.setVisibility(View.GONE);
        this.photoWrapLayout = findViewById(R.id.wrap_photo_view);
        this.loadingView = findViewById(R.id.loadingView);
        // The loading overlay is visible from the start and hidden once the first image is placed
        // in onNewAspectRatioSelected.
        this.loadingView.setVisibility(View.VISIBLE);

        this.saveButton = findViewById(R.id.btnSave);
        this.saveButton.setVisibility(View.VISIBLE);
        this.headerLayout = findViewById(R.id.rlHeaderLayout);
        this.saveButton.setOnClickListener(new FreeStylePurchaseClickListener(this));
        this.compareAdjust = findViewById(R.id.compareAdjust);
        // All three compare buttons share glTouchListener and start hidden. The filter, overlay
        // and adjust panels each show their own button.
        this.compareAdjust.setOnTouchListener(this.glTouchListener);
        this.compareAdjust.setVisibility(View.GONE);
        this.compareFilter = findViewById(R.id.compareFilter);
        this.compareFilter.setOnTouchListener(this.glTouchListener);
        this.compareFilter.setVisibility(View.GONE);
        this.compareOverlay = findViewById(R.id.compareOverlay);
        this.compareOverlay.setOnTouchListener(this.glTouchListener);
        this.compareOverlay.setVisibility(View.GONE);
        findViewById(R.id.ivBack).setOnClickListener(new FreeStyleBackClickListener(this));
        this.stickerAlphaSeekBar.setOnSeekBarChangeListener(new FreeStyleAlphaSeekListener(this));
        this.addStickerLayout = findViewById(R.id.addNewSticker);
        this.addStickerLayout.setVisibility(View.GONE);
        this.addStickerLayout.setOnClickListener(new FreeStylePanelClickListener(this));
        this.addTextView = findViewById(R.id.addNewText);
        this.addTextView.setVisibility(View.GONE);
        this.addTextView.setOnClickListener(new AddTextClickListener(this));
        this.adjustSeekBar = findViewById(R.id.adjustLevel);
        this.adjustSeekBar.setOnSeekBarChangeListener(new FreeStyleAdjustSeekListener(this));

        // Each sticker control is made twice: once with the shared stic_icon_bg background and
        // once with its glyph, using the same position number and event so a touch on either fires
        // the same action. setIcons gets them background first, then glyph.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(getResources().getDrawable(R.drawable.stic_close, null), 0, "REMOVE");
        deleteIcon.iconEvent = new DeleteIconEvent();
        BitmapStickerIcon deleteBackground = new BitmapStickerIcon(getResources().getDrawable(R.drawable.stic_icon_bg, null), 0, "REMOVE");
        deleteBackground.iconEvent = new DeleteIconEvent();
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.stic_scale), 3, "ZOOM");
        zoomIcon.iconEvent = new ZoomIconEvent();
        BitmapStickerIcon zoomBackground = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.stic_icon_bg), 3, "ZOOM");
        zoomBackground.iconEvent = new ZoomIconEvent();

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.stic_flip), 1, "FLIP");
        flipIcon.iconEvent = new FlipHorizontallyEvent();
        BitmapStickerIcon flipBackground = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.stic_icon_bg), 1, "FLIP");
        flipBackground.iconEvent = new FlipHorizontallyEvent();
        // The rotate control uses ZoomIconEvent and the same position number as the zoom control.
        BitmapStickerIcon rotateIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_stic_rotate), 3, "ROTATE");
        rotateIcon.iconEvent = new ZoomIconEvent();
        BitmapStickerIcon rotateBackground = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.stic_icon_bg), 3, "ROTATE");
        rotateBackground.iconEvent = new ZoomIconEvent();
        BitmapStickerIcon editIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.stic_edit), 1, "EDIT");
        editIcon.iconEvent = new EditTextIconEvent();
        BitmapStickerIcon editBackground = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.stic_icon_bg), 1, "EDIT");
        editBackground.iconEvent = new EditTextIconEvent();
        BitmapStickerIcon alignIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.stic_center), 2, "ALIGN_HORIZONTALLY");
        alignIcon.iconEvent = new AlignHorizontallyEvent();
        BitmapStickerIcon alignBackground = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.stic_icon_bg), 2, "ALIGN_HORIZONTALLY");
        alignBackground.iconEvent = new AlignHorizontallyEvent();

        this.photoEditorView.setIcons(Arrays.asList(deleteBackground, deleteIcon, zoomBackground, zoomIcon, flipBackground, flipIcon, editBackground, editIcon, rotateBackground, rotateIcon, alignBackground, alignIcon));
        // -16777216 is 0xFF000000, opaque black.
        this.photoEditorView.setBackgroundColor(-16777216);
        PhotoEditorView puzzleView = this.photoEditorView;
        puzzleView.locked = false;
        puzzleView.invalidate();

        PhotoEditorView constrainedView = this.photoEditorView;
        constrainedView.constrained = true;
        constrainedView.postInvalidate();

        // Sticker operations on the collage editor are reported to FreeStyleStickerListener.
        this.photoEditorView.onStickerOperationListener = new FreeStyleStickerListener(this);
        this.filterSeekBar.setOnSeekBarChangeListener(new FreeStyleFilterSeekListener(this));
        this.overlaySeekBar.setOnSeekBarChangeListener(new FreeStyleOverlaySeekListener(this));
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // ViewPager raises any limit below 1 to 1, so one page on each side of the current one is
        // kept.
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new StickerPageChangeListener(this));
        viewPager.setAdapter(new FreeStyleStickerPagerAdapter(this));
        this.titleText.setText(getString(R.string.free_style));
        ((RecyclerTabLayout) findViewById(R.id.recycler_tab_layout)).setUpWithAdapter(new StickerTabAdapter(viewPager, getApplicationContext()));
        // The CGE native library asks imageLoadCallback for the images it needs, by asset name.
        CGENativeLibrary.setLoadImageCallback(this.imageLoadCallback, null);
        findViewById(R.id.imgSaveBackground).setOnClickListener(this.toolClickListener);
        this.ratioLayout = findViewById(R.id.RatioLayout);
        this.colorRecycler = findViewById(R.id.colorList);
        // 0 is LinearLayoutManager.HORIZONTAL, as in the other strips below.
        this.colorRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        this.colorRecycler.setHasFixedSize(true);
        this.colorRecycler.setAdapter(new ColorAdapter(this, this));
        this.radianRecycler = findViewById(R.id.radianList);
        this.radianRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        this.radianRecycler.setHasFixedSize(true);
        // The gradient strip uses the three-argument ColorAdapter constructor with true. The blur
        // strip gets its adapter only when its tab is tapped.
        this.radianRecycler.setAdapter(new ColorAdapter(getApplicationContext(), this, true));
        this.backgroundRecycler = findViewById(R.id.backgroundList);
        this.backgroundRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        this.backgroundRecycler.setHasFixedSize(true);
        this.colorTab = findViewById(R.id.tv_color);
        this.colorTab.setOnClickListener(this.toolClickListener);
        this.radianTab = findViewById(R.id.tv_radian);
        this.radianTab.setOnClickListener(this.toolClickListener);
        this.blurTab = findViewById(R.id.tv_blur);
        this.blurTab.setOnClickListener(this.toolClickListener);
        this.toolsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.toolsRecycler.setAdapter(this.toolAdapter);
        this.filterRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        this.filterRecycler.setHasFixedSize(true);
        this.overlayRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        this.overlayRecycler.setHasFixedSize(true);
        new LinearLayoutManager(getApplicationContext(), 0, false);
        // The adjust tools are laid out in a four-column grid.
        this.adjustRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        this.adjustRecycler.setHasFixedSize(true);
        this.adjustAdapter = new AdjustAdapter(getApplicationContext(), this);
        this.adjustRecycler.setAdapter(this.adjustAdapter);
        // PhotoEditor is bound to the single-photo editor. onFilterSelected and the adjust tool
        // reach the rendering through its editorView and glSurfaceView.
        this.photoEditorHelper = new PhotoEditor.Builder(this, selectedPhotoEditorView).build();
        AspectRatioPreviewAdapter aspectRatioPreviewAdapter = new AspectRatioPreviewAdapter(true);
        aspectRatioPreviewAdapter.listener = this;
        RecyclerView recyclerView = findViewById(R.id.radioLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(aspectRatioPreviewAdapter);
        ((AspectRatioPreviewAdapter) recyclerView.getAdapter()).lastSelectedView = -1;

        // Panels start fully transparent. The two tasks posted below run after the first layout
        // pass and 1000 ms later.
        this.adjustLayout.setAlpha(0.0f);
        this.filterLayout.setAlpha(0.0f);
        this.stickerLayout.setAlpha(0.0f);
        this.backgroundLayout.setAlpha(0.0f);
        this.overlayLayout.setAlpha(0.0f);
        this.ratioLayout.setAlpha(0.0f);

        findViewById(R.id.llMainLayout).post(new HideFreeStyleViewsRunnable(this));
        new Handler().postDelayed(new FreeStyleShowViewsTask(this),1000);
        AdManager.initAds(getApplicationContext(), 0);
        // When "is_purchased" is set in the "PHOTO_EDITOR_PRO_2019" preferences, the photo area
        // gets a 5 dp top margin, converted to pixels by AdManager.dpToPx.
        if (getApplicationContext().getSharedPreferences("PHOTO_EDITOR_PRO_2019", Context.MODE_PRIVATE).getBoolean("is_purchased", false)) {
            ((ConstraintLayout.LayoutParams) this.photoWrapLayout.getLayoutParams()).topMargin = AdManager.dpToPx(getApplicationContext(), 5);
        }
        this.photoLayout = findViewById(R.id.photoLayout);
        this.activity = this;
        this.photoView = new PhotoView(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Resources resources = getResources();
        // Orientation 2 is ORIENTATION_LANDSCAPE. A 1080x2340 portrait screen gives 1080 (the
        // short side); in landscape the long side is taken.
        this.screenSize = resources.getConfiguration().orientation == 2 ? Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) : Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        if (resources.getConfiguration().orientation == 2) {
            Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        } else {
            Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        // -1 is MATCH_PARENT, so the PhotoView fills photoLayout in both directions.
        this.photoLayout.addView(this.photoView, new FrameLayout.LayoutParams(-1, -1));
        // Runs once. After the first layout it takes photoView's real width as screenSize and
        // unregisters itself, so later layout changes leave screenSize alone.
        this.photoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                FreeStyleActivity.this.screenSize = FreeStyleActivity.this.photoView.getWidth();
                FreeStyleActivity.this.photoView.getHeight();
                FreeStyleActivity.this.photoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Double taps on the PhotoView come to this activity as its OnDoubleClickListener.
        this.photoView.setOnDoubleClickListener(this);
        // A saved state can restore the entities, the background URI and the selected entity. Each
        // key is optional, and a missing one is skipped.
        if (bundle != null) {
            ArrayList parcelableArrayList =  bundle.getParcelableArrayList("imageEntities");
            if (parcelableArrayList != null) {
                this.photoView.setImageEntities(parcelableArrayList);
            }
            Uri uri = bundle.getParcelable("backgroundUri");
            if (uri != null) {
                this.photoView.setPhotoBackground(uri);
            }
            ImageEntity imageEntity = bundle.getParcelable("mSelectedEntity");
            if (imageEntity != null) {
                this.selectedEntity = imageEntity;
            }
        } else {
            // On a fresh start the entities come from the ResultContainer singleton, which
            // onNewAspectRatioSelected also appends to.
            ArrayList<MultiTouchEntity> entities = new ArrayList<>();
            for (MultiTouchEntity entity : ResultContainer.getInstance().mImages) {
                entities.add(entity);
            }
            this.photoView.setImageEntities(entities);
        }
        this.photoView.clearAllImageEntities();
        // Paths become file URIs in the same order. The index of each decides its tilt in
        // onNewAspectRatioSelected.
        if (imagePaths != null && imagePaths.size() > 0) {
            this.imageUris = new Uri[imagePaths.size()];
            for (int i = 0; i < this.imageUris.length; i++) {
                this.imageUris[i] = Uri.fromFile(new File((String) imagePaths.get(i)));
            }
        }
        // The default 3:4 ratio also places imageUris on the PhotoView for the first time.
        onNewAspectRatioSelected(new AspectRatio(3, 4));
    }

    @Override
    public void onClick(View view) {
        // Adjust, filter and overlay saves return to NONE. The UI is
        // restored at once, while ApplyFilterTask finishes in the background.
        EditMode editMode = EditMode.NONE;
        // The close buttons show the collage, save button and header, then leave the rest to
        // onBackPressed, which undoes the panel for the current editMode.
        switch (view.getId()) {
            case R.id.imgCloseAdjust:
            case R.id.imgCloseBackground:
            case R.id.imgCloseFilter:
            case R.id.imgCloseOverlay:
                photoEditorView.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
                showHeader();
                onBackPressed();
                return;
            case R.id.imgSaveAdjust:
                // ApplyFilterTask captures the rendered result and writes it back into
                // selectedEntity, while the panel is dismissed at once.
                new ApplyFilterTask().execute();
                this.compareAdjust.setVisibility(View.GONE);
                photoEditorView.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);

                slideDown(this.adjustLayout);
                slideUp(toolsRecycler);
                showHeader();
                this.editMode = editMode;
                return;
            case R.id.imgSaveFilter:
                new ApplyFilterTask().execute();
                this.compareFilter.setVisibility(View.GONE);
                photoEditorView.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);

                slideDown(this.filterLayout);
                slideUp(toolsRecycler);
                showHeader();
                this.editMode = editMode;
                return;
            case R.id.imgSaveOverlay:
                new ApplyFilterTask().execute();
                slideDown(this.overlayLayout);
                slideUp(toolsRecycler);
                this.compareOverlay.setVisibility(View.GONE);
                photoEditorView.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);

                showHeader();
                this.editMode = editMode;
                return;
            default:
                return;
        }
    }

    @Override
    public void onNewAspectRatioSelected(AspectRatio aspectRatio) {
        // Fits the ratio inside the screen width and the wrap layout's height. For a tall ratio
        // the width comes from the height, capped at the screen width. Otherwise the height comes
        // from the width, capped at the wrap height. If getRatio() gives 0.75 for 3:4, with a wrap
        // height of 1600 on a 1080 wide screen, 1200 is not below 1080, so the size becomes
        // 1080x1440.
        int[] size;
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // getHeight() is 0 before the first layout pass, so a tall ratio then gives a 0 by 0 size.
        int height = this.photoWrapLayout.getHeight();
        if (aspectRatio.height > aspectRatio.width) {
            int ratio = (int) (aspectRatio.getRatio() * ((float) height));
            if (ratio < point.x) {
                size = new int[]{ratio, height};
            } else {
                size = new int[]{point.x, (int) (((float) point.x) / aspectRatio.getRatio())};
            }
        } else {
            int ratio2 = (int) (((float) point.x) / aspectRatio.getRatio());
            if (ratio2 > height) {
                size = new int[]{(int) (((float) height) * aspectRatio.getRatio()), height};
            } else {
                size = new int[]{point.x, ratio2};
            }
        }
        // New LayoutParams carry no constraints, so the ConstraintSet connects all four sides
        // again (3 top, 1 left, 4 bottom, 2 right) to centre the view in the wrap layout.
        this.photoEditorView.setLayoutParams(new ConstraintLayout.LayoutParams(size[0], size[1]));
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.photoWrapLayout);
        constraintSet.connect(this.photoEditorView.getId(), 3, this.photoWrapLayout.getId(), 3, 0);
        constraintSet.connect(this.photoEditorView.getId(), 1, this.photoWrapLayout.getId(), 1, 0);
        constraintSet.connect(this.photoEditorView.getId(), 4, this.photoWrapLayout.getId(), 4, 0);
        constraintSet.connect(this.photoEditorView.getId(), 2, this.photoWrapLayout.getId(), 2, 0);
        constraintSet.applyTo(this.photoWrapLayout);
        // Entities are cleared, and every image is loaded again at positions computed from the new
        // size.
        this.photoView.clearAllImageEntities();
        Uri[] uriArr = this.imageUris;
        int viewWidth = this.screenSize;
        int viewHeight = size[1];
        // imageUris is null when the activity was started without selected images.
        int length = uriArr == null ? 0 : uriArr.length;
        for (int i = 0; i < length; i++) {
            // Each image is tilted π/20 more than the one before: i = 0 gives 0, i = 1 about 0.157
            // rad (9°), i = 2 about 0.314 rad.
            float radians = (float) ((Math.PI * i) / 20.0d);
            ImageEntity imageEntity = new ImageEntity(uriArr[i], getResources());
            // left centres the image within screenSize. top puts the image's bottom a third of the
            // way down: a height of 1440 and an image 400 high give 480 - 400 = 80.
            int left = (viewWidth - imageEntity.mWidth) / 2;
            int top = (viewHeight / 3) - imageEntity.mHeight;
            // The 500 fallback applies only when both the height and the computed top are zero.
            if (top == 0 && viewHeight == 0) {
                top = 500;
            }
            // Images start at half scale, as photos rather than stickers, with the border flag
            // off.
            imageEntity.mInitScaleFactor = 0.5d;
            imageEntity.mSticker = false;
            imageEntity.mDrawImageBorder = false;
            // The first load uses the computed place and tilt.
            imageEntity.load(this, left, top, radians);
            PhotoView photoView = this.photoView;
            // When the PhotoView has a list, the new entity takes the first image's border colour,
            // is added, and is loaded again centred in the view's current width and height.
            if (photoView.mImages != null) {
                if (photoView.mImages.size() > 0 && (photoView.mImages.get(0) instanceof ImageEntity)) {
                    imageEntity.mBorderColor = ((ImageEntity) photoView.mImages.get(0)).mBorderColor;
                    imageEntity.mDrawImageBorder = imageEntity.mDrawImageBorder;
                }
                photoView.mImages.add(imageEntity);
                imageEntity.load(photoView.getContext(), (photoView.getWidth() - imageEntity.mWidth) / 2, (photoView.getHeight() - imageEntity.mHeight) / 2);
                photoView.invalidate();
            }
            // The entity is also recorded in ResultContainer, which onCreate reads on a fresh
            // start.
            if (ResultContainer.getInstance().mImages != null) {
                ResultContainer.getInstance().mImages.add(imageEntity);
            }
            // After onCreate shows the loading overlay, this loop is the only place here that
            // hides it. With zero images it is never reached.
            this.loadingView.setVisibility(View.GONE);
        }
        // selectedEntity is null on a fresh start, so the catch absorbs the NullPointerException.
        try {
            this.selectedEntity.mDrawImageBorder = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the original bitmap and its derived version off the UI thread. splashMode passes the
     * derived bitmap in the fourth argument, and the other mode passes it in the third.
     */
    public class SplashEffectTask extends AsyncTask<Void, Void, Object> {
        public boolean splashMode;

        public SplashEffectTask(boolean splashMode) {
            this.splashMode = splashMode;
        }

        @Override
        public void onPreExecute() {
            FreeStyleActivity.this.setLoading(true);
        }

        @Override
        public Object doInBackground(Void... voids) {
            // The current bitmap is read on the background thread. Index 0 is the original and
            // index 1 the derived bitmap: the splash bitmap in splash mode, otherwise a blur at
            // radius 3.0.
            Bitmap currentBitmap = selectedPhotoEditorView.getCurrentBitmap();
            ArrayList arrayList = new ArrayList();
            arrayList.add(currentBitmap);
            if (this.splashMode) {
                arrayList.add(ImageBlurHelper.getSplashBitmap(currentBitmap));
            } else {
                arrayList.add(ImageBlurHelper.blur(currentBitmap, 3.0f));
            }
            return arrayList;
        }

        @Override
        public void onPostExecute(Object obj) {
            List list = (List) obj;
            if (this.splashMode) {
                SplashDialog.show(FreeStyleActivity.this, (Bitmap) list.get(0), null, (Bitmap) list.get(1), FreeStyleActivity.this, true, null);
            } else {
                SplashDialog.show(FreeStyleActivity.this, (Bitmap) list.get(0), (Bitmap) list.get(1), null, FreeStyleActivity.this, false, null);
            }
            FreeStyleActivity.this.setLoading(false);
        }
    }

    public class EffectDialogTask extends AsyncTask<Void, Void, Object> {

        @Override
        public void onPreExecute() {
            FreeStyleActivity.this.setLoading(true);
        }

        @Override
        public Object doInBackground(Void... voids) {
            // Index 0 is the effect bitmap and index 1 a blur at radius 8.0, each built from its
            // own getCurrentBitmap call. MosaicDialog takes them in that order and reports back
            // through onBitmapApplied.
            ArrayList arrayList = new ArrayList();
            arrayList.add(ImageBlurHelper.getEffectBitmap(selectedPhotoEditorView.getCurrentBitmap()));
            arrayList.add(ImageBlurHelper.blur(selectedPhotoEditorView.getCurrentBitmap(), 8.0f));
            return arrayList;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onPostExecute(Object obj) {
            List<Bitmap> list = (List<Bitmap>) obj;
            // Loading is cleared before the dialog opens, so the dialog can receive touches.
            FreeStyleActivity.this.setLoading(false);
            MosaicDialog.show(FreeStyleActivity.this, list.get(0), list.get(1), FreeStyleActivity.this);
        }
    }

    public class InstaPreviewTask extends AsyncTask<Void, Void, Object> {

        @Override
        public void onPreExecute() {
            FreeStyleActivity.this.setLoading(true);
        }

        @Override
        public Object doInBackground(Void... voids) {
            // The background step builds only the blurred copy, at radius 5.0.
            return ImageBlurHelper.blur(selectedPhotoEditorView.getCurrentBitmap(), 5.0f);
        }

        @Override
        public void onPostExecute(Object obj) {
            Bitmap blurBitmap = (Bitmap) obj;
            FreeStyleActivity.this.setLoading(false);
            // The original is read again on the UI thread and passed with the blurred copy. The
            // saved result returns through instaSavedBitmap.
            InstaDialog.show(FreeStyleActivity.this, FreeStyleActivity.this, selectedPhotoEditorView.getCurrentBitmap(), blurBitmap);
        }
    }

    /**
     * A picked background: a colour or gradient is set on the photo layout as it is, a photo is
     * blurred first.
     */
    @Override
    public void onBackgroundSelected(ColorAdapter.ColorItem item) {
        if (item.isBitmap) {
            new BlurBackgroundTask(this, item).execute();
        } else {
            // newDrawable gives a separate Drawable from the shared constant state, so setting it
            // here does not change the instance the adapter holds.
            this.photoLayout.setBackground(item.drawable.getConstantState().newDrawable());
        }
    }

    @Override
    public void onColorChanged(String colorCode) {
        // Color.parseColor throws IllegalArgumentException for a string it does not accept, such
        // as "#12".
        this.photoEditorHelper.setBrushColor(Color.parseColor(colorCode));
    }

    public class OverlayThumbnailTask extends AsyncTask<Void, Void, List<Bitmap>> {

        @Override
        public void onPreExecute() {
            FreeStyleActivity.this.setLoading(true);
        }

        /**
         * Thumbnails come from a 100x100 centre crop of the current photo. onPostExecute clears the
         * list first so it never mixes photos, and it is cleared again when back leaves overlay mode.
         */
        @Override
        public List<Bitmap> doInBackground(Void... voids) {
            return ImageBlurHelper.getOverlayThumbnails(ThumbnailUtils.extractThumbnail(selectedPhotoEditorView.getCurrentBitmap(), 100, 100));
        }

        @Override
        public void onPostExecute(List<Bitmap> list) {
            overlayBitmaps.clear();
            overlayBitmaps.addAll(list);
            // The overlay strip gets the fresh thumbnails with the OVERLAYS list and this activity
            // as its listener.
            overlayRecycler.setAdapter(new FilterAdapter(overlayBitmaps, FreeStyleActivity.this, getApplicationContext(), Arrays.asList(ImageBlurHelper.OVERLAYS)));
            slideDown(toolsRecycler);
            slideUp(FreeStyleActivity.this.overlayLayout);
            compareOverlay.setVisibility(View.VISIBLE);
            // The bar opens at 100 here. Picking an overlay then resets it to 70 in
            // onFilterSelected.
            overlaySeekBar.setProgress(100);
            FreeStyleActivity.this.setLoading(false);
        }
    }

    public class FilterThumbnailTask extends AsyncTask<Void, Void, List<Bitmap>> {

        @Override
        public void onPreExecute() {
            FreeStyleActivity.this.setLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(Void... voids) {
            // Filter thumbnails use the same 100x100 centre crop as the overlay strip.
            List<Bitmap> thumbnails = ImageBlurHelper.getFilterThumbnails(ThumbnailUtils.extractThumbnail(selectedPhotoEditorView.getCurrentBitmap(), 100, 100));
            Log.d("msg", "LoadFilterBitmap " + thumbnails.size());
            return thumbnails;
        }

        @Override
        public void onPostExecute(List<Bitmap> list) {
            filterBitmaps.clear();
            filterBitmaps.addAll(list);
            // The filter strip is rebuilt each time the panel opens, using filterItems as its
            // filter list.
            filterRecycler.setAdapter(new FilterAdapter(filterBitmaps, FreeStyleActivity.this, getApplicationContext(), Arrays.asList(ImageBlurHelper.filterItems)));
            slideDown(toolsRecycler);
            slideUp(FreeStyleActivity.this.filterLayout);
            compareFilter.setVisibility(View.VISIBLE);
            filterSeekBar.setProgress(100);
            FreeStyleActivity.this.setLoading(false);
        }
    }

    public class ApplyFilterTask extends AsyncTask<Void, Void, Object> {

        @Override
        public void onPreExecute() {
            FreeStyleActivity.this.setLoading(true);
        }

        @Override
        public Object doInBackground(Void... voids) {
            // The one-element array gives BitmapResultHolder a slot to fill. The loop below checks
            // it every 100 ms and ends once it is set.
            final Bitmap[] bitmapArr = {null};
            selectedPhotoEditorView.requestBitmap(new BitmapResultHolder(bitmapArr));
            // Waits until the editor view has delivered the rendered bitmap.
            while (bitmapArr[0] == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return bitmapArr[0];
        }

        @Override
        public void onPostExecute(Object obj) {
            // The captured bitmap becomes the editor's source, and the live effect is dropped so
            // it is not applied a second time on top.
            Bitmap currentBitmap = (Bitmap) obj;
            selectedPhotoEditorView.setVisibility(View.INVISIBLE);
            FreeStyleActivity.this.photoEditorLayout.setVisibility(View.GONE);
            selectedPhotoEditorView.setImageSource(currentBitmap);
            selectedPhotoEditorView.setFilterEffect("");
            FreeStyleActivity.this.setLoading(false);
            // The drawable is built from getCurrentBitmap after setImageSource, so the entity
            // shows the filtered image.
            selectedEntity.mDrawable = new BitmapDrawable(getResources(), selectedPhotoEditorView.getCurrentBitmap());
            photoView.invalidate();
        }
    }

    @Override
    public void onToolSelected(EditMode editMode) {
        // Ratio, background, sticker and text work on the whole collage. Every other tool needs a
        // bitmap already loaded into selectedPhotoEditorView by selectEntity, and returns early with a
        // message when there is none.
        if (!editMode.equals(EditMode.RATIO) && !editMode.equals(EditMode.BACKGROUND) && !editMode.equals(EditMode.STICKER) && !editMode.equals(EditMode.TEXT)) {
            if (selectedPhotoEditorView.getCurrentBitmap() == null) {
                Toast.makeText(this, getString(R.string.select_one_photo), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else Log.w("msg", "Work on multiple photos");

        // Picking any tool that passes the check closes the ratio panel.
        ratioLayout.setVisibility(View.GONE);
        // editMode is set before the switch, even when a case then shows only select_one_photo, so
        // back treats that mode as open.
        this.editMode = editMode;
        // Cases follow the declaration order of EditMode.
        switch (editMode.ordinal()) {
            // Text tool: PicSewActivity.isSaving is cleared, the editor unlocked, and a
            // TextEditorDialogFragment opened with FreeStyleTextEditorListener as its callback,
            // and the add-text button is shown.
            case 1: {
                PicSewActivity.isSaving = false;
                selectedPhotoEditorView.locked = false;
                selectedPhotoEditorView.invalidate();

                TextEditorDialogFragment show = TextEditorDialogFragment.show(this);
                this.textEditorFragment = show;
                this.textEditor = new FreeStyleTextEditorListener(this);
                show.textEditor = this.textEditor;

                slideDown(toolsRecycler);
                this.addTextView.setVisibility(View.VISIBLE);
                break;
            }
            // Filter tool: shows the single-photo editor on a white background and hides the
            // collage and save button. FilterThumbnailTask then fills the strip and slides the
            // panel up.
            case 2:
                if (selectedEntity.mDrawImageBorder) {
                    photoEditorLayout.setVisibility(View.VISIBLE);
                    photoEditorLayout.setBackgroundColor(Color.WHITE);
                    selectedPhotoEditorView.setVisibility(View.VISIBLE);
                    this.photoEditorView.setVisibility(View.GONE);
                    this.saveButton.setVisibility(View.GONE);

                    try {
                        new FilterThumbnailTask().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else Toast.makeText(this.activity, getString(R.string.select_one_photo), Toast.LENGTH_SHORT).show();
                break;
            // Crop tool: CropDialogFragment gets the current bitmap and returns the result through
            // finishCrop.
            case 3:
                if (selectedEntity.mDrawImageBorder)
                    CropDialogFragment.show(this, this, selectedPhotoEditorView.getCurrentBitmap());
                else
                    Toast.makeText(this.activity, getString(R.string.select_one_photo), Toast.LENGTH_SHORT).show();
                break;
            // Sticker tool: unlocks both editors, slides the tool strip away and opens the sticker
            // list with the save button hidden.
            case 4: {
                selectedPhotoEditorView.locked = false;
                selectedPhotoEditorView.invalidate();

                PhotoEditorView puzzleView = this.photoEditorView;
                puzzleView.locked = false;
                puzzleView.invalidate();

                slideDown(toolsRecycler);
                this.stickerListLayout.setVisibility(View.VISIBLE);
                this.saveButton.setVisibility(View.GONE);

                slideUp(this.stickerLayout);
                break;
            }
            // Overlay tool: the same view swap as the filter tool, with OverlayThumbnailTask
            // building the strip.
            case 5:
                if (selectedEntity.mDrawImageBorder) {
                    photoEditorLayout.setVisibility(View.VISIBLE);
                    selectedPhotoEditorView.setVisibility(View.VISIBLE);

                    this.photoEditorView.setVisibility(View.GONE);
                    this.saveButton.setVisibility(View.GONE);

                    new OverlayThumbnailTask().execute();
                }
                else Toast.makeText(this.activity, getString(R.string.select_one_photo), Toast.LENGTH_SHORT).show();
                break;
            // Ordinals 6 and 7 share SplashEffectTask, true for the splash bitmap and false for
            // the blurred one.
            case 6:
                if (this.selectedEntity.mDrawImageBorder)
                    new SplashEffectTask(true).execute();
                else
                    Toast.makeText(this.activity, getString(R.string.select_one_photo), Toast.LENGTH_SHORT).show();
                break;
            case 7:
                if (selectedEntity.mDrawImageBorder)
                    new SplashEffectTask(false).execute();
               else
                    Toast.makeText(this.activity, getString(R.string.select_one_photo), Toast.LENGTH_SHORT).show();
                break;
            case 8:
                // Ordinal 8 builds the effect and blur bitmaps for MosaicDialog.
                if (selectedEntity.mDrawImageBorder)
                    new EffectDialogTask().execute();
                else
                    Toast.makeText(this.activity, getString(R.string.select_one_photo), Toast.LENGTH_SHORT).show();
                break;
            // Ordinal 9 opens BeautyDialog directly, and its result returns through onSaveSplash.
            case 9:
                if (selectedEntity.mDrawImageBorder)
                    BeautyDialog.showEffectDialog(this, selectedPhotoEditorView.getCurrentBitmap(), this);
               else
                    Toast.makeText(this.activity, getString(R.string.select_one_photo), Toast.LENGTH_SHORT).show();
                break;
            // Ratio panel: the tool strip stays in place, which is why back does not slide it up.
            case 12:
                selectedPhotoEditorView.locked = false;
                selectedPhotoEditorView.invalidate();
                this.ratioLayout.setVisibility(View.VISIBLE);
                slideUp(this.ratioLayout);
                break;
            // Background panel opens on the colour tab.
            case 13:
                showColorPanel();
                slideDown(toolsRecycler);
                slideUp(this.backgroundLayout);
                saveButton.setVisibility(View.GONE);
                break;
            // The current photo is written to a fixed cache file, replacing any earlier one, and
            // its path goes to DoodleActivity. If writing fails, an error toast shows and the
            // activity does not start.
            case 19:
                if (this.selectedEntity.mDrawImageBorder) {
                    // Doodle settings: full screen, brush unit size 6.0, colour -65536
                    // (0xFFFF0000, opaque red), and scalable items.
                    DoodleParams doodleParams = new DoodleParams();
                    doodleParams.mIsFullScreen = true;
                    Bitmap currentBitmap = selectedPhotoEditorView.getCurrentBitmap();
                    String cacheDir = getCacheDir().toString();
                    File file = new File(cacheDir, "temp_doodle.png");
                    if (file.exists()) {
                        file.delete();
                        file = new File(cacheDir, "temp_doodle.png");
                    }
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        // A failed write makes compress return false.
                        if (!currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) throw new IOException();
                        fileOutputStream.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this.activity, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    doodleParams.mImagePath = file.getAbsolutePath();
                    doodleParams.mPaintUnitSize = 6.0f;
                    doodleParams.mPaintColor = -65536;
                    doodleParams.mSupportScaleItem = true;
                    Intent intent = new Intent(this, DoodleActivity.class);
                    intent.putExtra("key_doodle_params", doodleParams);
                    // The edited image returns through onActivityResult with request code 101.
                    startActivityForResult(intent, 101);

                } else
                    Toast.makeText(this.activity, getString(R.string.select_one_photo), Toast.LENGTH_SHORT).show();
                break;
            // Adjust tool: a new AdjustAdapter each time resets the selection to item 0, whose
            // filter config is applied to the GL surface at once.
            case 20:
                if (selectedEntity.mDrawImageBorder) {
                    this.photoEditorView.setVisibility(View.GONE);
                    saveButton.setVisibility(View.GONE);

                    photoEditorLayout.setVisibility(View.VISIBLE);
                    selectedPhotoEditorView.setVisibility(View.VISIBLE);
                    this.compareAdjust.setVisibility(View.VISIBLE);
                    this.adjustAdapter = new AdjustAdapter(getApplicationContext(), this);
                    this.adjustRecycler.setAdapter(this.adjustAdapter);
                    this.adjustAdapter.setSelectedAdjust(0);
                    this.photoEditorHelper.glSurfaceView.setFilterWithConfig(this.adjustAdapter.getFilterConfig());
                    slideUp(this.adjustLayout);
                    slideDown(toolsRecycler);
                } else
                    Toast.makeText(this.activity, getString(R.string.select_one_photo), Toast.LENGTH_SHORT).show();
                break;
            case 21:
                // Ordinal 21 blurs the photo in InstaPreviewTask before InstaDialog opens.
                if (selectedEntity.mDrawImageBorder)
                    new InstaPreviewTask().execute();
                else
                    Toast.makeText(this.activity, getString(R.string.select_one_photo), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // Runs after every case of the switch but not after the early return above, and clears any
        // sticker selection on the collage editor.
        this.photoEditorView.setHandlingSticker(null);
    }

    /**
     * Selects the colour tab: scrolls to and highlights entry 0, then hides the gradient and blur
     * strips and clears their tab backgrounds. All three tab texts stay white.
     */
    public void showColorPanel() {
        this.colorRecycler.setVisibility(View.VISIBLE);
        this.colorTab.setBackgroundResource(R.drawable.custom_select_option);
        this.colorTab.setTextColor(getResources().getColor(R.color.colorWhite));
        this.colorRecycler.scrollToPosition(0);
        ((ColorAdapter) this.colorRecycler.getAdapter()).selectedIndex = 0;
        this.colorRecycler.getAdapter().notifyDataSetChanged();
        this.radianRecycler.setVisibility(View.GONE);
        this.radianTab.setBackgroundResource(0);
        this.radianTab.setTextColor(getResources().getColor(R.color.colorWhite));
        this.backgroundRecycler.setVisibility(View.GONE);
        this.blurTab.setBackgroundResource(0);
        this.blurTab.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    @Override
    public void onSaveSplash(Bitmap bitmap) {
        // Same result sequence as instaSavedBitmap, for the beauty dialog.
        selectedPhotoEditorView.setImageSource(bitmap);
        this.editMode = EditMode.NONE;
        selectedPhotoEditorView.setVisibility(View.INVISIBLE);
        this.selectedEntity.mDrawable = new BitmapDrawable(getResources(), bitmap);
        this.photoView.invalidate();
    }

    public void slideDown(View view) {
        // Animates translationY from 0 to the view's height, moving the view down by its own
        // height. The height is read at call time, so a view not yet laid out (height 0) does not
        // move.
        ObjectAnimator.ofFloat(view, "translationY", 0.0f, (float) view.getHeight()).start();
    }

    public void slideUp(View view) {
        // The reverse of slideDown: from the view's height back to 0, where it sits in its layout
        // position.
        ObjectAnimator.ofFloat(view, "translationY", (float) view.getHeight(), 0.0f).start();
    }

    public void selectEntity(PhotoView photoView, MultiTouchEntity multiTouchEntity) {
        // The cast throws ClassCastException for an entity that is not an ImageEntity. An entity
        // with no drawable becomes the selection but leaves the editor's current bitmap unchanged.
        this.selectedEntity = (ImageEntity) multiTouchEntity;
        Drawable drawable = this.selectedEntity.mDrawable;
        if (drawable != null) {
            // Every drawable this class assigns to an entity is a BitmapDrawable, so the cast
            // holds for those.
            selectedPhotoEditorView.setImageSource(((BitmapDrawable) drawable).getBitmap());
            selectedPhotoEditorView.setVisibility(View.INVISIBLE);

        }
    }

    public void saveCollage(FreeStyleActivity editorActivity) {
        PhotoEditorView photoEditorView = this.photoEditorView;
        photoEditorView.invalidate();
        // The output is 1920 wide, and its height follows the view's aspect: a 1080x1440 view has
        // aspect 0.75, so the bitmap is 1920x2560.
        Bitmap createBitmap = Bitmap.createBitmap(1920, (int) (1920 / (((float) photoEditorView.getWidth()) / photoEditorView.getHeight())), Bitmap.Config.ARGB_8888);
        // The view is drawn scaled to the output width, so the whole collage fills it.
        Canvas canvas = new Canvas(createBitmap);
        canvas.scale(1920f / photoEditorView.getWidth(), 1920f / photoEditorView.getWidth());
        // The canvas scales both axes by 1920 / 1080 ≈ 1.778 for that view, so drawing the view
        // fills the output bitmap.
        photoEditorView.draw(canvas);
        // The second bitmap, from createBitmap(), is drawn over the first by SaveImageTask.
        new SaveImageTask().execute(new Bitmap[]{createBitmap, editorActivity.photoEditorView.createBitmap()});
    }

    public class SaveImageTask extends AsyncTask<Bitmap, Void, String> {

        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public String doInBackground(Bitmap... bitmaps) {
            Bitmap bitmap = bitmaps[0];
            Bitmap bitmap2 = bitmaps[1];
            // Both inputs are drawn into one bitmap of the first one's size, with the second
            // stretched to fit. They are then recycled and must not be used again.
            Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            canvas.drawBitmap(bitmap, null, new RectF(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight()), null);
            canvas.drawBitmap(bitmap2, null, new RectF(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight()), null);
            bitmap.recycle();
            bitmap2.recycle();

            Bitmap decodeResource = BitmapFactory.decodeResource(FreeStyleActivity.this.getResources(), R.drawable.img_watermark);
            Bitmap withWatermark = Bitmap.createBitmap(createBitmap.getWidth(), createBitmap.getHeight(), createBitmap.getConfig());
            Canvas canvas2 = new Canvas(withWatermark);
            // The watermark sits 20 px from the right and 16 px from the bottom edge. A 1920x2560
            // image with a 300x100 mark places it at (1600, 2444).
            int watermarkX = createBitmap.getWidth() - (decodeResource.getWidth() + 20);
            int watermarkY = createBitmap.getHeight() - (decodeResource.getHeight() + 16);
            canvas2.drawBitmap(createBitmap, 0.0f, 0.0f, null);
            canvas2.drawBitmap(decodeResource, (float) watermarkX, (float) watermarkY, null);

            File file;
            // Premium users get the plain composite; everyone else gets the watermarked copy.
            if (FreeStyleActivity.isPremium) {
                file = AdManager.saveBitmap(createBitmap, FreeStyleActivity.this.getApplicationContext());
            } else {
                file = AdManager.saveBitmap(withWatermark, FreeStyleActivity.this.getApplicationContext());
            }
            String absolutePath = null;
            try {
                // The media scan registers the file with the gallery. If the save returned no
                // file, getAbsolutePath throws, the catch runs, and the returned path stays null.
                MediaScannerConnection.scanFile(FreeStyleActivity.this.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new FreeStyleMediaScanListener(this));
                createBitmap.recycle();
                absolutePath = file.getAbsolutePath();
            } catch (Exception e) {
                createBitmap.recycle();
            } catch (Throwable th) {
                createBitmap.recycle();
                throw th;
            }
            return absolutePath;
        }

        @Override
        public void onPostExecute(String saveImagePath) {
            // Unlocks the editor that onResume locked for the capture, then opens
            // SavedPhotoActivity with the saved path, which may be null, and type "puzzle".
            setLoading(false);
            photoEditorView.locked = false;
            photoEditorView.invalidate();

            Intent intent = new Intent(FreeStyleActivity.this, SavedPhotoActivity.class);
            intent.putExtra("saveImagePath", saveImagePath);
            intent.putExtra("type", "puzzle");
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles the background panel: its save button and the colour, gradient and blur tabs. Each
     * tab shows its own strip, highlights itself and hides the other two.
     */
    public View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Closes the background panel as back does, and also unlocks the collage editor.
                case R.id.imgSaveBackground:
                    slideDown(FreeStyleActivity.this.backgroundLayout);
                    slideUp(toolsRecycler);
                    showHeader();
                    photoEditorView.locked = false;
                    photoEditorView.invalidate();
                    FreeStyleActivity.this.editMode = EditMode.NONE;
                    FreeStyleActivity.this.saveButton.setVisibility(View.VISIBLE);
                    return;
                case R.id.tv_blur:
                    // The blur tab lists the drawables of all current entities that have one. With
                    // selectedIndex -1 none is highlighted, and a pick returns through
                    // onBackgroundSelected.
                    ArrayList<Drawable> arrayList = new ArrayList<>();
                    for (MultiTouchEntity next : FreeStyleActivity.this.photoView.getImageEntities()) {
                        Drawable drawable = ((ImageEntity) next).mDrawable;
                        if (drawable != null) {
                            arrayList.add(drawable);
                        }
                    }

                    ColorAdapter backgroundAdapter = new ColorAdapter(getApplicationContext(), FreeStyleActivity.this, arrayList);
                    backgroundAdapter.selectedIndex = -1;
                    FreeStyleActivity.this.backgroundRecycler.setAdapter(backgroundAdapter);
                    FreeStyleActivity.this.backgroundRecycler.setVisibility(View.VISIBLE);
                    blurTab.setBackgroundResource(R.drawable.custom_select_option);
                    blurTab.setTextColor(getResources().getColor(R.color.colorWhite));
                    radianRecycler.setVisibility(View.GONE);
                    radianTab.setBackgroundResource(0);
                    radianTab.setTextColor(getResources().getColor(R.color.colorWhite));
                    colorRecycler.setVisibility(View.GONE);
                    colorTab.setBackgroundResource(0);
                    colorTab.setTextColor(getResources().getColor(R.color.colorWhite));
                    return;
                case R.id.tv_color:
                    showColorPanel();
                    return;
                case R.id.tv_radian:
                    // The gradient tab starts with no entry highlighted (-1), while the colour tab
                    // highlights entry 0.
                    FreeStyleActivity.this.radianRecycler.setVisibility(View.VISIBLE);
                    radianTab.setBackgroundResource(R.drawable.custom_select_option);
                    radianTab.setTextColor(getResources().getColor(R.color.colorWhite));
                    radianRecycler.scrollToPosition(0);
                    ((ColorAdapter) radianRecycler.getAdapter()).selectedIndex = -1;
                    radianRecycler.getAdapter().notifyDataSetChanged();
                    colorRecycler.setVisibility(View.GONE);
                    colorTab.setBackgroundResource(0);
                    colorTab.setTextColor(getResources().getColor(R.color.colorWhite));
                    backgroundRecycler.setVisibility(View.GONE);
                    blurTab.setBackgroundResource(0);
                    blurTab.setTextColor(getResources().getColor(R.color.colorWhite));
                    return;
                default:
                    return;
            }
        }
    };

    public CGENativeLibrary.LoadImageCallback imageLoadCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String str, Object obj) {
            // Opens the asset named by the library and decodes it. An IOException gives null, and
            // decodeStream also returns null for data it cannot decode.
            try (InputStream asset = FreeStyleActivity.this.getAssets().open(str)) {
                return BitmapFactory.decodeStream(asset);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void loadImageOK(Bitmap bitmap, Object obj) {
            // Once the library reports the image loaded, the bitmap is recycled to free its
            // memory.
            bitmap.recycle();
        }
    };

    public ImageView compareFilter, compareAdjust, compareOverlay;

    /**
     * While a compare button is held, the GL surface is hidden (ACTION_DOWN is 0). It is shown
     * again on release (ACTION_UP is 1), or when a parent takes the gesture (ACTION_CANCEL is 3).
     * Returning true on down keeps the up event coming.
     */
    public View.OnTouchListener glTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case 0:
                    selectedPhotoEditorView.getGLSurfaceView().setAlpha(0.0f);
                    return true;
                case 3:
                case 1:
                    selectedPhotoEditorView.getGLSurfaceView().setAlpha(1.0f);
                    return false;
                default:
                    return true;
            }
        }
    };
}

/*
 * Builds a photo collage from the image paths passed as JSON in the launching intent, using a
 * PuzzleView that arranges the photos into pieces of a layout and a StickerView layered over it
 * for stickers and text. The tool strip calls onToolSelected, which records editMode, unlocks the
 * puzzle view and slides a panel in. The panel's save button in toolClickListener commits the
 * change, while onBackPressed switches on editMode to undo it from snapshots kept in fields such
 * as savedLayout, savedPadding, savedRadian, aspectRatio, selectedBackground and
 * originalPieceDrawables. Slow bitmap work runs in AsyncTask inner classes that block touches
 * through setLoading in onPreExecute and write their results into pieces or dialogs on the main
 * thread. Saving merges the drawn puzzle view, its own bitmap and the sticker layer into one
 * image, adds a watermark for non-premium users, writes it to a file and opens SavedPhotoActivity.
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
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldavik.pixart.features.addtext.AddTextProperties;
import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;
import com.aldavik.pixart.features.crop.AspectRatio;
import com.aldavik.pixart.features.crop.AspectRatioPreviewAdapter;
import com.aldavik.pixart.features.crop.CropDialogFragment;
import com.aldavik.pixart.features.puzzle.PuzzleLayout;
import com.aldavik.pixart.features.puzzle.PuzzlePiece;
import com.aldavik.pixart.features.puzzle.PuzzleView;
import com.aldavik.pixart.features.puzzle.adapter.PuzzleAdapter;
import com.aldavik.pixart.features.puzzle.adapter.PuzzleBackgroundAdapter;
import com.aldavik.pixart.features.splash.SplashDialog;
import com.aldavik.pixart.features.sticker.BitmapStickerIcon;
import com.aldavik.pixart.features.sticker.DrawableSticker;
import com.aldavik.pixart.features.sticker.Sticker;
import com.aldavik.pixart.features.sticker.StickerView;
import com.aldavik.pixart.features.sticker.TextSticker;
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

import app.adapters.EditingToolsAdapter;
import app.adapters.FilterAdapter;
import app.adapters.PieceToolsAdapter;
import app.adapters.StickerGridAdapter;
import app.callbacks.FilterSelectionListener;
import app.listeners.BitmapHolderCallback;
import app.listeners.CollageBackListener;
import app.listeners.CollageFadeInRunnable;
import app.listeners.CollageImageLoaderRunnable;
import app.listeners.CollageMakerExitClick;
import app.listeners.CollageMakerPieceSelectListener;
import app.listeners.CollageMakerPieceUnselectListener;
import app.listeners.CollageMakerShowClick;
import app.listeners.CollageMakerTextClick;
import app.listeners.CollageOverlayClick;
import app.listeners.CollageProButtonClick;
import app.listeners.CollageTabClick;
import app.listeners.CollageTextEditorListener;
import app.listeners.DismissDialogClick;
import app.listeners.HideCollageViewsRunnable;
import app.listeners.CollageMediaScanListener;
import app.models.EditMode;
import app.ui.dialogs.BeautyDialog;
import app.ui.dialogs.FilterDialogFragment;
import app.ui.dialogs.MosaicDialog;
import app.utils.ImageBlurHelper;
import app.utils.PrefsManager;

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
 * Implements the callbacks of every adapter and dialog it creates, so tool, ratio, sticker,
 * background, filter, crop, layout, splash, mosaic and beauty results all come back to this one
 * object and act on the shared puzzleView.
 */
public class CollageMakerActivity extends AppCompatActivity implements EditingToolsAdapter.OnToolSelectedListener, AspectRatioPreviewAdapter.OnNewSelectedListener, StickerGridAdapter.OnStickerSelectedListener, PuzzleBackgroundAdapter.BackgroundChangeListener,
        FilterSelectionListener, CropDialogFragment.OnCropPhoto, FilterDialogFragment.OnFilterChosenListener, PieceToolsAdapter.PieceToolsListener, PuzzleAdapter.OnItemClickListener, SplashDialog.SplashDialogListener, MosaicDialog.MosaicDialogListener, BeautyDialog.BeautyEffectListener {
    /**
     * Assigned as the very last step of onCreate, so it is non-null only once every view field is
     * bound; onDestroy clears it only while it still refers to that same activity, which keeps a
     * newer instance in place.
     */
    public static CollageMakerActivity instance;
    /**
     * Read again from the "is_premium" preference on every onResume; SaveCollageTask checks it to
     * choose between the plain and the watermarked image.
     */
    public static boolean isPremium;
    /**
     * Replaced by a new PrefsManager on every onResume.
     */
    public static PrefsManager preferences;
    /**
     * Thirteen sticker category titles. The array length sets the page count of the sticker pager
     * and the tab strip, and each index matches a case in instantiateItem and in
     * TabIconAdapter.onBindViewHolder, so all three must keep the same order.
     */
    public final String[] tabTitles;
    /**
     * Backing list for the overlay FilterAdapter; OverlayThumbnailTask refills it in place and
     * onBackPressed clears it when the overlay panel closes.
     */
    public final List<Bitmap> overlayThumbnails;
    /**
     * Backing list for the filter panel's FilterAdapter, refilled in place by PieceThumbnailTask.
     */
    public final List<Bitmap> pieceThumbnails;
    /**
     * Tool strip shown instead of toolsRecycler while a single piece is selected.
     */
    public final PieceToolsAdapter pieceControlAdapter;
    public ImageView addTextButton;
    /**
     * The committed aspect ratio. onCreate starts it at 1:1, onToolSelected copies it from the
     * puzzle view when a layout panel opens, imgSaveLayout stores the new one, and onBackPressed
     * cases 10 to 12 re-apply it.
     */
    public AspectRatio aspectRatio;
    public RecyclerView backgroundRecycler;
    public ConstraintLayout backgroundPanel;
    public LinearLayout borderPanel;
    public SeekBar borderRadiusSeek, borderSeek;
    public TextView blurTab, borderTab, colorTab, layoutTab, radianTab, ratioTab, titleText;
    public ImageView compareImage;
    /**
     * The panel currently open. onBackPressed switches on its ordinal, and when it is null the
     * back key leaves for StartActivity instead.
     */
    public EditMode editMode;
    public ConstraintLayout filterPanel, layoutPanel, overlayPanel, puzzleLayoutPanel, puzzleWrapLayout, stickerPanel, stickerPagerLayout;
    public RecyclerView filterRecycler, aspectRatioRecycler, colorRecycler, overlayRecycler, pieceControlRecycler, puzzleRecycler, radianRecycler;
    public RelativeLayout headerLayout, loadingView, photoEditorLayout;
    public LinearLayout addStickerButton;
    public SeekBar overlayIntensitySeek, stickerAlphaSeek;
    public PhotoEditorView photoEditorView;
    public MaterialButton saveButton;
    /**
     * The piece drawables as they were before any filter. It is filled when the filter tool opens
     * only if it is empty, so filters are always applied to these originals and never stack.
     * ApplyFilterTask reads from it, onBackPressed case 2 restores the pieces from it, and
     * OverlayThumbnailTask uses its first entry.
     */
    public List<Drawable> originalPieceDrawables;
    /**
     * Registered with CGENativeLibrary at the end of onCreate so the native filter code can load
     * its images from the app's assets.
     */
    public CGENativeLibrary.LoadImageCallback loadImageCallback;
    public TextEditorDialogFragment textEditorDialog;
    /**
     * Padding and radian captured together with savedLayout; onBackPressed cases 10 to 12 put them
     * back.
     */
    public float savedRadian, savedPadding;
    /**
     * The committed puzzle layout: the first layout for the image count at start, replaced on each
     * layout snapshot and on imgSaveLayout.
     */
    public PuzzleLayout savedLayout;
    /**
     * The listener of the open text editor; the same object is handed to
     * textEditorDialog.textEditor.
     */
    public TextEditorDialogFragment.TextEditor textEditor;
    public PuzzleView puzzleView;
    /**
     * Image paths from the "selectedImages" extra; its size picks which layouts AdManager offers.
     */
    public ArrayList<String> selectedImagePaths;
    public StickerView stickerView;
    public LinearLayout stickerListPanel;
    /**
     * The committed puzzle background. isColor means drawableId holds a colour int, isBitmap means
     * drawable holds a blurred photo, and with both false drawable holds any other drawable, or
     * drawableId a resource id when drawable is null.
     */
    public PuzzleBackgroundAdapter.SquareView selectedBackground;
    /**
     * One click handler for the close and save buttons of every panel and for the six tabs of the
     * layout and background panels, dispatched by view id.
     */
    public View.OnClickListener toolClickListener;
    public RecyclerView toolsRecycler;
    public final EditingToolsAdapter toolsAdapter;
    /**
     * Shared by the border padding and corner radius seek bars.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public StickerView.OnStickerOperationListener stickerListener;
    public View.OnTouchListener compareTouchListener;

    /**
     * Builds the adapters and listeners as fields before onCreate runs; the views they use are
     * bound later, so the listeners read those fields only when they fire.
     */
    public CollageMakerActivity() {
        Boolean bool = Boolean.TRUE;
        this.toolsAdapter = new EditingToolsAdapter(this, bool, bool);
        this.overlayThumbnails = new ArrayList<>();
        this.pieceThumbnails = new ArrayList<>();
        this.pieceControlAdapter = new PieceToolsAdapter(this);
        // Called by the native filter library with an asset path; the try-with-resources closes
        // the stream, and an IOException yields null so no image is decoded.
        this.loadImageCallback = new CGENativeLibrary.LoadImageCallback() {
            @Override
            public Bitmap loadImage(String str, Object obj) {
                try (InputStream asset = CollageMakerActivity.this.getAssets().open(str)) {
                    return BitmapFactory.decodeStream(asset);
                } catch (IOException unused) {
                    return null;
                }
            }

            @Override
            public void loadImageOK(Bitmap bitmap, Object obj) {
                // The bitmap given back here is recycled at once, so it must not be used after the
                // library reports success.
                bitmap.recycle();
            }
        };
        this.originalPieceDrawables = new ArrayList();
        this.toolClickListener = new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                EditMode editMode = EditMode.NONE;
                switch (view.getId()) {
                    // This break leaves the outer switch and reaches the shared code at its end,
                    // which shows the header and lets onBackPressed undo the background panel from
                    // selectedBackground.
                    case R.id.imgCloseBackground:
                        break;
                    // onBackPressed undoes the panel first, and for filters it reads
                    // originalPieceDrawables to restore the pieces; clearing the list afterwards
                    // makes the next filter session take a fresh snapshot.
                    case R.id.imgCloseFilter:
                    case R.id.imgCloseOverlay:
                        CollageMakerActivity.this.showHeader();
                        CollageMakerActivity.this.onBackPressed();
                        CollageMakerActivity.this.originalPieceDrawables.clear();
                        return;
                    // Closing the layout panel relies on onBackPressed cases 10 to 12, which
                    // restore the saved layout, padding, radian and ratio.
                    case R.id.imgCloseLayout:
                        CollageMakerActivity.this.headerLayout.setVisibility(0);
                        CollageMakerActivity.this.showHeader();
                        CollageMakerActivity.this.onBackPressed();
                        return;
                    // Saving the background records what the puzzle view now shows into
                    // selectedBackground, so a later cancel of the background panel returns to
                    // this choice instead of the older one.
                    case R.id.imgSaveBackground:
                        CollageMakerActivity.this.slideDown(backgroundPanel);
                        CollageMakerActivity.this.slideUp(toolsRecycler);
                        CollageMakerActivity.this.showHeader();
                        CollageMakerActivity.this.resetPuzzleConstraints();
                        CollageMakerActivity.this.puzzleView.locked = true;
                        CollageMakerActivity.this.puzzleView.invalidate();
                        CollageMakerActivity.this.puzzleView.setTouchEnable(true);
                        // Mode 0 comes from onBackgroundSelected's colour branch, which calls
                        // setBackgroundColor, so the background is a ColorDrawable and its colour
                        // int goes into drawableId; modes 1 and 2 keep the drawable itself.
                        if (CollageMakerActivity.this.puzzleView.getBackgroundResourceMode() == 0) {
                            CollageMakerActivity.this.selectedBackground.isColor = true;
                            CollageMakerActivity.this.selectedBackground.isBitmap = false;
                            CollageMakerActivity.this.selectedBackground.drawableId = ((ColorDrawable) CollageMakerActivity.this.puzzleView.getBackground()).getColor();
                            CollageMakerActivity.this.selectedBackground.drawable = null;
                        } else if (CollageMakerActivity.this.puzzleView.getBackgroundResourceMode() == 1) {
                            CollageMakerActivity.this.selectedBackground.isColor = false;
                            CollageMakerActivity.this.selectedBackground.isBitmap = false;
                            CollageMakerActivity.this.selectedBackground.drawable = CollageMakerActivity.this.puzzleView.getBackground();
                        } else {
                            CollageMakerActivity.this.selectedBackground.isColor = false;
                            CollageMakerActivity.this.selectedBackground.isBitmap = true;
                            CollageMakerActivity.this.selectedBackground.drawable = CollageMakerActivity.this.puzzleView.getBackground();
                        }
                        CollageMakerActivity.this.editMode = editMode;
                        return;
                    // Saving filters keeps the filtered drawables already set on the pieces and
                    // drops the snapshot, so the filter becomes permanent and back can no longer
                    // undo it.
                    case R.id.imgSaveFilter:
                        CollageMakerActivity.this.slideDown(filterPanel);
                        CollageMakerActivity.this.slideUp(toolsRecycler);
                        CollageMakerActivity.this.resetPuzzleConstraints();
                        CollageMakerActivity.this.editMode = editMode;
                        CollageMakerActivity.this.puzzleView.locked = true;
                        CollageMakerActivity.this.puzzleView.invalidate();
                        CollageMakerActivity.this.puzzleView.setTouchEnable(true);
                        CollageMakerActivity.this.originalPieceDrawables.clear();
                        return;
                    // Saving the layout makes the current layout, radian, padding and ratio the
                    // new snapshot, so a later cancel returns to them rather than to the state
                    // from before this panel opened.
                    case R.id.imgSaveLayout:
                        CollageMakerActivity.this.slideUp(toolsRecycler);
                        CollageMakerActivity.this.slideDown(layoutPanel);
                        CollageMakerActivity.this.showHeader();
                        CollageMakerActivity.this.resetPuzzleConstraints();
                        CollageMakerActivity.this.savedLayout = CollageMakerActivity.this.puzzleView.getPuzzleLayout();
                        CollageMakerActivity.this.savedRadian = CollageMakerActivity.this.puzzleView.getPieceRadian();
                        CollageMakerActivity.this.savedPadding = CollageMakerActivity.this.puzzleView.getPiecePadding();
                        CollageMakerActivity.this.puzzleView.locked = true;
                        CollageMakerActivity.this.puzzleView.invalidate();
                        puzzleView.setTouchEnable(true);
                        aspectRatio = puzzleView.getAspectRatio();
                        CollageMakerActivity.this.editMode = editMode;
                        return;
                    // CaptureBitmapTask runs in the background and later writes the rendered
                    // overlay into the selected piece, while the panel closes at once; editMode
                    // returns to PIECE so back goes on from the piece tools.
                    case R.id.imgSaveOverlay:
                        new CaptureBitmapTask().execute();
                        CollageMakerActivity.this.slideDown(overlayPanel);
                        CollageMakerActivity.this.compareImage.setVisibility(8);
                        CollageMakerActivity.this.headerLayout.setVisibility(0);
                        CollageMakerActivity.this.showHeader();
                        CollageMakerActivity.this.editMode = EditMode.PIECE;
                        CollageMakerActivity.this.originalPieceDrawables.clear();
                        return;
                    // The inner switch handles the tab buttons; any id not matched here returns
                    // without doing anything.
                    default:
                        switch (view.getId()) {
                            // The blur tab builds a fresh background adapter from the current
                            // piece drawables, so the user can pick one of the collage's own
                            // photos as background; index -1 shows no square selected.
                            case R.id.tv_blur:
                                ArrayList arrayList = new ArrayList();
                                for (PuzzlePiece puzzlePiece : CollageMakerActivity.this.puzzleView.getPuzzlePieces()) {
                                    arrayList.add(puzzlePiece.drawable);
                                }
                                PuzzleBackgroundAdapter puzzleBackgroundAdapter = new PuzzleBackgroundAdapter(CollageMakerActivity.this.getApplicationContext(), CollageMakerActivity.this, arrayList);
                                puzzleBackgroundAdapter.selectedSquareIndex = -1;
                                CollageMakerActivity.this.backgroundRecycler.setAdapter(puzzleBackgroundAdapter);
                                CollageMakerActivity.this.backgroundRecycler.setVisibility(0);
                                CollageMakerActivity.this.blurTab.setBackgroundResource(R.drawable.custom_select_option);
                                CollageMakerActivity.this.radianRecycler.setVisibility(8);
                                CollageMakerActivity.this.radianTab.setBackgroundResource(0);
                                CollageMakerActivity.this.colorRecycler.setVisibility(8);
                                colorTab.setBackgroundResource(0);
                                return;
                            // The layout, border and ratio tabs only toggle which part of the
                            // layout panel is shown; the puzzle itself changes when an item inside
                            // them is picked.
                            case R.id.tv_change_border:
                                CollageMakerActivity.this.showBorderOptions();
                                return;
                            case R.id.tv_change_layout:
                                CollageMakerActivity.this.showLayoutOptions();
                                return;
                            case R.id.tv_change_ratio:
                                CollageMakerActivity.this.showRatioOptions();
                                return;
                            case R.id.tv_color:
                                CollageMakerActivity.this.showColorOptions();
                                return;
                            // radianRecycler holds the adapter built with the extra true flag in
                            // onCreate; it is scrolled back to the start and shows no selection
                            // each time its tab opens.
                            case R.id.tv_radian:
                                radianRecycler.setVisibility(0);
                                radianTab.setBackgroundResource(R.drawable.custom_select_option);
                                radianRecycler.scrollToPosition(0);
                                ((PuzzleBackgroundAdapter) radianRecycler.getAdapter()).selectedSquareIndex = -1;
                                radianRecycler.getAdapter().notifyDataSetChanged();
                                colorRecycler.setVisibility(8);
                                colorTab.setBackgroundResource(0);
                                backgroundRecycler.setVisibility(8);
                                blurTab.setBackgroundResource(0);
                                return;
                            default:
                                return;
                        }
                }
                // Reached only through the imgCloseBackground break, because every other case
                // returns before this point.
                headerLayout.setVisibility(0);
                showHeader();
                onBackPressed();
                return;
            }
        };
        // The seek bar id picks the property, and the progress is used unchanged, so a progress of
        // 12 sets padding or radian to 12.0; invalidate runs for any id, even one that matches
        // neither.
        this.seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int id = seekBar.getId();
                if (id != R.id.sk_border) {
                    if (id == R.id.sk_border_radius) {
                        CollageMakerActivity.this.puzzleView.setPieceRadian((float) progress);
                    }
                } else {
                    CollageMakerActivity.this.puzzleView.setPiecePadding((float) progress);
                }
                CollageMakerActivity.this.puzzleView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        // The titles shown in the header as the sticker pager changes page; the order has to match
        // the sticker lists in instantiateItem.
        this.tabTitles = new String[]{"Cat", "Cheek", "Diadem", "Emoji", "Eye", "Giddy", "Glasses", "Heard", "Muscle", "Other", "Tattoo", "Text", "Tie"};
        // Only a few callbacks do anything: adding or clicking a sticker shows the alpha seek bar,
        // deleting it or touching outside hides it, and a double tap re-edits a text sticker.
        this.stickerListener = new StickerView.OnStickerOperationListener() {

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }

            @Override
            public void onTouchDownForBeauty(float x, float y) {
            }

            @Override
            public void onTouchDragForBeauty(float x, float y) {
            }

            @Override
            public void onTouchUpForBeauty(float x, float y) {
            }

            @Override
            public void onStickerAdded(Sticker sticker) {
                // setProgress fires the alpha seek bar's listener, which writes the same alpha
                // back to the current sticker, so the slider starts from the sticker's real value.
                stickerAlphaSeek.setVisibility(0);
                stickerAlphaSeek.setProgress(sticker.getAlpha());
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                stickerAlphaSeek.setVisibility(0);
                stickerAlphaSeek.setProgress(sticker.getAlpha());
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                stickerAlphaSeek.setVisibility(8);
            }

            @Override
            public void onStickerTouchOutside() {
                stickerAlphaSeek.setVisibility(8);
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                // Text stickers are edited by replacement: the sticker is hidden and deselected
                // while the editor opens with its properties, back shows it again, and done swaps
                // it for a new TextSticker.
                if (sticker instanceof TextSticker) {
                    sticker.isShow = false;
                    stickerView.setHandlingSticker(null);
                    textEditorDialog = TextEditorDialogFragment.show(CollageMakerActivity.this, ((TextSticker) sticker).addTextProperties);
                    textEditor = new TextEditorDialogFragment.TextEditor() {
                        @Override
                        public void onBackButton() {
                            stickerView.showLastHandlingSticker();
                        }

                        @Override
                        public void onDone(AddTextProperties addTextProperties) {
                            // Removes whatever getLastHandlingSticker returns from the list before
                            // adding the edited copy, so the sticker count stays the same.
                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                            stickerView.addSticker(new TextSticker(CollageMakerActivity.this, addTextProperties));
                        }
                    };
                    textEditorDialog.textEditor = textEditor;
                }
            }
        };
        // Attached to compareImage, which is visible only while the overlay panel is open:
        // OverlayThumbnailTask shows it, and saving or leaving the overlay hides it again.
        this.compareTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_DOWN (0) hides the GL surface so the unfiltered image beneath shows, and
                // ACTION_UP (1), or ACTION_CANCEL (3) when a parent takes the gesture, makes it
                // visible again. Every other action is consumed, which keeps the gesture delivered
                // to this view until the finger lifts.
                int action = motionEvent.getAction();
                if (action != 0) {
                    if (action != 1 && action != 3) {
                        return true;
                    }
                    CollageMakerActivity.this.photoEditorView.getGLSurfaceView().setAlpha(1.0f);
                    return false;
                }
                CollageMakerActivity.this.photoEditorView.getGLSurfaceView().setAlpha(0.0f);
                return true;
            }
        };
    }

    /**
     * Pins the bottom of the collage area to the top of the given panel and its sides to the
     * parent, so the collage shrinks to the space above an open panel. It starts from a clone,
     * which keeps all other constraints, and resetPuzzleConstraints undoes it by pinning to
     * toolsRecycler again.
     */
    public final void constrainBelow(View view) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(puzzleLayoutPanel);
        constraintSet.connect(puzzleWrapLayout.getId(), ConstraintSet.LEFT, puzzleLayoutPanel.getId(), ConstraintSet.LEFT, 0);
        constraintSet.connect(puzzleWrapLayout.getId(), ConstraintSet.BOTTOM, view.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(puzzleWrapLayout.getId(), ConstraintSet.RIGHT, puzzleLayoutPanel.getId(), ConstraintSet.RIGHT, 0);
        constraintSet.applyTo(puzzleLayoutPanel);
    }

    /**
     * Binds the views and sets up the puzzle view with the first layout for the number of images.
     * It posts the image loading, wires all listeners and adapters, and sizes the puzzle and
     * sticker views to a screen-wide square. It registers the native image callback and then
     * instance as its last steps.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_collagemaker);
        // 48 is SOFT_INPUT_ADJUST_NOTHING, so before API 26 the keyboard covers the layout instead
        // of resizing or panning it.
        if (Build.VERSION.SDK_INT < 26) {
            getWindow().setSoftInputMode(48);
        }
        // Gson needs the TypeToken to rebuild an ArrayList<String>. The intent must carry this
        // extra, because Gson returns null for a missing string and the size() calls below would
        // then throw.
        this.selectedImagePaths = (ArrayList) new Gson().fromJson(getIntent().getStringExtra("selectedImages"), new TypeToken<ArrayList<String>>() {
        }.getType());
        this.photoEditorLayout = findViewById(R.id.rel_photo_editor);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        findViewById(R.id.ivBack).setOnClickListener(new CollageBackListener(this));
        this.stickerPagerLayout = findViewById(R.id.stickerLayout2);
        this.titleText = findViewById(R.id.edit);
        titleText.setText(getString(R.string.collage_maker));
        this.photoEditorView = findViewById(R.id.photoEditorView);
        // The filter editor view stays hidden until overlay mode shows it in OverlayThumbnailTask.
        photoEditorView.setVisibility(View.GONE);
        photoEditorLayout.setBackgroundColor(0);
        ImageView imageView = findViewById(R.id.imgCloseOverlay);
        this.overlayRecycler = findViewById(R.id.rvOverlayView);
        this.overlayRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.overlayRecycler.setHasFixedSize(true);
        this.compareImage = findViewById(R.id.compareOverlay);
        this.compareImage.setOnTouchListener(compareTouchListener);
        this.compareImage.setVisibility(8);
        this.overlayIntensitySeek = findViewById(R.id.overlayIntensity);
        this.loadingView = findViewById(R.id.loadingView);
        this.puzzleView = findViewById(R.id.puzzle_view);
        this.stickerView = findViewById(R.id.sticker_view);
        this.puzzleWrapLayout = findViewById(R.id.wrapPuzzleView);
        this.filterPanel = findViewById(R.id.filterLayout);
        this.overlayPanel = findViewById(R.id.overlayLayout);
        this.filterRecycler = findViewById(R.id.rvFilterView);
        this.toolsRecycler = findViewById(R.id.rvConstraintTools);
        this.toolsRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.toolsRecycler.setAdapter(this.toolsAdapter);
        this.pieceControlRecycler = findViewById(R.id.rvPieceControl);
        this.pieceControlRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.pieceControlRecycler.setAdapter(this.pieceControlAdapter);
        this.borderSeek = findViewById(R.id.sk_border);
        borderSeek.setOnSeekBarChangeListener(seekBarListener);
        this.borderRadiusSeek = findViewById(R.id.sk_border_radius);
        borderRadiusSeek.setOnSeekBarChangeListener(seekBarListener);
        // get(0) requires AdManager to return at least one layout for this image count; that first
        // layout is also the starting savedLayout.
        PuzzleLayout puzzleLayout = AdManager.getPuzzleLayouts(selectedImagePaths.size()).get(0);
        this.savedLayout = puzzleLayout;
        puzzleView.setPuzzleLayout(puzzleLayout);
        puzzleView.setTouchEnable(true);
        // These defaults, padding 6 and radian 15, are what showBorderOptions copies into the seek
        // bars the first time the border tab opens.
        puzzleView.setNeedDrawLine(false);
        puzzleView.setNeedDrawOuterLine(false);
        puzzleView.setLineSize(4);
        puzzleView.setPiecePadding(6.0f);
        puzzleView.setPieceRadian(15.0f);
        puzzleView.setLineColor(getResources().getColor(R.color.colorWhite));
        puzzleView.setSelectedLineColor(getResources().getColor(R.color.colorAccent));
        puzzleView.setHandleBarColor(getResources().getColor(R.color.colorAccent));
        puzzleView.setAnimateDuration(300);
        puzzleView.setOnPieceSelectedListener(new CollageMakerPieceSelectListener(this));
        puzzleView.setOnPieceUnSelectedListener(new CollageMakerPieceUnselectListener(this));
        this.headerLayout = findViewById(R.id.rlHeaderLayout);
        // Posted to the view's queue so the images start loading only after onCreate returns and
        // the puzzle view is attached.
        puzzleView.post(new CollageImageLoaderRunnable(this));
        findViewById(R.id.imgCloseLayout).setOnClickListener(toolClickListener);
        findViewById(R.id.imgSaveOverlay).setOnClickListener(toolClickListener);
        findViewById(R.id.imgSaveLayout).setOnClickListener(toolClickListener);
        findViewById(R.id.imgCloseFilter).setOnClickListener(toolClickListener);
        findViewById(R.id.imgCloseBackground).setOnClickListener(toolClickListener);
        findViewById(R.id.imgSaveFilter).setOnClickListener(toolClickListener);
        findViewById(R.id.imgSaveBackground).setOnClickListener(toolClickListener);
        this.layoutPanel = findViewById(R.id.changeLayoutLayout);
        this.borderPanel = findViewById(R.id.change_border);
        this.layoutTab = findViewById(R.id.tv_change_layout);
        layoutTab.setOnClickListener(toolClickListener);
        this.borderTab = findViewById(R.id.tv_change_border);
        borderTab.setOnClickListener(toolClickListener);
        this.ratioTab = findViewById(R.id.tv_change_ratio);
        ratioTab.setOnClickListener(toolClickListener);
        this.colorTab = findViewById(R.id.tv_color);
        colorTab.setOnClickListener(toolClickListener);
        this.radianTab = findViewById(R.id.tv_radian);
        radianTab.setOnClickListener(toolClickListener);
        this.blurTab = findViewById(R.id.tv_blur);
        blurTab.setOnClickListener(toolClickListener);
        PuzzleAdapter puzzleAdapter = new PuzzleAdapter();
        this.puzzleRecycler = findViewById(R.id.puzzleList);
        puzzleRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        puzzleRecycler.setAdapter(puzzleAdapter);
        // The layout list is filled with the same AdManager layouts as the starting layout;
        // bitmapData is null and the listener is this activity, which applies a tapped layout in
        // onItemClick.
        puzzleAdapter.layoutData = AdManager.getPuzzleLayouts(this.selectedImagePaths.size());
        puzzleAdapter.bitmapData = null;
        puzzleAdapter.notifyDataSetChanged();
        puzzleAdapter.onItemClickListener = this;
        AspectRatioPreviewAdapter aspectRatioPreviewAdapter = new AspectRatioPreviewAdapter(true);
        aspectRatioPreviewAdapter.listener = this;
        this.aspectRatioRecycler = findViewById(R.id.radioLayout);
        aspectRatioRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        aspectRatioRecycler.setAdapter(aspectRatioPreviewAdapter);
        this.addTextButton = findViewById(R.id.addNewText);
        this.addTextButton.setVisibility(View.GONE);
        this.addTextButton.setOnClickListener(new CollageMakerTextClick(this));
        this.stickerListPanel = findViewById(R.id.wrapStickerList);
        // Final so that the anonymous pager adapter and listener below can use it.
        final ViewPager viewPager = findViewById(R.id.sticker_viewpaper);
        this.stickerPanel = findViewById(R.id.stickerLayout);
        this.stickerAlphaSeek = findViewById(R.id.stickerAlpha);
        stickerAlphaSeek.setVisibility(View.GONE);
        // The progress is applied directly as the current sticker's alpha; when no sticker is
        // current the change is dropped.
        stickerAlphaSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                Sticker currentSticker = stickerView.getCurrentSticker();
                if (currentSticker != null) {
                    currentSticker.setAlpha(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new CollageProButtonClick(this));
        this.addStickerButton = findViewById(R.id.addNewSticker);
        this.addStickerButton.setVisibility(View.GONE);
        this.addStickerButton.setOnClickListener(new CollageMakerShowClick(this));
        imageView.setOnClickListener(new CollageOverlayClick(this));
        // Icons come in pairs: an image icon plus an stic_icon_bg icon with the same second
        // argument, tag and event. setIcons below lists each pair background first, and the ROTATE
        // pair uses ZoomIconEvent, the same as ZOOM.
        BitmapStickerIcon bitmapStickerIcon = new BitmapStickerIcon(getDrawable(R.drawable.stic_close), 0, "REMOVE");
        bitmapStickerIcon.iconEvent = new DeleteIconEvent();
        BitmapStickerIcon bitmapStickerIcon2 = new BitmapStickerIcon(getDrawable(R.drawable.stic_icon_bg), 0, "REMOVE");
        bitmapStickerIcon2.iconEvent = new DeleteIconEvent();
        BitmapStickerIcon bitmapStickerIcon3 = new BitmapStickerIcon(getDrawable(R.drawable.stic_scale), 3, "ZOOM");
        bitmapStickerIcon3.iconEvent = new ZoomIconEvent();
        BitmapStickerIcon bitmapStickerIcon4 = new BitmapStickerIcon(getDrawable(R.drawable.stic_icon_bg), 3, "ZOOM");
        bitmapStickerIcon4.iconEvent = new ZoomIconEvent();
        BitmapStickerIcon bitmapStickerIcon5 = new BitmapStickerIcon(getDrawable(R.drawable.stic_flip), 1, "FLIP");
        bitmapStickerIcon5.iconEvent = new FlipHorizontallyEvent();
        BitmapStickerIcon bitmapStickerIcon6 = new BitmapStickerIcon(getDrawable(R.drawable.stic_icon_bg), 1, "FLIP");
        bitmapStickerIcon6.iconEvent = new FlipHorizontallyEvent();
        BitmapStickerIcon bitmapStickerIcon7 = new BitmapStickerIcon(getDrawable(R.drawable.ic_stic_rotate), 3, "ROTATE");
        bitmapStickerIcon7.iconEvent = new ZoomIconEvent();
        BitmapStickerIcon bitmapStickerIcon8 = new BitmapStickerIcon(getDrawable(R.drawable.stic_icon_bg), 3, "ROTATE");
        bitmapStickerIcon8.iconEvent = new ZoomIconEvent();
        BitmapStickerIcon bitmapStickerIcon9 = new BitmapStickerIcon(getDrawable(R.drawable.stic_edit), 1, "EDIT");
        bitmapStickerIcon9.iconEvent = new EditTextIconEvent();
        BitmapStickerIcon bitmapStickerIcon10 = new BitmapStickerIcon(getDrawable(R.drawable.stic_icon_bg), 1, "EDIT");
        bitmapStickerIcon10.iconEvent = new EditTextIconEvent();
        BitmapStickerIcon bitmapStickerIcon11 = new BitmapStickerIcon(getDrawable(R.drawable.stic_center), 2, "ALIGN_HORIZONTALLY");
        bitmapStickerIcon11.iconEvent = new AlignHorizontallyEvent();
        BitmapStickerIcon bitmapStickerIcon12 = new BitmapStickerIcon(getDrawable(R.drawable.stic_icon_bg), 2, "ALIGN_HORIZONTALLY");
        bitmapStickerIcon12.iconEvent = new AlignHorizontallyEvent();
        stickerView.setIcons(Arrays.asList(new BitmapStickerIcon[]{bitmapStickerIcon2, bitmapStickerIcon, bitmapStickerIcon4, bitmapStickerIcon3, bitmapStickerIcon6, bitmapStickerIcon5, bitmapStickerIcon10, bitmapStickerIcon9, bitmapStickerIcon8, bitmapStickerIcon7, bitmapStickerIcon12, bitmapStickerIcon11}));
        stickerView.constrained = true;
        stickerView.postInvalidate();
        stickerView.onStickerOperationListener = stickerListener;
        // ViewPager raises any limit below 1 to 1, so one page on each side of the current page
        // stays built.
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header title in step with the sticker category on screen.
                titleText.setText(CollageMakerActivity.this.tabTitles[position]);
            }
        });
        // Pages are built on demand: each one is a 4-column grid of one category's stickers, with
        // its position passed to StickerGridAdapter, and the inflated page view itself serves as
        // the page key.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object obj) {
                return view.equals(obj);
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            // PagerAdapter's ViewGroup form of destroyItem forwards to this View form, which
            // removes the page view from the pager.
            @Override
            public void destroyItem(View view, int i, Object obj) {
                ((ViewPager) view).removeView((View) obj);
            }

            @Override
            public Object instantiateItem(ViewGroup viewGroup, int i) {
                // Inflated with no parent and added to the pager explicitly at the end, as
                // PagerAdapter requires.
                LayoutInflater from = LayoutInflater.from(getBaseContext());
                View inflate = from.inflate(R.layout.sticker_items, null, false);
                RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.rv);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                // getCount limits positions to 0 to 12; any other position would leave the grid
                // without an adapter.
                switch (i) {
                    case 0: {
                        recyclerView.setAdapter(new StickerGridAdapter(getApplicationContext(), AdManager.getCatStickers(), i, CollageMakerActivity.this));
                        break;
                    }
                    case 1: {
                        recyclerView.setAdapter(new StickerGridAdapter(getApplicationContext(), AdManager.getCheekStickers(), i, CollageMakerActivity.this));
                        break;
                    }
                    case 2: {
                        recyclerView.setAdapter(new StickerGridAdapter(getApplicationContext(), AdManager.getDiademStickers(), i, CollageMakerActivity.this));
                        break;
                    }
                    case 3: {
                        recyclerView.setAdapter(new StickerGridAdapter(getApplicationContext(), AdManager.getEmojiStickers(), i, CollageMakerActivity.this));
                        break;
                    }
                    case 4: {
                        recyclerView.setAdapter(new StickerGridAdapter(getApplicationContext(), AdManager.getEyeStickers(), i, CollageMakerActivity.this));
                        break;
                    }
                    case 5: {
                        recyclerView.setAdapter(new StickerGridAdapter(getApplicationContext(), AdManager.getGiddyStickers(), i, CollageMakerActivity.this));
                        break;
                    }
                    case 6: {
                        recyclerView.setAdapter(new StickerGridAdapter(getApplicationContext(), AdManager.getGlassesStickers(), i, CollageMakerActivity.this));
                        break;
                    }
                    case 7: {
                        recyclerView.setAdapter(new StickerGridAdapter(getApplicationContext(), AdManager.getHeardStickers(), i, CollageMakerActivity.this));
                        break;
                    }
                    case 8: {
                        recyclerView.setAdapter(new StickerGridAdapter(getApplicationContext(), AdManager.getMuscleStickers(), i, CollageMakerActivity.this));
                        break;
                    }
                    case 9: {
                        recyclerView.setAdapter(new StickerGridAdapter(getApplicationContext(), AdManager.getOtherStickers(), i, CollageMakerActivity.this));
                        break;
                    }
                    case 10: {
                        recyclerView.setAdapter(new StickerGridAdapter(getApplicationContext(), AdManager.getTattooStickers(), i, CollageMakerActivity.this));
                        break;
                    }
                    case 11: {
                        recyclerView.setAdapter(new StickerGridAdapter(getApplicationContext(), AdManager.getTextStickers(), i, CollageMakerActivity.this));
                        break;
                    }
                    case 12: {
                        recyclerView.setAdapter(new StickerGridAdapter(getApplicationContext(), AdManager.getTieStickers(), i, CollageMakerActivity.this));
                        break;
                    }
                }
                viewGroup.addView(inflate);
                return inflate;
            }
        });
        // Progress is divided by 100, so 70 sets intensity 0.7, which matches the 70 and 0.7
        // onFilterSelected sets for a new overlay.
        overlayIntensitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                photoEditorView.setFilterIntensity(((float) i) / 100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The icon tab strip is driven by the same pager, so tapping a tab and swiping a page stay
        // in step.
        RecyclerTabLayout recyclerTabLayout = findViewById(R.id.recycler_tab_layout);
        recyclerTabLayout.setUpWithAdapter(new TabIconAdapter(viewPager, getApplicationContext()));
        recyclerTabLayout.setPositionThreshold(0.5f);
        this.backgroundPanel = findViewById(R.id.changeBackgroundLayout);
        this.puzzleLayoutPanel = findViewById(R.id.puzzle_layout);
        // Every panel starts at alpha 0. After that they are up to the two runnables posted below:
        // one runs after puzzleLayoutPanel is laid out and the other 1000 ms later.
        layoutPanel.setAlpha(0.0f);
        stickerPanel.setAlpha(0.0f);
        filterPanel.setAlpha(0.0f);
        overlayPanel.setAlpha(0.0f);
        backgroundPanel.setAlpha(0.0f);
        pieceControlRecycler.setAlpha(0.0f);
        puzzleLayoutPanel.post(new HideCollageViewsRunnable(this));
        new Handler().postDelayed(new CollageFadeInRunnable(this), 1000);
        AdManager.loadInterstitial(getApplicationContext(), 0);
        // Clears the touch block and the loading view before any task has started.
        setLoading(false);
        int parseColor = Color.parseColor("#FFFFFF");
        // The committed background starts as white in colour mode, so cancelling the background
        // panel before any save turns the puzzle background white.
        selectedBackground = new PuzzleBackgroundAdapter.SquareView(parseColor, "", true);
        this.colorRecycler = findViewById(R.id.colorList);
        colorRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        colorRecycler.setHasFixedSize(true);
        // colorRecycler uses the two-argument adapter, radianRecycler the one with the extra true
        // flag, and backgroundRecycler gets its adapter only when the blur tab is tapped.
        colorRecycler.setAdapter(new PuzzleBackgroundAdapter(getApplicationContext(), this));
        this.radianRecycler = findViewById(R.id.radianList);
        radianRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        radianRecycler.setHasFixedSize(true);
        radianRecycler.setAdapter(new PuzzleBackgroundAdapter(getApplicationContext(), this, true));
        this.backgroundRecycler = findViewById(R.id.backgroundList);
        backgroundRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        backgroundRecycler.setHasFixedSize(true);
        // Both views become squares as wide as the display, so a 1080-pixel-wide screen gives 1080
        // by 1080, which agrees with the 1:1 ratio set right after.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) puzzleView.getLayoutParams();
        layoutParams.height = point.x;
        layoutParams.width = point.x;
        puzzleView.setLayoutParams(layoutParams);
        ConstraintLayout.LayoutParams stickerLayoutParams = (ConstraintLayout.LayoutParams) stickerView.getLayoutParams();
        stickerLayoutParams.height = point.x;
        stickerLayoutParams.width = point.x;
        stickerView.setLayoutParams(stickerLayoutParams);
        aspectRatio = new AspectRatio(1, 1);
        puzzleView.setAspectRatio(new AspectRatio(1, 1));
        editMode = EditMode.NONE;
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
        instance = this;
    }

    /**
     * Frees the pieces and resets the layout inside a try, so an exception there is printed and
     * does not stop the instance from being cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            puzzleView.clearPieces();
            PuzzleLayout puzzleLayout = this.puzzleView.puzzleLayout;
            if (puzzleLayout != null) {
                puzzleLayout.reset();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // The gallery reaches the collage through instance; a destroyed one is let go.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Returns a new bitmap turned by f2 degrees with filtering on; createBitmap sizes it to the
     * rotated bounds, so 400 by 300 turned 90 degrees becomes 300 by 400, and the source bitmap is
     * left as it was.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float f2) {
        Matrix matrix = new Matrix();
        matrix.postRotate(f2);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Like the other piece edits, the cropped result goes through puzzleView.replace with an empty
     * second argument.
     */
    @Override
    public void finishCrop(Bitmap bitmap) {
        puzzleView.replace(bitmap, "");
    }

    /**
     * In overlay mode the filter is previewed live on the GL view at 0.7 intensity with the slider
     * set to match; in any other mode ApplyFilterTask filters every piece from its original
     * drawable.
     */
    @Override
    public void onFilterSelected(String str) {
        if (editMode == EditMode.OVERLAY) {
            photoEditorView.getGLSurfaceView().setFilterIntensity(0.7f);
            photoEditorView.setFilterEffect(str);
            overlayIntensitySeek.setProgress(70);
            return;
        }
        new ApplyFilterTask().execute(new String[]{str});
    }

    /**
     * Fits the chosen ratio into the space available. With r as getRatio(), a ratio taller than
     * wide gets width height*r, falling back to the screen width if that is wider. Height 1500,
     * screen 1080 and r 0.75 give 1125, more than 1080, so the size is 1080 by 1440. Any other
     * ratio gets height screenWidth/r unless that is taller than the area: r 1.5 gives 1080 by
     * 720. getHeight() is 0 before the first layout pass.
     */
    @Override
    public void onNewAspectRatioSelected(AspectRatio newRatio) {
        int[] size;
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int height = puzzleWrapLayout.getHeight();
        if (newRatio.height > newRatio.width) {
            int ratio = (int) (((float) height) * newRatio.getRatio());
            int screenWidth = point.x;
            size = ratio < screenWidth ? new int[]{ratio, height} : new int[]{screenWidth, (int) (((float) screenWidth) / newRatio.getRatio())};
        } else {
            int ratio2 = (int) (((float) point.x) / newRatio.getRatio());
            size = ratio2 > height ? new int[]{(int) (((float) height) * newRatio.getRatio()), height} : new int[]{point.x, ratio2};
        }
        // A brand-new LayoutParams replaces the old one along with its constraints, which is why
        // the ConstraintSet below centres the puzzle view in the wrapper again.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(size[0], size[1]);
        puzzleView.setLayoutParams(layoutParams);
        // The sticker layer takes the same size, so stickers land where they show when saved.
        ConstraintLayout.LayoutParams stickerParams = (ConstraintLayout.LayoutParams) stickerView.getLayoutParams();
        stickerParams.width = size[0];
        stickerParams.height = size[1];
        stickerView.setLayoutParams(stickerParams);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(puzzleWrapLayout);
        constraintSet.connect(puzzleView.getId(), ConstraintSet.TOP, puzzleWrapLayout.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(puzzleView.getId(), ConstraintSet.BOTTOM, puzzleWrapLayout.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(puzzleView.getId(), ConstraintSet.LEFT, puzzleWrapLayout.getId(), ConstraintSet.LEFT, 0);
        constraintSet.connect(puzzleView.getId(), ConstraintSet.RIGHT, puzzleWrapLayout.getId(), ConstraintSet.RIGHT, 0);
        constraintSet.applyTo(puzzleWrapLayout);
        puzzleView.setAspectRatio(newRatio);
    }

    /**
     * A sticker chosen from the grid closes the pager, goes onto the sticker layer, hides the list
     * and shows the add button; a visible add button is how onBackPressed case 4 tells that the
     * list is closed.
     */
    @Override
    public void onStickerImageAdded(Bitmap bitmap) {
        stickerPagerLayout.setVisibility(8);
        titleText.setText(getString(R.string.collage_maker));
        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
        slideDown(stickerListPanel);
        addStickerButton.setVisibility(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 is handled. RESULT_OK decodes the file named by "key_image_path" into
        // the piece, -111 shows an error toast, and null data or any other code does nothing.
        if (requestCode == 101) {
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    Bitmap decodeFile = BitmapFactory.decodeFile(data.getStringExtra("key_image_path"));
                    puzzleView.replace(decodeFile, "");
                } else if (resultCode == -111) {
                    Toast.makeText(getApplicationContext(), getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Like the splash and mosaic results, the edited bitmap replaces the piece and editMode goes
     * back to PIECE.
     */
    @Override
    public void onBitmapCropped(Bitmap bitmap) {
        puzzleView.replace(bitmap, "");
        editMode = EditMode.PIECE;
    }

    @Override
    public void onBitmapSelected(Bitmap bitmap) {
        puzzleView.replace(bitmap, "");
        editMode = EditMode.PIECE;
    }

    /**
     * The tapped layout is applied at once; savedLayout still holds the snapshot, so back can undo
     * it.
     */
    @Override
    public void onItemClick(PuzzleLayout puzzleLayout, int position) {
        puzzleView.updateLayout(puzzleLayout);
    }

    /**
     * Mode 0 is a plain colour, 1 a gradient or other drawable, 2 a blurred photo (radius 5, as
     * the free-style background).
     */
    @Override
    public void onBackgroundSelected(PuzzleBackgroundAdapter.SquareView squareView) {
        // The flags are checked in order, so a square with both isColor and isBitmap set is
        // treated as a colour, and a blurred photo requires its drawable to be a BitmapDrawable.
        if (squareView.isColor) {
            puzzleView.setBackgroundResourceMode(0);
            puzzleView.setBackgroundColor(squareView.drawableId);
        } else if (squareView.isBitmap) {
            puzzleView.setBackgroundResourceMode(2);
            puzzleView.setBackground(new BitmapDrawable(getResources(), ImageBlurHelper.createBlurEffect(((BitmapDrawable) squareView.drawable).getBitmap(), 5.0f)));
        } else {
            puzzleView.setBackgroundResourceMode(1);
            puzzleView.setBackground(squareView.drawable);
        }
    }

    /** A tapped piece swaps the main tool strip for the piece tools; back (case 18) swaps them back. */
    public void showPieceTools(PuzzlePiece puzzlePiece) {
        // While PIECE is already active, tapping another piece leaves the strips alone, so the
        // slide animations do not run again.
        if (editMode != EditMode.PIECE) {
            editMode = EditMode.PIECE;
            slideDown(toolsRecycler);
            slideUp(pieceControlRecycler);
        }
    }

    /**
     * Dispatches on the ordinal of the chosen mode: 1 opens the text editor, 2 the filter panel, 4
     * the sticker panel, 10 to 12 the layout panel on its layout, border or ratio tab, and 13 the
     * background panel. Every branch unlocks the puzzle view and turns off its touch handling. Any
     * other ordinal only records editMode.
     */
    @Override
    public void onToolSelected(EditMode editMode2) {
        editMode = editMode2;
        int ordinal = editMode2.ordinal();
        if (ordinal == 1) {
            PicSewActivity.isSaving = false;
            this.puzzleView.locked = false;
            this.puzzleView.invalidate();
            this.puzzleView.setTouchEnable(false);
            restoreHeader();
            textEditorDialog = TextEditorDialogFragment.show(this);
            textEditor = new CollageTextEditorListener(this);
            textEditorDialog.textEditor = textEditor;
            slideDown(this.toolsRecycler);
            addTextButton.setVisibility(0);
        } else if (ordinal == 2) {
            // The snapshot is taken only when the list is empty, so reopening filters before a
            // save or close keeps the first originals and filters never compound.
            if (this.originalPieceDrawables.isEmpty()) {
                for (PuzzlePiece piece : this.puzzleView.getPuzzlePieces()) {
                    this.originalPieceDrawables.add(piece.drawable);
                }
            }
            constrainBelow(this.layoutPanel);
            // The filter panel slides in from PieceThumbnailTask.onPostExecute once its thumbnails
            // are ready, not here.
            new PieceThumbnailTask().execute();
            this.puzzleView.locked = false;
            this.puzzleView.invalidate();
            this.puzzleView.setTouchEnable(false);
        } else if (ordinal == 4) {
            restoreHeader();
            slideDown(this.toolsRecycler);
            slideUp(this.stickerPanel);
            this.puzzleView.locked = false;
            this.puzzleView.invalidate();
            this.puzzleView.setTouchEnable(false);
        } else if (ordinal == 10) {
            // Snapshots the layout, ratio, radian and padding before the panel opens, so
            // onBackPressed can restore them; both lists are reset to show no selection.
            this.savedLayout = this.puzzleView.getPuzzleLayout();
            this.aspectRatio = this.puzzleView.getAspectRatio();
            this.savedRadian = this.puzzleView.getPieceRadian();
            this.savedPadding = this.puzzleView.getPiecePadding();
            this.puzzleRecycler.scrollToPosition(0);
            RecyclerView.Adapter puzzleListAdapter = this.puzzleRecycler.getAdapter();
            ((PuzzleAdapter) puzzleListAdapter).selectedIndex = -1;
            puzzleListAdapter.notifyDataSetChanged();
            this.aspectRatioRecycler.scrollToPosition(0);
            RecyclerView.Adapter ratioListAdapter = this.aspectRatioRecycler.getAdapter();
            ((AspectRatioPreviewAdapter) ratioListAdapter).lastSelectedView = -1;
            ratioListAdapter.notifyDataSetChanged();
            showLayoutOptions();
            restoreHeader();
            slideUp(this.layoutPanel);
            slideDown(this.toolsRecycler);
            constrainBelow(this.layoutPanel);
            this.puzzleView.locked = false;
            this.puzzleView.invalidate();
            this.puzzleView.setTouchEnable(false);
        } else if (ordinal == 11) {
            this.savedLayout = this.puzzleView.getPuzzleLayout();
            this.aspectRatio = this.puzzleView.getAspectRatio();
            this.savedRadian = this.puzzleView.getPieceRadian();
            this.savedPadding = this.puzzleView.getPiecePadding();
            this.puzzleRecycler.scrollToPosition(0);
            RecyclerView.Adapter puzzleListAdapter = this.puzzleRecycler.getAdapter();
            ((PuzzleAdapter) puzzleListAdapter).selectedIndex = -1;
            puzzleListAdapter.notifyDataSetChanged();
            this.aspectRatioRecycler.scrollToPosition(0);
            RecyclerView.Adapter ratioListAdapter = this.aspectRatioRecycler.getAdapter();
            ((AspectRatioPreviewAdapter) ratioListAdapter).lastSelectedView = -1;
            ratioListAdapter.notifyDataSetChanged();
            showBorderOptions();
            restoreHeader();
            slideUp(this.layoutPanel);
            slideDown(this.toolsRecycler);
            constrainBelow(this.layoutPanel);
            this.puzzleView.locked = false;
            this.puzzleView.invalidate();
            this.puzzleView.setTouchEnable(false);
        } else if (ordinal == 12) {
            this.savedLayout = this.puzzleView.getPuzzleLayout();
            this.aspectRatio = this.puzzleView.getAspectRatio();
            this.savedRadian = this.puzzleView.getPieceRadian();
            this.savedPadding = this.puzzleView.getPiecePadding();
            this.puzzleRecycler.scrollToPosition(0);
            RecyclerView.Adapter puzzleListAdapter = this.puzzleRecycler.getAdapter();
            ((PuzzleAdapter) puzzleListAdapter).selectedIndex = -1;
            puzzleListAdapter.notifyDataSetChanged();
            this.aspectRatioRecycler.scrollToPosition(0);
            RecyclerView.Adapter ratioListAdapter = this.aspectRatioRecycler.getAdapter();
            ((AspectRatioPreviewAdapter) ratioListAdapter).lastSelectedView = -1;
            ratioListAdapter.notifyDataSetChanged();
            showRatioOptions();
            restoreHeader();
            slideUp(this.layoutPanel);
            slideDown(this.toolsRecycler);
            constrainBelow(this.layoutPanel);
            this.puzzleView.locked = false;
            this.puzzleView.invalidate();
            this.puzzleView.setTouchEnable(false);
        } else if (ordinal == 13) {
            this.puzzleView.locked = false;
            this.puzzleView.invalidate();
            this.puzzleView.setTouchEnable(false);
            restoreHeader();
            showColorOptions();
            slideDown(this.toolsRecycler);
            slideUp(this.backgroundPanel);
            constrainBelow(this.backgroundPanel);
            // Stores the current background into selectedBackground as the restore point, like
            // imgSaveBackground. Mode 0 is checked first, so a ColorDrawable in any other mode is
            // stored as a bitmap-type drawable, and a background that is neither kind leaves
            // selectedBackground as it was.
            if (this.puzzleView.getBackgroundResourceMode() == 0) {
                this.selectedBackground.isColor = true;
                this.selectedBackground.isBitmap = false;
                this.selectedBackground.drawableId = ((ColorDrawable) this.puzzleView.getBackground()).getColor();
            } else if (this.puzzleView.getBackgroundResourceMode() == 2 || (this.puzzleView.getBackground() instanceof ColorDrawable)) {
                this.selectedBackground.isBitmap = true;
                this.selectedBackground.isColor = false;
                this.selectedBackground.drawable = this.puzzleView.getBackground();
                return;
            } else if (this.puzzleView.getBackground() instanceof GradientDrawable) {
                this.selectedBackground.isBitmap = false;
                this.selectedBackground.isColor = false;
                this.selectedBackground.drawable = (GradientDrawable) this.puzzleView.getBackground();
            }
        }
    }

    /**
     * Undoes whatever panel editMode names and usually returns to NONE with the main tool strip,
     * the header and a locked, touchable puzzle view. Modes it does not list open the discard
     * dialog, and a null editMode leaves for StartActivity.
     */
    @Override
    public void onBackPressed() {
        EditMode editMode2 = EditMode.NONE;
        // An open sticker pager is closed first, before any mode handling.
        if (this.stickerPagerLayout.getVisibility() == 0) {
            this.titleText.setText(getString(R.string.collage_maker));
            this.stickerPagerLayout.setVisibility(8);
        } else if (this.editMode == null) {
            startActivity(new Intent(getApplicationContext(), StartActivity.class));
            finish();
        } else {
            try {
                switch (this.editMode.ordinal()) {
                    case 1:
                        // Ordinal 1 is text: the puzzle view's own stickers are cleared and the
                        // add-text button is hidden.
                        if (!this.puzzleView.getStickers().isEmpty()) {
                            this.puzzleView.getStickers().clear();
                            this.puzzleView.setHandlingSticker(null);
                        }
                        this.addTextButton.setVisibility(8);
                        this.puzzleView.setHandlingSticker(null);
                        slideUp(this.toolsRecycler);
                        showHeader();
                        this.puzzleView.locked = true;
                        this.puzzleView.invalidate();
                        this.editMode = editMode2;
                        this.puzzleView.setTouchEnable(true);
                        break;
                    case 2:
                        slideUp(this.toolsRecycler);
                        slideDown(this.filterPanel);
                        this.puzzleView.locked = true;
                        this.puzzleView.invalidate();
                        this.puzzleView.setTouchEnable(true);
                        // Restores the pieces from the snapshot index by index; an empty snapshot
                        // restores nothing, and the loop assumes there are at least as many pieces
                        // as snapshot entries.
                        for (int i3 = 0; i3 < this.originalPieceDrawables.size(); i3++) {
                            this.puzzleView.getPuzzlePieces().get(i3).setDrawable(this.originalPieceDrawables.get(i3));
                        }
                        this.puzzleView.invalidate();
                        showHeader();
                        resetPuzzleConstraints();
                        this.editMode = editMode2;
                        break;
                    case 4:
                        // Three states: with no stickers everything closes; with the add button
                        // showing the list is already closed, so the panel closes; otherwise the
                        // list is open and only it closes, leaving the sticker mode active.
                        if (this.stickerView.getStickers().size() <= 0) {
                            slideUp(this.stickerListPanel);
                            slideDown(this.stickerPanel);
                            this.addStickerButton.setVisibility(8);
                            this.titleText.setText(getString(R.string.collage_maker));
                            slideUp(this.toolsRecycler);
                            this.puzzleView.setTouchEnable(true);
                        } else if (this.addStickerButton.getVisibility() == 0) {
                            this.addStickerButton.setVisibility(8);
                            this.titleText.setText(getString(R.string.collage_maker));
                            slideUp(this.stickerListPanel);
                            slideDown(this.stickerPanel);
                            slideUp(this.toolsRecycler);
                            this.puzzleView.setTouchEnable(true);
                        } else {
                            slideDown(this.stickerListPanel);
                            this.addStickerButton.setVisibility(0);
                            // the sticker panel stays open, and so does the sticker mode
                            break;
                        }
                        this.puzzleView.locked = true;
                        showHeader();
                        this.editMode = editMode2;
                        break;
                    // Leaving the overlay hides the editor view and the compare button, drops the
                    // thumbnails and the snapshot, and returns to the piece tools in PIECE mode
                    // instead of NONE.
                    case 5:
                        this.photoEditorView.setVisibility(8);
                        this.photoEditorLayout.setBackgroundColor(0);
                        this.compareImage.setVisibility(8);
                        this.overlayThumbnails.clear();
                        this.originalPieceDrawables.clear();
                        slideDown(this.overlayPanel);
                        showHeader();
                        slideUp(this.pieceControlRecycler);
                        RecyclerView.Adapter adapter = this.overlayRecycler.getAdapter();
                        Objects.requireNonNull(adapter);
                        adapter.notifyDataSetChanged();
                        this.editMode = EditMode.PIECE;
                        slideUp(this.pieceControlRecycler);
                        break;
                    case 10:
                    case 11:
                    case 12:
                        slideDown(this.layoutPanel);
                        slideUp(this.toolsRecycler);
                        showHeader();
                        resetPuzzleConstraints();
                        // Cases 10 to 12 undo the layout panel. They restore the layout, padding,
                        // radian and aspect ratio that onToolSelected snapshotted when the
                        // panel opened, or that imgSaveLayout stored. onNewAspectRatioSelected
                        // re-sizes the view to that ratio before the ratio is applied.
                        this.puzzleView.updateLayout(this.savedLayout);
                        this.puzzleView.setPiecePadding(this.savedPadding);
                        this.puzzleView.setPieceRadian(this.savedRadian);
                        this.editMode = editMode2;
                        Display defaultDisplay = getWindowManager().getDefaultDisplay();
                        Point point = new Point();
                        defaultDisplay.getSize(point);
                        onNewAspectRatioSelected(this.aspectRatio);
                        this.puzzleView.setAspectRatio(this.aspectRatio);
                        this.puzzleView.locked = true;
                        this.puzzleView.invalidate();
                        this.puzzleView.setTouchEnable(true);
                        break;
                    // drawableId holds a colour int in the colour branch but is used as a resource
                    // id in the last branch, which applies only when no drawable was kept.
                    case 13:
                        slideUp(this.toolsRecycler);
                        slideDown(this.backgroundPanel);
                        this.puzzleView.locked = true;
                        this.puzzleView.invalidate();
                        this.puzzleView.setTouchEnable(true);
                        if (this.selectedBackground.isColor) {
                            this.puzzleView.setBackgroundResourceMode(0);
                            this.puzzleView.setBackgroundColor(this.selectedBackground.drawableId);
                        } else if (this.selectedBackground.isBitmap) {
                            this.puzzleView.setBackgroundResourceMode(2);
                            this.puzzleView.setBackground(this.selectedBackground.drawable);
                        } else {
                            this.puzzleView.setBackgroundResourceMode(1);
                            Drawable drawable = this.selectedBackground.drawable;
                            if (drawable != null) {
                                this.puzzleView.setBackground(drawable);
                            } else {
                                this.puzzleView.setBackgroundResource(this.selectedBackground.drawableId);
                            }
                        }
                        showHeader();
                        resetPuzzleConstraints();
                        this.editMode = editMode2;
                        break;
                    // Both modes close the piece tools, reset the strip's bottom margin and clear
                    // the current and previous handling piece, so no piece stays highlighted.
                    case 18:
                    case 19:
                        slideDown(this.pieceControlRecycler);
                        slideUp(this.toolsRecycler);
                        showHeader();
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.pieceControlRecycler.getLayoutParams();
                        layoutParams.bottomMargin = 0;
                        this.pieceControlRecycler.setLayoutParams(layoutParams);
                        this.editMode = editMode2;
                        this.puzzleView.setHandlingPiece(null);
                        this.puzzleView.setPreviousHandlingPiece(null);
                        this.puzzleView.invalidate();
                        this.editMode = editMode2;
                        break;
                    // Every ordinal not listed above, including the mode in which no panel is
                    // open, asks whether to discard the collage.
                    default:
                        showDiscardDialog();
                        break;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveSplash(Bitmap bitmap) {
        puzzleView.replace(bitmap, "");
        editMode = EditMode.PIECE;
    }

    /**
     * Reverses constrainBelow: the collage area again ends at the top of the main tool strip.
     */
    public void resetPuzzleConstraints() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(puzzleLayoutPanel);
        constraintSet.connect(puzzleWrapLayout.getId(), ConstraintSet.LEFT, puzzleLayoutPanel.getId(), ConstraintSet.LEFT, 0);
        constraintSet.connect(puzzleWrapLayout.getId(), ConstraintSet.BOTTOM, toolsRecycler.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(puzzleWrapLayout.getId(), ConstraintSet.RIGHT, puzzleLayoutPanel.getId(), ConstraintSet.RIGHT, 0);
        constraintSet.applyTo(puzzleLayoutPanel);
    }

    /**
     * Flag 16 is FLAG_NOT_TOUCHABLE, so the window ignores all touches while loading is shown;
     * each task turns it on in onPreExecute and off again once it has delivered its result.
     */
    public void setLoading(boolean z) {
        if (z) {
            getWindow().setFlags(16, 16);
            this.loadingView.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(16);
            this.loadingView.setVisibility(View.GONE);
        }
    }

    public void showHeader() {
        this.headerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Has the same effect as showHeader.
     */
    public void restoreHeader() {
        this.headerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Animates translationY from 0 to the view's height, moving it down by its own height, so a
     * 200-pixel panel ends 200 pixels lower; visibility is unchanged, and a view not yet measured
     * does not move.
     */
    public void slideDown(View view) {
        ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, (float) view.getHeight()}).start();
    }

    /**
     * Moves the view from one height below back to its laid-out position.
     */
    public void slideUp(View view) {
        ObjectAnimator.ofFloat(view, "translationY", new float[]{(float) view.getHeight(), 0.0f}).start();
    }

    /**
     * Premium status is read again every time the activity comes back. A set
     * PixArtPremiumActivity.isPremium flag is cleared and then triggers one save, so returning
     * from that screen finishes a pending save.
     */
    @Override
    public void onResume() {
        super.onResume();
        PrefsManager prefsManager = new PrefsManager(this);
        preferences = prefsManager;
        isPremium = prefsManager.sharedPreferences.getBoolean("is_premium", false);
        AdManager.loadBanner(this, (LinearLayout) findViewById(R.id.banner_container), (TextView) findViewById(R.id.txtNoSpace));
        if (PixArtPremiumActivity.isPremium) {
            PixArtPremiumActivity.isPremium = false;
            saveCollage();
        }
    }

    /**
     * Collects three bitmaps for SaveCollageTask: the puzzle view drawn into a 1920-wide canvas,
     * puzzleView.createBitmap() and the sticker layer. The height keeps the view's aspect: a 1080
     * by 1350 view gives 1080/1350 = 0.8 and 1920/0.8 = 2400. The view must be laid out, because a
     * zero width or height gives height 0, which createBitmap rejects.
     */
    public void saveCollage() {
        this.puzzleView.invalidate();
        int height = (int) (((float) 1920) / (((float) this.puzzleView.getWidth()) / ((float) this.puzzleView.getHeight())));
        Bitmap createBitmap = Bitmap.createBitmap(1920, height, Bitmap.Config.ARGB_8888);
        this.puzzleView.draw(new Canvas(createBitmap));
        Bitmap createBitmap2 = this.puzzleView.createBitmap();
        new SaveCollageTask().execute(new Bitmap[]{createBitmap, createBitmap2, this.stickerView.createBitmap()});
    }

    /**
     * Each show*Options method is one state of the layout panel's three tabs: its content is shown
     * and its tab highlighted, and the other two are hidden and unhighlighted. This one also
     * copies the current radian and padding into the seek bars.
     */
    public void showBorderOptions() {
        this.borderPanel.setVisibility(0);
        this.borderTab.setBackgroundResource(R.drawable.custom_select_option);
        this.puzzleRecycler.setVisibility(8);
        this.layoutTab.setBackgroundResource(0);
        this.aspectRatioRecycler.setVisibility(8);
        this.ratioTab.setBackgroundResource(0);
        this.borderRadiusSeek.setProgress((int) this.puzzleView.getPieceRadian());
        this.borderSeek.setProgress((int) this.puzzleView.getPiecePadding());
    }

    /**
     * Shows the colour list of the background panel with its first square selected, and hides the
     * radian and blur lists.
     */
    public void showColorOptions() {
        this.colorRecycler.setVisibility(0);
        this.colorTab.setBackgroundResource(R.drawable.custom_select_option);
        this.colorRecycler.scrollToPosition(0);
        RecyclerView.Adapter adapter = this.colorRecycler.getAdapter();
        ((PuzzleBackgroundAdapter) adapter).selectedSquareIndex = 0;
        adapter.notifyDataSetChanged();
        this.radianRecycler.setVisibility(8);
        this.radianTab.setBackgroundResource(0);
        this.backgroundRecycler.setVisibility(8);
        this.blurTab.setBackgroundResource(0);
    }

    public void showLayoutOptions() {
        this.puzzleRecycler.setVisibility(0);
        this.layoutTab.setBackgroundResource(R.drawable.custom_select_option);
        this.borderPanel.setVisibility(8);
        this.borderTab.setBackgroundResource(0);
        this.aspectRatioRecycler.setVisibility(8);
        this.ratioTab.setBackgroundResource(0);
    }

    public void showRatioOptions() {
        this.aspectRatioRecycler.setVisibility(0);
        this.ratioTab.setBackgroundResource(R.drawable.custom_select_option);
        this.puzzleRecycler.setVisibility(8);
        this.layoutTab.setBackgroundResource(0);
        this.borderPanel.setVisibility(8);
        this.borderTab.setBackgroundResource(0);
    }

    /**
     * Non-cancelable, so only its two buttons close it. Feature 1 is FEATURE_NO_TITLE and the
     * ColorDrawable(0) background is transparent; cancel only dismisses, and discard is handled by
     * CollageMakerExitClick.
     */
    @SuppressLint({"ResourceType"})
    public final void showDiscardDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        try {
            dialog.requestWindowFeature(1);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_discard);
        dialog.findViewById(R.id.tvCancel).setOnClickListener(new DismissDialogClick(dialog));
        dialog.findViewById(R.id.tvDiscard).setOnClickListener(new CollageMakerExitClick(this, dialog));
        dialog.show();
    }

    /**
     * Filters each original piece drawable with the filter name in strArr[0] and puts the results
     * back into the pieces by the same index. With an empty snapshot no piece changes, and every
     * original must be a BitmapDrawable.
     */
    public class ApplyFilterTask extends AsyncTask<String, Integer, List<Bitmap>> {
        public ApplyFilterTask() {
        }

        @Override
        public void onPreExecute() {
            CollageMakerActivity.this.setLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(String... strArr) {
            ArrayList arrayList = new ArrayList();
            for (Drawable bitmap : CollageMakerActivity.this.originalPieceDrawables) {
                arrayList.add(ImageBlurHelper.applyFilter(((BitmapDrawable) bitmap).getBitmap(), strArr[0]));
            }
            return arrayList;
        }

        @Override
        public void onPostExecute(List<Bitmap> list) {
            for (int i2 = 0; i2 < list.size(); i2++) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(CollageMakerActivity.this.getResources(), list.get(i2));
                bitmapDrawable.setAntiAlias(true);
                bitmapDrawable.setFilterBitmap(true);
                CollageMakerActivity.this.puzzleView.getPuzzlePieces().get(i2).setDrawable(bitmapDrawable);
            }
            CollageMakerActivity.this.puzzleView.invalidate();
            CollageMakerActivity.this.setLoading(false);
        }
    }

    /**
     * Asks the filter editor view for its rendered bitmap and puts it into the selected piece; the
     * one-element array is the slot that BitmapHolderCallback writes into from another thread.
     */
    public class CaptureBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        public CaptureBitmapTask() {
        }

        @Override
        public void onPreExecute() {
            CollageMakerActivity.this.setLoading(true);
        }

        @Override
        public Bitmap doInBackground(Void... voidArr) {
            Bitmap[] bitmapArr = {null};
            CollageMakerActivity.this.photoEditorView.requestBitmap(new BitmapHolderCallback(this, bitmapArr));
            // Wait until the editor view hands back its rendered bitmap
            while (bitmapArr[0] == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
            }
            return bitmapArr[0];
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // The capture goes into the piece, the editor view is emptied, its filter cleared and
            // the view hidden, and the piece tools slide back in.
            CollageMakerActivity.this.photoEditorLayout.setBackgroundColor(0);
            CollageMakerActivity.this.photoEditorView.setVisibility(4);
            CollageMakerActivity.this.photoEditorView.setImageSource(bitmap);
            CollageMakerActivity.this.photoEditorView.setFilterEffect("");
            CollageMakerActivity.this.setLoading(false);
            CollageMakerActivity.this.puzzleView.replace(bitmap, "");
            CollageMakerActivity.this.photoEditorView.setFilterEffect("");
            CollageMakerActivity.this.photoEditorView.setVisibility(8);
            CollageMakerActivity.this.photoEditorLayout.setBackgroundColor(0);
            CollageMakerActivity.this.slideUp(pieceControlRecycler);
        }
    }

    /**
     * Builds the two previews MosaicDialog needs from the selected piece, which must exist and
     * hold a BitmapDrawable.
     */
    public class EffectPreviewTask extends AsyncTask<Void, Void, List<Bitmap>> {
        public EffectPreviewTask() {
        }

        @Override
        public void onPreExecute() {
            CollageMakerActivity.this.setLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(Void... voidArr) {
            // The list order matters to MosaicDialog.show. Index 0 is the vignette and index 1 is
            // the blur with radius 8.
            Bitmap bitmap = ((BitmapDrawable) CollageMakerActivity.this.puzzleView.getHandlingPiece().drawable).getBitmap();
            ArrayList arrayList = new ArrayList();
            arrayList.add(ImageBlurHelper.createVignetteEffect(bitmap));
            arrayList.add(ImageBlurHelper.createBlurEffect(bitmap, 8.0f));
            return arrayList;
        }

        @Override
        public void onPostExecute(List<Bitmap> list) {
            CollageMakerActivity.this.setLoading(false);
            MosaicDialog.show(CollageMakerActivity.this, list.get(0), list.get(1), CollageMakerActivity.this);
        }
    }

    /**
     * Filter previews come from a 100 by 100 thumbnail; ThumbnailUtils.extractThumbnail
     * centre-crops the piece to that square before the previews are built.
     */
    public class FilterThumbnailTask extends AsyncTask<Void, Void, List<Bitmap>> {
        public FilterThumbnailTask() {
        }

        @Override
        public void onPreExecute() {
            CollageMakerActivity.this.setLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(Void... voidArr) {
            return ImageBlurHelper.createFilterThumbnails(ThumbnailUtils.extractThumbnail(((BitmapDrawable) CollageMakerActivity.this.puzzleView.getHandlingPiece().drawable).getBitmap(), 100, 100));
        }

        @Override
        public void onPostExecute(List<Bitmap> list) {
            CollageMakerActivity.this.setLoading(false);
            // The selection may have changed while the task ran; with no selected piece the
            // thumbnails are dropped, though the loading view is still cleared first.
            if (CollageMakerActivity.this.puzzleView.getHandlingPiece() != null) {
                Bitmap bitmap = ((BitmapDrawable) CollageMakerActivity.this.puzzleView.getHandlingPiece().drawable).getBitmap();
                FilterDialogFragment filterDialogFragment = new FilterDialogFragment();
                filterDialogFragment.bitmap = bitmap;
                filterDialogFragment.onFilterChosenListener = CollageMakerActivity.this;
                filterDialogFragment.filterBitmaps = list;
                filterDialogFragment.show(CollageMakerActivity.this.getSupportFragmentManager(), "FilterDialogFragment");
            }
        }
    }

    /**
     * Loads one image path into a piece, rotated to its EXIF orientation and scaled down if
     * needed.
     */
    public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        public LoadImageTask() {
        }

        @Override
        public void onPreExecute() {
            CollageMakerActivity.this.setLoading(true);
        }

        @Override
        public Bitmap doInBackground(String... strArr) {
            try {
                Uri fromFile = Uri.fromFile(new File(strArr[0]));
                // The EXIF orientation defaults to 1 when the tag is absent. Any failure to open,
                // decode or read the file makes the task return null, which is then passed to
                // replace.
                // What MediaStore.Images.Media.getBitmap does, without the host's fake for it.
                Bitmap applyExifOrientation = AdManager.applyExifOrientation(BitmapFactory.decodeStream(CollageMakerActivity.this.getContentResolver().openInputStream(fromFile)), new ExifInterface(CollageMakerActivity.this.getContentResolver().openInputStream(fromFile)).getAttributeInt("Orientation", 1));
                float width = (float) applyExifOrientation.getWidth();
                float height = (float) applyExifOrientation.getHeight();
                // The larger side is capped at 1280 with the aspect kept: 4000 by 3000 gives
                // max(3.125, 2.34) = 3.125 and becomes 1280 by 960, while 1000 by 800 gives 0.78
                // and stays as it is.
                float max = Math.max(width / 1280.0f, height / 1280.0f);
                return max > 1.0f ? Bitmap.createScaledBitmap(applyExifOrientation, (int) (width / max), (int) (height / max), false) : applyExifOrientation;
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            CollageMakerActivity.this.setLoading(false);
            CollageMakerActivity.this.puzzleView.replace(bitmap, "");
        }
    }

    /**
     * Builds the overlay previews for the selected piece and opens the overlay editor.
     */
    public class OverlayThumbnailTask extends AsyncTask<Void, Void, List<Bitmap>> {
        public OverlayThumbnailTask() {
        }

        @Override
        public void onPreExecute() {
            CollageMakerActivity.this.setLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(Void... voidArr) {
            // The thumbnails are built on the worker thread; the shared list, which the old
            // adapter still reads, is cleared and refilled only in onPostExecute on the main thread.
            return ImageBlurHelper.createOverlayThumbnails(ThumbnailUtils.extractThumbnail(((BitmapDrawable) CollageMakerActivity.this.puzzleView.getHandlingPiece().drawable).getBitmap(), 100, 100));
        }

        @Override
        public void onPostExecute(List<Bitmap> list) {
            CollageMakerActivity.this.overlayThumbnails.clear();
            CollageMakerActivity.this.overlayThumbnails.addAll(list);
            // The editor view gets a white background and the first snapshot drawable as its
            // source, so originalPieceDrawables must not be empty here or get(0) throws.
            CollageMakerActivity.this.photoEditorLayout.setBackgroundColor(-1);
            CollageMakerActivity.this.photoEditorView.setVisibility(0);
            CollageMakerActivity.this.photoEditorView.setImageSource(((BitmapDrawable) CollageMakerActivity.this.originalPieceDrawables.get(0)).getBitmap());
            CollageMakerActivity.this.overlayRecycler.setAdapter(new FilterAdapter(CollageMakerActivity.this.overlayThumbnails, CollageMakerActivity.this, CollageMakerActivity.this.getApplicationContext(), Arrays.asList(ImageBlurHelper.OVERLAYS)));
            CollageMakerActivity.this.compareImage.setVisibility(0);
            CollageMakerActivity.this.overlayIntensitySeek.setProgress(100);
            CollageMakerActivity.this.setLoading(false);
        }
    }

    /**
     * Builds the filter previews from a 100 by 100 thumbnail of the first piece and then swaps the
     * tool strip for the filter panel; the thumbnails are built off the main thread, and the
     * backing list is refilled in place on it.
     */
    public class PieceThumbnailTask extends AsyncTask<Void, Void, List<Bitmap>> {
        public PieceThumbnailTask() {
        }

        @Override
        public void onPreExecute() {
            CollageMakerActivity.this.setLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(Void... voidArr) {
            return ImageBlurHelper.createFilterThumbnails(ThumbnailUtils.extractThumbnail(((BitmapDrawable) CollageMakerActivity.this.puzzleView.getPuzzlePieces().get(0).drawable).getBitmap(), 100, 100));
        }

        @Override
        public void onPostExecute(List<Bitmap> list) {
            CollageMakerActivity.this.pieceThumbnails.clear();
            CollageMakerActivity.this.pieceThumbnails.addAll(list);
            CollageMakerActivity.this.filterRecycler.setAdapter(new FilterAdapter(CollageMakerActivity.this.pieceThumbnails, CollageMakerActivity.this, CollageMakerActivity.this.getApplicationContext(), Arrays.asList(ImageBlurHelper.FILTERS)));
            CollageMakerActivity.this.slideDown(toolsRecycler);
            CollageMakerActivity.this.slideUp(filterPanel);
            CollageMakerActivity.this.setLoading(false);
            CollageMakerActivity.this.puzzleView.locked = false;
            CollageMakerActivity.this.puzzleView.invalidate();
            CollageMakerActivity.this.puzzleView.setTouchEnable(false);
        }
    }

    /**
     * Merges the three layers from saveCollage, stretched to the size of the first, writes the
     * result to a file and returns its path, or null on failure.
     */
    public class SaveCollageTask extends AsyncTask<Bitmap, Void, String> {
        public SaveCollageTask() {
        }

        @Override
        public void onPreExecute() {
            CollageMakerActivity.this.setLoading(true);
        }

        @Override
        public String doInBackground(Bitmap... bitmapArr) {
            Bitmap bitmap = bitmapArr[0];
            Bitmap bitmap2 = bitmapArr[1];
            Bitmap bitmap3 = bitmapArr[2];
            // Layers are drawn in order: the drawn view, then puzzleView.createBitmap(), then
            // stickers on top. Each is stretched to the first bitmap's size, and all three inputs
            // are recycled once merged.
            Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            canvas.drawBitmap(bitmap, null, new RectF(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight()), null);
            canvas.drawBitmap(bitmap2, null, new RectF(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight()), null);
            canvas.drawBitmap(bitmap3, null, new RectF(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight()), null);
            bitmap.recycle();
            bitmap2.recycle();
            bitmap3.recycle();
            Bitmap decodeResource = BitmapFactory.decodeResource(CollageMakerActivity.this.getResources(), R.drawable.img_watermark);

            // Copy with the watermark in the bottom right corner, saved for non-premium users
            Bitmap watermarkImage = Bitmap.createBitmap(createBitmap.getWidth(), createBitmap.getHeight(), createBitmap.getConfig());
            Canvas watermarkCanvas = new Canvas(watermarkImage);
            int width = createBitmap.getWidth();
            int height = createBitmap.getHeight();
            int watermarkWidth = decodeResource.getWidth();
            int watermarkHeight = decodeResource.getHeight();
            watermarkCanvas.drawBitmap(createBitmap, 0.0f, 0.0f, null);
            // The mark sits 20 px from the right and 16 px from the bottom: on a 1920 by 2400
            // image a 300 by 100 mark goes to (1600, 2284).
            watermarkCanvas.drawBitmap(decodeResource, width - watermarkWidth - 20.0f, height - watermarkHeight - 16.0f, null);

            // Premium users get the plain merged image and everyone else the watermarked copy;
            // both copies are built in either case.
            File saveBitmapToFile = CollageMakerActivity.isPremium ? AdManager.saveBitmapToFile(createBitmap, CollageMakerActivity.this.getApplicationContext()) : AdManager.saveBitmapToFile(watermarkImage, CollageMakerActivity.this.getApplicationContext());

            try {
                // A null file from saveBitmapToFile throws inside this try and ends in the null
                // return; the merged bitmap is recycled on every path out, and any other Throwable
                // is re-thrown after that.
                MediaScannerConnection.scanFile(CollageMakerActivity.this.getApplicationContext(), new String[]{saveBitmapToFile.getAbsolutePath()}, null, new CollageMediaScanListener(this));
                createBitmap.recycle();
                return saveBitmapToFile.getAbsolutePath();
            } catch (Exception e2) {
                createBitmap.recycle();
                return null;
            } catch (Throwable th) {
                createBitmap.recycle();
                throw th;
            }
        }

        /**
         * Opens SavedPhotoActivity with the saved path, which is null if the save failed, and the
         * type "puzzle".
         */
        @Override
        public void onPostExecute(String str) {
            CollageMakerActivity.this.setLoading(false);
            Intent intent = new Intent(CollageMakerActivity.this, SavedPhotoActivity.class);
            intent.putExtra("saveImagePath", str);
            intent.putExtra("type", "puzzle");
            CollageMakerActivity.this.startActivity(intent);
        }
    }

    /**
     * Builds the source and effect pair for SplashDialog from the selected piece. splashMode picks
     * the splash effect, passed in the dialog's third bitmap slot; otherwise a radius-3 blur goes
     * in the second slot, and the boolean tells the dialog which mode it is in.
     */
    public class SplashPreviewTask extends AsyncTask<Void, Void, List<Bitmap>> {
        public boolean splashMode;

        public SplashPreviewTask(boolean z) {
            this.splashMode = z;
        }

        @Override
        public void onPreExecute() {
            CollageMakerActivity.this.setLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(Void... voidArr) {
            Bitmap bitmap = ((BitmapDrawable) CollageMakerActivity.this.puzzleView.getHandlingPiece().drawable).getBitmap();
            ArrayList arrayList = new ArrayList();
            arrayList.add(bitmap);
            if (this.splashMode) {
                arrayList.add(ImageBlurHelper.createSplashEffect(bitmap));
            } else {
                arrayList.add(ImageBlurHelper.createBlurEffect(bitmap, 3.0f));
            }
            return arrayList;
        }

        @Override
        public void onPostExecute(List<Bitmap> list) {
            if (this.splashMode) {
                SplashDialog.show(CollageMakerActivity.this, list.get(0), (Bitmap) null, list.get(1), CollageMakerActivity.this, true, null);
            } else {
                SplashDialog.show(CollageMakerActivity.this, list.get(0), list.get(1), (Bitmap) null, CollageMakerActivity.this, false, null);
            }
            CollageMakerActivity.this.setLoading(false);
        }
    }

    /**
     * Tab strip adapter for the sticker pager: one icon per category, with the same count as
     * tabTitles.
     */
    public class TabIconAdapter extends RecyclerTabLayout.Adapter {
        public Context context;
        public final CollageMakerActivity activity = CollageMakerActivity.this;

        public TabIconAdapter(ViewPager viewPager, Context context2) {
            super(viewPager);
            this.context = context2;
        }

        @Override
        @SuppressLint({"UseCompatLoadingForDrawables"})
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            IconHolder iconHolder = (IconHolder) holder;
            // Each bind resets the frame to white, sets the category's icon, marks the icon
            // selected when it is at indicatorPosition, and attaches a CollageTabClick for that
            // position.
            iconHolder.frame.setBackgroundColor(this.context.getResources().getColor(R.color.colorWhite));
            switch (position) {
                case 0:
                    iconHolder.icon.setImageDrawable(this.context.getDrawable(R.drawable.cat));
                    break;
                case 1:
                    iconHolder.icon.setImageDrawable(this.context.getDrawable(R.drawable.cheek));
                    break;
                case 2:
                    iconHolder.icon.setImageDrawable(this.context.getDrawable(R.drawable.diadem));
                    break;
                case 3:
                    iconHolder.icon.setImageDrawable(this.context.getDrawable(R.drawable.emoij));
                    break;
                case 4:
                    iconHolder.icon.setImageDrawable(this.context.getDrawable(R.drawable.eye));
                    break;
                case 5:
                    iconHolder.icon.setImageDrawable(this.context.getDrawable(R.drawable.giddy));
                    break;
                case 6:
                    iconHolder.icon.setImageDrawable(this.context.getDrawable(R.drawable.glasses));
                    break;
                case 7:
                    iconHolder.icon.setImageDrawable(this.context.getDrawable(R.drawable.heard));
                    break;
                case 8:
                    iconHolder.icon.setImageDrawable(this.context.getDrawable(R.drawable.muscle));
                    break;
                case 9:
                    iconHolder.icon.setImageDrawable(this.context.getDrawable(R.drawable.other));
                    break;
                case 10:
                    iconHolder.icon.setImageDrawable(this.context.getDrawable(R.drawable.tatoo));
                    break;
                case 11:
                    iconHolder.icon.setImageDrawable(this.context.getDrawable(R.drawable.text));
                    break;
                case 12:
                    iconHolder.icon.setImageDrawable(this.context.getDrawable(R.drawable.tie));
                    break;
            }
            iconHolder.icon.setSelected(position == indicatorPosition);
            iconHolder.frame.setOnClickListener(new CollageTabClick(this, position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Every tab is inflated from top_tab_view, whose image and frame_main views IconHolder
            // keeps.
            return new IconHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.top_tab_view, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return tabTitles.length;
        }

        /**
         * Holds the icon and its clickable frame so binding does not look them up again.
         */
        public class IconHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public FrameLayout frame;

            public IconHolder(View view) {
                super(view);
                this.icon = (ImageView) view.findViewById(R.id.image);
                this.frame = (FrameLayout) view.findViewById(R.id.frame_main);
            }
        }
    }
}

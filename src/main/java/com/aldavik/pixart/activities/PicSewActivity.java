/*
 * Builds a combined picture from images chosen on the previous screen and saves it. The paths
 * arrive as a JSON list in the "selectedImages" extra and a spinner chooses how many of them to
 * use (picCount). reloadPicThumbnails fills llPicSet with one Glide-loaded thumbnail per picture,
 * and createPicSetBitmap draws that layout into a bitmap that SaveImageTask scales, stamps with a
 * watermark unless isPremium, writes to storage and opens in SavedPhotoActivity. Text is edited on
 * the shared static photoEditorView: onToolSelected opens a panel, onClick restyles the current
 * TextSticker, and onBackPressed closes panels layer by layer. onCreate must finish wiring views
 * before any listener runs, and onResume refreshes isPremium before a save reads it.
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
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.aldavik.pixart.features.addtext.TextEditorDialogFragment;
import com.aldavik.pixart.features.sticker.BitmapStickerIcon;
import com.aldavik.pixart.features.sticker.Sticker;
import com.aldavik.pixart.features.sticker.TextSticker;
import com.aldavik.pixart.features.sticker.event.AlignHorizontallyEvent;
import com.aldavik.pixart.features.sticker.event.DeleteIconEvent;
import com.aldavik.pixart.features.sticker.event.EditTextIconEvent;
import com.aldavik.pixart.features.sticker.event.FlipHorizontallyEvent;
import com.aldavik.pixart.features.sticker.event.ZoomIconEvent;
import com.aldavik.pixart.photoeditor.PhotoEditorView;
import com.aldavik.pixart.views.CarouselPicker;
import com.aldavik.pixart.views.CustomSpinner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pixart.photoeditorpro.photocollage.gridmaker.R;

import app.listeners.PicSewPictureCountClickListener;
import app.listeners.CloseBorderClickListener;
import app.listeners.DiscardClickListener;
import app.listeners.PicSewShowCanvasClick;
import app.listeners.PicSewDismissClick;
import app.listeners.PicSewBackClick;
import app.listeners.PicSewLayoutRunnable;
import app.listeners.PicSewRenderTask;
import app.listeners.SelectImageClickListener;
import app.listeners.PicSewTextClickListener;
import app.listeners.PicSewStyleTabClickListener;
import app.listeners.PicSewStickerListener;
import app.listeners.PicSewPageColorListener;
import app.listeners.PicSewBubbleClickListener;
import app.listeners.PicSewSaveClickListener;
import app.listeners.PicSewCreateClickListener;
import app.listeners.PicSewCloseTextClickListener;
import app.adapters.EditingToolsAdapter;
import app.utils.MediaScanListener;
import app.utils.PrefsManager;
import app.models.EditMode;
import common.utils.AdManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.wysaid.nativePort.CGENativeLibrary;

public class PicSewActivity extends AppCompatActivity implements CustomSpinner.SpinnerEventsListener, View.OnClickListener, EditingToolsAdapter.OnToolSelectedListener {
    /**
     * Replaced in onCreate by the list parsed from the "selectedImages" extra. Index i in this
     * list matches spinner item i and the thumbnail whose tag and id are i.
     */
    public ArrayList<String> selectedImagePaths = new ArrayList<>();
    // pictures with text burned in, by index, so a new picture count keeps them
    public final HashMap<Integer, Bitmap> editedBitmaps = new HashMap<>();


    public TextEditorDialogFragment textEditorDialog;
    public TextEditorDialogFragment.TextEditor textEditor;


    public RelativeLayout photoEditorLayout;
    /**
     * One entry per item in BubbleAdapter, whose getItemCount returns this length (14).
     * stickerBackgrounds below also has 14 entries.
     */
    public final Integer[] bubbleDrawables = {R.drawable.sticker_background_default1, R.drawable.sticker_background_default2, R.drawable.sticker_background_default3, R.drawable.sticker_background_default4, R.drawable.sticker_background_default5, R.drawable.sticker_background_default6, R.drawable.sticker_background_default7, R.drawable.sticker_background_default8, R.drawable.sticker_background_default9, R.drawable.sticker_background_default10, R.drawable.sticker_background_default11, R.drawable.sticker_background_default12, R.drawable.sticker_background_default13, R.drawable.sticker_background_default14};
    public final Integer[] stickerBackgrounds = {R.drawable.sticker_background1, R.drawable.sticker_background2, R.drawable.sticker_background3, R.drawable.sticker_background4, R.drawable.sticker_background5, R.drawable.sticker_background6, R.drawable.sticker_background7, R.drawable.sticker_background8, R.drawable.sticker_background9, R.drawable.sticker_background10, R.drawable.sticker_background11, R.drawable.sticker_background12, R.drawable.sticker_background13, R.drawable.sticker_background14};
    /**
     * Static, so onActivityResult reaches it through the class name. A static field outlives the
     * activity and holds whichever editor view the last onCreate found.
     */
    public static PhotoEditorView photoEditorView;
    public ConstraintLayout rootLayout, borderLayout, textLayout;
    public LinearLayout textButtonLayout, bubbleLayout, styleLayout, picSetLayout, alignLayout;
    public RelativeLayout headerLayout;
    public ImageView hintArrow;
    public RecyclerView toolsRecycler, bubbleRecycler;
    /**
     * Built with this activity as its listener, so a tap on a tool in toolsRecycler arrives in
     * onToolSelected.
     */
    public final EditingToolsAdapter toolAdapter = new EditingToolsAdapter(this, true);
    /**
     * Starts as NONE and only changes in onToolSelected. onBackPressed resets it to NONE, but only
     * when leaving the TEXT tool.
     */
    public EditMode editMode = EditMode.NONE;
    public RelativeLayout photoWrapLayout;
    public RelativeLayout loaderLayout;

    /**
     * The carousel pages are built from this list in order: 37 colour items, assigned in onCreate.
     */
    public List<CarouselPicker.CarouselItem> backgroundColors;

    public CarouselPicker backgroundCarousel;
    /**
     * Set from display metrics in onCreate. SaveImageTask uses it as the widest allowed output
     * width.
     */
    public int screenWidth;
    public int screenHeight;
    public int editorHeight;



    public Bitmap pendingBitmap;
    /**
     * Re-read from preferences under "is_premium" on every onResume. When it is true,
     * SaveImageTask saves the image without the watermark.
     */
    public static boolean isPremium;
    public static PrefsManager prefsManager;
    public static boolean isSaving=false;

    /**
     * Number of pictures currently shown. It starts at the full list size and becomes spinner
     * position + 1 on each selection. reloadPicThumbnails indexes selectedImagePaths from 0 to
     * picCount - 1, so picCount must never exceed the list size. The spinner keeps to this because
     * it has exactly one item per path.
     */
    public int picCount = 0;
    // id of the selected thumbnail (its index), set by SelectImageClickListener
    public int previewImageId;
    public TextView imageCounter;
    public CustomSpinner photoSpinner;
    public View highlightBackground;

    /**
     * Saves a finished bitmap off the main thread. onPreExecute blocks touches and shows the
     * loader. doInBackground scales, watermarks and writes the file, returning its path or null.
     * onPostExecute clears the loader and either opens the result screen or shows an error. It is
     * an inner class, so it holds a reference to this activity while it runs.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        public Bitmap sourceBitmap;


        public SaveImageTask(Bitmap bitmap) {
            this.sourceBitmap = bitmap;
        }


        @Override
        protected void onPreExecute() {
            setLoading(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // A null source, for example from a failed createPicSetBitmap, returns null.
            // onPostExecute turns that into the something_wrong toast.
            if (sourceBitmap == null) {
                return null;
            }
            int targetWidth = screenWidth;
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();
            // targetHeight is the source height, so the height ratio below is always 1. The test
            // on the next line therefore only passes when the width differs from screenWidth.
            int targetHeight = sourceBitmap.getHeight();
            float newWidth = targetWidth;
            float newHeight = targetHeight;
            // fit the image into the screen width, keeping its aspect ratio
            if (height != targetHeight || width != targetWidth) {
                float widthRatio = newWidth / width;
                float heightRatio = newHeight / height;
                // This keeps the smaller of the two ratios, capped at 1, so the image only ever
                // shrinks. Example with screenWidth 1080: a 2160x4000 source gives widthRatio 0.5
                // and becomes 1080x2000, while a 720x1280 source gives widthRatio 1.5 and the cap
                // of 1 leaves it at 720x1280.
                if (!(widthRatio < heightRatio)) {
                    widthRatio = heightRatio;
                }
                newHeight = height * widthRatio;
                newWidth = width * widthRatio;
            }
            // The float sizes are truncated to int, and filtering is on for smoother downscaling.
            Bitmap result = Bitmap.createScaledBitmap(sourceBitmap, (int) newWidth, (int) newHeight, true);


            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.img_watermark);
            // The watermarked copy has the same size and config as the scaled image. The scaled
            // image is drawn first, then the logo on top of it.
            Bitmap logoWaterMark = Bitmap.createBitmap(result.getWidth(), result.getHeight(), result.getConfig());
            Canvas canvas = new Canvas(logoWaterMark);
            int widthResult = result.getWidth();
            int heightResult = result.getHeight();
            int widthImg = logo.getWidth();
            int heightImg = logo.getHeight();
            String imagePath = null;
            canvas.drawBitmap(result, 0.0f, 0.0f, null);
            float paddingLeft = widthResult - widthImg;
            // The logo sits 20 px from the right edge and 16 px from the bottom. Example: a
            // 1080x2000 result with a 200x60 logo puts the logo's top-left corner at (860, 1924).
            canvas.drawBitmap(logo, paddingLeft - 20, heightResult - heightImg - 16, null);

            // premium users get the image without the watermark
            File saveImage;
            if (isPremium) {
                saveImage = AdManager.saveBitmap(result, getApplicationContext());
            } else {
                saveImage = AdManager.saveBitmap(logoWaterMark, getApplicationContext());
            }


            // Scanning registers the new file with the media store so galleries can list it.
            // imagePath is set only after the scan call returns. Any exception here, including one
            // from a null file, is swallowed and leaves the result null, which becomes the error
            // toast.
            try {
                MediaScannerConnection.scanFile(
                        PicSewActivity.this.getApplicationContext(),
                        new String[]{saveImage.getAbsolutePath()},
                        null,
                        MediaScanListener.INSTANCE
                );
                imagePath = saveImage.getAbsolutePath();
            } catch (Exception e) {

            }
            return imagePath;
        }

        @Override
        protected void onPostExecute(String imagePath) {
            // Loading is cleared before branching, so touches are restored on both success and
            // failure.
            setLoading(false);

            if (imagePath == null) {
                Toast.makeText(PicSewActivity.this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(PicSewActivity.this, SavedPhotoActivity.class);
                // The saved path and the "sew" type travel to SavedPhotoActivity as string extras.
                intent.putExtra("saveImagePath", imagePath);
                intent.putExtra("type", "sew");
                PicSewActivity.this.startActivity(intent);
            }

        }


    }


    /**
     * Draws llPicSet at its measured size into an ARGB_8888 bitmap. Before layout the measured
     * size is 0, and Bitmap.createBitmap throws for a zero width or height. The catch then returns
     * null, which SaveImageTask reports as an error.
     */
    public final Bitmap createPicSetBitmap() {
        Bitmap bitmap = null;
        try {
            LinearLayout llView = findViewById(R.id.llPicSet);
            bitmap = Bitmap.createBitmap(llView.getMeasuredWidth(), llView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            llView.draw(new Canvas(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public final void resetToolBackgrounds() {
        textButtonLayout.setBackgroundResource(R.drawable.custom_unselect_view);
        styleLayout.setBackgroundResource(R.drawable.custom_unselect_view);
        bubbleLayout.setBackgroundResource(R.drawable.custom_unselect_view);
    }

    /**
     * Rebuilds the thumbnail strip from scratch for the current picCount. Each item shows the
     * burned-in bitmap from editedBitmaps when there is one for that index, and otherwise loads
     * the original path.
     */
    public final void reloadPicThumbnails() {
        picSetLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without attaching, so it only serves as the parent that gives each list_spinner
        // item its layout params.
        View parent = inflater.inflate(R.layout.activity_picsew, picSetLayout, false);
        for (int i = 0; i < picCount; i++) {

            View layoutItem = inflater.inflate(R.layout.list_spinner, (ViewGroup) parent, false);

            ImageView ivItem = layoutItem.findViewById(R.id.img_item);
            ivItem.setTag(i);


            Glide.with(this)
                    .load(editedBitmaps.containsKey(i) ? editedBitmaps.get(i) : selectedImagePaths.get(i))
                    .into(ivItem);

            picSetLayout.addView(layoutItem);
            // The id and tag both equal the index, which is how SelectImageClickListener finds
            // which picture was tapped.
            ivItem.setId(i);
            ivItem.setOnClickListener(new SelectImageClickListener(this, ivItem));
        }
    }

    /**
     * Assumes every child of picSetLayout is a RelativeLayout whose first child is the thumbnail
     * ImageView, as produced by reloadPicThumbnails. Any other child type throws
     * ClassCastException.
     */
    public final void clearThumbBorders() {
        int childCount = picSetLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RelativeLayout relativeLayout = (RelativeLayout) picSetLayout.getChildAt(i);
            ((ImageView) relativeLayout.getChildAt(0)).setBackgroundResource(R.drawable.border_trans_view);
        }
    }


    /**
     * The window background is transparent, so only the dialog layout's own background shows.
     */
    @SuppressLint("ResourceType")
    public final void showDiscardDialog() {
        final Dialog dialog = new Dialog(PicSewActivity.this);
        // Not cancelable, so back and outside taps are ignored. Only Cancel (dismiss) or Discard
        // closes the dialog.
        dialog.setCancelable(false);

        try {
            // The title feature has to be requested before setContentView. A failure is only
            // logged, and the dialog still shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_discard);

        dialog.findViewById(R.id.tvCancel).setOnClickListener(new PicSewDismissClick(dialog));

        dialog.findViewById(R.id.tvDiscard).setOnClickListener(new DiscardClickListener(this, dialog));

        dialog.show();
    }


    /**
     * FLAG_NOT_TOUCHABLE ignores touches for as long as the loader is visible. Every call with true
     * needs a matching call with false.
     */
    public final void setLoading(boolean show) {
        if (show) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loaderLayout.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loaderLayout.setVisibility(View.GONE);
        }
    }


    public final void hideHeader() {
        headerLayout.setVisibility(View.GONE);
    }

    /**
     * Posts PicSewLayoutRunnable on the editor view's queue 300 ms later. onActivityResult calls
     * this right after setting a new image source.
     */
    public final void refreshEditor() {
        photoEditorView.postDelayed(new PicSewLayoutRunnable(this), 300);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request code 123 is handled here. Any result other than RESULT_OK for it closes the
        // activity.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                try (InputStream inputStream = getContentResolver().openInputStream(intent.getData());
                     InputStream exifStream = getContentResolver().openInputStream(intent.getData())) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    float width = (float) bitmap.getWidth();
                    float height = (float) bitmap.getHeight();
                    // Scales so the longer side is at most 1280 px. Example: 4000x3000 gives max
                    // 3.125 and becomes 1280x960, while 1000x800 gives max 0.78 and is left
                    // unchanged. Both streams are closed by try-with-resources.
                    float max = Math.max(width / 1280.0f, height / 1280.0f);
                    if (max > 1.0f) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (width / max), (int) (height / max), false);
                    }
                    // the first stream is used up by decoding, so the orientation is read from a fresh one
                    Bitmap rotated = AdManager.rotateBitmap(bitmap, new ExifInterface(exifStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
                    // The old bitmap is recycled only when rotation produced a new one, so the
                    // bitmap handed to the editor is never recycled. A failed decode returns null
                    // and throws at getWidth, which is caught and shown as a toast.
                    if (rotated != bitmap) {
                        bitmap.recycle();
                        bitmap = rotated;
                    }
                    PicSewActivity.photoEditorView.setImageSource(bitmap);

                    refreshEditor();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PicSewActivity.this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                }
            } else {
                finish();
            }
        }


    }


    @Override
    public void onBackPressed() {
        // Back closes one layer per press. While the text panel is open, the align panel closes
        // first, then the bubble list, and only then the text panel itself, which brings back the
        // root layout, tools and header. super.onBackPressed is never called, so back does not
        // close the activity on its own here.
        if (textLayout.getVisibility() == View.VISIBLE) {

            if (alignLayout.getVisibility() == View.VISIBLE) {
                alignLayout.setVisibility(View.GONE);
            } else if (bubbleRecycler.getVisibility() == View.VISIBLE) {
                bubbleRecycler.setVisibility(View.GONE);
            } else {
                textLayout.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);
                slideUp(toolsRecycler);
                resetToolBackgrounds();
                headerLayout.setVisibility(View.VISIBLE);
            }
        } else if (editMode != null) {
            // The editor layout and view are hidden before the border-or-text branching below, so
            // every path through this branch leaves them gone.
            photoEditorLayout.setVisibility(View.GONE);
            photoEditorView.setVisibility(View.GONE);


            // An open border panel is closed by itself and the tools slide back up, with no
            // discard prompt.
            if (borderLayout.getVisibility() == View.VISIBLE) {
                borderLayout.setVisibility(View.GONE);
                slideUp(toolsRecycler);

            } else {
                toolsRecycler.setVisibility(View.VISIBLE);
                try {
                    // Leaving the text tool drops every sticker, locks the editor and resets
                    // editMode; any other mode asks before discarding.
                    if (editMode != EditMode.TEXT) {
                        showDiscardDialog();
                    } else {
                        // Removes every sticker and clears the handled sticker.
                        // setHandlingSticker(null) is then called again, so the handled sticker is
                        // cleared even when the list was already empty.
                        if (!photoEditorView.getStickers().isEmpty()) {
                            photoEditorView.getStickers().clear();
                            photoEditorView.setHandlingSticker(null);
                        }
                        photoEditorView.setHandlingSticker(null);
                        slideUp(toolsRecycler);

                        photoEditorView.locked = true;
                        photoEditorView.invalidate();
                        headerLayout.setVisibility(View.VISIBLE);
                        editMode = EditMode.NONE;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Each of the seven style buttons acts only when the current sticker is a TextSticker;
        // null or any other sticker type does nothing. A sticker with a background is first set to
        // show it, with textWidth and textHeight taken from its current size so resizeText works
        // from that box. Every change ends with replace and invalidate so the edited sticker is
        // redrawn in place.
        if (view.getId() == R.id.lnr_left) {
            Sticker sticker = photoEditorView.getCurrentSticker();
            if (sticker instanceof TextSticker) {
                TextSticker textSticker = (TextSticker) sticker;
                if (textSticker.backgroundDrawable != null) {
                    textSticker.isShowBackground = true;
                    textSticker.backgroundDrawable = textSticker.backgroundDrawable;
                    textSticker.textWidth = sticker.getWidth();
                    textSticker.textHeight = sticker.getHeight();
                    textSticker.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
                    textSticker.resizeText();
                } else {
                    textSticker.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
                    textSticker.resizeText();
                }
                photoEditorView.replace(textSticker);
                photoEditorView.invalidate();
            }
        } else if (view.getId() == R.id.lnr_center) {
            Sticker sticker2 = photoEditorView.getCurrentSticker();
            if (sticker2 instanceof TextSticker) {
                TextSticker textSticker2 = (TextSticker) sticker2;
                if (textSticker2.backgroundDrawable != null) {
                    textSticker2.isShowBackground = true;
                    textSticker2.backgroundDrawable = textSticker2.backgroundDrawable;
                    textSticker2.textWidth = sticker2.getWidth();
                    textSticker2.textHeight = sticker2.getHeight();
                    textSticker2.setTextAlign(View.TEXT_ALIGNMENT_CENTER);
                    textSticker2.resizeText();
                } else {
                    textSticker2.setTextAlign(View.TEXT_ALIGNMENT_CENTER);
                    textSticker2.resizeText();
                }
                photoEditorView.replace(textSticker2);
                photoEditorView.invalidate();
            }
        } else if (view.getId() == R.id.lnr_right) {
            Sticker sticker3 = photoEditorView.getCurrentSticker();
            if (sticker3 instanceof TextSticker) {
                TextSticker textSticker3 = (TextSticker) sticker3;
                if (textSticker3.backgroundDrawable != null) {
                    textSticker3.isShowBackground = true;
                    textSticker3.backgroundDrawable = textSticker3.backgroundDrawable;
                    textSticker3.textWidth = sticker3.getWidth();
                    textSticker3.textHeight = sticker3.getHeight();
                    textSticker3.setTextAlign(View.TEXT_ALIGNMENT_TEXT_END);
                    textSticker3.resizeText();
                } else {
                    textSticker3.setTextAlign(View.TEXT_ALIGNMENT_TEXT_END);
                    textSticker3.resizeText();
                }
                photoEditorView.replace(textSticker3);
                photoEditorView.invalidate();
            }
        } else if (view.getId() == R.id.lnr_normal) {
            Sticker sticker4 = photoEditorView.getCurrentSticker();
            if (sticker4 instanceof TextSticker) {
                TextSticker textSticker4 = (TextSticker) sticker4;
                // Normal is the only button that clears underline. Bold and italic swap the
                // typeface but keep any underline flag that is already set.
                textSticker4.textPaint.setUnderlineText(false);
                if (textSticker4.backgroundDrawable != null) {
                    textSticker4.isShowBackground = true;
                    textSticker4.backgroundDrawable = textSticker4.backgroundDrawable;
                    textSticker4.textWidth = sticker4.getWidth();
                    textSticker4.textHeight = sticker4.getHeight();
                    textSticker4.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                    textSticker4.resizeText();
                } else {
                    textSticker4.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                    textSticker4.resizeText();
                }
                photoEditorView.replace(textSticker4);
                photoEditorView.invalidate();
            }
        } else if (view.getId() == R.id.lnr_bold) {
            Sticker sticker5 = photoEditorView.getCurrentSticker();
            if (sticker5 instanceof TextSticker) {
                TextSticker textSticker5 = (TextSticker) sticker5;
                if (textSticker5.backgroundDrawable != null) {
                    textSticker5.isShowBackground = true;
                    textSticker5.backgroundDrawable = textSticker5.backgroundDrawable;
                    textSticker5.textWidth = sticker5.getWidth();
                    textSticker5.textHeight = sticker5.getHeight();
                    textSticker5.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                    textSticker5.resizeText();
                } else {
                    textSticker5.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                    textSticker5.resizeText();
                }
                photoEditorView.replace(textSticker5);
                photoEditorView.invalidate();
            }
        } else if (view.getId() == R.id.lnr_italic) {
            Sticker sticker6 = photoEditorView.getCurrentSticker();
            if (sticker6 instanceof TextSticker) {
                TextSticker textSticker6 = (TextSticker) sticker6;
                if (textSticker6.backgroundDrawable != null) {
                    textSticker6.isShowBackground = true;
                    textSticker6.backgroundDrawable = textSticker6.backgroundDrawable;
                    textSticker6.textWidth = sticker6.getWidth();
                    textSticker6.textHeight = sticker6.getHeight();
                    textSticker6.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
                    textSticker6.resizeText();
                } else {
                    textSticker6.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
                    textSticker6.resizeText();
                }
                photoEditorView.replace(textSticker6);
                photoEditorView.invalidate();
            }
        } else if (view.getId() == R.id.lnr_underline) {
            Sticker sticker7 = photoEditorView.getCurrentSticker();
            if (sticker7 instanceof TextSticker) {
                TextSticker textSticker7 = (TextSticker) sticker7;
                if (textSticker7.backgroundDrawable != null) {
                    textSticker7.isShowBackground = true;
                    textSticker7.backgroundDrawable = textSticker7.backgroundDrawable;
                    textSticker7.textWidth = sticker7.getWidth();
                    textSticker7.textHeight = sticker7.getHeight();
                    // The underline flag is OR-ed in, so pressing underline twice changes nothing.
                    // Only the normal button turns it off.
                    textSticker7.textPaint.setFlags(textSticker7.textPaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    textSticker7.resizeText();
                } else {
                    textSticker7.textPaint.setFlags(textSticker7.textPaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    textSticker7.resizeText();
                }
                photoEditorView.replace(textSticker7);
                photoEditorView.invalidate();
            }
        }
    }


    /**
     * Lists every bubble drawable in a horizontal strip. The click listener gets this adapter and
     * the item position, and activity gives it access to the outer PicSewActivity.
     */
    public class BubbleAdapter extends RecyclerView.Adapter {
        public final PicSewActivity activity = PicSewActivity.this;

        @Override
        public int getItemCount() {
            return bubbleDrawables.length;
        }


        public BubbleAdapter(Context context) {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            BubbleViewHolder bubbleViewHolder = (BubbleViewHolder) viewHolder;
            // The tag holds the drawable resource id, so the item view identifies its own
            // drawable.
            bubbleViewHolder.itemView.setTag(bubbleDrawables[i]);
            bubbleViewHolder.thumbnailView.setImageResource(bubbleDrawables[i]);
            bubbleViewHolder.thumbnailView.setOnClickListener(new PicSewBubbleClickListener(this, i));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new BubbleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_bubble, viewGroup, false));
        }

        public class BubbleViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnailView;

            public BubbleViewHolder(View view) {
                super(view);
                thumbnailView = view.findViewById(R.id.img_bubble);
            }
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_picsew);


        selectedImagePaths = new Gson().fromJson(getIntent().getStringExtra("selectedImages"), new TypeToken<ArrayList<String>>() {
        }.getType());

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;


        // Lets the native filter library load images by name through loadImageCallback below.
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);


        findViewById(R.id.ivBack).setOnClickListener(new PicSewBackClick(this));


        findViewById(R.id.btnSave).setOnClickListener(new PicSewCreateClickListener(this));

        findViewById(R.id.imgCloseBorder).setOnClickListener(new CloseBorderClickListener(this));


        findViewById(R.id.imgCloseText).setOnClickListener(new PicSewCloseTextClickListener(this));


        backgroundCarousel = findViewById(R.id.backgroundCarousel);


        borderLayout = findViewById(R.id.borderLayout);

        highlightBackground = findViewById(R.id.highlightBackgroundColor);


        ArrayList<CarouselPicker.CarouselItem> colorItems = new ArrayList();
        colorItems.add(new CarouselPicker.ColorItem("#f1948a"));
        colorItems.add(new CarouselPicker.ColorItem("#e74c3c"));
        colorItems.add(new CarouselPicker.ColorItem("#DC143C"));
        colorItems.add(new CarouselPicker.ColorItem("#FF0000"));
        colorItems.add(new CarouselPicker.ColorItem("#bb8fce"));
        colorItems.add(new CarouselPicker.ColorItem("#8e44ad"));
        colorItems.add(new CarouselPicker.ColorItem("#6c3483"));
        colorItems.add(new CarouselPicker.ColorItem("#FF00FF"));
        colorItems.add(new CarouselPicker.ColorItem("#3498db"));
        colorItems.add(new CarouselPicker.ColorItem("#2874a6"));
        colorItems.add(new CarouselPicker.ColorItem("#1b4f72"));
        colorItems.add(new CarouselPicker.ColorItem("#0000FF"));
        colorItems.add(new CarouselPicker.ColorItem("#73c6b6"));
        colorItems.add(new CarouselPicker.ColorItem("#16a085"));
        colorItems.add(new CarouselPicker.ColorItem("#117a65"));
        colorItems.add(new CarouselPicker.ColorItem("#0b5345"));

        colorItems.add(new CarouselPicker.ColorItem("#ffffff"));
        colorItems.add(new CarouselPicker.ColorItem("#D6DADC"));
        colorItems.add(new CarouselPicker.ColorItem("#bdc3c7"));
        colorItems.add(new CarouselPicker.ColorItem("#909497"));
        colorItems.add(new CarouselPicker.ColorItem("#626567"));
        colorItems.add(new CarouselPicker.ColorItem("#000000"));
        colorItems.add(new CarouselPicker.ColorItem("#239b56"));
        colorItems.add(new CarouselPicker.ColorItem("#186a3b"));
        colorItems.add(new CarouselPicker.ColorItem("#f8c471"));
        colorItems.add(new CarouselPicker.ColorItem("#f39c12"));
        colorItems.add(new CarouselPicker.ColorItem("#FFA500"));
        colorItems.add(new CarouselPicker.ColorItem("#FFFF00"));
        colorItems.add(new CarouselPicker.ColorItem("#7e5109"));
        colorItems.add(new CarouselPicker.ColorItem("#e59866"));
        colorItems.add(new CarouselPicker.ColorItem("#d35400"));
        colorItems.add(new CarouselPicker.ColorItem("#a04000"));
        colorItems.add(new CarouselPicker.ColorItem("#6e2c00"));
        colorItems.add(new CarouselPicker.ColorItem("#808b96"));
        colorItems.add(new CarouselPicker.ColorItem("#2c3e50"));
        colorItems.add(new CarouselPicker.ColorItem("#212f3d"));
        colorItems.add(new CarouselPicker.ColorItem("#17202a"));


        backgroundColors = colorItems;

        backgroundCarousel.setAdapter(new CarouselPicker.ColorAdapter(this, backgroundColors, 0));
        backgroundCarousel.addOnPageChangeListener(new PicSewPageColorListener(this));


        photoEditorLayout = findViewById(R.id.rlPhotoEditor);


        photoEditorView = findViewById(R.id.mPhotoEditorView);

        // The editor stays hidden until a tool or an image result makes it visible.
        photoEditorView.setVisibility(View.GONE);

        rootLayout = findViewById(R.id.mRootView);
        textLayout = findViewById(R.id.textLayout);
        textButtonLayout = findViewById(R.id.lnr_text);
        bubbleLayout = findViewById(R.id.lnr_bubble);
        styleLayout = findViewById(R.id.lnr_style);


        bubbleRecycler = findViewById(R.id.rvBubble);
        bubbleRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bubbleRecycler.setAdapter(new BubbleAdapter(this));


        photoWrapLayout = findViewById(R.id.wrapPhotoView);

        loaderLayout = findViewById(R.id.rlLoaderView);
        loaderLayout.setVisibility(View.VISIBLE);
        headerLayout = findViewById(R.id.rlHeaderLayout);
        hintArrow = findViewById(R.id.ivHintArrow);
        alignLayout = findViewById(R.id.llAlignLayout);


        // The icons come in pairs, a shared background image plus a foreground symbol, with the
        // same position number and event. The positions are 0 for delete, 1 for flip and edit, 2
        // for horizontal align, and 3 for zoom and rotate. Both rotate icons use ZoomIconEvent.
        BitmapStickerIcon actionDelete = new BitmapStickerIcon(getDrawable(R.drawable.stic_close), 0, "REMOVE");
        actionDelete.iconEvent = new DeleteIconEvent();

        BitmapStickerIcon actionDeleteBg = new BitmapStickerIcon(getDrawable(R.drawable.stic_icon_bg), 0, "REMOVE");
        actionDeleteBg.iconEvent = new DeleteIconEvent();

        BitmapStickerIcon actionZoom = new BitmapStickerIcon(getDrawable(R.drawable.stic_scale), 3, "ZOOM");
        actionZoom.iconEvent = new ZoomIconEvent();

        BitmapStickerIcon actionZoomBg = new BitmapStickerIcon(getDrawable(R.drawable.stic_icon_bg), 3, "ZOOM");
        actionZoomBg.iconEvent = new ZoomIconEvent();

        BitmapStickerIcon actionFlip = new BitmapStickerIcon(getDrawable(R.drawable.stic_flip), 1, "FLIP");
        actionFlip.iconEvent = new FlipHorizontallyEvent();

        BitmapStickerIcon actionFlipBg = new BitmapStickerIcon(getDrawable(R.drawable.stic_icon_bg), 1, "FLIP");
        actionFlipBg.iconEvent = new FlipHorizontallyEvent();

        BitmapStickerIcon actionRotate = new BitmapStickerIcon(getDrawable(R.drawable.ic_stic_rotate), 3, "ROTATE");
        actionRotate.iconEvent = new ZoomIconEvent();

        BitmapStickerIcon actionRotateBg = new BitmapStickerIcon(getDrawable(R.drawable.stic_icon_bg), 3, "ROTATE");
        actionRotateBg.iconEvent = new ZoomIconEvent();


        BitmapStickerIcon actionEdit = new BitmapStickerIcon(getDrawable(R.drawable.stic_edit), 1, "EDIT");
        actionEdit.iconEvent = new EditTextIconEvent();

        BitmapStickerIcon actionEditBg = new BitmapStickerIcon(getDrawable(R.drawable.stic_icon_bg), 1, "EDIT");
        actionEditBg.iconEvent = new EditTextIconEvent();


        BitmapStickerIcon actionCenter = new BitmapStickerIcon(getDrawable(R.drawable.stic_center), 2, "ALIGN_HORIZONTALLY");
        actionCenter.iconEvent = new AlignHorizontallyEvent();

        BitmapStickerIcon actionCenterBg = new BitmapStickerIcon(getDrawable(R.drawable.stic_icon_bg), 2, "ALIGN_HORIZONTALLY");
        actionCenterBg.iconEvent = new AlignHorizontallyEvent();

        // Each background icon is listed just before its foreground partner.
        photoEditorView.setIcons(Arrays.asList(new BitmapStickerIcon[]{actionDeleteBg, actionDelete, actionZoomBg, actionZoom, actionFlipBg, actionFlip, actionEditBg, actionEdit, actionRotateBg, actionRotate, actionCenterBg, actionCenter}));
        photoEditorView.setBackgroundColor(Color.BLACK);
        // The editor starts unlocked and constrained. Leaving the text tool in onBackPressed locks
        // it again.
        photoEditorView.locked = false;
        photoEditorView.invalidate();
        photoEditorView.constrained = true;
        photoEditorView.postInvalidate();

        // Sticker events from the editor are routed to PicSewStickerListener with this activity.
        photoEditorView.onStickerOperationListener = new PicSewStickerListener(this);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        textButtonLayout.setOnClickListener(new PicSewTextClickListener(this));
        bubbleLayout.setOnClickListener(new PicSewShowCanvasClick(this));
        styleLayout.setOnClickListener(new PicSewStyleTabClickListener(this));
        findViewById(R.id.imgSaveText).setOnClickListener(new PicSewSaveClickListener(this));

        picSetLayout = findViewById(R.id.llPicSet);

        imageCounter = findViewById(R.id.tvImageCounter);
        toolsRecycler = findViewById(R.id.mRvTools);


        toolsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        toolsRecycler.setAdapter(toolAdapter);
        AdManager.initialize(getApplicationContext(), 0);


        // With N images the counter first reads "N Pics". After a spinner selection it shows the
        // item text instead, such as "  3 Pic  ".
        picCount = selectedImagePaths.size();
        imageCounter.setText(String.format("%s Pics", selectedImagePaths.size()));
        photoSpinner = findViewById(R.id.spinner);
        LinearLayout picSectionLayout = findViewById(R.id.llPicSpinner);

        final String[] spinnerItems = new String[selectedImagePaths.size()];
        for (int i = 0; i < selectedImagePaths.size(); i++) {
            spinnerItems[i] = "  " + (i + 1) + " Pic  ";
        }


        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, spinnerItems);


        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        photoSpinner.setAdapter(spinnerAdapter);
        photoSpinner.setSpinnerEventsListener(this);

        // Selecting the last item means all pictures are used at the start.
        photoSpinner.setSelection(picCount - 1);

        picSectionLayout.setOnClickListener(new PicSewPictureCountClickListener(this));

        photoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The position maps to a count: position 2 gives picCount 3. The thumbnail strip is
            // then rebuilt for that count.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                imageCounter.setText(spinnerItems[pos]);
                picCount = pos + 1;
                PicSewActivity.this.reloadPicThumbnails();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // Builds the initial thumbnails for the full list, independent of whether the spinner's
        // selection callback has fired yet.
        reloadPicThumbnails();

        picSetLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));


        loaderLayout.setVisibility(View.GONE);
    }

    /**
     * Callback for the native library: loadImage decodes the named file from the app assets and
     * returns null if it cannot be opened. loadImageOK recycles the bitmap that the library hands
     * back once loading is reported done.
     */
    public final CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        public Bitmap loadImage(String name, Object arg) {
            try (InputStream asset = getAssets().open(name)) {
                return BitmapFactory.decodeStream(asset);
            } catch (IOException e) {
                return null;
            }
        }

        public void loadImageOK(Bitmap bmp, Object arg) {
            bmp.recycle();
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Premium status is re-read on every resume, so a purchase made on another screen applies
        // before the next save.
        prefsManager = new PrefsManager(this);
        isPremium = prefsManager.preferences.getBoolean("is_premium", false);
        AdManager.showBanner(this, findViewById(R.id.banner_container), findViewById(R.id.txtNoSpace));
        // A static flag set elsewhere is consumed here (reset to false), so PicSewRenderTask is
        // scheduled once per set, 100 ms after resume.
        if (PixArtPremiumActivity.isPremium) {
            PixArtPremiumActivity.isPremium = false;
            new Handler().postDelayed(new PicSewRenderTask(this), 100);
        }
    }

    @Override
    public void onToolSelected(EditMode toolType) {
        // Every tool except BACKGROUND needs a loaded image. Without one, the tool shows a toast
        // and returns before editMode changes.
        if (toolType != EditMode.BACKGROUND && photoEditorView.getCurrentBitmap() == null) {
            Toast.makeText(this, getString(R.string.select_one_photo), Toast.LENGTH_SHORT).show();
            return;
        }
        editMode = toolType;

        // The border panel is hidden up front so switching tools never leaves it open; only
        // BACKGROUND shows it again.
        borderLayout.setVisibility(View.GONE);
        // Only TEXT and BACKGROUND open a panel. Any other tool just records editMode, with the
        // border panel hidden and no panel opened.
        switch (toolType) {
            case TEXT:
                textLayout.setVisibility(View.VISIBLE);
                slideDown(toolsRecycler);
                slideUp(textLayout);
                break;
            case BACKGROUND:
                borderLayout.setVisibility(View.VISIBLE);
                slideDown(toolsRecycler);
                slideUp(borderLayout);
                break;
        }
        // Clearing the handled sticker means no sticker stays selected after switching tools.
        photoEditorView.setHandlingSticker(null);
    }

    public final void slideDown(View view) {
        // Moves the view down by its own current height, off its resting spot. A view not yet laid
        // out has height 0 and does not move.
        ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, (float) view.getHeight()}).start();
    }

    public final void slideUp(View view) {
        // Reverse of slideDown: starts one height below and returns to translation 0.
        ObjectAnimator.ofFloat(view, "translationY", new float[]{(float) view.getHeight(), 0.0f}).start();
    }

}

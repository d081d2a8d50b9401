/*
 * Adds a speech-bubble text sticker to PicSewActivity's static photo editor view when a bubble in
 * BubbleAdapter is tapped. The index picks a drawable id from the activity's stickerBackgrounds.
 * That drawable is decoded, scaled to a 400-pixel-wide square bitmap and set as the sticker's
 * background, and a TextSticker is built from fixed text properties. setupBubbleText then sets its
 * text and size before the sticker is added, straight away or once the view is laid out.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.aldavik.pixart.activities.PicSewActivity;
import com.aldavik.pixart.features.addtext.AddTextProperties;
import com.aldavik.pixart.features.sticker.TextSticker;
import com.aldavik.pixart.photoeditor.PhotoEditorView;

public class PicSewBubbleClickListener implements View.OnClickListener {
    /**
     * Position of the tapped bubble; it indexes the activity's stickerBackgrounds array.
     */
    public final int index;
    public final PicSewActivity.BubbleAdapter owner;

    public PicSewBubbleClickListener(PicSewActivity.BubbleAdapter bubbleAdapter, int i) {
        this.owner = bubbleAdapter;
        this.index = i;
    }

    @Override
    public void onClick(View view) {
        AddTextProperties addTextProperties = new AddTextProperties();
        addTextProperties.textSize = 28;
        addTextProperties.textAlign = 4;
        addTextProperties.fontName = "36.ttf";
        // -16777216 is 0xFF000000, opaque black.
        addTextProperties.textColor = -16777216;
        addTextProperties.textAlpha = 255;
        addTextProperties.backgroundAlpha = 255;
        addTextProperties.paddingWidth = 12;
        addTextProperties.backgroundColorIndex = 21;
        addTextProperties.textColorIndex = 16;
        addTextProperties.fontIndex = 0;
        addTextProperties.isShowBackground = true;
        addTextProperties.isShowBubble = true;
        addTextProperties.backgroundBorder = 8;
        addTextProperties.textAlign = 4;

        Bitmap copy = BitmapFactory.decodeResource(this.owner.activity.getResources(),this.owner.activity.stickerBackgrounds[this.index].intValue());
        // The background is redrawn onto a fixed 400x400 canvas, matching textWidth and textHeight
        // set in setupBubbleText.
        Bitmap overlay = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        float width = (float) copy.getWidth();
        float height = (float) copy.getHeight();
        Canvas canvas = new Canvas(overlay);
        // The scale is chosen so the image's width becomes exactly 400 pixels; its height follows
        // proportionally.
        float scale = (float) 400 / width;
        Matrix transformation = new Matrix();
        // Because the scale is pre-concatenated, it applies before this translation, so the offset
        // is in canvas pixels. Example: an 800x600 image gets scale 0.5, height 300 and offset
        // (400-300)/2 = 50, so it is centred vertically. A 400x800 image gets offset -200, which
        // crops equal parts off the top and bottom.
        transformation.postTranslate(0.0f, ((float) 400 - (height * scale)) / 2.0f);
        transformation.preScale(scale, scale);
        Paint paint = new Paint();
        // Bitmap filtering smooths the image when it is scaled down or up.
        paint.setFilterBitmap(true);
        canvas.drawBitmap(copy, transformation, paint);
        BitmapDrawable backgroundDrawable = new BitmapDrawable(this.owner.activity.getResources(), overlay);


        TextSticker textSticker = new TextSticker(this.owner.activity.getApplicationContext(), addTextProperties);
        // The background has to be assigned before setupBubbleText calls resizeText.
        textSticker.backgroundDrawable = backgroundDrawable;
        setupBubbleText(textSticker);
        PhotoEditorView photoEditorView = PicSewActivity.photoEditorView;
        // addStickerImmediately is used directly only once the editor view has real dimensions.
        if (photoEditorView.isLaidOut()) {
            photoEditorView.addStickerImmediately(textSticker, 2);
        } else {
            // wait for layout before adding the sticker
            photoEditorView.post(() -> photoEditorView.addStickerImmediately(textSticker, 2));
        }
    }

    /**
     * Sets placeholder text "Sticker" in a 400x400 box and a text size of 14 scaled pixels, for
     * example 42 px when scaledDensity is 3. It then lets resizeText fit the text to the box.
     */
    private void setupBubbleText(TextSticker textStickerFromJson) {
        textStickerFromJson.text = "Sticker";
        textStickerFromJson.textWidth = 400;
        textStickerFromJson.textHeight = 400;
        textStickerFromJson.textPaint.setTextSize(textStickerFromJson.context.getResources().getDisplayMetrics().scaledDensity * 14.0f);
        textStickerFromJson.textPaint.getTextSize();
        textStickerFromJson.setTextAlign(4);
        textStickerFromJson.resizeText();
    }

}

/*
 * Draws a text sticker. The constructor copies text, colour, alpha, size, font and alignment from
 * AddTextProperties, then resizeText builds a StaticLayout and sets textWidth and textHeight. draw
 * applies the sticker matrix, paints the optional background over the box from 0,0 to
 * textWidth,textHeight, and then draws the layout inset by the padding and centred vertically. The
 * layout is rebuilt only in resizeText, so new text, alignment, paint size or backgroundDrawable
 * show only after it is called.
 */
package com.aldavik.pixart.features.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.aldavik.pixart.features.addtext.AddTextProperties;

/**
 * A text drawn in a textWidth x textHeight box, over its background (a drawable, e.g. a bubble,
 * or the background colour) when isShowBackground is set.
 */
public class TextSticker extends Sticker {
    public final Context context;
    public AddTextProperties addTextProperties;
    public String text;
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int textColor;
    public int textWidth, textHeight;
    public boolean isShowBackground;
    public Drawable backgroundDrawable;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout staticLayout;
    /**
     * One alpha is used for the text and the drawable, and it also scales the colour background's
     * own alpha in draw.
     */
    private int alpha = 255;

    public TextSticker(Context context, AddTextProperties properties) {
        this.context = context;
        this.addTextProperties = properties;
        this.text = properties.text;
        this.textColor = properties.textColor;
        this.alpha = properties.textAlpha;
        this.isShowBackground = properties.isShowBackground;
        // textSize is in sp, so at a scaledDensity of 2 a size of 20 becomes 40 px.
        textPaint.setTextSize(properties.textSize * context.getResources().getDisplayMetrics().scaledDensity);
        if (properties.fontName != null) {
            // If the font asset fails to load, the paint keeps its default typeface.
            try {
                textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), properties.fontName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Alignment must be set before resizeText, because the StaticLayout takes the alignment
        // when it is built.
        setTextAlign(properties.textAlign);
        resizeText();
    }

    /** View.TEXT_ALIGNMENT_TEXT_START, TEXT_ALIGNMENT_CENTER or TEXT_ALIGNMENT_TEXT_END. */
    public void setTextAlign(int align) {
        // The choice is written back so the properties stay current. Any value other than start or
        // end maps to centre.
        addTextProperties.textAlign = align;
        alignment = align == View.TEXT_ALIGNMENT_TEXT_START ? Layout.Alignment.ALIGN_NORMAL
                : align == View.TEXT_ALIGNMENT_TEXT_END ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
    }

    /**
     * Lays the text out again. Without a background drawable the box follows the text; with one
     * the box keeps its size and the text shrinks until it fits.
     */
    public void resizeText() {
        String s = text == null ? "" : text;
        int pad = addTextProperties.paddingWidth;
        if (backgroundDrawable == null) {
            float w = 1;
            for (String line : s.split("\n")) {
                w = Math.max(w, textPaint.measureText(line));
            }
            textWidth = (int) Math.ceil(w) + 2 * pad;
            staticLayout = new StaticLayout(s, textPaint, textWidth - 2 * pad, alignment, 1f, 0f, false);
            textHeight = staticLayout.getHeight() + 2 * pad;
        } else {
            // Here the caller's textWidth and textHeight are kept. The inner width is floored at 1
            // so that a box narrower than its padding can still be laid out.
            int inner = Math.max(1, textWidth - 2 * pad);
            staticLayout = new StaticLayout(s, textPaint, inner, alignment, 1f, 0f, false);
            // The text shrinks by 1 px per pass until the layout fits the inner height. It stops
            // at 8 px, so text can still overflow a very small box.
            while (staticLayout.getHeight() > textHeight - 2 * pad && textPaint.getTextSize() > 8) {
                textPaint.setTextSize(textPaint.getTextSize() - 1);
                staticLayout = new StaticLayout(s, textPaint, inner, alignment, 1f, 0f, false);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (isShowBackground) {
            if (backgroundDrawable != null) {
                backgroundDrawable.setBounds(0, 0, textWidth, textHeight);
                backgroundDrawable.setAlpha(alpha);
                backgroundDrawable.draw(canvas);
            } else {
                bg.setColor(addTextProperties.backgroundColor);
                // The background alpha is scaled by the sticker alpha in integer maths, so 200 *
                // 128 / 255 = 100.
                bg.setAlpha(addTextProperties.backgroundAlpha * alpha / 255);
                float r = addTextProperties.backgroundBorder;
                canvas.drawRoundRect(new RectF(0, 0, textWidth, textHeight), r, r, bg);
            }
        }
        textPaint.setColor(textColor);
        textPaint.setAlpha(alpha);
        // The vertical offset centres the layout in the box: a box 100 high holding a layout 60
        // high gives an offset of 20.
        canvas.translate(addTextProperties.paddingWidth, (textHeight - staticLayout.getHeight()) / 2f);
        staticLayout.draw(canvas);
        // Restoring undoes the matrix and the translation, so the next sticker drawn on this
        // canvas starts clean.
        canvas.restore();
    }

    @Override
    public int getWidth() {
        // The size is at least 1, so an empty or zero-size box still reports a size.
        return Math.max(1, textWidth);
    }

    @Override
    public int getHeight() {
        return Math.max(1, textHeight);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }
}

package com.aldavik.pixart.features.addtext;

import android.graphics.Color;
import android.view.View;

/** Everything a text sticker is drawn from; the text dialog hands it back on Done. */
public class AddTextProperties {
    public String text = "";
    public int textSize = 30;
    public int textColor = Color.WHITE;
    public int textColorIndex;
    public int textAlpha = 255;
    public int textAlign = View.TEXT_ALIGNMENT_CENTER;
    public String fontName;
    public int fontIndex;
    public boolean isShowBackground;
    public boolean isShowBubble;
    public int backgroundColor = Color.BLACK;
    public int backgroundColorIndex;
    public int backgroundAlpha = 255;
    public int backgroundBorder;
    public int paddingWidth = 12;
}

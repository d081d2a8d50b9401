package com.aldavik.pixart.features.addtext;

/** Everything a text sticker is drawn from; the text dialog hands it back on Done. */
public class AddTextProperties {
    public String text = "";
    public int textSize = 30;
    public int textColor = 0xFFFFFFFF;
    public int textColorIndex;
    public int textAlpha = 255;
    public int textAlign = 4;
    public String fontName;
    public int fontIndex;
    public boolean isShowBackground;
    public boolean isShowBubble;
    public int backgroundColor = 0xFF000000;
    public int backgroundColorIndex;
    public int backgroundAlpha = 255;
    public int backgroundBorder;
    public int paddingWidth = 12;
}

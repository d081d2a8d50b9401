package app.models;

/**
 * The one tool/panel mode of every editor. Several editor screens switch on ordinal(), so the
 * order of the constants is fixed.
 */
public enum EditMode {
    NONE, TEXT, FILTER, CROP, STICKER, OVERLAY, SPLASH, BLUR, MOSAIC, BEAUTY,
    LAYOUT, BORDER, RATIO, BACKGROUND, H_FLIP, V_FLIP, ROTATE, REPLACE, PIECE, DOODLE, ADJUST, FIT
}

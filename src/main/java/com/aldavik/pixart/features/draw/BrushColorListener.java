/*
 * ColorAdapter passes the tapped swatch's hex string here, including the transparent "#00000000"
 * entry.
 */
package com.aldavik.pixart.features.draw;

public interface BrushColorListener {
    void onColorChanged(String colorCode);
}

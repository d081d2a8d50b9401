package com.aldavik.pixart.features.adjust;

/**
 * Called from setSelectedAdjust with the adjustment that became current.
 */
public interface AdjustListener {
    void onAdjustSelected(AdjustAdapter.AdjustModel adjustModel);
}

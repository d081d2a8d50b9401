/*
 * Adds a selection flag and a hit test in item-local coordinates to a doodle item.
 */
package com.aldavik.pixart.features.doodle.core;

/**
 * Selectable Doodle Item
 */
public interface IDoodleSelectableItem extends IDoodleItem {

    void setSelected(boolean selected);

    boolean contains(float localX, float localY);
}

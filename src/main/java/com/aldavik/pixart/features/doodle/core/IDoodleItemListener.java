/*
 * Single callback that takes one int property value; each implementer decides how to react.
 */
package com.aldavik.pixart.features.doodle.core;

public interface IDoodleItemListener {

    void onPropertyChanged(int property);
}

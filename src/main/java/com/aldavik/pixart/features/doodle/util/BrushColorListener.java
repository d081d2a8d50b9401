/*
 * Empty interface in the doodle util package that declares no callbacks.
 */
package com.aldavik.pixart.features.doodle.util;

public interface BrushColorListener {
}

/*
 * Empty interface with no methods for implementers to fulfil.
 */
package com.aldavik.pixart.features.doodle.core;

public interface IDoodleShape {
}

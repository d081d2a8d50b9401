/*
 * Empty interface with no methods, so implementers take on no obligations.
 */
package com.aldavik.pixart.features.doodle;

public interface IDoodleListener {
}

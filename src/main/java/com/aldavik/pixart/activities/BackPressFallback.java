package com.aldavik.pixart.activities;

/** Back in a mode that has no panel of its own to close: nothing to undo. */
public final class BackPressFallback {
    public static void handle() {
    }
}

package com.aldavik.pixart.features.freestyle.utils;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/** The one toast of the screen that made it last, kept so a new message replaces the old one. */
public class ToastHolder {
    public static WeakReference<Context> context;
    public static Toast toast;
}

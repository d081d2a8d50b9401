package com.aldavik.pixart.features.crop;

/** A width:height ratio; width or height 0 stands for a free (unfixed) ratio. */
public class AspectRatio {
    public final int width, height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public float getRatio() {
        return (float) width / height;
    }
}

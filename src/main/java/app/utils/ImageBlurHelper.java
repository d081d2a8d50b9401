/*
 * Static image helpers the editors call. blur averages each channel over a sliding window, rows
 * then columns, three times. getSplashBitmap desaturates through a colour matrix, getPieceBitmap
 * makes a mutable copy, and applyFilter hands a config string to the native renderer. The
 * thumbnail methods run every FilterItem of a list through applyFilter, and the many wrapper names
 * each forward to one of these.
 */
package app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import org.wysaid.nativePort.CGENativeLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * The editors' picture helpers: blur, greyscale splash layer, mosaic base, renderer thumbnails, and
 * the filter and overlay lists (renderer config strings). The editors name the same helper
 * differently, so each name is kept as an alias of one method.
 */
public class ImageBlurHelper {

    public static class FilterItem {
        /** An empty label hides the name under the thumbnail. */
        public final String label;
        /** Renderer config; "" is no effect. */
        public final String filterId;

        public FilterItem(String label, String filterId) {
            this.label = label;
            this.filterId = filterId;
        }
    }

    /**
     * There are ten entries, and a thumbnail list built from this array keeps its order, so list
     * index i belongs to entry i.
     */
    public static final FilterItem[] FILTER_CONFIGS = {
            new FilterItem("Original", ""),
            new FilterItem("B&W", "@adjust saturation 0"),
            new FilterItem("Vivid", "@adjust saturation 1.6 @adjust contrast 1.15"),
            new FilterItem("Warm", "@adjust whitebalance 0.3 1"),
            new FilterItem("Cool", "@adjust whitebalance -0.3 1"),
            new FilterItem("Fade", "@adjust contrast 0.75 @adjust brightness 0.1"),
            new FilterItem("Vintage", "@adjust saturation 0.6 @vignette 0.1 0.8"),
            new FilterItem("Bright", "@adjust exposure 0.4"),
            new FilterItem("Dark", "@adjust exposure -0.4"),
            new FilterItem("Sharp", "@adjust sharpen 2")
    };
    /**
     * The first entry applies no effect; the other four are blend configs over an image under
     * overlay/.
     */
    public static final FilterItem[] OVERLAY_CONFIGS = {
            new FilterItem("", ""),
            new FilterItem("", "@blend sr overlay/overlay_1.png 100"),
            new FilterItem("", "@blend sr overlay/overlay_2.png 100"),
            new FilterItem("", "@blend ol overlay/overlay_3.png 100"),
            new FilterItem("", "@blend ol overlay/overlay_4.png 100")
    };
    /**
     * Each alias refers to the same array object, so a change to an element through one name shows
     * through all of them.
     */
    public static final FilterItem[] filterConfigs = FILTER_CONFIGS, FILTERS = FILTER_CONFIGS, filterItems = FILTER_CONFIGS;
    public static final FilterItem[] overlayConfigs = OVERLAY_CONFIGS, OVERLAYS = OVERLAY_CONFIGS, backgroundItems = OVERLAY_CONFIGS;

    /** A blurred copy of the same size: three box-blur passes of the radius each way. */
    public static Bitmap blur(Bitmap source, float radius) {
        // The radius is rounded and raised to at least 1. A radius of 8 gives a 17-pixel window,
        // and 0.3 rounds to 0 but still blurs with a 3-pixel window.
        int w = source.getWidth(), h = source.getHeight(), r = Math.max(1, Math.round(radius));
        int[] pixels = new int[w * h], tmp = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs rows from pixels into tmp, then columns from tmp back into pixels, so
        // pixels holds the result after every pass; three box passes approximate a Gaussian.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, r, 1, w);
            boxBlur(tmp, pixels, h, w, r, w, 1);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** One pass along lines of length len (step between pixels), lines count apart by lineStep. */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            // Primes the window for index 0. Out-of-range indices clamp to the edge pixel, so r=1
            // on a row a,b,c starts from a+a+b.
            for (int i = -r; i <= r; i++) {
                int c = in[base + Math.max(0, Math.min(len - 1, i)) * step];
                // The unsigned shift makes an opaque pixel's alpha read as 255 rather than a
                // negative value.
                a += c >>> 24; red += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255;
            }
            int n = 2 * r + 1;
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
                // Slides the window one step: it adds the pixel entering at i+r+1 and drops the
                // one leaving at i-r, both clamped, so each output costs the same work whatever
                // the radius.
                int add = in[base + Math.min(len - 1, i + r + 1) * step];
                int sub = in[base + Math.max(0, i - r) * step];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 255) - ((sub >> 16) & 255);
                g += ((add >> 8) & 255) - ((sub >> 8) & 255);
                b += (add & 255) - (sub & 255);
            }
        }
    }

    /** The mosaic tool's one-argument blur. */
    public static Bitmap blur(Bitmap source) {
        return blur(source, 8f);
    }

    public static Bitmap blurBitmap(Bitmap source, float radius) {
        return blur(source, radius);
    }

    public static Bitmap createBlurEffect(Bitmap source, float radius) {
        return blur(source, radius);
    }

    /** The mosaic editor's base picture: a mutable copy. */
    public static Bitmap getPieceBitmap(Bitmap source) {
        // An ARGB_8888 mutable copy, so it can be drawn on while the source stays unchanged.
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static Bitmap createPieceBitmap(Bitmap source) {
        return getPieceBitmap(source);
    }

    public static Bitmap getEffectBitmap(Bitmap source) {
        return getPieceBitmap(source);
    }

    public static Bitmap createVignetteEffect(Bitmap source) {
        return getPieceBitmap(source);
    }

    /** The colour-splash layer: a greyscale copy of the same size. */
    public static Bitmap getSplashBitmap(Bitmap source) {
        // A new ARGB_8888 bitmap of the same size. Drawing through a zero-saturation colour matrix
        // keeps each pixel's weighted brightness and drops its colour.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }

    public static Bitmap createSplashBitmap(Bitmap source) {
        return getSplashBitmap(source);
    }

    public static Bitmap createSplashEffect(Bitmap source) {
        return getSplashBitmap(source);
    }

    /** The picture with a renderer config applied. */
    public static Bitmap applyFilter(Bitmap source, String config) {
        // An intensity of 1.0 applies the config at full strength.
        return CGENativeLibrary.filterImage_MultipleEffects(source, config, 1.0f);
    }

    private static List<Bitmap> thumbnails(Bitmap thumb, FilterItem[] items) {
        List<Bitmap> list = new ArrayList<>();
        for (FilterItem item : items) {
            // One full render per item, so a list costs 10 renders for filters and 5 for overlays;
            // a small thumb keeps that cheap.
            list.add(applyFilter(thumb, item.filterId));
        }
        return list;
    }

    public static List<Bitmap> getFilterThumbnails(Bitmap thumb) {
        return thumbnails(thumb, FILTER_CONFIGS);
    }

    public static List<Bitmap> createFilterThumbnails(Bitmap thumb) {
        return thumbnails(thumb, FILTER_CONFIGS);
    }

    public static List<Bitmap> getOverlayThumbnails(Bitmap thumb) {
        return thumbnails(thumb, OVERLAY_CONFIGS);
    }

    public static List<Bitmap> createOverlayThumbnails(Bitmap thumb) {
        return thumbnails(thumb, OVERLAY_CONFIGS);
    }
}

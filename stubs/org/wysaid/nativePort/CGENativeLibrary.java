// Stand-in for the native filter library org.wysaid (android-gpuimage-plus, libCGE), which is not
// served and has no native code here. Plain: filter configs are kept, not rendered; a filtered
// image is a copy of the image given.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    /** No image is ever asked for: configs are not rendered. */
    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
    }

    public static Bitmap filterImage_MultipleEffects(Bitmap bmp, String config, float intensity) {
        return bmp.copy(Bitmap.Config.ARGB_8888, true);
    }
}

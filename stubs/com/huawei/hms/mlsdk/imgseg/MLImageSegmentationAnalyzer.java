// Stand-in for Huawei ML Kit's body segmentation analyzer. No model runs: the foreground is an
// ARGB copy of the whole frame, the same size; a frame without a bitmap fails.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

public class MLImageSegmentationAnalyzer {
    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
    }

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Bitmap bitmap = frame.readBitmap();
        if (bitmap == null) {
            return new Task<>(null, new IllegalArgumentException("frame has no bitmap"));
        }
        return new Task<>(new MLImageSegmentation(bitmap.copy(Bitmap.Config.ARGB_8888, true)), null);
    }
}

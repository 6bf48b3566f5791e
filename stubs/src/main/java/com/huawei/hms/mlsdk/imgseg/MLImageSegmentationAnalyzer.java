// Stand-in for the HMS ML kit body segmentation (not served): the body is what stands out from the
// border colour (see ForegroundMask); an exact setting keeps only background connected to the
// border, so colours like the background inside the person stay.
package com.huawei.hms.mlsdk.imgseg;

import android.util.SparseArray;

import com.huawei.hms.mlsdk.common.ForegroundMask;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;

public class MLImageSegmentationAnalyzer {
    private final MLImageSegmentationSetting setting;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
        this.setting = setting;
    }

    public SparseArray<MLImageSegmentation> analyseFrame(MLFrame frame) {
        SparseArray<MLImageSegmentation> result = new SparseArray<>();
        ForegroundMask mask = new ForegroundMask(frame.getPreviewBitmap(), setting.isExact());
        result.put(0, new MLImageSegmentation(mask.cutOut()));
        return result;
    }

    public void stop() throws IOException {
    }
}

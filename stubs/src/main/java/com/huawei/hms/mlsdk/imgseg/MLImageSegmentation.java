// Stand-in for the HMS ML kit image segmentation (not served): one segmentation result.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {
    private final Bitmap foreground;

    public MLImageSegmentation(Bitmap foreground) {
        this.foreground = foreground;
    }

    /** The person on a transparent background, the size of the input. */
    public Bitmap getForeground() {
        return foreground;
    }
}

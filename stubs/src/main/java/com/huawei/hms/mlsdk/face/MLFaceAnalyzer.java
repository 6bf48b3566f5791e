// Stand-in for the HMS ML kit face analyzer (not served): finds at most one face, placed in the
// top of the foreground that stands out from the border colour (see ForegroundMask).
package com.huawei.hms.mlsdk.face;

import android.graphics.Rect;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.ForegroundMask;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MLFaceAnalyzer {
    private boolean stopped;

    public Task<List<MLFace>> asyncAnalyseFrame(MLFrame frame) {
        // Analyses on the calling thread, unlike the asynchronous HMS analyzer.
        return Task.run(() -> {
            if (stopped) {
                throw new IllegalStateException("analyzer stopped");
            }
            List<MLFace> faces = new ArrayList<>();
            Rect box = new ForegroundMask(frame.getPreviewBitmap(), true).faceBounds();
            if (box != null && box.width() > 0 && box.height() > 0) {
                faces.add(new MLFace(box));
            }
            return faces;
        });
    }

    public void stop() throws IOException {
        stopped = true;
    }
}

// Stand-in for the HMS ML kit image segmentation (not served): analyzer settings.
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {
    public static final int BODY_SEG = 0;

    private final boolean exact;
    private final int analyzerType;

    private MLImageSegmentationSetting(boolean exact, int analyzerType) {
        this.exact = exact;
        this.analyzerType = analyzerType;
    }

    public boolean isExact() {
        return exact;
    }

    public int getAnalyzerType() {
        return analyzerType;
    }

    public static class Factory {
        private boolean exact = true;
        private int analyzerType = BODY_SEG;

        public Factory setExact(boolean exact) {
            this.exact = exact;
            return this;
        }

        public Factory setAnalyzerType(int analyzerType) {
            this.analyzerType = analyzerType;
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting(exact, analyzerType);
        }
    }
}

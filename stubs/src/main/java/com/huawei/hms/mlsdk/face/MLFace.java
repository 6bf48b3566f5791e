// Stand-in for the HMS ML kit (not served): one detected face. Its shapes are laid out in the face
// box found in the image: the contour runs from the left temple around the chin to the right
// temple; the eyes sit at 42% of the box height, 20% of its width either side of the centre.
package com.huawei.hms.mlsdk.face;

import android.graphics.Rect;

import com.huawei.hms.mlsdk.common.MLPosition;

import java.util.ArrayList;
import java.util.List;

public class MLFace {
    private final Rect border;

    public MLFace(Rect border) {
        this.border = border;
    }

    public Rect getBorder() {
        return border;
    }

    public MLFaceShape getFaceShape(int type) {
        float cx = border.exactCenterX();
        float w = border.width();
        float h = border.height();
        switch (type) {
            case MLFaceShape.TYPE_FACE:
                // Lower half of the face ellipse: angle PI (left) through PI/2 (chin) to 0 (right)
                return new MLFaceShape(arc(cx, border.exactCenterY(), w / 2, h / 2, Math.PI, 0, 17));
            case MLFaceShape.TYPE_LEFT_EYE:
                return new MLFaceShape(arc(cx - w * 0.2f, border.top + h * 0.42f, w * 0.09f, h * 0.04f, 0, 2 * Math.PI, 16));
            case MLFaceShape.TYPE_RIGHT_EYE:
                return new MLFaceShape(arc(cx + w * 0.2f, border.top + h * 0.42f, w * 0.09f, h * 0.04f, 0, 2 * Math.PI, 16));
            // Other shape types get no points here, unlike the HMS kit.
            default:
                return new MLFaceShape(new ArrayList<>());
        }
    }

    private static List<MLPosition> arc(float cx, float cy, float rx, float ry, double from, double to, int count) {
        List<MLPosition> points = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            double t = from + (to - from) * i / (count - 1);
            points.add(new MLPosition((float) (cx + rx * Math.cos(t)), (float) (cy + ry * Math.sin(t))));
        }
        return points;
    }
}

// Stand-in for the HMS ML kit's models (not served): the person is taken to be what differs from
// the background, the background being the colour found along the image border. The face is
// placed in the top part of that foreground.
package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayDeque;
import java.util.Arrays;

public class ForegroundMask {
    public final int width;
    public final int height;
    public final int[] pixels;
    /** true where the pixel belongs to the foreground (the person). */
    public final boolean[] foreground;

    /**
     * With connected set, background is what can be reached from the border through pixels close
     * to the border colour; otherwise every pixel close to the border colour is background.
     */
    public ForegroundMask(Bitmap bitmap, boolean connected) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        foreground = new boolean[width * height];
        Arrays.fill(foreground, true);
        if (width == 0 || height == 0) {
            return;
        }
        int[] border = borderIndexes();
        int background = medianColour(border);
        // The tolerance grows with the spread of the border itself (noise, gradients): the median
        // distance of the border pixels, so that the person touching the border does not count.
        double[] spread = new double[border.length];
        for (int n = 0; n < border.length; n++) {
            spread[n] = distance(pixels[border[n]], background);
        }
        Arrays.sort(spread);
        double tolerance = Math.max(48, spread[spread.length / 2] * 3);
        if (connected) {
            ArrayDeque<Integer> queue = new ArrayDeque<>();
            for (int i : border) {
                if (foreground[i] && distance(pixels[i], background) < tolerance) {
                    foreground[i] = false;
                    queue.add(i);
                }
            }
            while (!queue.isEmpty()) {
                int i = queue.poll();
                int x = i % width;
                int y = i / width;
                if (x > 0) visit(i - 1, background, tolerance, queue);
                if (x < width - 1) visit(i + 1, background, tolerance, queue);
                if (y > 0) visit(i - width, background, tolerance, queue);
                if (y < height - 1) visit(i + width, background, tolerance, queue);
            }
        } else {
            for (int i = 0; i < pixels.length; i++) {
                foreground[i] = distance(pixels[i], background) >= tolerance;
            }
        }
    }

    private void visit(int i, int background, double tolerance, ArrayDeque<Integer> queue) {
        if (foreground[i] && distance(pixels[i], background) < tolerance) {
            foreground[i] = false;
            queue.add(i);
        }
    }

    private int[] borderIndexes() {
        int count = height == 1 || width == 1 ? width * height : 2 * width + 2 * (height - 2);
        int[] result = new int[count];
        int n = 0;
        for (int x = 0; x < width; x++) {
            result[n++] = x;
            if (height > 1) result[n++] = (height - 1) * width + x;
        }
        if (width > 1) {
            for (int y = 1; y < height - 1; y++) {
                result[n++] = y * width;
                result[n++] = y * width + width - 1;
            }
        }
        return Arrays.copyOf(result, n);
    }

    private int medianColour(int[] indexes) {
        int[][] histogram = new int[3][256];
        for (int i : indexes) {
            int c = pixels[i];
            histogram[0][(c >> 16) & 0xFF]++;
            histogram[1][(c >> 8) & 0xFF]++;
            histogram[2][c & 0xFF]++;
        }
        int[] median = new int[3];
        for (int ch = 0; ch < 3; ch++) {
            int seen = 0;
            for (int v = 0; v < 256; v++) {
                seen += histogram[ch][v];
                if (seen * 2 >= indexes.length) {
                    median[ch] = v;
                    break;
                }
            }
        }
        return 0xFF000000 | (median[0] << 16) | (median[1] << 8) | median[2];
    }

    private static double distance(int a, int b) {
        int dr = ((a >> 16) & 0xFF) - ((b >> 16) & 0xFF);
        int dg = ((a >> 8) & 0xFF) - ((b >> 8) & 0xFF);
        int db = (a & 0xFF) - (b & 0xFF);
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }

    /**
     * The foreground pixels on a transparent background.
     */
    public Bitmap cutOut() {
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            out[i] = foreground[i] ? pixels[i] : 0;
        }
        Bitmap result = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Bounding box of the foreground, or null when there is (almost) none.
     */
    public Rect bounds() {
        int left = width, top = height, right = -1, bottom = -1, count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (foreground[y * width + x]) {
                    count++;
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        if (count < Math.max(16, pixels.length / 100)) {
            return null;
        }
        return new Rect(left, top, right + 1, bottom + 1);
    }

    /**
     * The face box: the head is the top part of the foreground; its width is the median width of
     * the foreground rows in the top 30% of the foreground, its height 1.35 times that width (at
     * most half the foreground height). Null when there is no foreground.
     */
    public Rect faceBounds() {
        Rect body = bounds();
        if (body == null) {
            return null;
        }
        int rows = Math.max(1, (int) (body.height() * 0.3f));
        int[] widths = new int[rows];
        int[] centres = new int[rows];
        int n = 0;
        for (int y = body.top; y < body.top + rows; y++) {
            int l = -1, r = -1;
            for (int x = body.left; x < body.right; x++) {
                if (foreground[y * width + x]) {
                    if (l < 0) l = x;
                    r = x;
                }
            }
            if (l >= 0) {
                widths[n] = r - l + 1;
                centres[n] = (l + r) / 2;
                n++;
            }
        }
        if (n == 0) {
            return null;
        }
        int[] w = Arrays.copyOf(widths, n);
        int[] c = Arrays.copyOf(centres, n);
        Arrays.sort(w);
        Arrays.sort(c);
        int faceWidth = w[n / 2];
        int centreX = c[n / 2];
        int faceHeight = Math.min((int) (faceWidth * 1.35f), body.height() / 2);
        return new Rect(centreX - faceWidth / 2, body.top, centreX + faceWidth / 2, body.top + faceHeight);
    }
}

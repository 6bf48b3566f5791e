// Stand-in for uCrop's crop screen (com.yalantis.ucrop, not served for AndroidX): crops the input
// image to the largest centred area of the requested aspect ratio (after EXIF rotation), scales it
// down to the max result size, writes a JPEG to the output Uri and returns it as uCrop does
// (RESULT_OK with the output Uri, or UCrop.RESULT_ERROR with the error).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(this, (Uri) in.getParcelableExtra(UCrop.EXTRA_INPUT_URI), output,
                    in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f), in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f),
                    in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    static InputStream open(Context context, Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    /** Crops source to ratioX:ratioY (0 keeps the whole image), fits it in maxW x maxH (0 = no limit). */
    public static void crop(Context context, Uri source, Uri destination, float ratioX, float ratioY,
                            int maxW, int maxH) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream is = open(context, source)) {
            BitmapFactory.decodeStream(is, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image: " + source);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        int limit = Math.max(Math.max(maxW, maxH), 1000) * 2;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (opts.inSampleSize * 2) >= limit) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream is = open(context, source)) {
            bitmap = BitmapFactory.decodeStream(is, null, opts);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }
        int degrees = 0;
        try (InputStream is = open(context, source)) {
            int orientation = new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception ignored) {
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int cropW = w, cropH = h;
        if (degrees == 90 || degrees == 270) {
            cropW = h;
            cropH = w;
        }
        int rotatedW = cropW, rotatedH = cropH;
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if ((float) rotatedW / rotatedH > ratio) {
                cropW = Math.round(rotatedH * ratio);
            } else {
                cropH = Math.round(rotatedW / ratio);
            }
        }
        float scale = 1f;
        if (maxW > 0 && cropW > maxW) scale = Math.min(scale, (float) maxW / cropW);
        if (maxH > 0 && cropH > maxH) scale = Math.min(scale, (float) maxH / cropH);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(rotated, (rotatedW - cropW) / 2, (rotatedH - cropH) / 2,
                cropW, cropH, scaleMatrix, true);
        try (OutputStream os = destination.getScheme() == null || "file".equals(destination.getScheme())
                ? new FileOutputStream(destination.getPath())
                : context.getContentResolver().openOutputStream(destination)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
    }
}

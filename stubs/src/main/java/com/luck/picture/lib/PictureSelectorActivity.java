// Stand-in for PictureSelector v2's picker screens (com.luck.picture.lib, not served): opens the
// system gallery (ACTION_GET_CONTENT, image/*) or the system camera (ACTION_IMAGE_CAPTURE into a new
// MediaStore image), copies each picked image into the app's cache as a file, crops it with uCrop's
// crop (UCropActivity.crop) when crop is on, and reports the LocalMedia list (path, cutPath, width,
// height) to the pending OnResultCallbackListener, or onCancel. As PictureSelector v2 gives it, path
// is the image's content Uri string from Android 10 (API 29) on, the cached file's path before that.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    private static final int REQUEST_PICK = 909;
    private static final String STATE_CAMERA_URI = "cameraUri";

    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
            return;
        }
        Intent request;
        if (getIntent().getBooleanExtra(PictureSelectionModel.EXTRA_CAMERA, false)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        } else {
            // The system picker knows only single or multiple, not a count, so any cap above one
            // allows several here, unlike PictureSelector's own grid, which stops selection at
            // maxSelectNum.
            request = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE,
                            getIntent().getIntExtra(PictureSelectionModel.EXTRA_MAX_NUM, 9) > 1);
        }
        try {
            startActivityForResult(request, REQUEST_PICK);
        } catch (Exception e) {
            deliver(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            if (cameraUri != null) {
                uris.add(cameraUri);
            } else if (data != null && data.getClipData() != null) {
                ClipData clip = data.getClipData();
                int max = getIntent().getIntExtra(PictureSelectionModel.EXTRA_MAX_NUM, 9);
                // Items past the cap are dropped silently in pick order, whereas PictureSelector
                // never lets more than maxSelectNum be chosen in the first place.
                for (int i = 0; i < clip.getItemCount() && i < max; i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            }
        } else if (cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
        }
        if (uris.isEmpty()) {
            deliver(null);
            return;
        }
        List<LocalMedia> result = new ArrayList<>();
        try {
            File dir = new File(getCacheDir(), "picture_selector");
            dir.mkdirs();
            Intent in = getIntent();
            for (Uri uri : uris) {
                File file = new File(dir, System.currentTimeMillis() + "_" + result.size() + ".jpg");
                try (InputStream is = getContentResolver().openInputStream(uri);
                     OutputStream os = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = is.read(buffer)) > 0; ) os.write(buffer, 0, n);
                }
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), bounds);
                LocalMedia media = new LocalMedia(Build.VERSION.SDK_INT >= 29 ? uri.toString() : file.getPath(),
                        bounds.outWidth, bounds.outHeight);
                if (in.getBooleanExtra(PictureSelectionModel.EXTRA_CROP, false)) {
                    File cut = new File(dir, "crop_" + file.getName());
                    UCropActivity.crop(this, Uri.fromFile(file), Uri.fromFile(cut),
                            in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f), in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f),
                            in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
                    media.setCutPath(cut.getPath());
                }
                result.add(media);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        deliver(result);
    }

    private void deliver(List<LocalMedia> result) {
        OnResultCallbackListener<LocalMedia> listener = PictureSelectionModel.listener;
        PictureSelectionModel.listener = null;
        finish();
        if (listener == null) return;
        if (result == null || result.isEmpty()) {
            listener.onCancel();
        } else {
            listener.onResult(result);
        }
    }
}

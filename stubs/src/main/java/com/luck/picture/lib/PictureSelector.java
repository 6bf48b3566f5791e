// Stand-in for PictureSelector v2 (com.luck.picture.lib, not served): create(activity|fragment),
// openGallery / openCamera for images. The selection runs in PictureSelectorActivity.
package com.luck.picture.lib;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public final class PictureSelector {
    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.requireActivity());
    }

    /**
     * chooseMode is ignored and only images are picked, whereas PictureSelector filters by
     * ofImage, ofVideo or ofAll.
     */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, false, chooseMode);
    }

    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(this, true, chooseMode);
    }
}

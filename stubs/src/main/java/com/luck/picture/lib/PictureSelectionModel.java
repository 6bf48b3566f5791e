// Stand-in for PictureSelector v2 (com.luck.picture.lib, not served): the selection options the app
// sets (engine, max count, crop with aspect ratio and max size) and forResult, which starts
// PictureSelectorActivity and hands the listener to it.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.yalantis.ucrop.UCrop;

public class PictureSelectionModel {
    static final String EXTRA_CAMERA = "picture.camera";
    static final String EXTRA_MAX_NUM = "picture.maxSelectNum";
    static final String EXTRA_CROP = "picture.enableCrop";

    /** The pending listener, as PictureSelector keeps it, until PictureSelectorActivity delivers. */
    static OnResultCallbackListener<LocalMedia> listener;
    static ImageEngine imageEngine;

    private final PictureSelector selector;
    private final Intent intent;

    PictureSelectionModel(PictureSelector selector, boolean camera, int chooseMode) {
        this.selector = selector;
        intent = new Intent(selector.activity, PictureSelectorActivity.class)
                .putExtra(EXTRA_CAMERA, camera)
                .putExtra(EXTRA_MAX_NUM, 9);
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public PictureSelectionModel isUseCustomCamera(boolean custom) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        intent.putExtra(EXTRA_MAX_NUM, max);
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean enable) {
        intent.putExtra(EXTRA_CROP, enable);
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        intent.putExtra(UCrop.EXTRA_ASPECT_RATIO_X, (float) x).putExtra(UCrop.EXTRA_ASPECT_RATIO_Y, (float) y);
        return this;
    }

    public PictureSelectionModel basicUCropConfig(UCrop.Options options) {
        intent.putExtra(UCrop.EXTRA_MAX_SIZE_X, options.getMaxResultWidth())
                .putExtra(UCrop.EXTRA_MAX_SIZE_Y, options.getMaxResultHeight());
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> callback) {
        listener = callback;
        selector.activity.startActivity(intent);
    }
}

// Stand-in for PictureSelector v2 (com.luck.picture.lib, not served): the media type constants the app passes.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}

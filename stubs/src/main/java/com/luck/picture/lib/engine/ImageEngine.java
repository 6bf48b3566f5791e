// Stand-in for PictureSelector v2 (com.luck.picture.lib, not served): the image loader it is handed.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}

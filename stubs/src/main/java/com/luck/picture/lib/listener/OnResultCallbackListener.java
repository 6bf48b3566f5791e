// Stand-in for PictureSelector v2 (com.luck.picture.lib, not served): the result callback of a selection.
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}

// Stand-in for the Huawei HMF tasks API (the HMS ML kit is not served): failure listener of a Task.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

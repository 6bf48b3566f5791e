// Stand-in for the Huawei HMF tasks API (the HMS ML kit is not served): success listener of a Task.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

// Stand-in for the Huawei HMF tasks API (the HMS ML kit is not served): a task whose work has
// already run when it is handed out; a listener added later is called at once with the outcome.
package com.huawei.hmf.tasks;

import java.util.concurrent.Callable;

public class Task<T> {
    private T result;
    private Exception exception;

    /**
     * Work runs here, synchronously; HMS tasks complete later.
     */
    public static <T> Task<T> run(Callable<T> work) {
        Task<T> task = new Task<>();
        try {
            task.result = work.call();
        } catch (Exception e) {
            task.exception = e;
        }
        return task;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }
}

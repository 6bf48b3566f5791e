/*
 * Defers a Runnable until the given Lifecycle is RESUMED and runs it at most once. It runs at once
 * if the lifecycle is already resumed. Otherwise a one-shot observer waits for the next ON_RESUME,
 * and on ON_DESTROY it detaches without running the Runnable.
 */
package com.brivaza.idphoto.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * 生命周期工具类
 */
public class LifecycleUtils {

    /**
     * 确保页面可见后才会执行后续逻辑
     */
    public static void runWhenResumed(final Lifecycle lifecycle, final Runnable runnable) {
        // A null lifecycle drops the runnable without running it.
        if (lifecycle == null) {
            return;
        }
        if (lifecycle.getCurrentState() == Lifecycle.State.RESUMED) {
            // In this case the runnable runs synchronously on the caller's thread.
            runnable.run();
        } else {
            lifecycle.addObserver(new LifecycleEventObserver() {

                // Set by removeSelf so that removal happens only once, whichever event triggers
                // it.
                public boolean done; //是否已完成观察者的工作

                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_RESUME) {
                        runnable.run();
                        removeSelf();
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        removeSelf();
                    }
                }

                public final void removeSelf() {
                    if (!done) {
                        lifecycle.removeObserver(this);
                        done = true;
                    }
                }
            });
        }
    }
}

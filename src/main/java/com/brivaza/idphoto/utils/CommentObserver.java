/*
 * Tracks how long the user stays away from the observed screen and reports the outcome once. An
 * ON_PAUSE event stores the time and arms the waiting flag. The next ON_RESUME compares the time
 * away with 15 seconds, reads a persisted boolean task flag, detaches the observer and calls the
 * Callback. The flag kept through PrefsHelper outlives this object: once success has set it, later
 * checks report nothing. Register the observer and call setCallback before the user leaves the
 * screen.
 */
package com.brivaza.idphoto.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.image.PrefsHelper;
import app.image.ShareManager;
import app.common.PrefKeys;

import com.brivaza.idphoto.base.BaseApplication;

public class CommentObserver implements LifecycleEventObserver {

    public boolean waiting;
    public long pauseTime;
    public Callback callback;

    /**
     * 初始化shareAPI
     */
    public void initialize(Context context) {
        ShareManager.getInstance().init(context);
    }

    /**
     * 记录onPause时间
     */
    public final void recordPause(Lifecycle lifecycle) {
        waiting = true;
        pauseTime = System.currentTimeMillis();
    }

    /**
     * 根据离开时长决定回调哪个结果
     */
    public final void checkResume(Lifecycle lifecycle) {
        // A resume with no earlier pause, such as the first ON_RESUME after registering, finds
        // waiting false and does nothing.
        if (waiting) {
            boolean taskFinished = PrefsHelper.getBoolean(BaseApplication.context, PrefKeys.INSTANCE.getThumbupTaskStatus(), false);
            long longInterval = System.currentTimeMillis() - pauseTime;
            // The check is strictly greater: pausing at 1000 ms and resuming at 16000 ms gives
            // 15000, which counts as too short, while 16001 ms succeeds.
            boolean longEnough = longInterval > 15000;
            // Removing itself makes the check one-shot: a later pause and resume pair goes unseen
            // unless the observer is added again.
            lifecycle.removeObserver(this);
            // When the flag was already true, neither branch runs and no callback fires. The flag
            // is stored before success so the reward is recorded even with no callback set.
            if (!taskFinished && longEnough) {

                //记录任务已完成
                PrefsHelper.putBoolean(BaseApplication.context, PrefKeys.INSTANCE.getThumbupTaskStatus(), true);
                if (callback != null) {
                    callback.success();
                }
            }
            if (!taskFinished && !longEnough) {
                if (callback != null) {
                    callback.onTooShort();
                }
            }
            waiting = false;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        Lifecycle lifecycle = source.getLifecycle();
        if (event == Lifecycle.Event.ON_RESUME) {
            checkResume(lifecycle);
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            recordPause(lifecycle);
        }
    }

    public interface Callback {

        /**
         * 点赞成功
         */
        void success();

        /**
         * 点赞过快
         */
        void onTooShort();
    }
}

/*
 * Wraps the base_dialog_loading_small layout, a FrameLayout root with one required progress bar.
 * The inflate overloads pass the root to bind, and bind checks that the progress bar exists before
 * building the binding. The binding then exposes only the root.
 */
package com.brivaza.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivaza.base.R;

/**
 * 小号的加载的dialog
 */
public final class BaseDialogLoadingSmallBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    /**
     * The progress bar is taken as an argument but kept in no field.
     */
    public BaseDialogLoadingSmallBinding(@NonNull FrameLayout rootView,
            @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BaseDialogLoadingSmallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaseDialogLoadingSmallBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.base_dialog_loading_small, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BaseDialogLoadingSmallBinding bind(@NonNull View rootView) {
        // The layout has only one required id, so a missing progress_bar is the only failure that
        // names a view. A root that is not a FrameLayout fails at the cast instead.
        int id;
        missingId: {
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            return new BaseDialogLoadingSmallBinding((FrameLayout) rootView, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

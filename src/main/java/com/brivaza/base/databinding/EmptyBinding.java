/*
 * Binds the empty layout, whose only view is its root FrameLayout. inflate builds it from
 * R.layout.empty, and bind wraps the root without looking up any child, so binding cannot fail for
 * a missing ID.
 */
package com.brivaza.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivaza.base.R;

/**
 * 空白的页面
 */
public final class EmptyBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    public EmptyBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EmptyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.empty, parent, false);
        // With attachToParent true, parent must be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmptyBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the given view is not a FrameLayout.
        return new EmptyBinding((FrameLayout) rootView);
    }
}

/*
 * View binding whose root view is itself a TextView: both inflate overloads inflate the item_log
 * layout and pass the root to bind. Bind casts that root to TextView, so the layout's root element
 * must be a TextView or bind throws ClassCastException.
 */
package com.brivaza.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brivaza.base.R;

import java.util.Objects;

public final class ItemLogBinding implements ViewBinding {
    @NonNull
    public final TextView rootView;

    public ItemLogBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemLogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so parent must be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_log, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLogBinding bind(@NonNull View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        return new ItemLogBinding((TextView) rootView);
    }
}

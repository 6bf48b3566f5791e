/*
 * Gives typed access to the views of the activity_fragment_container layout, whose root must be a
 * LinearLayoutCompat. Both inflate overloads inflate the layout and hand the root to bind, and a
 * caller can also call bind directly on a root it already has. bind checks the required child ids
 * one after another and builds the binding only when all four are found. The instance only keeps
 * final view references, so nothing in it changes after construction.
 */
package com.brivaza.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivaza.base.R;

/**
 * 装fragment的容器
 */
public final class ActivityFragmentContainerBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootView;

    @NonNull
    public final ConstraintLayout containerLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayoutCompat containerTitle;

    /**
     * Takes only views that bind has already found; the title_layout view is exposed as
     * containerTitle.
     */
    public ActivityFragmentContainerBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull ConstraintLayout containerLayout, @NonNull LinearLayoutCompat titleLayout,
            @NonNull ImageView backImage, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.titleText = titleText;
        this.containerTitle = titleLayout;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the root's layout_ attributes are not resolved against any
     * container until someone adds the root to one.
     */
    @NonNull
    public static ActivityFragmentContainerBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFragmentContainerBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached, and the addView below attaches it when asked.
        // Passing parent still lets the inflater build matching layout params, but parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_fragment_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFragmentContainerBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it holds the first missing id. For
        // example, if title_layout is absent, the message ends with that resource name and the
        // back_image and title_text checks never run.
        int id;
        missingId: {
            id = R.id.container_layout;
            ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }

            id = R.id.title_layout;
            LinearLayoutCompat titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.back_image;
            ImageView backImage = ViewBindings.findChildViewById(rootView, id);
            if (backImage == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new ActivityFragmentContainerBinding((LinearLayoutCompat) rootView, containerLayout,
                    titleLayout, backImage, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives typed access to the views of the base_dialog_progress layout, which has a ConstraintLayout
 * root. The inflate overloads and direct calls to bind all go through bind, which checks seven
 * required child ids in a fixed order. When all seven exist, the binding stores the progress bar,
 * the LatticeProgress, and the title, message and cancel texts. The image_layout and positive_text
 * views must exist but get no field. Every field is final.
 */
package com.brivaza.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivaza.base.R;
import com.brivaza.base.ui.widgets.LatticeProgress;

/**
 * 基础的进度显示dialog
 */
public final class BaseDialogProgressBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final LatticeProgress latticeProgress;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView cancelText;

    /**
     * Receives all seven views found by bind but keeps only five. imageLayout and positiveText are
     * passed in without being stored.
     */
    public BaseDialogProgressBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout imageLayout, @NonNull ProgressBar progressBar,
            @NonNull LatticeProgress latticeProgress, @NonNull TextView titleText,
            @NonNull TextView messageText, @NonNull TextView positiveText,
            @NonNull TextView cancelText) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.latticeProgress = latticeProgress;
        this.titleText = titleText;
        this.messageText = messageText;
        this.cancelText = cancelText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BaseDialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaseDialogProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and attached by addView when asked, so parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.base_dialog_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BaseDialogProgressBinding bind(@NonNull View rootView) {
        // id tracks the current lookup, so the exception names the first missing id in this order.
        // For example, a layout lacking both lattice_progress and cancel_text reports only
        // lattice_progress.
        int id;
        missingId: {
            id = R.id.image_layout;
            FrameLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
            if (imageLayout == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.lattice_progress;
            LatticeProgress latticeProgress = ViewBindings.findChildViewById(rootView, id);
            if (latticeProgress == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.message_text;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.positive_text;
            TextView positiveText = ViewBindings.findChildViewById(rootView, id);
            if (positiveText == null) {
                break missingId;
            }

            id = R.id.cancel_text;
            TextView cancelText = ViewBindings.findChildViewById(rootView, id);
            if (cancelText == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded; the cast requires the root to be a
            // ConstraintLayout.
            return new BaseDialogProgressBinding((ConstraintLayout) rootView, imageLayout, progressBar,
                    latticeProgress, titleText, messageText, positiveText, cancelText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

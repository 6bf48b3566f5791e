/*
 * Gives typed access to the views of the base_dialog_confirm layout, which has a ConstraintLayout
 * root and five TextViews: title, message, positive, negative and extra. The inflate overloads
 * inflate the layout and pass the root to bind. bind finds each TextView in order and builds the
 * binding only when all five exist, otherwise it throws NullPointerException with the missing
 * resource name. The instance holds just these final references.
 */
package com.brivaza.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivaza.base.R;

/**
 * 基础的确认的dialog
 */
public final class BaseDialogConfirmBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView positiveText;

    @NonNull
    public final TextView negativeText;

    @NonNull
    public final TextView extraText;

    /**
     * Each argument must already have been found by bind; the constructor only stores the
     * references.
     */
    public BaseDialogConfirmBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView titleText, @NonNull TextView messageText,
            @NonNull TextView positiveText, @NonNull TextView negativeText,
            @NonNull TextView extraText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.messageText = messageText;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.extraText = extraText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BaseDialogConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaseDialogConfirmBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root itself. When attachToParent is true, the addView
        // call does it, so parent must be non-null in that case.
        View root = inflater.inflate(R.layout.base_dialog_confirm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BaseDialogConfirmBinding bind(@NonNull View rootView) {
        // Because id is assigned before each lookup, the break leaves it on the first missing
        // view. For example, if negative_text is missing, the message gives its resource name and
        // extra_text is not looked up.
        int id;
        missingId: {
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

            id = R.id.negative_text;
            TextView negativeText = ViewBindings.findChildViewById(rootView, id);
            if (negativeText == null) {
                break missingId;
            }

            id = R.id.extra_text;
            TextView extraText = ViewBindings.findChildViewById(rootView, id);
            if (extraText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the inflated or given root is not a
            // ConstraintLayout.
            return new BaseDialogConfirmBinding((ConstraintLayout) rootView, titleText, messageText,
                    positiveText, negativeText, extraText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives typed access to the views of the dialog_input layout, which has a LinearLayout root
 * holding an EditText and title, confirm and cancel TextViews. Both inflate overloads end in bind,
 * which finds the four required children in order. bind builds the binding only when all four are
 * present, otherwise it throws NullPointerException naming the first missing id. The stored
 * references never change after construction.
 */
package com.brivaza.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivaza.base.R;

/**
 * 输入框的dialog
 */
public final class DialogInputBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final EditText inputText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView confirmText;

    @NonNull
    public final TextView cancelText;

    public DialogInputBinding(@NonNull LinearLayout rootView, @NonNull EditText inputText,
            @NonNull TextView titleText, @NonNull TextView confirmText,
            @NonNull TextView cancelText) {
        this.rootView = rootView;
        this.inputText = inputText;
        this.titleText = titleText;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogInputBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root; addView does so when requested, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogInputBinding bind(@NonNull View rootView) {
        // Each lookup first stores its id here, so the break carries the first missing id to the
        // message. For example, without confirm_text the error names confirm_text and cancel_text
        // is never checked.
        int id;
        missingId: {
            id = R.id.input_text;
            EditText inputText = ViewBindings.findChildViewById(rootView, id);
            if (inputText == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.confirm_text;
            TextView confirmText = ViewBindings.findChildViewById(rootView, id);
            if (confirmText == null) {
                break missingId;
            }

            id = R.id.cancel_text;
            TextView cancelText = ViewBindings.findChildViewById(rootView, id);
            if (cancelText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root view is not a LinearLayout.
            return new DialogInputBinding((LinearLayout) rootView, inputText, titleText, confirmText,
                    cancelText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds one row of the selection list. inflate builds item_dialog_select_list, and bind finds the
 * row's text view and the cb_select_item image view under the root LinearLayout. Both children
 * must exist. The first one missing stops binding with a NullPointerException that names its
 * resource ID.
 */
package com.brivaza.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivaza.base.R;

/**
 * 选择列表的一行
 */
public final class ItemDialogSelectListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView textView;

    @NonNull
    public final ImageView cbSelectItem;

    public ItemDialogSelectListBinding(@NonNull LinearLayout rootView, @NonNull TextView textView,
            @NonNull ImageView cbSelectItem) {
        this.rootView = rootView;
        this.textView = textView;
        this.cbSelectItem = cbSelectItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDialogSelectListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDialogSelectListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps root as the row view itself. Only with attachToParent true is the
        // row added to parent, and then parent must be non-null.
        View root = inflater.inflate(R.layout.item_dialog_select_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDialogSelectListBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each lookup, so after a break it names the view that was not
        // found.
        missingId: {
            id = R.id.text_view;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.cb_select_item;
            ImageView cbSelectItem = ViewBindings.findChildViewById(rootView, id);
            if (cbSelectItem == null) {
                break missingId;
            }

            // The root must be a LinearLayout; another root type throws ClassCastException.
            return new ItemDialogSelectListBinding((LinearLayout) rootView, textView, cbSelectItem);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the single-choice list dialog: inflate builds the view tree from dialog_select_list, and
 * bind finds the title, the RecyclerView, the ll_opr_container layout and its two text views by ID
 * and keeps them in final fields. A binding exists only when all five children are found.
 * Otherwise bind throws a NullPointerException naming the first ID it could not find. getRoot
 * returns the outer LinearLayout.
 */
package com.brivaza.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivaza.base.R;

/**
 * 单选列表的dialog
 */
public final class DialogSelectListBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvDialogSelectListTitle;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final LinearLayout llOprContainer;

    @NonNull
    public final TextView textView1;

    @NonNull
    public final TextView textView2;

    public DialogSelectListBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvDialogSelectListTitle, @NonNull RecyclerView recyclerView,
            @NonNull LinearLayout llOprContainer, @NonNull TextView textView1,
            @NonNull TextView textView2) {
        this.rootView = rootView;
        this.tvDialogSelectListTitle = tvDialogSelectListTitle;
        this.recyclerView = recyclerView;
        this.llOprContainer = llOprContainer;
        this.textView1 = textView1;
        this.textView2 = textView2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSelectListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSelectListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated against parent only for its layout params. It is attached by hand
        // below, so root stays the inflated view and not the parent.
        View root = inflater.inflate(R.layout.dialog_select_list, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSelectListBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so after a break it holds the ID that was not found. The
        // checks stop at the first miss.
        missingId: {
            id = R.id.tv_dialog_select_list_title;
            TextView tvDialogSelectListTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogSelectListTitle == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.ll_opr_container;
            LinearLayout llOprContainer = ViewBindings.findChildViewById(rootView, id);
            if (llOprContainer == null) {
                break missingId;
            }

            id = R.id.text_view1;
            TextView textView1 = ViewBindings.findChildViewById(rootView, id);
            if (textView1 == null) {
                break missingId;
            }

            id = R.id.text_view2;
            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
            if (textView2 == null) {
                break missingId;
            }

            // The cast needs the layout's root to be a LinearLayout; any other root type throws
            // ClassCastException.
            return new DialogSelectListBinding((LinearLayout) rootView, tvDialogSelectListTitle,
                    recyclerView, llOprContainer, textView1, textView2);
        }
        // getResourceName turns the numeric ID into its readable package:type/name form for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

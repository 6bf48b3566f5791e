/*
 * Gives typed access to the views of the base_activity_web_view layout: a back image, a progress
 * bar, a title text and a WebView under a LinearLayout root. Both inflate overloads end in bind,
 * which finds the four required children in order and throws on the first missing one. The fields
 * are final, so a binding always points at the same view tree.
 */
package com.brivaza.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivaza.base.R;

/**
 * 基础的WebView界面
 */
public final class BaseActivityWebViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView backImage;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final WebView webView;

    public BaseActivityWebViewBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView backImage, @NonNull ProgressBar progressBar,
            @NonNull TextView titleText, @NonNull WebView webView) {
        this.rootView = rootView;
        this.backImage = backImage;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BaseActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaseActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.base_activity_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BaseActivityWebViewBinding bind(@NonNull View rootView) {
        // id records the id of the current lookup, so the exception names the first missing view.
        // For example, a layout without progress_bar reports that name and never checks title_text
        // or web_view.
        int id;
        missingId: {
            id = R.id.back_image;
            AppCompatImageView backImage = ViewBindings.findChildViewById(rootView, id);
            if (backImage == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // All four lookups succeeded at this point. The cast fails with ClassCastException if
            // the root is not a LinearLayout.
            return new BaseActivityWebViewBinding((LinearLayout) rootView, backImage, progressBar,
                    titleText, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives typed access to the views of the activity_install_wx_apk layout, whose root must be a
 * LinearLayoutCompat. Both inflate overloads end in bind, which checks nine required child ids in
 * a fixed order and throws on the first one that is missing. If every check passes, bind calls the
 * constructor, which stores eight of the found views and looks up two more optional views directly
 * on the root. After construction, every field stays fixed.
 */
package com.brivaza.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivaza.base.R;

/**
 * 安装wx apk的界面
 */
public final class ActivityInstallWxApkBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootView;

    @NonNull
    public final Button button;

    @NonNull
    public final LinearLayoutCompat contentLayout;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final TextView fourthText;

    @NonNull
    public final TextView tvError;

    @NonNull
    public final LinearLayoutCompat containerInfo;

    public ActivityInstallWxApkBinding(@NonNull LinearLayoutCompat rootView, @NonNull Button button,
            @NonNull LinearLayoutCompat contentLayout, @NonNull ImageView imageView,
            @NonNull AppCompatImageView photoImage, @NonNull TextView firstText,
            @NonNull TextView secondText, @NonNull TextView textView6,
            @NonNull TextView thirdText, @NonNull TextView fourthText) {
        this.rootView = rootView;
        this.button = button;
        this.contentLayout = contentLayout;
        this.imageView = imageView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        // These two views are not checked by bind. They are found here with a plain findViewById
        // on the root after the required checks have passed, so either field is null when the
        // layout has no view with that id.
        this.tvError = rootView.findViewById(R.id.tv_error);
        this.containerInfo = rootView.findViewById(R.id.container_info);
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityInstallWxApkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInstallWxApkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and attached afterwards by addView, so parent must be
        // non-null whenever attachToParent is true. A non-null parent still supplies layout params
        // for the root.
        View root = inflater.inflate(R.layout.activity_install_wx_apk, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityInstallWxApkBinding bind(@NonNull View rootView) {
        // The layout must contain all nine ids, photo_image and text_view6 included. id is updated
        // before each lookup, so a break reports the first missing view in this order. For
        // example, a layout without first_text fails with that name even if third_text is also
        // missing.
        int id;
        missingId: {
            id = R.id.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.content_layout;
            LinearLayoutCompat contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.image_view;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.photo_image;
            AppCompatImageView photoImage = ViewBindings.findChildViewById(rootView, id);
            if (photoImage == null) {
                break missingId;
            }

            id = R.id.first_text;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = R.id.second_text;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            id = R.id.text_view6;
            TextView textView6 = ViewBindings.findChildViewById(rootView, id);
            if (textView6 == null) {
                break missingId;
            }

            id = R.id.third_text;
            TextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) {
                break missingId;
            }

            id = R.id.fourth_text;
            TextView fourthText = ViewBindings.findChildViewById(rootView, id);
            if (fourthText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root of the given view tree is not a
            // LinearLayoutCompat.
            return new ActivityInstallWxApkBinding((LinearLayoutCompat) rootView, button, contentLayout,
                    imageView, photoImage, firstText, secondText, textView6, thirdText, fourthText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

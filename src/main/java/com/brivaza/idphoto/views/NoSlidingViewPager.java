/*
 * A ViewPager that never handles swipe gestures itself, because both touch overrides skip the
 * superclass.
 */
package com.brivaza.idphoto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NoSlidingViewPager extends ViewPager {

    /**
     * False by default, so touches are neither intercepted nor consumed here.
     */
    public boolean scrollable = false;

    public NoSlidingViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag only decides whether touches are intercepted from child pages and consumed. Since
     * super is never called, no drag paging happens either way.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}

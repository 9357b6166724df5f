package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Plain stand-in for Android-SpinKit's spinner view (not served here): an indeterminate
 * ProgressBar, inflatable from layouts and held in ProgressBar fields as the app does.
 */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

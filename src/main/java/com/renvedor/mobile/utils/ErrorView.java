/*
 * A FrameLayout that holds the layout_error_view layout and starts hidden (GONE), so callers must
 * make it visible to show the error state.
 */
package com.renvedor.mobile.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvedor.mobile.R;

public class ErrorView extends FrameLayout {
    View view;

    public ErrorView(Context context) {
        super(context);
        init();
    }

    public ErrorView(Context context, ViewGroup parent) {
        super(context);
        init(parent);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        // Inflating with this as root attaches the layout directly, and the returned view is this
        // ErrorView itself, not the layout's root.
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_error_view, this);
        setVisibility(GONE);
    }
    
    private void init(ViewGroup parent) {
        // parent only lends its layout params; the layout goes into this view, which hides it.
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_error_view, parent, false);
        addView(view);
        setVisibility(GONE);
    }


}

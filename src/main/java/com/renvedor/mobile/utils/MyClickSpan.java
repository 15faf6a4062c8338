/*
 * A ClickableSpan that forwards clicks to an optional View.OnClickListener. It draws its text in a
 * chosen colour, red by default, with underline off unless requested.
 */
package com.renvedor.mobile.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MyClickSpan extends ClickableSpan {

    private View.OnClickListener mClickListener;

    private int mHighLightColor = Color.RED;

    private boolean mUnderLine = false;

    public MyClickSpan(int color, boolean withUnderLine, View.OnClickListener l) {
        super();
        mHighLightColor = color;
        mUnderLine = withUnderLine;
        mClickListener = l;
    }

    public MyClickSpan(View.OnClickListener l) {
        super();
        mClickListener = l;
    }

    @Override
    public void onClick(View view) {
        if (mClickListener != null)
            mClickListener.onClick(view);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Sets the colour and underline directly without calling super, so ClickableSpan's default
        // link colour and underline are replaced.
        ds.setColor(mHighLightColor);
        ds.setUnderlineText(mUnderLine);
    }
}

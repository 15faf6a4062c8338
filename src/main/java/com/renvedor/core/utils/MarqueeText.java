/*
 * One-line TextView whose marquee keeps running by always reporting itself focused.
 */
package com.renvedor.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line TextView that scrolls its text endlessly without needing the focus.
 */
public class MarqueeText extends TextView {

    public MarqueeText(Context context) {
        super(context);
        init();
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat without end.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * The marquee scrolls only while the view reports focus, so returning true keeps it moving
     * even when another view holds the real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}

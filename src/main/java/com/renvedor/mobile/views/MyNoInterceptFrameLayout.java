/*
 * Frame layout that stops its ancestors from taking over a gesture that starts inside it. On
 * ACTION_DOWN it asks the parent chain not to intercept, on ACTION_UP it lifts that request, and
 * every event then dispatches normally.
 */
package com.renvedor.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MyNoInterceptFrameLayout extends FrameLayout {

	public MyNoInterceptFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyNoInterceptFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyNoInterceptFrameLayout(Context context) {
		super(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}

		return super.dispatchTouchEvent(ev);
	}
	
}

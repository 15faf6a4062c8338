/*
 * Frame layout that sizes itself from one exact dimension and a width-to-height ratio, read from
 * the RatioLayout styleable or set in code. When the chosen side is exact, it derives the other
 * side, fixes its own size and measures every child exactly to that size minus padding; otherwise
 * FrameLayout measures as usual.
 */
package com.renvedor.mobile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.renvedor.mobile.R;

public class RatioLayout extends FrameLayout {
	
	private float mPicRatio = 0;
	public static final int RELATIVE_WIDTH = 0;
	public static final int RELATIVE_HEIGHT = 1;
	private int relative = 0;

	public RatioLayout(Context context, AttributeSet set) {
		super(context, set);
		TypedArray ta = context.obtainStyledAttributes(set, R.styleable.RatioLayout);
		mPicRatio = ta.getFloat(0, 0);
		relative = ta.getInt(1, RELATIVE_WIDTH);
		ta.recycle();
	}
	
	/**
	 * Takes effect on the next measure pass; the ratio must be positive for the derived side to
	 * make sense.
	 */
	public void setPicRatio(float ratio){
		this.mPicRatio = ratio;
	}
	
	public void setRelative(int rela){
		this.relative = rela;
	}
	
	public RatioLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		if ((widthMode == MeasureSpec.EXACTLY) && (relative == RELATIVE_WIDTH)) {
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // Rounds to the nearest pixel: width 1080 with ratio 1.78 gives 1080 / 1.78 = 606.7,
            // plus 0.5, truncated to 607.
            int heightSize = (int) (widthSize / mPicRatio + 0.5f);
			
            int childWidth = widthSize - getPaddingLeft() - getPaddingRight();
            int childHeight = heightSize - getPaddingBottom() - getPaddingTop();
            
            setMeasuredDimension(widthSize, heightSize);
            measureChildren(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
            		MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
		}
		else if((heightMode == MeasureSpec.EXACTLY) && (relative == RELATIVE_HEIGHT)){
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			// Inverse case: height 200 with ratio 1.5 gives 300 plus 0.5, truncated to 300.
			int widthSize = (int) (heightSize * mPicRatio + 0.5f);
			
			int childWidth = widthSize - getPaddingLeft() - getPaddingRight();
			int childHeight = heightSize - getPaddingBottom() - getPaddingTop();
			
			setMeasuredDimension(widthSize, heightSize);
			measureChildren(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
		}
		else {
			// Covers a driving side that is not exact, such as wrap_content, and any other
			// relative value.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}

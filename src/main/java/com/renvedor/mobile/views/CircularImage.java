/*
 * Produces the mask for the MaskedImage parent: a bitmap the size of the view holding an opaque
 * black oval that fills the full bounds, so a square view gets a circle and a wider one gets an
 * ellipse.
 */
package com.renvedor.mobile.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImage {

	
	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context) {
		super(context);
	}

	@Override
	public Bitmap createMask() {
		final int width = getWidth();
		final int height = getHeight();

		// Needs a laid-out view, because createBitmap rejects a zero width or height; pixels
		// outside the oval stay transparent.
		Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);

		float w = getWidth();
		float h = getHeight();
		RectF rect = new RectF(0, 0, w, h);
		canvas.drawOval(rect, paint);

		return mask;
	}
}

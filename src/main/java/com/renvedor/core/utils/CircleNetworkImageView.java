/*
 * Image view that shows a bitmap drawable as a circle. On each draw it crops the bitmap's centred
 * square, scales that square to the view's width and keeps only the pixels inside the inscribed
 * circle. Drawables that are not bitmaps fall back to normal ImageView drawing.
 */
package com.renvedor.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形图片控件
 */

public class CircleNetworkImageView extends AppCompatImageView {
    private Paint paint;//声明画笔
    private Bitmap mBitmap;


    public CircleNetworkImageView(Context context) {
        super(context);
        paint = new Paint();
    }

    public CircleNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    public CircleNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if(bitmap != null){

                // A new output bitmap is built on every draw and sized by the width only, so it
                // sits at the top-left whatever the view's height.
                mBitmap = toRoundCorner(bitmap, getWidth());

                // reset clears the SRC_IN transfer mode that toRoundCorner left on the shared
                // paint; without it, drawing onto the view's canvas would also be masked.
                paint.reset();
                paint.setAntiAlias(true);

                canvas.drawBitmap(mBitmap, 0, 0, paint);
            }
        }else {
            super.onDraw(canvas);
        }
    }

    private Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        paint.setAntiAlias(true);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();


        int w;
        // The shorter side: a 200×100 bitmap gives w = 100 and the source rect (50, 0, 150, 100),
        // which is the centred square.
        w = width > height ? height : width;
        canvas.drawCircle(pixels / 2, pixels / 2, pixels / 2, paint);
        // SRC_IN keeps the bitmap only where the circle has already been painted, which gives the
        // round crop.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 取原图居中的正方形区域绘制到圆内
        canvas.drawBitmap(bitmap, new Rect((width - w) / 2, (height - w) / 2, width - (width - w) / 2, height - (height - w) / 2)
                , new Rect(0, 0, pixels, pixels), paint);

        return output;
    }
}

// Stand-in for the LoopView wheel picker library's LoopView: a vertical wheel of text items with
// the selected one in the middle row. A drag turns the wheel by whole rows and a tap on another row
// turns it to that row; when the gesture ends the listener gets the selected index. Setting the
// position in code does not call the listener. The wheel wraps around unless setNotLoop is called.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private static final int VISIBLE_ROWS = 5;

    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemSelectedListener listener;
    private boolean loop = true;
    private int selected;
    private float textSize;
    private float downY;
    private float dragY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        selected = clamp(selected);
        requestLayout();
        invalidate();
    }

    public void setInitPosition(int position) {
        setCurrentPosition(position);
    }

    public void setCurrentPosition(int position) {
        selected = clamp(position);
        invalidate();
    }

    public int getSelectedItem() {
        return selected;
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Text size in scaled pixels. */
    public void setTextSize(float size) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    private float rowHeight() {
        return Math.max(textSize * 2, 1);
    }

    private int clamp(int position) {
        if (items.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(items.size() - 1, position));
    }

    /** The item index the given number of rows away from the selection, or -1 past an end. */
    private int indexAt(int rows) {
        int index = selected + rows;
        if (loop && !items.isEmpty()) {
            return ((index % items.size()) + items.size()) % items.size();
        }
        return index >= 0 && index < items.size() ? index : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (String item : items) {
            width = Math.max(width, paint.measureText(item == null ? "" : item));
        }
        int w = (int) width + getPaddingLeft() + getPaddingRight() + (int) textSize * 2;
        int h = (int) (rowHeight() * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int shift = (int) (dragY / row);
        float offset = dragY - shift * row;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, paint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, paint);
        for (int r = -VISIBLE_ROWS / 2 - 1; r <= VISIBLE_ROWS / 2 + 1; r++) {
            int index = indexAt(r - shift);
            if (index < 0) {
                continue;
            }
            float y = centerY + r * row + offset;
            paint.setColor(r == 0 && dragY == 0 ? Color.DKGRAY : Color.GRAY);
            String text = items.get(index);
            canvas.drawText(text == null ? "" : text, centerX, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float row = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragY = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragY = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int rows;
                if (Math.abs(event.getY() - downY) < row / 2) {
                    // a tap: the row under the finger comes to the middle
                    rows = Math.round((event.getY() - getHeight() / 2f) / row);
                } else {
                    // a drag moves the items with the finger, so dragging up selects later items
                    rows = -Math.round((event.getY() - downY) / row);
                }
                dragY = 0;
                int index = indexAt(rows);
                if (index < 0) {
                    index = rows < 0 ? 0 : items.size() - 1;
                }
                selected = index;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(selected);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragY = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

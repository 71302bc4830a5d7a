// Stands in for the wheel picker's WheelView: draws the visible items around the current one, and a vertical
// drag turns it.
package com.androidqa.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.wheel.listener.OnWheelChangedListener;
import d.b.a.a;
import d.b.a.f;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    public final List<OnWheelChangedListener> q = new ArrayList<>();
    public final List<f> r = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private a adapter;
    private int visibleItems = 5;
    private int current;
    private boolean cyclic;
    private boolean scrolling;
    private float lastY;
    private float offset;  // drag distance not yet turned into an item change

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(a adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int index) {
        int count = count();
        if (cyclic && count > 0) {
            index = (index % count + count) % count;
        }
        if (index < 0 || index >= count || index == current) {
            return;
        }
        int old = current;
        current = index;
        for (OnWheelChangedListener listener : q) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, adapter == null ? 24 : adapter.c,
                getResources().getDisplayMetrics()));
        return paint.getTextSize() * 1.6f;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float itemHeight = itemHeight();
        float width = 0;
        for (int i = 0; i < count(); i++) {
            width = Math.max(width, paint.measureText(adapter.getItemText(i).toString()));
        }
        setMeasuredDimension(resolveSize((int) (width + itemHeight), widthSpec),
                resolveSize((int) (itemHeight * visibleItems), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setColor(0x22000000);
        canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        paint.setColor(adapter.b);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
            int index = current + i;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f,
                    centerY + i * itemHeight + offset + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (f listener : r) {
                        listener.b(this);
                    }
                }
                offset += event.getY() - lastY;
                lastY = event.getY();
                float itemHeight = itemHeight();
                // Dragging down by half an item brings the previous item to the middle, dragging up the next
                while (Math.abs(offset) > itemHeight / 2) {
                    int step = offset > 0 ? -1 : 1;
                    int before = current;
                    setCurrentItem(current + step);
                    if (current == before) {
                        offset = 0;
                        break;
                    }
                    offset += step * itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Unlike the library's wheel, release resets the offset at once with no fling or
                // settling scroll.
                offset = 0;
                if (scrolling) {
                    scrolling = false;
                    for (f listener : r) {
                        listener.a(this);
                    }
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

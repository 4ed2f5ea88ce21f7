package com.bluehomestudio.luckywheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LuckyWheel library, which no registry serves: draws its items as coloured
 * slices, item 1 first from the top, and turns so that the chosen item stops under the top.
 */
public class LuckyWheel extends View {

    private final List<WheelItem> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLuckyWheelReachTheTarget listener;

    public LuckyWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addWheelItems(List<WheelItem> wheelItems) {
        items.addAll(wheelItems);
        invalidate();
    }

    public void setLuckyWheelReachTheTarget(OnLuckyWheelReachTheTarget listener) {
        this.listener = listener;
    }

    /**
     * Turns five times and on to item number (1 for the first), then tells the listener.
     */
    public void rotateWheelTo(int number) {
        float sweep = 360f / items.size();
        setRotation(0);
        animate().rotation(5 * 360 - (number - 0.5f) * sweep).setDuration(3000).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReachTarget();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float sweep = 360f / items.size();
        float size = Math.min(getWidth(), getHeight());
        RectF oval = new RectF(0, 0, size, size);
        for (int i = 0; i < items.size(); i++) {
            WheelItem item = items.get(i);
            paint.setColor(item.color);
            canvas.drawArc(oval, -90 + i * sweep, sweep, true, paint);
            if (item.bitmap != null) {
                double angle = Math.toRadians(-90 + (i + 0.5) * sweep);
                float x = (float)(size / 2 + Math.cos(angle) * size / 3) - item.bitmap.getWidth() / 2f;
                float y = (float)(size / 2 + Math.sin(angle) * size / 3) - item.bitmap.getHeight() / 2f;
                canvas.drawBitmap(item.bitmap, x, y, null);
            }
        }
    }
}

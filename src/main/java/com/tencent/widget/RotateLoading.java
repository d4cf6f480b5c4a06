/*
 * Draws a spinner that redraws itself every animation frame while started. start makes the view
 * visible and triggers onDraw. Each frame draws two arcs, advances the angle and schedules the
 * next frame; stop ends that loop.
 */
package com.tencent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qcloud.common.R;

/**
 * A spinner: two arcs turning round while started.
 */
public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int width;
    private int shadow;
    private int speed;
    private int angle;
    private boolean started;

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateLoading);
        float density = getResources().getDisplayMetrics().density;
        // The attributes fall back to a 3 dp stroke, shadow 2 and a speed of 10 degrees per frame.
        width = a.getDimensionPixelSize(R.styleable.RotateLoading_loading_width, (int) (3 * density));
        paint.setColor(a.getColor(R.styleable.RotateLoading_loading_color,
                getResources().getColor(R.color.rotate_loading_color)));
        shadow = a.getInt(R.styleable.RotateLoading_shadow_position, 2);
        speed = a.getInt(R.styleable.RotateLoading_loading_speed, 10);
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setVisibility(INVISIBLE);
    }

    public void start() {
        started = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        started = false;
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) {
            return;
        }
        // The oval is inset by the stroke width on every side, plus shadow on the left and top: a
        // 100 px view with width 9 and shadow 2 draws within 11..91.
        oval.set(width + shadow, width + shadow, getWidth() - width, getHeight() - width);
        canvas.drawArc(oval, angle, 100, false, paint);
        canvas.drawArc(oval, angle + 180, 100, false, paint);
        // At speed 10 a full turn takes 36 frames; the modulo keeps angle within 0..359.
        angle = (angle + speed) % 360;
        // Schedules the next frame. Once stop clears started, onDraw returns early and no further
        // frame is requested.
        postInvalidateOnAnimation();
    }
}

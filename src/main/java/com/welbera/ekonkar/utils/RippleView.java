package com.welbera.ekonkar.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout whose tap draws a short expanding circle over its children and, once the ripple has
 * run (DURATION ms after the tap), calls its OnRippleCompleteListener. Taps during a ripple are
 * ignored.
 */
public class RippleView extends RelativeLayout {
    private static final int DURATION = 200;
    private static final int FRAME_RATE = 10;

    private Paint paint;
    private float x = -1, y = -1;
    private long startTime;
    private boolean animationRunning = false;
    private OnRippleCompleteListener onCompletionListener;

    public RippleView(Context context) {
        super(context);
        init();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(90);
        setWillNotDraw(false);
        // Clickable, so a touch that no child takes ends in performClick.
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !animationRunning) {
            x = event.getX();
            y = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        startRipple();
        return super.performClick();
    }

    private void startRipple() {
        if (animationRunning) {
            return;
        }
        animationRunning = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animationRunning = false;
                x = -1;
                y = -1;
                invalidate();
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete(RippleView.this);
                }
            }
        }, DURATION);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (animationRunning) {
            float fraction = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) DURATION);
            // Without a touch point (performClick from code or accessibility) it grows from the
            // centre.
            float cx = x < 0 ? getWidth() / 2f : x;
            float cy = y < 0 ? getHeight() / 2f : y;
            canvas.drawCircle(cx, cy, Math.max(getWidth(), getHeight()) * fraction, paint);
            postInvalidateDelayed(FRAME_RATE);
        }
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}

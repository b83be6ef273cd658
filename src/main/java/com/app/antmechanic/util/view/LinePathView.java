/*
 * Records finger strokes into one Path and paints it over a white ground. A touch-down starts a
 * new contour, each drag step adds a quadratic curve, and lifting the finger ends the stroke with
 * a straight segment. mX and mY carry the previous event's position from one touch event to the
 * next, so every curve depends on the event before it. The listener's move() runs on each drag
 * step.
 */
package com.app.antmechanic.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yn.framework.system.SystemUtil;

/**
 * Signature pad: the finger draws smooth black strokes on a white ground. The picture is taken
 * from the view itself (ViewUtil.getScreenFromParent).
 */
public class LinePathView extends View {
    /**
     * Holds every stroke since construction; nothing here resets it.
     */
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Position of the previous touch event, set after every event so the next drag step can use it
     * as its control point.
     */
    private float mX, mY;
    private OnSignListener mOnSignListener;

    public LinePathView(Context context) {
        this(context, null);
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(SystemUtil.dipTOpx(3));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnSignListener(OnSignListener onSignListener) {
        mOnSignListener = onSignListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starting a new contour keeps this stroke from being joined to the last one by a
                // line.
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // A quadratic curve through the midpoint smooths the stroke.
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                if (mOnSignListener != null) mOnSignListener.move();
                break;
            case MotionEvent.ACTION_UP:
                // The last curve stopped at a midpoint, so this segment carries the stroke to
                // where the finger lifted.
                mPath.lineTo(x, y);
                break;
        }
        mX = x;
        mY = y;
        invalidate();
        // Returning true claims the gesture, so the MOVE and UP events of this stroke keep
        // arriving here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
    }

    public interface OnSignListener {
        void move();
    }
}

/*
 * Draws a score ring: a full grey circle, then a coloured arc from the top, clockwise, in
 * proportion to the score, with the number in the middle. setAnimationScore animates mScore from 0
 * to the target over one second, and each frame repaints, so both the arc and the number climb
 * together.
 */
package com.app.antmechanic.view.statistical;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.activity.own.ServiceScoreActivity;
import com.yn.framework.system.SystemUtil;

/**
 * Ring of the total score (full at ServiceScoreActivity.MAX_SCORE) that runs up from 0, with the
 * number in the middle.
 */
public class StatisticalCircleProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * The value currently drawn, which changes while the animation runs.
     */
    private float mScore;

    public StatisticalCircleProgressView(Context context) {
        super(context);
    }

    public StatisticalCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationScore(int score) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, score);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScore = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = SystemUtil.dipTOpx(8);
        float size = Math.min(getWidth(), getHeight());
        // The ring's box is centred and inset by half the stroke width, so the stroke stays inside
        // the square.
        float left = (getWidth() - size) / 2 + stroke / 2, top = (getHeight() - size) / 2 + stroke / 2;
        mRect.set(left, top, left + size - stroke, top + size - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xffe5e5e5);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(0xfff95732);
        // Starts at -90 degrees, the top; a score of half the maximum sweeps 180 degrees, and
        // anything above the maximum draws the full ring.
        canvas.drawArc(mRect, -90, 360 * Math.min(mScore, ServiceScoreActivity.MAX_SCORE) / ServiceScoreActivity.MAX_SCORE, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size / 4);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The number is truncated and not capped, so it counts up through whole numbers and can
        // exceed the maximum while the ring stays full; dropping the baseline by size/12 roughly
        // centres text of height size/4.
        canvas.drawText(String.valueOf((int) mScore), getWidth() / 2f, getHeight() / 2f + size / 12, mPaint);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }
}

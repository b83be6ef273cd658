/*
 * Draws five stars side by side, each first in grey and then filled in colour from its left edge
 * by that star's share of the score. setScore clamps the score and repaints; onDraw rebuilds one
 * star shape centred on the origin and moves the canvas to each slot.
 */
package com.app.antmechanic.view.own;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.yn.framework.system.StringUtil;

/**
 * Five stars filled to the score (0 to 5, halves and other fractions drawn partly).
 */
public class OwnStartView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private float mScore;

    public OwnStartView(Context context) {
        super(context);
    }

    public OwnStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScore(String score) {
        // Clamped to 0..5, so a star's fill never runs past its width.
        mScore = (float) Math.max(0, Math.min(5, StringUtil.parseDouble(score)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each star gets a square cell that fits both the height and a fifth of the width; r =
        // 0.45 of it leaves a margin.
        float size = Math.min(getHeight(), getWidth() / 5f);
        float r = size * 0.45f;
        mStar.reset();
        // A five-pointed star around (0,0), outer radius r, inner radius 0.4r.
        for (int i = 0; i < 10; i++) {
            // Steps of 36 degrees starting at -90, so the first outer point faces straight up.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = (float) (radius * Math.cos(angle)), y = (float) (radius * Math.sin(angle));
            if (i == 0) mStar.moveTo(x, y);
            else mStar.lineTo(x, y);
        }
        mStar.close();
        for (int i = 0; i < 5; i++) {
            canvas.save();
            canvas.translate(size * i + size / 2, getHeight() / 2f);
            mPaint.setColor(0xffe5e5e5);
            canvas.drawPath(mStar, mPaint);
            // Score 3.5: stars 0 to 2 get 1, star 3 gets 0.5, star 4 gets 0.
            float fill = Math.max(0, Math.min(1, mScore - i));
            if (fill > 0) {
                // The clip keeps the left part of the star's 2r-wide box, e.g. fill 0.5 keeps x
                // from -r to 0.
                canvas.clipRect(-r, -r, -r + 2 * r * fill, r);
                mPaint.setColor(0xfff95732);
                canvas.drawPath(mStar, mPaint);
            }
            // Undoes both the translate and the clip before the next star.
            canvas.restore();
        }
    }
}

/*
 * Plots a list of points with a horizontal grid every 20 score units, a polyline through the
 * points in list order, a dot on each point, and a vertical marker with the value above the
 * selected point. toX and toY map data values to pixels between the left label margin and the
 * padding. setPoints selects the last point, and subclasses may change mSelect and then repaint.
 */
package com.app.antmechanic.view.statistical;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.activity.own.ServiceScoreActivity;
import com.yn.framework.system.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of daily scores: x = day 0..29 (or the largest x given), y = score on the
 * 0..ServiceScoreActivity.MAX_SCORE scale. The selected point's value is written above it.
 */
public class BrokenLineView extends View {
    protected List<Point> mPoints = new ArrayList<>();
    /**
     * Index of the point whose value is shown, -1 for none.
     */
    protected int mSelect = -1;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Left margin that holds the grid labels.
     */
    private final int mLeft = SystemUtil.dipTOpx(28);
    private final int mPad = SystemUtil.dipTOpx(16);

    public BrokenLineView(Context context) {
        super(context);
    }

    public BrokenLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPoints(List<Point> points) {
        mPoints = points == null ? new ArrayList<Point>() : points;
        // Empty or null input gives -1, so nothing is selected.
        mSelect = mPoints.size() - 1;
        invalidate();
    }

    private float maxX() {
        // With fewer days the axis still spans 0 to 29; an x value above that widens it.
        float max = 29;
        for (Point p : mPoints) max = Math.max(max, p.x);
        return max;
    }

    protected float toX(float x) {
        // x = 0 lands at mLeft and x = maxX() at the width minus mPad.
        return mLeft + x * (getWidth() - mLeft - mPad) / maxX();
    }

    protected float toY(float y) {
        float max = ServiceScoreActivity.MAX_SCORE;
        // Scores above the maximum are drawn at the top line; only that side is clamped.
        return getHeight() - mPad - Math.min(y, max) * (getHeight() - 2 * mPad) / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setTextSize(SystemUtil.dipTOpx(10));
        // Resets the width that the curve pass left at the larger value on the previous draw.
        mPaint.setStrokeWidth(1);
        for (int v = 0; v <= ServiceScoreActivity.MAX_SCORE; v += 20) {
            float y = toY(v);
            mPaint.setColor(0xffe5e5e5);
            canvas.drawLine(mLeft, y, getWidth() - mPad, y, mPaint);
            mPaint.setColor(0xff999da4);
            canvas.drawText(String.valueOf(v), 0, y + mPaint.getTextSize() / 3, mPaint);
        }
        if (mPoints.isEmpty()) {
            return;
        }
        mPath.reset();
        // Points are joined in list order, so they must be sorted by x to get a left-to-right
        // line.
        for (int i = 0; i < mPoints.size(); i++) {
            Point p = mPoints.get(i);
            if (i == 0) mPath.moveTo(toX(p.x), toY(p.y));
            else mPath.lineTo(toX(p.x), toY(p.y));
        }
        mPaint.setColor(0xfff95732);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(SystemUtil.dipTOpx(2));
        canvas.drawPath(mPath, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        float radius = SystemUtil.dipTOpx(3);
        for (Point p : mPoints) {
            canvas.drawCircle(toX(p.x), toY(p.y), radius, mPaint);
        }
        if (mSelect >= 0 && mSelect < mPoints.size()) {
            Point p = mPoints.get(mSelect);
            float x = toX(p.x);
            mPaint.setStrokeWidth(1);
            canvas.drawLine(x, mPad, x, getHeight() - mPad, mPaint);
            // The cast truncates, e.g. 87.6 gives "87分".
            String text = (int) p.y + "分";
            float w = mPaint.measureText(text);
            // Keeps the label inside the view horizontally.
            float left = Math.max(0, Math.min(getWidth() - w, x - w / 2));
            // The baseline never rises above one text height, so a point near the top keeps its
            // label on screen.
            canvas.drawText(text, left, Math.max(mPaint.getTextSize(), toY(p.y) - radius * 2), mPaint);
        }
    }

    public static class Point {
        public float x;
        public float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}

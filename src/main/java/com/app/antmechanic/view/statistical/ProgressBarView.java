/*
 * Draws a grey track, then coloured bands laid end to end with the given lengths, each filled only
 * up to the value, and a round marker at the value with a number above it. setProgress stores
 * value, max and bands and sets the number to the value; setNoShowTitle can then hide the number
 * or replace it. All widths share one scale taken from the largest of max, the band sum and 1.
 */
package com.app.antmechanic.view.statistical;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yn.framework.system.SystemUtil;

/**
 * Horizontal bar split into level bands (their widths given), filled up to value/max, with a
 * marker at the value and the title number above it.
 */
public class ProgressBarView extends View {
    private static final int[] COLORS = {0xfff95732, 0xffffb400, 0xff4cd964, 0xff506bab};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mValue;
    private int mMax = 100;
    private int[] mBands = new int[0];
    private boolean mNoShowTitle;
    private int mTitleValue;

    public ProgressBarView(Context context) {
        super(context);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int value, int max, int[] bandLengths) {
        mValue = value;
        mMax = max;
        // Null becomes an empty array, which onDraw treats as a single band covering the whole
        // scale.
        mBands = bandLengths == null ? new int[0] : bandLengths;
        mTitleValue = value;
        invalidate();
    }

    public void setProgress(int value, int max) {
        setProgress(value, max, null);
    }

    /**
     * Whether the title number is hidden, and the number it shows.
     */
    public void setNoShowTitle(boolean noShow, int value) {
        mNoShowTitle = noShow;
        mTitleValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int sum = 0;
        for (int band : mBands) sum += band;
        // Scale example: bands {30,30,40}, max 100, value 45, width 200 gives valueX 90.
        float total = Math.max(1, Math.max(mMax, sum));
        float width = getWidth();
        float barHeight = SystemUtil.dipTOpx(6);
        float radius = SystemUtil.dipTOpx(5);
        // The bar sits at the bottom, raised by the marker radius so the circle fits inside the
        // view.
        float top = getHeight() - radius - barHeight / 2;
        float valueX = Math.max(0, Math.min(width, width * mValue / total));
        mPaint.setColor(0xffe5e5e5);
        canvas.drawRect(0, top, width, top + barHeight, mPaint);
        int color = COLORS[0];
        float start = 0;
        int[] bands = mBands.length == 0 ? new int[]{(int) total} : mBands;
        for (int i = 0; i < bands.length; i++) {
            float end = start + width * bands[i] / total;
            mPaint.setColor(COLORS[i % COLORS.length]);
            // In the example band 0 (0 to 60) fills completely, band 1 (60 to 120) fills 60 to 90,
            // and band 2 starts at 120 and is skipped; the marker takes band 1's colour.
            if (valueX > start) {
                canvas.drawRect(start, top, Math.min(end, valueX), top + barHeight, mPaint);
                color = COLORS[i % COLORS.length];
            }
            start = end;
        }
        mPaint.setColor(color);
        // Held one radius away from each side so the circle is not cut off.
        float markerX = Math.max(radius, Math.min(width - radius, valueX));
        canvas.drawCircle(markerX, top + barHeight / 2, radius, mPaint);
        if (!mNoShowTitle) {
            mPaint.setTextSize(SystemUtil.dipTOpx(12));
            String text = String.valueOf(mTitleValue);
            float w = mPaint.measureText(text);
            // Centred on the marker but kept within the view's width, with its baseline just above
            // the marker.
            canvas.drawText(text, Math.max(0, Math.min(width - w, markerX - w / 2)), top - radius - SystemUtil.dipTOpx(2), mPaint);
        }
    }
}

/*
 * Draws a stacked bar chart with one bar per period: income at the bottom, reward above it, the
 * sum printed over each bar and a period label under it, plus a legend at the top right.
 * setProgress stores the two lists and runs an 800 ms animation that scales every bar height by
 * mGrow from 0 up to 1, repainting on each frame. setType only swaps the label set. onDraw scales
 * all bars to the largest income-plus-reward sum.
 */
package com.app.antmechanic.view.statistical;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yn.framework.system.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bar chart of four periods (oldest first): income and reward stacked per period, scaled to the
 * largest sum, with the sum above and the period below each bar. The bars grow in on each set.
 */
public class BarTotalView extends View {
    private static final String[][] LABELS = {{"三周前", "两周前", "上周", "本周"}, {"三月前", "两月前", "上月", "本月"}};
    private static final int INCOME = 0xfff95732, REWARD = 0xff506bab;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Four labels per set, index 0 being the oldest period.
     */
    private String[] mLabels = LABELS[0];
    /**
     * Kept as passed in; the lists are not copied.
     */
    private List<Float> mIncome = new ArrayList<>();
    private List<Float> mReward = new ArrayList<>();
    /**
     * Starts at 1, so before any animation bars are drawn at full height.
     */
    private float mGrow = 1;

    public BarTotalView(Context context) {
        super(context);
    }

    public BarTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0 = weeks, 1 = months.
     */
    public void setType(int type) {
        // Any type other than 1 gives the week labels.
        mLabels = LABELS[type == 1 ? 1 : 0];
        invalidate();
    }

    public void setProgress(List<Float> income, List<Float> reward) {
        mIncome = income;
        mReward = reward;
        // Each call starts a new growth from 0.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mGrow = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float get(List<Float> list, int i) {
        // A missing index, a null entry or a negative value all count as 0.
        return i < list.size() && list.get(i) != null ? Math.max(0, list.get(i)) : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float text = SystemUtil.dipTOpx(11);
        mPaint.setTextSize(text);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // At least four slots; more income entries add slots, and these get an empty label.
        int n = Math.max(mLabels.length, mIncome.size());
        // Starting at 1 avoids dividing by zero when all values are 0; the bars then stay flat.
        float max = 1;
        for (int i = 0; i < n; i++) max = Math.max(max, get(mIncome, i) + get(mReward, i));
        // Two text heights at the bottom hold the labels, and the chart's top sits four text
        // heights from the view's top, leaving room for the legend and the sums.
        float bottom = getHeight() - text * 2;
        float chart = bottom - text * 4;
        float group = getWidth() / (float) n;
        for (int i = 0; i < n; i++) {
            // The bar is 40% of its slot's width.
            float x = group * i + group / 2, half = group * 0.2f;
            float income = get(mIncome, i), reward = get(mReward, i);
            // Income 300, reward 100, max 400: at mGrow 1 income fills three quarters of the chart
            // height and reward the last quarter.
            float incomeTop = bottom - chart * income / max * mGrow;
            float rewardTop = incomeTop - chart * reward / max * mGrow;
            mPaint.setColor(INCOME);
            canvas.drawRect(x - half, incomeTop, x + half, bottom, mPaint);
            mPaint.setColor(REWARD);
            canvas.drawRect(x - half, rewardTop, x + half, incomeTop, mPaint);
            mPaint.setColor(0xff333333);
            // The sum sits half a text height above the top of the bar.
            canvas.drawText(String.format(Locale.US, "%.2f", income + reward), x, rewardTop - text / 2, mPaint);
            mPaint.setColor(0xff999da4);
            canvas.drawText(i < mLabels.length ? mLabels[i] : "", x, bottom + text * 1.5f, mPaint);
        }
        // Legend, top right.
        mPaint.setTextAlign(Paint.Align.RIGHT);
        float right = getWidth();
        String[] names = {"奖励", "收入"};
        int[] colors = {REWARD, INCOME};
        // Laid out from right to left: each name ends at the current edge and its swatch goes just
        // left of it, so the swatch reads before its name.
        for (int i = 0; i < 2; i++) {
            mPaint.setColor(0xff999da4);
            canvas.drawText(names[i], right, text, mPaint);
            right -= mPaint.measureText(names[i]) + text / 3;
            mPaint.setColor(colors[i]);
            canvas.drawRect(right - text * 0.8f, text * 0.2f, right, text, mPaint);
            right -= text * 1.6f;
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
    }
}

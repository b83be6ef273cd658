package com.app.antmechanic.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * One wheel of the time picker: an ItemScrollerView (which needs a RelativeLayout parent) with two
 * lines around the middle row, the selected one.
 */
public class TimeChooseView extends RelativeLayout {
    private ItemScrollerView mItemScrollerView;
    private final Paint mPaint = new Paint();

    public TimeChooseView(Context context) {
        this(context, null);
    }

    public TimeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemScrollerView = new ItemScrollerView(context);
        addView(mItemScrollerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPaint.setColor(0xffe5e5e5);
        mPaint.setStrokeWidth(2);
    }

    public void setArray(List<ItemScrollerView.Item> items, ItemScrollerView.OnSelectItemListener l) {
        mItemScrollerView.setOnSelectItemListener(l);
        setArray(items);
    }

    /**
     * Listeners may set other wheels from any thread, so the change is moved to the UI thread.
     */
    public void setArray(final List<ItemScrollerView.Item> items) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mItemScrollerView.setArray(items);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mItemScrollerView.setArray(items);
                }
            });
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int top = mItemScrollerView.getItemHeight() * (mItemScrollerView.getShowNum() / 2);
        canvas.drawLine(0, top, getWidth(), top, mPaint);
        top += mItemScrollerView.getItemHeight();
        canvas.drawLine(0, top, getWidth(), top, mPaint);
    }
}

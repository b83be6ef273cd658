package com.app.antmechanic.view.statistical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The score chart of the service-score screen: dragging a finger across it shows the nearest
 * day's score, and the enclosing ScrollView does not steal the gesture meanwhile.
 */
public class ServiceScoreView extends BrokenLineView {
    private ScrollView mScrollView;

    public ServiceScoreView(Context context) {
        super(context);
    }

    public ServiceScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewTouchListener(ScrollView parent) {
        mScrollView = parent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        boolean touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        if (mScrollView != null) {
            mScrollView.requestDisallowInterceptTouchEvent(touching);
        }
        if (touching && !mPoints.isEmpty()) {
            int select = 0;
            for (int i = 1; i < mPoints.size(); i++) {
                if (Math.abs(toX(mPoints.get(i).x) - event.getX()) < Math.abs(toX(mPoints.get(select).x) - event.getX())) {
                    select = i;
                }
            }
            mSelect = select;
            invalidate();
        }
        return true;
    }
}

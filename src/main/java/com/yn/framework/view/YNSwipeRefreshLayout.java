package com.yn.framework.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * SwipeRefreshLayout whose onRefresh() starts a refresh from code: it shows the spinner and calls
 * the listener given to setOnRefreshListener (the same one a pull calls). The owner stops the
 * spinner with setRefreshing(false) when its reload ends.
 */
public class YNSwipeRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    private OnRefreshListener mOnRefreshListener;

    public YNSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        mOnRefreshListener = listener;
    }

    @Override
    public void onRefresh() {
        if (mOnRefreshListener != null) {
            setRefreshing(true);
            mOnRefreshListener.onRefresh();
        }
    }
}

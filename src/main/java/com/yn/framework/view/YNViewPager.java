package com.yn.framework.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager reporting page scrolls and selections to one OnScrollerListener.
 */
public class YNViewPager extends ViewPager {

    private OnScrollerListener mOnScrollerListener;

    public YNViewPager(Context context) {
        this(context, null);
    }

    public YNViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnScrollerListener != null) {
                    mOnScrollerListener.onScroller(positionOffset, position, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mOnScrollerListener != null) {
                    mOnScrollerListener.onSelect(position);
                }
            }
        });
    }

    public void setOnScrollerListener(OnScrollerListener listener) {
        mOnScrollerListener = listener;
    }

    public interface OnScrollerListener {
        void onScroller(float offset, int position, int offsetPixels);

        void onSelect(int position);
    }
}

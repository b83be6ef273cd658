package com.yn.framework.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager reporting page scrolls and selections to one OnScrollerListener. It keeps all its pages
 * (each loads its data once and can report it, e.g. the tab counters of the order pagers).
 */
public class YNViewPager extends ViewPager {

    private OnScrollerListener mOnScrollerListener;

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

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            setOffscreenPageLimit(Math.max(1, adapter.getCount()));
        }
    }

    public void setOnScrollerListener(OnScrollerListener listener) {
        mOnScrollerListener = listener;
    }

    public interface OnScrollerListener {
        void onScroller(float offset, int position, int offsetPixels);

        void onSelect(int position);
    }
}

/*
 * Plain YNTextView subclass that adds no behaviour. Both constructors only pass through to the
 * base class.
 */
package com.app.antmechanic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNTextView;

/**
 * <p>UI测试View</p>
 * <p>
 */
public class TestView extends YNTextView {

    public TestView(Context context) {
        super(context);
    }

    public TestView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
}

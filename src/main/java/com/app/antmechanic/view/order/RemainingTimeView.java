/*
 * Shows a remaining-time string unchanged, colouring it red when it contains 已超时, grey when it
 * contains 时, and orange otherwise.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.yn.framework.review.YNNullTextView;

/**
 * ItView: 剩余时间
 */
public class RemainingTimeView extends YNNullTextView {


    public RemainingTimeView(Context context) {
        super(context);
    }

    public RemainingTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTextValue(String value) {
        if (value != null) {
            // 已超时 is tested first because it also contains 时, which would otherwise match the grey
            // case.
            if (value.contains("已超时")) {
                this.setTextColor(Color.RED);
            } else if (value.contains("时")) {
                this.setTextColor(0xff999da4);
            } else {
                this.setTextColor(0xFFFF5B00);
            }
        }
        return value;
    }
}

package com.app.antmechanic.view.home;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNTextView;

/**
 * Action button of an order row (抢单, 时间预约, 退款申请 ...); OrderListView sets its text, style and
 * request per row.
 */
public class OrderButtonTextView extends YNTextView {

    public OrderButtonTextView(Context context) {
        super(context);
    }

    public OrderButtonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

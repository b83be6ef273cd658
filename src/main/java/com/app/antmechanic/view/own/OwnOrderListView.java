package com.app.antmechanic.view.own;

import android.content.Context;
import android.util.AttributeSet;

import com.app.antmechanic.view.home.OrderListView;

/**
 * The "my orders" list: the order rows of OrderListView, typed per tab by OwnOrderFragment.
 */
public class OwnOrderListView extends OrderListView {

    public OwnOrderListView(Context context) {
        super(context);
    }

    public OwnOrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

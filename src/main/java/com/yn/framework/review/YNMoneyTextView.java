/*
 * Shows a double amount as text in the form DataUtil.getMoneyString gives; setMoney is the only
 * added entry point.
 */
package com.yn.framework.review;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.data.DataUtil;

/** YNTextView that shows amounts with two decimals. */
public class YNMoneyTextView extends YNTextView {

    public YNMoneyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMoney(double money) {
        setText(DataUtil.getMoneyString(money));
    }
}

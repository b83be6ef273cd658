package com.yn.framework.review;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.data.DataUtil;
import com.yn.framework.system.StringUtil;

/** YNTextView that shows amounts with two decimals. */
public class YNMoneyTextView extends YNTextView {

    public YNMoneyTextView(Context context) {
        super(context);
    }

    public YNMoneyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMoney(double money) {
        setText(DataUtil.getMoneyString(money));
    }

    @Override
    public String getTextValue(String value) {
        return DataUtil.getMoneyString(StringUtil.parseDouble(value));
    }
}

/*
 * Turns a shipping status code into a label and colour: codes 0–2 give 未到货 in orange, 3 gives 已到货
 * in green, and any other code gives an empty label. The raw code is kept in the public mStatus.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;

import com.app.antmechanic.R;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.ContextManager;

public class ShippingStatusTextView extends YNTextView{

    public String mStatus;

    public ShippingStatusTextView(Context context) {
        super(context);
    }

    public ShippingStatusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTextValue(String value) {
        mStatus = value;
        switch (value){
            case "0":
            case "1":
            case "2":
                setTextColor(ContextManager.getColor(R.color.ant_orange));
                return "未到货  ";
            case "3":
                setTextColor(0xff00b675);
                return "已到货  ";
            // For unknown codes mStatus is cleared and the text colour is left as it was.
            default:
                mStatus = "";
                return "";
        }
    }
}

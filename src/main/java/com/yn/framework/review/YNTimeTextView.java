/*
 * Re-formats a bound time value into the ynTimeFormat pattern before YNTextView joins it with head
 * and foot. The value is parsed with the pattern "yyyy-MM-dd HH:mm".
 */
package com.yn.framework.review;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.yn.framework.R;
import com.yn.framework.system.TimeUtil;

/** YNTextView that shows a "yyyy-MM-dd HH:mm[:ss]" value in the ynTimeFormat pattern. */
public class YNTimeTextView extends YNTextView {

    private String mFormat;

    public YNTimeTextView(Context context) {
        super(context);
    }

    public YNTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YNView);
        mFormat = a.getString(R.styleable.YNView_ynTimeFormat);
        a.recycle();
    }

    @Override
    public void setText(String head, String textContent, String foot) {
        // Without ynTimeFormat, no parsing is done. A null, empty or unparsable value makes
        // TimeUtil.getTime return "".
        String time = mFormat == null ? "" : TimeUtil.getTime("yyyy-MM-dd HH:mm", textContent, mFormat);
        // An empty result keeps the raw value, so text that cannot be parsed is shown unchanged
        // rather than blanked.
        if (!time.isEmpty()) {
            textContent = time;
        }
        super.setText(head, textContent, foot);
    }
}

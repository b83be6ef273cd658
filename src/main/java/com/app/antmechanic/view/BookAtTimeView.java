/*
 * Time text view that hides its parent container when the value is empty or the literal text
 * "null", and otherwise shows the parent and delegates to YNTimeTextView.setText.
 */
package com.app.antmechanic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yn.framework.review.YNTimeTextView;
import com.yn.framework.system.StringUtil;

public class BookAtTimeView extends YNTimeTextView {

    public BookAtTimeView(Context context) {
        super(context);
    }

    public BookAtTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setText(String head, String textContent, String foot) {
        // The parent is shown again on each non-empty value, so a row hidden by an earlier empty
        // value comes back. The parent must be a View.
        if ("null".equals(textContent) || StringUtil.isEmpty(textContent)) {
            ((View) getParent()).setVisibility(View.GONE);
        } else {
            ((View) getParent()).setVisibility(View.VISIBLE);
            super.setText(head, textContent, foot);
        }

    }
}

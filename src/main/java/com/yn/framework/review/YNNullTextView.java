/*
 * Hides itself when the bound value is null, empty or the literal text "null", and shows itself
 * otherwise.
 */
package com.yn.framework.review;

import android.content.Context;
import android.util.AttributeSet;

/** YNTextView that is gone while its value is empty or "null". */
public class YNNullTextView extends YNTextView {

    public YNNullTextView(Context context) {
        super(context);
    }

    public YNNullTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(String head, String textContent, String foot) {
        boolean empty = textContent == null || textContent.isEmpty() || "null".equals(textContent);
        setVisibility(empty ? GONE : VISIBLE);
        // The text is still set while the view is hidden, so head and foot are already in place
        // when a later value shows it.
        super.setText(head, textContent, foot);
    }
}

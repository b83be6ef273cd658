package com.yn.framework.review;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** EditText of the framework's forms; a descriptor reads its text with a "#id" key source. */
public class YNEditText extends EditText {

    public YNEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

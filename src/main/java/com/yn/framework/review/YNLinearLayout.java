package com.yn.framework.review;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yn.framework.R;

/**
 * LinearLayout whose YN descendants bind the data given to setData (its ynKey object when set).
 * As an automatic target (ynHttpId) it binds its answer the same way. ynType goes to setType.
 */
public class YNLinearLayout extends LinearLayout {

    int mHttpId;
    String mKey;
    /** The data the children were bound to. */
    String mData;
    private int mYNType = -1;

    public YNLinearLayout(Context context) {
        super(context);
    }

    public YNLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YNView);
        mHttpId = a.getResourceId(R.styleable.YNView_ynHttpId, 0);
        mKey = a.getString(R.styleable.YNView_ynKey);
        mYNType = a.getInt(R.styleable.YNView_ynType, -1);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mYNType != -1) {
            setType(mYNType);
        }
    }

    /** The ynType of the layout; subclasses use it. */
    public void setType(int type) {
    }

    /** data: JSON text, a JSON or anything whose toString() is JSON. */
    public void setData(Object data) {
        String text = data == null ? null : data.toString();
        mData = mKey == null ? text : Bind.get(text, mKey);
        for (int i = 0; i < getChildCount(); i++) {
            Bind.bind(getChildAt(i), mData, null, -1);
        }
    }
}

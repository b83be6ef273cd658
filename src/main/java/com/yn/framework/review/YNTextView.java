package com.yn.framework.review;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.yn.framework.R;
import com.yn.framework.review.manager.OnBackListener;

/**
 * TextView that shows ynHead + value of ynKey + ynFoot when data is bound, and runs its ynHttpId
 * descriptor on click (see Bind.click). An own setOnClickListener replaces that click handling;
 * setOnClick/setHttpId/setOnBackListener install it again.
 */
public class YNTextView extends TextView {

    int mHttpId;
    String mKey;
    private String mHead = "", mFoot = "";
    private int mMode = 1;
    private OnBackListener mListener;
    private YNListView mList;
    private int mPosition = -1;
    private String mData;
    private final OnClickListener mClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            OnBackListener l = mListener != null ? mListener : mList != null ? mList.mListener : null;
            Bind.click(YNTextView.this, mHttpId, l, mPosition, data(), mMode);
        }
    };

    public YNTextView(Context context) {
        super(context);
    }

    public YNTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YNView);
        mHttpId = a.getResourceId(R.styleable.YNView_ynHttpId, 0);
        mKey = a.getString(R.styleable.YNView_ynKey);
        mHead = nz(a.getString(R.styleable.YNView_ynHead));
        mFoot = nz(a.getString(R.styleable.YNView_ynFoot));
        a.recycle();
        if (mHttpId != 0) {
            setOnClickListener(mClick);
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    public void setOnBackListener(OnBackListener l) {
        mListener = l;
        setOnClickListener(mClick);
    }

    public void setHttpId(int arrayResId) {
        mHttpId = arrayResId;
        setOnClickListener(mClick);
    }

    /** 1: the whole action of the descriptor; 2: only its request (no activity is opened). */
    public void setOnClick(int mode) {
        mMode = mode;
        setOnClickListener(mClick);
    }

    public void setText(String head, String textContent, String foot) {
        setTextStartAndEnd(head, textContent, foot);
    }

    public void setTextStartAndEnd(String start, String content, String end) {
        String text = nz(start) + nz(content) + nz(end);
        setText(nz(content).startsWith("<html>") ? Html.fromHtml(text) : text);
    }

    /** Text shown for a bound value; subclasses may restyle here. */
    public String getTextValue(String value) {
        return value;
    }

    void bindValue(String value) {
        setText(mHead, getTextValue(value == null ? "" : value), mFoot);
    }

    /** Set while a list binds this view in row position. */
    void row(YNListView list, int position, String data) {
        mList = list;
        mPosition = position;
        mData = data;
        if (mHttpId != 0 || isClickable()) {
            setOnClickListener(mClick);
        }
    }

    /** The row data, else the data of the nearest bound YNLinearLayout. */
    private String data() {
        if (mData != null) {
            return mData;
        }
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof YNLinearLayout && ((YNLinearLayout) p).mData != null) {
                return ((YNLinearLayout) p).mData;
            }
        }
        return null;
    }
}

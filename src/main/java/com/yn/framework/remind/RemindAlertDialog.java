/*
 * Fills a FloatWindow alert layout from the current title, message and button labels, and routes
 * button clicks and key-up events to listeners together with the caller's id. The constructor with
 * arguments or show(...) sets these fields first. FloatWindow.show() then calls initView once, to
 * look up the views and attach the listeners, and calls setViewData on every display. setViewData
 * refreshes the texts and hides the second button and its divider when only one label is given.
 */
package com.yn.framework.remind;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yn.framework.R;
import com.yn.framework.system.StringUtil;

/**
 * Alert box with a title, a message and one or two buttons (buttons[0] left, buttons[1] right).
 * A click closes the box and reports which = 1 (left) or 2 (right) with the id given to show(...)
 * (-1 when none). Key events (key up) go to the OnKeyListener with that id.
 */
public class RemindAlertDialog extends FloatWindow {

    private String[] mButtons;
    private String mTitle;
    private String mMessage;
    /**
     * Stays -1 until show(buttons, title, message, id, listener) sets it; the five-argument
     * constructor leaves it at -1.
     */
    private int mId = -1;
    private OnClickListener mOnClickListener;
    private OnKeyListener mOnKeyListener;
    private View mTopTitle;
    private TextView mTitleView;
    private TextView mMessageView;
    private Button mLeftButton;
    private Button mRightButton;
    private View mButtonLine;

    public RemindAlertDialog(Context context) {
        super(R.layout.y_remind_dialog, context);
    }

    public RemindAlertDialog(Context context, String[] buttons, String title, String message, OnClickListener listener) {
        this(context);
        mButtons = buttons;
        mTitle = title;
        mMessage = message;
        mOnClickListener = listener;
    }

    public void show(String[] buttons, String title, String message, int id, OnClickListener listener) {
        mButtons = buttons;
        mTitle = title;
        mMessage = message;
        mId = id;
        mOnClickListener = listener;
        show();
    }

    public void setOnKeyListener(OnKeyListener listener) {
        mOnKeyListener = listener;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTopTitle = view.findViewById(R.id.topTitle);
        mTitleView = (TextView) view.findViewById(R.id.remindTitle);
        mMessageView = (TextView) view.findViewById(R.id.remindMessage);
        mLeftButton = (Button) view.findViewById(R.id.leftButton);
        mRightButton = (Button) view.findViewById(R.id.rightButton);
        mButtonLine = view.findViewById(R.id.remindButtonLine);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(1);
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(2);
            }
        });
        // getDialog() is non-null here because FloatWindow creates the dialog before it calls
        // initView.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-up events reach the listener. Key-down events, and every event when no
                // listener is set, return false, so the dialog handles the key in its usual way.
                return mOnKeyListener != null && event.getAction() == KeyEvent.ACTION_UP
                        && mOnKeyListener.onKey(dialog, keyCode, mId, event);
            }
        });
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mTopTitle.setVisibility(StringUtil.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        mTitleView.setText(mTitle);
        mMessageView.setText(mMessage);
        // mButtons must be non-null with at least one label. With one label only the left button
        // shows; with two, the right button and the divider appear as well.
        boolean two = mButtons.length > 1;
        mLeftButton.setText(mButtons[0]);
        mRightButton.setText(two ? mButtons[1] : null);
        mRightButton.setVisibility(two ? View.VISIBLE : View.GONE);
        mButtonLine.setVisibility(two ? View.VISIBLE : View.GONE);
    }

    private void click(int which) {
        // The box is closed before the listener runs, so a listener that calls show(...) again
        // reopens it instead of having it dismissed afterwards.
        close();
        if (mOnClickListener != null) {
            mOnClickListener.onRemindItemClick(which, mId);
        }
    }

    public interface OnClickListener {
        /** which: 1 left/first button, 2 right; id: the id given to show(...), -1 when none. */
        void onRemindItemClick(int which, int id);
    }

    public interface OnKeyListener {
        boolean onKey(DialogInterface dialog, int keyCode, int id, KeyEvent event);
    }
}

/*
 * Text view that, when tapped, asks in a two-button confirm dialog whether to navigate to the text
 * it shows, and on confirmation passes that text to MapUtil.startMap. The dialog gets this view as
 * its click listener, so the answer comes back through onRemindItemClick.
 */
package com.app.antmechanic.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.MapUtil;

public class NavigationMapView extends YNTextView implements RemindAlertDialog.OnClickListener{

    private RemindAlertDialog mRemindAlertDialog;

    public NavigationMapView(Context context) {
        this(context, null);
    }

    public NavigationMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == mRemindAlertDialog) {
                    // The dialog is built once, on the first tap; each tap shows the text of that
                    // moment.
                    mRemindAlertDialog = new RemindAlertDialog(getContext());
                }
                // The title is empty and the message is a prompt followed by the current text, so
                // a later setText is picked up on the next tap.
                mRemindAlertDialog.show(new String[]{"取消", "确定"}, "", "是否导航到:" + getText(), -1, NavigationMapView.this);
            }
        });
    }

    @Override
    public void onRemindItemClick(int which, int id) {
        // Only the right button (2) starts navigation.
        if (which == 2) {
            // The text is read again here rather than captured at tap time.
            MapUtil.startMap(getContext(), getText().toString());
        }
    }
}

/*
 * Overrides show so the window appears once. The flag under KEY is stored as "1" before the window
 * shows, so later show calls do nothing. The ok button closes the window.
 */
package com.app.antmechanic.floatwindow.main;

import android.content.Context;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.remind.FloatWindow;

/**
 * Tips for a new user on the home screen, shown only the first time on this phone.
 */
public class FirstFloatWindow extends FloatWindow implements View.OnClickListener {
    private static final String KEY = "first_float_window";

    public FirstFloatWindow(Context context) {
        super(R.layout.float_first_window, context);
    }

    @Override
    public void show() {
        if (!"1".equals(UserInfo.get(KEY))) {
            // Written before showing, so the tips do not come back even if the window is closed at
            // once.
            UserInfo.set(KEY, "1");
            super.show();
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        view.findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        close();
    }
}

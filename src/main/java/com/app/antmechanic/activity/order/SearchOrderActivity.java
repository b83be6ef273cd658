/*
 * Order search screen that queries as the user types. Each text change is passed to
 * TimeUtil.checkTime with a 500 ms delay, and this activity is the listener that receives
 * onTimeTextView. That callback calls sendHttp, which uses getHttpId and getHttpValue to query the
 * list with the typed text. The list does not load on its own at start. The cancel button closes
 * the screen.
 */
package com.app.antmechanic.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.review.YNListView;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.TimeUtil;
import com.yn.framework.view.YNTextWatcher;

public class SearchOrderActivity extends YNAutomaticActivity implements TimeUtil.OnTimeEditTextListener {

    private EditText mEditText;

    private YNListView mListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_search_order);
    }

    private TimeUtil mTimeUtil;

    @Override
    protected void initData() {
        super.initData();
        mTimeUtil = new TimeUtil();
    }

    @Override
    protected void initView() {
        super.initView();

        mEditText = findViewById(R.id.edit);
        mListView = findViewById(R.id.listView);

    }

    @Override
    protected void setViewData() {
        super.setViewData();

        setClickListeners(new int[]{
                R.id.cancel
        });

        // Without this the list would request before anything is typed.
        mListView.setFirstHttp(false);


        mEditText.addTextChangedListener(new YNTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Typing quickly restarts the 500 ms wait, so a request goes out only once the
                // text stops changing.
                mTimeUtil.checkTime(mEditText, 500, SearchOrderActivity.this);
            }
        });
    }

    @Override
    public void onTimeTextView(String text) {
        sendHttp();
    }

    @Override
    protected int[] getHttpId() {


        // The null check guards calls made before initView has set the field. Empty text falls
        // back to the base ids, so the list is not searched for an empty string.
        if (mEditText == null || StringUtil.isEmpty(mEditText.getText().toString()))
            return super.getHttpId();

        return new int[]{R.id.listView};
    }

    @Override
    protected String[][] getHttpValue() {
        // One value set, for the list view, holding the search text.
        return new String[][]{
                new String[]{
                        mEditText.getText().toString()
                }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cancel) {
            finish();
        }
    }
}

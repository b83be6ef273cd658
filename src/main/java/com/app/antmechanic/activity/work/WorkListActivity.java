/*
 * Opens the work-order list screen, whose list view is the only view handed to the framework for
 * loading.
 */
package com.app.antmechanic.activity.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.review.YNListView;

/**
 * 工单列表
 */
public class WorkListActivity extends YNAutomaticActivity {
    private YNListView mListView;

    @Override
    protected int[] getHttpId() {
        // Binds loading to the list view only; no request values are supplied here.
        return new int[]{R.id.listView};
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_work_list, R.string.ant_own_work);
    }

    @Override
    protected void initView() {
        super.initView();
        mListView = findViewById(R.id.listView);

    }

    public static void open(Context context) {
        // Starts the screen with no extras, so the list does not depend on any one order.
        context.startActivity(new Intent(context, WorkListActivity.class));
    }
}

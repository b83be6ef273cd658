/*
 * Lists the entries of a string-array resource as choices and returns the tapped one to the
 * caller. open passes the array id and a starting index as extras and starts this screen for a
 * result under the caller's request code. doBackground builds one JSON row with an id and a name
 * for each entry from that index on, and handlerMessage gives the rows to the list view. A tap
 * puts the row under the "info" extra, sets result code 17 and finishes.
 */
package com.app.antmechanic.activity.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.view.login.AntChooseTypeListView;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.manager.OnYNBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择问题分类
 */
public class WorkSelectTypeActivity extends YNCommonActivity {
    private AntChooseTypeListView mListView;

    public static void open(Activity activity, int arrayId, int status, int index) {
        Intent intent = new Intent(activity, WorkSelectTypeActivity.class);
        intent.putExtra("arrayId", arrayId);
        intent.putExtra("index", index);
        // The status argument is the request code, so the caller tells the results apart by it.
        activity.startActivityForResult(intent, status);
    }

    @Override
    protected boolean isDoBackgroundRun() {
        return !super.isDoBackgroundRun();//父类调用
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_choose_type, R.string.ant_question_type);
    }

    @Override
    protected void initTopBarView() {
        super.initTopBarView();//父类调用
        // The exception array gets its own title; every other array keeps the title set in
        // onCreate.
        if (getArrayId() == R.array.ant_array_question_exception_type) {
            mBarView.setTitle("异常分类");
        }
    }

    @Override
    protected Object doBackground(Object... objects) {
        List<String> list = new ArrayList<>();
        String[] arrays = getArray();
        // Ids are absolute array indexes, not list positions; e.g. index 2 on a five-entry array
        // yields ids "2" to "4".
        for (int i = getIndex(); i < arrays.length; i++) {
            list.add(new JSON(new String[]{"id", "name"},
                    new String[]{String.valueOf(i), arrays[i]}).toString());
        }
        return list;
    }

    @Override
    protected void handlerMessage(Object object) {
        super.handlerMessage(object);
        mListView.setAdapter((List<String>) object);
    }

    @Override
    protected void initView() {
        super.initView();
        mListView = findViewById(R.id.listView);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mListView.setChooseType(10);
        mListView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int position, Object item) {
                // Reuses the launching intent, so the arrayId and index extras travel back
                // together with "info".
                Intent intent = WorkSelectTypeActivity.this.getIntent();
                intent.putExtra("info", item.toString());
                WorkSelectTypeActivity.this.setResult(17, intent);
                WorkSelectTypeActivity.this.finish();
                return !super.onItemClick(view, position, item);//父类调用
            }
        });
    }

    public String[] getArray() {
        return getResources().getStringArray(getIntentInt("arrayId"));
    }

    public int getArrayId() {
        return getIntentInt("arrayId");
    }

    public int getIndex() {
        return getIntentInt("index");
    }
}

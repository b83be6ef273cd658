/*
 * Shows a fixed list of names and returns the tapped one to the caller. Subclasses change only
 * getNames and getPickerTitle, and onCreate and setViewData call both of them. setViewData turns
 * each name into a JSON string with id set to its position plus one. A tap sends that string back
 * and finishes. getName reverses the mapping from an id to a name.
 */
package com.app.antmechanic.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.view.login.AntChooseTypeListView;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the car type (request code 1004). The result carries "info" = {"id", "name"}, where the id
 * is the 1-based position in the local list and is what the server stores.
 */
public class ChooseCarTypeActivity extends YNCommonActivity {
    private static final String[] TYPES = {"面包车", "小型货车", "中型货车", "厢式货车", "三轮车"};
    private AntChooseTypeListView mListView;

    public static String getCardNameForType(String id) {
        return getName(TYPES, id);
    }

    /**
     * Example: "3" gives names[2], while "0" or any id past the array's end gives "".
     */
    static String getName(String[] names, String id) {
        int i = StringUtil.parseInt(id) - 1;
        return i >= 0 && i < names.length ? names[i] : "";
    }

    protected String[] getNames() {
        return TYPES;
    }

    protected int getPickerTitle() {
        return R.string.ant_choose_car_type;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title comes from the overridable getPickerTitle, so a subclass's title is in place
        // at creation.
        super.onCreate(savedInstanceState, R.layout.activity_choose_type, getPickerTitle());
    }

    @Override
    protected void initView() {
        super.initView();
        mListView = (AntChooseTypeListView) findViewById(R.id.listView);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        String[] names = getNames();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            list.add(new JSON(new String[]{"id", "name"}, new String[]{String.valueOf(i + 1), names[i]}).toString());
        }
        mListView.setChooseType(10);
        mListView.setAdapter(list);
        mListView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int position, Object item) {
                // The launching intent is reused, so the result also carries the extras the caller
                // sent.
                Intent intent = getIntent();
                intent.putExtra("info", item.toString());
                // Callers must check for result code 17, not RESULT_OK.
                setResult(17, intent);
                finish();
                return true;
            }
        });
    }
}

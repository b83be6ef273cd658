/*
 * Shows one work order as a timeline. The order id from the intent is the single request value for
 * the bound layout, and on success the response text goes to startThreadRun. doBackground turns
 * the JSON into list rows and toggles the question and exception rows through runOnUiThread, and
 * handlerMessage hands the rows to the list view.
 */
package com.app.antmechanic.activity.work;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.view.work.WorkDetailListView;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 工单明细
 */
public class WorkDetailActivity extends YNAutomaticActivity {

    private WorkDetailListView mWorkDetailListView;
    private View mExceptionLayoutLineView;
    private View mExceptionLayoutView;
    private View mQuestionLayoutLineView;
    private View mQuestionLayoutView;

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.layout};
    }

    @Override
    protected String[][] getHttpValue() {
        // One inner array for the single http view returned by getHttpId.
        return new String[][]{{getIntentString("id")}};
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_work_detail, R.string.ant_work_detail);
    }

    @Override
    protected void initView() {
        super.initView();
        mWorkDetailListView = findViewById(R.id.listView);
        mExceptionLayoutLineView = findViewById(R.id.layoutExceptionLine);
        mExceptionLayoutView = findViewById(R.id.layoutException);
        mQuestionLayoutLineView = findViewById(R.id.questionLine);
        mQuestionLayoutView = findViewById(R.id.questionLayout);
    }

    @Override
    protected Object doBackground(Object... objects) {
        // Missing input yields null, which handlerMessage skips.
        if (objects == null || objects.length == 0) {
            return null;
        }
        JSON json = new JSON(objects[0].toString());
        // Exception row visibility follows the same question-type "0" rule as the add form.
        if (AddWorkOrderActivity.INDEX_QUESTION.equals(json.getString("question_mold"))) {
            setExceptionLayout(View.VISIBLE);
        } else {
            setExceptionLayout(View.GONE);
        }

        // Complaint type "0" hides both rows and overrides the choice above; e.g. question_mold
        // "0" with complain_type "0" ends with both hidden.
        if (json.getString("complain_type").equals("0")) {// 投诉
            setExceptionLayout(View.GONE);
            setQuestionLayoutView(View.GONE);
        }
        List<String> list = new ArrayList<>();
        JSON replyJSON = new JSON(json.getString("complain_ext"));
        // Every row uses these seven keys, so the list view renders replies and the submission
        // alike.
        String[] field = new String[]{"title", "create_at", "subjectTitle", "content",
                "img1", "img2", "img3",
        };
        // Each reply becomes a row titled as processed, with its time and text and no subject or
        // images, in the order complain_ext yields them.
        while (replyJSON.next()) {
            list.add(new JSON(field, new String[]{"您的工单已处理。", replyJSON.getString("created_at"),
                    "", replyJSON.getString("reply"), "", "", ""
            }).toString());
        }
        JSONArray jsonArray = json.getArray("imgs");
        List<String> imgs = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // An entry that cannot be read as a string is skipped and its stack trace printed.
                try {
                    imgs.add(jsonArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] img = new String[]{"", "", ""};
        // Takes at most three images and leaves the rest empty; e.g. one image gives it, "", "",
        // and five give the first three.
        int size = img.length > imgs.size() ? imgs.size() : img.length;
        for (int i = 0; i < size; i++) {
            img[i] = imgs.get(i);
        }
        // The submission row is added last, after all replies.
        list.add(new JSON(field, new String[]{"您的工单已提交，待客服处理中。",
                json.getString("created_at"), json.getString("question_subject"),
                json.getString("question_context"), img[0], img[1], img[2],
        }).toString());
        return list;
    }

    private void setExceptionLayout(final int visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mExceptionLayoutView.setVisibility(visible);
                mExceptionLayoutLineView.setVisibility(visible);
            }
        });
    }

    private void setQuestionLayoutView(final int visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mQuestionLayoutLineView.setVisibility(visible);
                mQuestionLayoutView.setVisibility(visible);
            }
        });
    }

    @Override
    protected void handlerMessage(Object object) {
        super.handlerMessage(object);
        if (object == null) {
            return;
        }
        // The elements are the JSON strings built in doBackground.
        List<String> list = (List<String>) object;
        mWorkDetailListView.setAdapter(list);
    }

    @Override
    public void onHttpSuccess(Object result, View view) {
        super.onHttpSuccess(result, view);
        startThreadRun(result.toString());
    }
}

package com.app.antmechanic.view.work;

import android.content.Context;
import android.util.AttributeSet;

import com.app.antmechanic.R;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.StringUtil;

/**
 * 问题分类: shows the name of the question type whose index (question_mold) it is bound to.
 */
public class QuestionTypeTextView extends YNTextView {

    public QuestionTypeTextView(Context context) {
        super(context);
    }

    public QuestionTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTextValue(String value) {
        return ContextManager.getArrayString(R.array.ant_array_question_type)[StringUtil.parseInt(value)];
    }
}

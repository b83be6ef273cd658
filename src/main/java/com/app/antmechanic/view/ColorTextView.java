/*
 * Status label: getTextValue parses its key as an index into five status texts, sets the text
 * colour from the matching COLORS entry, and returns that text.
 */
package com.app.antmechanic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNTextView;
import com.yn.framework.system.StringUtil;

/**
 * <p>问问 : 状态</p>
 * <p>
 */
public class ColorTextView extends YNTextView {

    /**
     * Parallel arrays: COLORS[i] is the ARGB colour for TEXTS[i]. The first three share one colour
     * and the last two another.
     */
    final String[] TEXTS = {"未受理", "处理中", "已回复", "已解决", "已关闭"};
    final int[] COLORS = {0xfff95732, 0xfff95732, 0xfff95732, 0XFF00B675, 0XFF00B675};

    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(String head, String textContent, String foot) {
        super.setText(head, textContent, foot);
    }

    @Override
    public String getTextValue(String textKey) {
        // Indexes 0 to 4 pick their own entry. 5 or more falls back to entry 1, so key 7 shows the
        // second text in its colour.
        int index = StringUtil.parseInt(textKey);
        if (index < TEXTS.length) {
            setTextColor(COLORS[index]);
            return TEXTS[index];
        }
        setTextColor(COLORS[1]);
        return TEXTS[1];
    }
}

package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;

import java.util.HashSet;
import java.util.Set;

/**
 * Products of the order detail. When the order's skills are not the worker's, each product must be
 * studied (its page opened) before grabbing; rows show 去学习 / 已学习 then.
 */
public class ProductListView extends YNListView {
    private boolean mIsSkill = true;
    private final Set<String> mStudy = new HashSet<>();

    public ProductListView(Context context) {
        super(context);
    }

    public ProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSkill(boolean skill) {
        mIsSkill = skill;
        notifyDataSetChanged();
    }

    public boolean isSkill() {
        return mIsSkill;
    }

    public void addStudy(String productId) {
        mStudy.add(productId);
    }

    /**
     * True when the skills match or every product row has been studied.
     */
    public boolean isStudyOk() {
        if (mIsSkill) {
            return true;
        }
        ListAdapter adapter = getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            if (row instanceof String && !mStudy.contains(new JSON((String) row).getStrings("product_id"))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setViewData(View convertView, int position, String data) {
        super.setViewData(convertView, position, data);
        View study = (View) ((Model) convertView.getTag()).getView(convertView, R.id.study);
        if (study != null) {
            study.setVisibility(mIsSkill ? GONE : VISIBLE);
            ((TextView) study).setText(mStudy.contains(new JSON(data).getStrings("product_id")) ? "已学习" : "去学习");
        }
    }
}

/*
 * After the framework binds each row, this list hides any of the row's three image views whose
 * matching "img1" to "img3" field in the row's JSON is empty.
 */
package com.app.antmechanic.view.work;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;
import com.yn.framework.system.StringUtil;

/**
 * Timeline of a work order: the replies first, the submission last. Empty image slots are hidden.
 */
public class WorkDetailListView extends YNListView {
    private static final int[] IMAGES = {R.id.img1, R.id.img2, R.id.img3};

    public WorkDetailListView(Context context) {
        super(context);
    }

    public WorkDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewData(View convertView, int position, String data) {
        super.setViewData(convertView, position, data);
        // The row view's tag is cast to Model, and that Model is used to look up each image slot
        // inside convertView.
        Model model = (Model) convertView.getTag();
        JSON json = new JSON(data);
        for (int i = 0; i < IMAGES.length; i++) {
            View image = (View) model.getView(convertView, IMAGES[i]);
            if (image != null) {
                // Index i reads key "img" + (i + 1), so IMAGES[0] goes with "img1". A missing key
                // reads as "" and hides the slot. VISIBLE is set as well as GONE, so a reused row
                // view does not keep a slot hidden for an earlier row.
                image.setVisibility(StringUtil.isEmpty(json.getString("img" + (i + 1))) ? GONE : VISIBLE);
            }
        }
    }
}

/*
 * Lists pickable items and tracks which ones the user has selected. An item's selection box shows
 * only while the box is open, and tapping an item through selectItem toggles it. The selection map
 * links each item id to that item's JSON. Ids preset through initSelectMap hold a "reSelect"
 * marker until their row is bound, and then the marker is replaced by the row data. setChooseType
 * picks both the JSON field read as the id and the field shown as the label, so it should be
 * called before rows are bound or toggled.
 */
package com.app.antmechanic.view.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.login.ChooseTypeActivity;
import com.app.antmechanic.view.PageListView;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;
import com.yn.framework.system.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AntChooseTypeListView extends PageListView {

    /**
     * Box mode: 1 shows each row's choose view, 0 hides it.
     */
    private int mType = 0;
    /**
     * Maps an item id to that item's JSON string, or to "reSelect" for an id preset before its row
     * data was seen.
     */
    private Map<String, String> mSelectMap = new HashMap<>();
    private int mChooseType = 0;

    /**
     * JSON field used as the item id. setChooseType sets it through getIdKey.
     */
    private String mKeyId = "";

    public AntChooseTypeListView(Context context) {
        super(context);
    }

    public AntChooseTypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void closeChooseBox() {
        mType = 0;
        // Rebinds the rows so that the visibility change reaches views already on screen.
        notifyDataSetChanged();
    }

    public void setChooseType(int chooseType) {
        mChooseType = chooseType;
        mKeyId = getIdKey();
    }

    public void openChooseBox() {
        mType = 1;
        notifyDataSetChanged();
    }

    public Map<String, String> getSelectMap() {
        return mSelectMap;
    }

    @Override
    public void setViewData(View convertView, int position, String data) {
        super.setViewData(convertView, position, data);
        YNListView.Model model = (YNListView.Model) convertView.getTag();
        // 选择框
        View view_choose = model.getView(convertView, R.id.choose);
        view_choose.setVisibility(mType == 1 ? View.VISIBLE : View.GONE);

        // 初始化选中
        JSON json = new JSON(data);
        String id = json.getString(mKeyId);
        String select = mSelectMap.get(id);
        // A row is unselected when the map is empty or holds nothing for its id. Any non-empty
        // value counts as selected.
        if (mSelectMap.size() == 0 || StringUtil.isEmpty(select)) {
            view_choose.setSelected(false);
        } else {
            // Binding a row fills in a preset. After initSelectMap("5,8"), binding the row whose
            // id is 5 stores that row's JSON under "5", while "8" stays "reSelect" until its row
            // is shown.
            if ("reSelect".equals(select)) {
                mSelectMap.put(id, data);
            }
            view_choose.setSelected(true);
        }
        TextView tv_name = (TextView) model.getView(convertView, R.id.name);
        // The label field depends on the chooser type, and code 10 reads "name". Any other type
        // leaves the label as the parent binding set it.
        switch (mChooseType) {
            case ChooseTypeActivity.CHOOSE_CITY:
                tv_name.setText(json.getString("province"));
                break;
            case ChooseTypeActivity.CHOOSE_SERVICE_AREA:
                tv_name.setText(json.getString("area"));
                break;
            case ChooseTypeActivity.CHOOSE_CITY_1:
                tv_name.setText(json.getString("city"));
                break;
            case ChooseTypeActivity.CHOOSE_SERVICE_TYPE_1:
            case ChooseTypeActivity.CHOOSE_SERVICE_TYPE:
                tv_name.setText(json.getString("title"));
                break;
            case 10:
                tv_name.setText(json.getString("name"));
                break;
        }
    }

    /**
     * Takes comma-separated ids, and null or empty input changes nothing. Each id is marked
     * "reSelect", overwriting any row data already stored for it, and repeated ids collapse into
     * one entry.
     */
    public void initSelectMap(String ids) {
        if (StringUtil.isEmpty(ids))
            return;
        String[] select = ids.split(",");
        for (String key : select) {
            mSelectMap.put(key, "reSelect");
        }
    }

    /**
     * Toggles the item's entry. An entry holding the "reSelect" marker also counts as selected and
     * is removed.
     */
    public void selectItem(String data) {
        String key = new JSON(data).getString(mKeyId);
        String select = mSelectMap.get(key);
        if (!StringUtil.isEmpty(select)) {
            mSelectMap.remove(key);
        } else {
            mSelectMap.put(key, data);
        }
        notifyDataSetChanged();
    }

    private String getIdKey() {
        switch (mChooseType) {
            case ChooseTypeActivity.CHOOSE_SERVICE_AREA:
                return "areaid";
            case ChooseTypeActivity.CHOOSE_CITY_1:
                return "cityid";
            case ChooseTypeActivity.CHOOSE_SERVICE_TYPE:
                return "id";
            case ChooseTypeActivity.CHOOSE_SERVICE_TYPE_1:
            case ChooseTypeActivity.CHOOSE_CITY:
            default:
                return "";
        }
    }
}

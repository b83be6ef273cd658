/*
 * One picker screen serves several modes chosen by the intent "type": single or multiple service
 * type, service area, and a two-step province-then-city choice. setViewData gives the list view a
 * different request array and item-tap listener for each mode. Confirming packs the chosen names
 * and ids into a JSON {name, id} string under "value" and returns it with result code 17. In the
 * city flow, tapping a province opens a second instance in CHOOSE_CITY_1 mode for that province.
 * Its pick comes back with its own result code and is joined with the province.
 */
package com.app.antmechanic.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.view.login.AntChooseTypeListView;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChooseTypeActivity extends YNAutomaticActivity {
    /**
     * Mode codes are compared only for equality. Their values imply no order between the modes.
     */
    public final static int CHOOSE_CITY = 1;
    public final static int CHOOSE_CITY_1 = 4;
    public final static int CHOOSE_SERVICE_TYPE_1 = 2;
    public final static int CHOOSE_SERVICE_AREA = 3;
    public final static int CHOOSE_SERVICE_TYPE = 5;
    public final static int CHOOSE_QUESTION_TYPE = 10;
    /**
     * Stays 0, which matches no mode, until initData reads the intent.
     */
    private int mType = 0;
    private AntChooseTypeListView mAntChooseTypeListView;
    /**
     * Used in CHOOSE_SERVICE_TYPE mode and keyed by service type id. Taps keep it in step with the
     * list, and zipInfoMap merges it with the list's select map before building the result.
     */
    private Map<String, Item> mSelectServiceTypeMap = new HashMap<String, Item>();
    /**
     * Id of the last tapped service type row. A result with code 17 in onActivityResult is written
     * into the map entry under this id.
     */
    private String mSelectServiceTypeId = "";
    /**
     * Province id and name from the last CHOOSE_CITY tap. They are prefixed to the city that the
     * second step returns.
     */
    private String mSelectCity;
    private String mSelectName;

    /**
     * The overloads default id to "-1" and selectIds to "". Because the caller must be a
     * ChooseTypeActivity, these helpers start another instance of this picker.
     */
    public static void open(ChooseTypeActivity activity, int type) {
        open(activity, type, "-1");
    }

    public static void open(ChooseTypeActivity activity, int type, String id) {
        open(activity, type, id, "");
    }

    public static void open(ChooseTypeActivity activity, int type, String id, String selectIds) {
        Intent intent = new Intent(activity, ChooseTypeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("selectIds", selectIds);
        // onActivityResult looks only at resultCode, not at this request code 17.
        activity.startActivityForResult(intent, 17);
    }

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.listView};
    }

    @Override
    protected String[][] getHttpValue() {
        // In these three modes the intent id is the single request parameter, so the list loads
        // data for that province or parent. All other modes use the inherited values.
        if (mType == CHOOSE_CITY_1 || mType == CHOOSE_SERVICE_AREA || mType == CHOOSE_SERVICE_TYPE_1)
            return new String[][]{{getIntentString("id")}};
        return super.getHttpValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_choose_type, R.string.ant_service_type, R.string.ant_save);
    }

    @Override
    protected void initView() {
        super.initView();
        mAntChooseTypeListView = findViewById(R.id.listView);
    }

    @Override
    protected void initData() {
        super.initData();
        mType = getIntentInt("type");
        // A -1 from getIntentInt is taken to mean the type arrived as a string extra, so it is
        // parsed from the string form instead.
        if (mType == -1)
            mType = StringUtil.parseInt(getIntentString("type"));
    }

    @Override
    protected void initTopBarView() {
        super.initTopBarView();
        // Only the area and city modes change the title. CHOOSE_SERVICE_TYPE keeps the title and
        // save button set up in onCreate.
        switch (mType) {
            case CHOOSE_SERVICE_AREA:
                mBarView.setTitle("选择服务区域");
                break;
            case CHOOSE_CITY:
            case CHOOSE_CITY_1:
                mBarView.closeRightView();
                mBarView.setTitle("选城市");
                break;
            case CHOOSE_SERVICE_TYPE_1:
                mBarView.closeRightView();
        }
    }

    @Override
    public void onLeftButtonClick(View view) {
        // Single service type mode hides the right button, so back doubles as confirm and returns
        // the current selection, even an empty one, because emptyName is "".
        if (mType == CHOOSE_SERVICE_TYPE_1)
            zipInfo("title", "id", "");
        else
            super.onLeftButtonClick(view);
    }

    @Override
    public void onRightButtonClick(View view) {
        super.onRightButtonClick(view);
        // Service area requires at least one choice before returning. Single service type returns
        // whatever is selected. The city modes hide this button, so they reach no case here.
        switch (mType) {
            case CHOOSE_SERVICE_AREA:
                zipInfo("area", "areaid", "请选择服务区域");
                break;
            case CHOOSE_SERVICE_TYPE_1:
                zipInfo("title", "id", "");
                break;
            case CHOOSE_SERVICE_TYPE:
                zipInfoMap();
                break;
        }
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        // Seeded from the caller's selectIds so earlier choices show as selected. Those seeded
        // entries are later picked up by zipInfoMap.
        mAntChooseTypeListView.initSelectMap(getIntentString("selectIds"));
        mAntChooseTypeListView.setChooseType(mType);
        if (mType == CHOOSE_SERVICE_TYPE_1) {
            mAntChooseTypeListView.setHttpId(R.array.ant_skill_1);
            mAntChooseTypeListView.openChooseBox();
            mAntChooseTypeListView.setOnBackListener(new OnYNBackListener() {
                @Override
                public boolean onItemClick(View view, int position, Object object) {
                    mAntChooseTypeListView.selectItem(object.toString());
                    return !super.onItemClick(view, position, object);
                }
            });
        } else if (mType == CHOOSE_SERVICE_TYPE) {
            mAntChooseTypeListView.openChooseBox();
            mAntChooseTypeListView.setHttpId(R.array.ant_skill);
            mAntChooseTypeListView.setOnBackListener(new OnYNBackListener() {
                @Override
                public boolean onItemClick(View view, int position, Object object) {
                    JSON info = new JSON(object.toString());
                    mSelectServiceTypeId = info.getString("id");
                    // A tap on an id the list shows selected (a pre-selected one too) removes it
                    // from the map, and any other tap adds its id and title. This keeps the map in
                    // step with the list's own toggle.
                    if (mAntChooseTypeListView.getSelectMap().containsKey(mSelectServiceTypeId))
                        mSelectServiceTypeMap.remove(mSelectServiceTypeId);
                    else {
                        Item item = new Item();
                        item.id = mSelectServiceTypeId;
                        item.name = info.getString("title");
                        mSelectServiceTypeMap.put(mSelectServiceTypeId, item);
                    }
                    // The toggle runs after the map update, so the containsKey check above sees
                    // the row's state from before this tap.
                    mAntChooseTypeListView.selectItem(object.toString());
                    return !super.onItemClick(view, position, object);
                }
            });
        } else if (mType == CHOOSE_CITY) {
            mAntChooseTypeListView.closeChooseBox();
            mAntChooseTypeListView.setHttpId(R.array.ant_get_city_list);
            mAntChooseTypeListView.setOnBackListener(new OnYNBackListener() {
                @Override
                public boolean onItemClick(View view, int position, Object object) {
                    JSON info = new JSON(object.toString());
                    // The province is only remembered, not selected, because the select box is
                    // closed in this mode. Its id becomes the request value of the second step.
                    mSelectCity = info.getString("provinceid");
                    mSelectName = info.getString("province");
                    open(ChooseTypeActivity.this, CHOOSE_CITY_1, mSelectCity);
                    return true;
                }
            });
        } else if (mType == CHOOSE_CITY_1) {
            mAntChooseTypeListView.closeChooseBox();
            mAntChooseTypeListView.setHttpId(R.array.ant_get_city_provinceid);
            mAntChooseTypeListView.setOnBackListener(new OnYNBackListener() {
                @Override
                public boolean onItemClick(View view, int position, Object object) {
                    // The launching intent is reused as the result carrier, with the tapped row's
                    // cityid and city under "id" and "name".
                    Intent intent = getIntent();
                    JSON info = new JSON(object.toString());
                    intent.putExtra("id", info.getString("cityid"));
                    intent.putExtra("name", info.getString("city"));
                    // 4 * 64 + 17 = 273. This differs from 17, so the province screen can tell a
                    // city pick apart from any other result.
                    setResult(CHOOSE_CITY_1 * 64 + 17, intent);
                    finish();
                    return true;
                }
            });
        } else if (mType == CHOOSE_SERVICE_AREA) {
            mAntChooseTypeListView.openChooseBox();
            mAntChooseTypeListView.setHttpId(R.array.ant_get_city_provinceid_1);
            mAntChooseTypeListView.setOnBackListener(new OnYNBackListener() {
                @Override
                public boolean onItemClick(View view, int position, Object object) {
                    // Area taps only toggle selection. The result is built when the right button
                    // calls zipInfo.
                    mAntChooseTypeListView.selectItem(object.toString());
                    return true;
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that closes without result data is ignored, and this screen stays open.
        if (data != null) {
            // Worked example: province "p1"/"P" and city "c9"/"C" give
            // {"name":"P,C","id":"p1,c9"}. That value is returned with code 17, so the original
            // caller receives both levels in one value.
            if (resultCode == CHOOSE_CITY_1 * 64 + 17) {
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                id = mSelectCity + "," + id;
                name = mSelectName + "," + name;
                Intent intent = getIntent();
                JSON info = new JSON(new String[]{"name", "id"}, new String[]{name, id});
                intent.putExtra("value", info.toString());
                setResult(17, intent);
                finish();
            } else if (resultCode == 17) {
                // The child's name and id replace those of the entry for the last tapped id, and a
                // missing entry is created. An empty mSelectServiceTypeId therefore stores under
                // key "".
                Item item = mSelectServiceTypeMap.get(mSelectServiceTypeId);
                JSON info = new JSON(data.getStringExtra("value"));
                if (item == null) {
                    item = new Item();
                    mSelectServiceTypeMap.put(mSelectServiceTypeId, item);
                }
                item.name = info.getString("name");
                item.id = info.getString("id");
            }
        }
    }

    /**
     * Each item needs both a non-empty name and a non-empty id to be included. If none qualify, a
     * toast is shown and the screen stays open.
     */
    private void zipInfoMap() {
        StringBuilder idStringBuilder = new StringBuilder();
        StringBuilder stringBuilder = new StringBuilder();
        // Pre-selected ids left untouched are still selected in the list, with their row's data.
        for (Map.Entry<String, String> entry : mAntChooseTypeListView.getSelectMap().entrySet()) {
            // Only ids not already present are added, so names set by a tap or by onActivityResult
            // are not overwritten by the row's title.
            if (!mSelectServiceTypeMap.containsKey(entry.getKey())) {
                Item item = new Item();
                item.id = entry.getKey();
                item.name = new JSON(entry.getValue()).getString("title");
                mSelectServiceTypeMap.put(item.id, item);
            }
        }
        // A HashMap gives no tap order, so the joined order can be any order. Names and ids stay
        // paired by position because each item appends to both builders together.
        for (Map.Entry<String, Item> entry : mSelectServiceTypeMap.entrySet()) {
            Item skill = entry.getValue();
            if (!StringUtil.isEmpty(skill.name) && !StringUtil.isEmpty(skill.id)) {
                // The separator goes before every kept item except the first. For example, items
                // a/A and b/B give ids "a,b" and names "A,B".
                if (idStringBuilder.length() != 0) {
                    idStringBuilder.append(",");
                    stringBuilder.append(",");
                }
                idStringBuilder.append(skill.id);
                stringBuilder.append(skill.name);
            }
        }
        if (StringUtil.isEmpty(idStringBuilder.toString())) {
            ToastUtil.showNormalMessage("请选择服务类型");
            return;
        }
        Intent intent = getIntent();
        JSON info = new JSON(new String[]{"name", "id"}, new String[]{stringBuilder.toString(), idStringBuilder.toString()});
        intent.putExtra("value", info.toString());
        setResult(17, intent);
        finish();
    }

    /**
     * One chosen service type. It is an inner, non-static class.
     */
    class Item {
        String id;
        String name;
    }

    /**
     * key and keyId name the JSON fields read from each selected row's stored JSON. A non-empty
     * emptyName makes at least one selection mandatory and is shown as the toast text.
     */
    private void zipInfo(String key, String keyId, String emptyName) {
        Map<String, String> stringMap = mAntChooseTypeListView.getSelectMap();
        if (!StringUtil.isEmpty(emptyName) && stringMap.size() == 0) {
            ToastUtil.showNormalMessage(emptyName);
            return;
        }
        StringBuilder names = new StringBuilder();
        StringBuilder ids = new StringBuilder();

        Iterator<Map.Entry<String, String>> entrySet = stringMap.entrySet().iterator();

        while (entrySet.hasNext()) {
            Map.Entry<String, String> entry = entrySet.next();
            JSON info = new JSON(entry.getValue());
            names.append(info.getString(key));
            // A comma follows every part and is trimmed once after the loop. For example, rows
            // {area:"X",areaid:"1"} and {area:"Y",areaid:"2"} give "X,Y" and "1,2".
            names.append(",");
            ids.append(info.getString(keyId));
            ids.append(",");
        }

        // With no selected rows both builders stay "", so an empty name and id are returned. When
        // names is non-empty, ids has at least one trailing comma to trim.
        if (!StringUtil.isEmpty(names.toString())) {
            names = new StringBuilder(names.substring(0, names.length() - 1));
            ids = new StringBuilder(ids.substring(0, ids.length() - 1));
        }
        // Uses the same {name, id} JSON and code 17 as the other result paths, so the caller reads
        // every mode the same way.
        Intent intent = getIntent();
        JSON info = new JSON(new String[]{"name", "id"}, new String[]{names.toString(), ids.toString()});
        intent.putExtra("value", info.toString());
        setResult(17, intent);
        finish();
    }
}

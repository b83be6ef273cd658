/*
 * Wires the submit buttons of an information-input screen to framework callbacks that pack form
 * fields into one JSON string, sent under the single HTTP key "json". setPostButton rebuilds the
 * shared mKeyList/mValueList through getData during the check step, and getHttpValue then reads
 * those lists, so getData has to run before they are serialized. setRegisterButton instead takes
 * its keys and values from the caller and can append an is_car flag. Both paths end in
 * zipJsonInfo, which builds the JSON and turns the comma-separated skill_ids and aids values into
 * arrays.
 */
package com.app.antmechanic.controller;

import android.view.View;

import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.login.BaseRegisterInputInfoActivity;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RegisterController extends YNController {

    /**
     * Parallel lists filled by getData, where index i of the keys pairs with index i of the
     * values; each getData call replaces both lists rather than adding to them.
     */
    private List<String> mKeyList = new ArrayList<>();
    private List<String> mValueList = new ArrayList<>();

    private BaseRegisterInputInfoActivity mBaseRegisterInputInfoActivity;

    public RegisterController(YNCommonActivity activity) {
        super(activity);
        // The cast means only a BaseRegisterInputInfoActivity may be passed; any other
        // YNCommonActivity throws ClassCastException here.
        mBaseRegisterInputInfoActivity = (BaseRegisterInputInfoActivity) activity;
    }

    public void setPostButton(YNTextView view, UploadImageView[] photoImageView, String[] photoKeys, View.OnClickListener l) {
        view.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean checkParams() {
                // Rebuilding the lists inside checkParams picks up the photo URLs as they are at
                // submit time, just before getHttpValue reads them; the extra listener is then
                // called with a null view.
                getData(photoImageView, photoKeys);
                if (l != null) {
                    l.onClick(null);
                }
                return super.checkParams();
            }

            @Override
            public String[] getHttpKey() {
                return new String[]{"json"};
            }

            @Override
            public String[] getHttpValue() {
                return zipJsonInfo(getKeyList(), getValueList());
            }

            @Override
            public void onHttpSuccess(View view, int id, Object obj) {
                super.onHttpSuccess(view, id, obj);
                // The static flag is set before MainActivity is opened, so the main screen can
                // read it when it starts.
                MainActivity.IS_CHECK_REAL_NAME = true;
                MainActivity.open(mActivity);
            }
        });
    }

    public void setRegisterButton(YNTextView view, final String[] keys, final String[] values, final OnYNBackListener listener) {
        setRegisterButton(view, keys, values, listener, false);
    }

    public void setRegisterButton(YNTextView view, final String[] keys, final String[] values, final OnYNBackListener onYNBackListener, final boolean isPerfectCar) {
        view.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean checkParams() {
                // With no changes, a toast is shown and the negated base check is returned;
                // otherwise the caller's listener decides, and the base check is used only when no
                // listener was given.
                if (!mBaseRegisterInputInfoActivity.isModify()) {
                    ToastUtil.showNormalMessage("没有做过任何修改，无法提交审核");
                    return !super.checkParams();
                } else {
                    if (onYNBackListener != null) {
                        return onYNBackListener.checkParams();
                    }
                }
                return super.checkParams();
            }

            @Override
            public String[] getHttpKey() {
                return new String[]{"json"};
            }

            @Override
            public Object[] getTitleAndMsgValue() {
                // In re-edit mode the confirmation dialog gets its own title, message and button
                // labels; otherwise the base defaults are used.
                if (mBaseRegisterInputInfoActivity.isReEdit()) {
                    return new String[]{"提示", "是否重新提交审核？"};
                }
                return super.getTitleAndMsgValue();
            }

            @Override
            public String[] getButtonString() {
                if (mBaseRegisterInputInfoActivity.isReEdit()) {
                    return new String[]{"取消", "提交审核"};
                }
                return super.getButtonString();
            }

            @Override
            public String[] getHttpValue() {
                // Values from the caller's listener take precedence; a null or empty result falls
                // back to the fixed values array given at setup.
                String[] httpValues = onYNBackListener == null ? null : onYNBackListener.getHttpValue();
                if (httpValues == null || httpValues.length == 0) {
                    httpValues = values;
                }

                List<String> key, value;

                if (!isPerfectCar) {
                    // Appends the pair is_car = "0" at the last index of both arrays. For example,
                    // {"name","phone"} becomes {"name","phone","is_car"}. The pair only lines up
                    // when keys and the values sent have the same length.
                    String[] allKeys = new String[keys.length + 1];
                    String[] allValues = new String[httpValues.length + 1];
                    System.arraycopy(keys, 0, allKeys, 0, keys.length);
                    System.arraycopy(httpValues, 0, allValues, 0, httpValues.length);
                    allKeys[allKeys.length -1] = "is_car";
                    allValues[allValues.length -1] = "0";

                    key = Arrays.asList(allKeys);
                    value = Arrays.asList(allValues);
                } else {
                    // Keys and values are passed unchanged, so their lengths have to match for the
                    // pairs to line up.
                    key = Arrays.asList(keys);
                    value = Arrays.asList(httpValues);
                }
                return zipJsonInfo(key, value);
            }

            @Override
            public void onHttpSuccess(View view, int id, Object obj) {
                super.onHttpSuccess(view, id, obj);
                // The caller's listener, if any, is notified after the base success handling.
                if (onYNBackListener != null)
                    onYNBackListener.onHttpSuccess(view, id, obj);
            }
        });
    }

    /**
     * Returns a one-element array to match the single "json" key; for example skill_ids "3,7,12"
     * becomes the array ["3","7","12"] of strings, and an empty value is left as it is. On
     * JSONException the trace is printed and the JSON built so far is still returned.
     */
    public static String[] zipJsonInfo(List<String> key, List<String> value) {
        JSON json = new JSON(key, value);
        try {
            String ids = json.getString("skill_ids");
            if (!StringUtil.isEmpty(ids)) {
                String[] idStrings = ids.split(",");
                json.put("skill_ids", new JSONArray(idStrings));
            }
            String aids = json.getString("aids");
            if (!StringUtil.isEmpty(aids)) {
                String[] aidsStrings = aids.split(",");
                json.put("aids", new JSONArray(aidsStrings));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new String[]{json.toString()};
    }

    public interface OnCheckParamListener {
        boolean onCheck();
    }

    /**
     * 获得photoImageView里面的图片
     * <br/>
     * 图片key为photoKeys
     * @param photoImageView
     * @param photoKeys
     */
    public void getData(UploadImageView[] photoImageView, String[] photoKeys) {
        List<String> key = new ArrayList<>();
        List<String> value = new ArrayList<>();
        // The "data" intent extra, when present, seeds the lists, so fields passed in from the
        // previous screen are sent along with the photos.
        String json = mActivity.getIntentString("data");
        if (!StringUtil.isEmpty(json)) {
            new JSON(json).toKeyAndValue(key, value);
        }
        // photoKeys must have at least as many entries as photoImageView, or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < photoImageView.length; i++) {
            key.add(photoKeys[i]);
            value.add(photoImageView[i].getUrl());
        }
        mKeyList = key;
        mValueList = value;
    }

    public List<String> getKeyList() {
        return mKeyList;
    }

    public List<String> getValueList() {
        return mValueList;
    }

    /**
     * Serializes the same lists as the POST body, but without the skill_ids and aids array
     * conversion that zipJsonInfo applies.
     */
    public String toParamString() {
        JSON json = new JSON(getKeyList(), getValueList());
        return json.toString();
    }
}

/*
 * Base for the registration input screens that sets the bar title from the launch intent and
 * guards leaving the page. A subclass calls dealButton to mark the page as edited. After that, the
 * left button shows a remind box whenever getValueList still holds values, and that box's right
 * button, tagged -30, closes the screen.
 */
package com.app.antmechanic.activity.login;

import android.os.Bundle;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.PictureActivity;
import com.yn.framework.system.StringUtil;

import java.util.List;

public abstract class BaseRegisterInputInfoActivity extends PictureActivity {
    /**
     * Read from intent key "1". A value of 1 selects the first title and any other value,
     * including an absent one, selects the second.
     */
    protected int mType;
    /**
     * Stays false until a subclass calls dealButton. Nothing in this class sets it back to false.
     */
    protected boolean isModify = false;// 当前页面信息有没有更改
    protected boolean isReEdit = false;// 当前页面是两边跳转过来修改的

    @Override
    protected void initIntentSave(Bundle intent) {
        super.initIntentSave(intent);
        mType = getIntentInt("1");
    }

    @Override
    protected void initTopBarView() {
        super.initTopBarView();
        if (mType == 1) {
            mBarView.setTitle("有车注册");
        } else {
            mBarView.setTitle("无车注册");
        }
        mBarView.setLeftImage(R.drawable.ant_x_black);
    }

    protected void dealButton() {
        isModify = true;
    }

    @Override
    public void onLeftButtonClick(View view) {
        // The remind box appears only when both conditions hold. An edited page whose value list
        // is empty by StringUtil.isEmptyListValue closes directly through super.
        if (isModify && !StringUtil.isEmptyListValue(getValueList())) {
            showRemindBox(new String[]{"取消", "退出"}, "你已经编辑，是否退出", "提示", -30);
        } else {
            super.onLeftButtonClick(view);
        }
    }

    @Override
    protected void selectImagePath(String imagePath) {
    }

    protected abstract List<String> getValueList();

    @Override
    protected void onRemindBoxRightButtonClick(int tag) {
        super.onRemindBoxRightButtonClick(tag);
        // -30 is the tag passed to showRemindBox in onLeftButtonClick. Boxes with other tags get
        // only the super handling.
        if (tag == -30) {
            finish();
        }
    }

    public boolean isModify() {
        return isModify;
    }

    public boolean isReEdit() {
        return isReEdit;
    }

}

/*
 * Reuses ChooseCarTypeActivity's list and result flow with the colour names and its own title;
 * getColorForType maps a stored 1-based id back to a colour, "2" giving COLORS[1].
 */
package com.app.antmechanic.activity.login;

import com.app.antmechanic.R;

/**
 * Picks the plate colour (request code 1005), returned like ChooseCarTypeActivity's result.
 */
public class ChooseCarCardColorActivity extends ChooseCarTypeActivity {
    private static final String[] COLORS = {"蓝色", "黄色", "黑色", "白色", "绿色"};

    public static String getColorForType(String id) {
        return getName(COLORS, id);
    }

    @Override
    protected String[] getNames() {
        return COLORS;
    }

    @Override
    protected int getPickerTitle() {
        return R.string.ant_choose_car_color;
    }
}

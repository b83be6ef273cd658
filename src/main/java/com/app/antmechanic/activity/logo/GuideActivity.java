/*
 * Hosts a YNViewPager filled by GuideViewPagerAdapter and, when isStatusBar() holds, makes the
 * status bar translucent.
 */
package com.app.antmechanic.activity.logo;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.app.antmechanic.R;
import com.app.antmechanic.adapter.logo.GuideViewPagerAdapter;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.YNViewPager;

/**
 * First-run guide: four GuideFragment pages; the last page's start button opens login and
 * finishes this screen.
 */
public class GuideActivity extends YNCommonActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_guide);
        if (isStatusBar()) {
            // Set right after the layout is applied in onCreate.
            SystemUtil.setTranslucentStatus(this, true);
        }
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        YNViewPager viewPager = (YNViewPager) findViewById(R.id.viewPager);
        // Uses this activity's support fragment manager, so the page fragments belong to this
        // screen.
        viewPager.setAdapter(new GuideViewPagerAdapter(getSupportFragmentManager()));
    }
}

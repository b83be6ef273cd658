/*
 * Builds a scratch screen from the activity_a layout and feeds sample values into the custom
 * statistics views: a 50 score on the circle, a 19-of-20 progress bar, and 30 flat points that go
 * into the score line chart after two seconds. It also fills a text view with a start, middle and
 * end string. It runs once in onCreate and keeps no state between calls.
 */
package com.app.antmechanic.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.app.antmechanic.R;
import com.app.antmechanic.view.statistical.BarTotalView;
import com.app.antmechanic.view.statistical.BrokenLineView;
import com.app.antmechanic.view.statistical.ProgressBarView;
import com.app.antmechanic.view.statistical.ServiceScoreView;
import com.app.antmechanic.view.statistical.StatisticalCircleProgressView;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class Test extends YNCommonActivity {

    private Marker myLocation;
    private TencentMap tencentMap;
    private Circle accuracy;

    private TencentLocationRequest locationRequest;
    private TencentLocationManager locationManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a);

        StatisticalCircleProgressView view = findViewById(R.id.c);
        view.setAnimationScore(50);

        ProgressBarView bar = findViewById(R.id.progress1);
        // The progress bar gets 19 out of 20 together with a four-entry int array; what each entry
        // means is decided inside ProgressBarView.
        bar.setProgress(19, 20, new int[]{10,5,5,5});

        final ServiceScoreView brokenLineView  = findViewById(R.id.i);
        final List<BrokenLineView.Point> points = new ArrayList<>();
        // Thirty points with x from 0 to 29 and a fixed y of 110, so the chart shows a horizontal
        // line.
        for (int i = 0; i < 30; i++){
            points.add(new BrokenLineView.Point(i , 110));
        }


        // The points are set two seconds after creation on the main handler, so the chart gets its
        // data after the screen has been shown.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                brokenLineView.setPoints(points);
            }
        } ,2000)  ;

        BarTotalView barTotalView = findViewById(R.id.bar);

        List<Integer> list = new ArrayList<>();
        List<Integer> list1 = new ArrayList<>();
        // Four random values per list, between 10 and 10000 for the first and between 10 and 6000
        // for the second.
        for (int i = 0; i < 4; i++){
            list.add(SystemUtil.getRandom(10 , 10000));
            list1.add(SystemUtil.getRandom(10 , 6000));
        }
        YNTextView value = findViewById(R.id.value);
        value.setTextStartAndEnd("你好" , "fehiuqdew" , "fjeiwqojdeow");

    }
}

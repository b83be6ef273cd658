/*
 * Loads the user's service scores and draws them. The views are a line of up to 30 totals, a
 * circle for the first record's total, one progress bar per scored part with level bands, a
 * deposit bar and a warning text chosen by score range. The HTTP result goes to startThreadRun.
 * doBackground parses it, attaches level limits to the first record and returns the models and
 * points, which handlerMessage then binds to the views. mSurplus is written in doBackground and
 * read in handlerMessage.
 */
package com.app.antmechanic.activity.own;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.model.ScoreModel;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.statistical.BrokenLineView;
import com.app.antmechanic.view.statistical.ProgressBarView;
import com.app.antmechanic.view.statistical.ServiceScoreView;
import com.app.antmechanic.view.statistical.StatisticalCircleProgressView;
import com.google.gson.reflect.TypeToken;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务评分
 */
public class ServiceScoreActivity extends YNAutomaticActivity {

    private ProgressBarView mInDoorProgressBarView;// 上门
    private ProgressBarView mBookTimeProgressBarView;// 预约
    private ProgressBarView mUserScoreProgressBar;// 用户评分
    private ProgressBarView mComplaintsProgressBar;// 用户投诉
    private ProgressBarView mMoneyProgressBar;

    private StatisticalCircleProgressView mCircleProgressView;//总分
    private ServiceScoreView mServiceScoreView;
    private List<BrokenLineView.Point> mPoints;
    private List<ScoreModel> mScoreModels;
    private TextView mWarn1TextView;
    private View mWarn2LayoutView;
    /**
     * The response's "surplus" string, set in doBackground. handlerMessage compares it with "-1"
     * when the total is below 60.
     */
    private String mSurplus;
    /**
     * Scale passed to DataUtil.getNoZeroNum for both the line points and the circle score.
     */
    public static int MAX_SCORE = 110;

    /**
     * Level-section keys in the response. Indices 0 to 3 feed the book-time, in-door, user-score
     * and complaints bars in handlerMessage.
     */
    private String[] KEYS = {"yyjs", "smjs", "yzpf", "shts", "zbyj"};

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.layout};
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_service_score, R.string.ant_service_score);
    }

    @Override
    protected void initView() {
        super.initView();
        mInDoorProgressBarView = findViewById(R.id.door);
        mBookTimeProgressBarView = findViewById(R.id.bookTime);
        mUserScoreProgressBar = findViewById(R.id.userScore);
        mComplaintsProgressBar = findViewById(R.id.complaints);
        mMoneyProgressBar = findViewById(R.id.money);
        mCircleProgressView = findViewById(R.id.statisticalCircleProgressView);
        mServiceScoreView = findViewById(R.id.serviceScoreView);
        mWarn1TextView = findViewById(R.id.warn1);
        mWarn2LayoutView = findViewById(R.id.warn);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mServiceScoreView.setScrollViewTouchListener(findView(R.id.scrollView));
    }

    @Override
    public void onHttpSuccess(Object result, View view) {
        super.onHttpSuccess(result, view);
        startThreadRun(result.toString());
    }

    @Override
    protected Object doBackground(Object... parameter) {
        JSON json = new JSON(parameter[0].toString());
        // "data" holds the list of score records, and "level" holds the per-key limits read by
        // dotted paths below.
        List<ScoreModel> models = new MyGson().fromJson(json.getString("data"), new TypeToken<List<ScoreModel>>() {
        }.getType());
        JSON level_json = new JSON(json.getString("level"));
        List<BrokenLineView.Point> points = new ArrayList<>();
        // Caps the line at the first 30 records.
        int maxSize = models.size() < 30 ? models.size() : 30;
        for (int i = 0; i < maxSize; i++) {
            ScoreModel model = models.get(i);
            int total = model.getInfo() == null ? 0 : model.getInfo().getTotal();
            // Each point is pushed to the front with x = maxSize - 1 - i, so the list ends in
            // ascending x and record 0 sits rightmost. With 3 records the list is record 2 at x 0,
            // record 1 at x 1 and record 0 at x 2. A record with no info plots a total of 0.
            points.add(0, new BrokenLineView.Point(maxSize - 1 - i, DataUtil.getNoZeroNum(total, MAX_SCORE)));
        }
        mSurplus = json.getString("surplus");
        // Level limits are attached only to the first record, the one handlerMessage shows.
        if (models.size() != 0) {
            ScoreModel model = models.get(0);
            for (String key : KEYS) {
                Integer[] lengths = new Integer[3];
                int max = 0;
                Integer length = 0;
                // Reads the max of levels l_0 to l_2 and stores each level's width above the
                // previous max. With maxes 30, 60 and 100, the lengths become 30, 30 and 40, and
                // max ends at 100.
                for (int i = 0; i < 3; i++) {
                    max = StringUtil.parseInt(level_json.getStrings(key + ".l_" + i + ".max"));
                    lengths[i] = max - length;
                    length = max;
                }
                model.getInfo().getMaxLengths().put(key, lengths);
                model.getInfo().getMaxMap().put(key, max);
            }
        }
        // handlerMessage casts index 0 to the model list and index 1 to the points, so this order
        // must not change.
        return new Object[]{models, points};
    }

    @Override
    protected void handlerMessage(Object handler) {
        super.handlerMessage(handler);
        Object[] datas = (Object[]) handler;
        mScoreModels = (List<ScoreModel>) datas[0];
        mPoints = (List<BrokenLineView.Point>) datas[1];
        // With no records, nothing on screen is updated, including the deposit bar and the
        // warnings.
        if (mScoreModels.size() == 0)
            return;
        mServiceScoreView.setPoints(mPoints);
        ScoreModel scoreModel = mScoreModels.get(0);
        ScoreModel.Info info = scoreModel.getInfo();
        Map<String, Integer> maxMap = info.getMaxMap();
        Map<String, Integer[]> maxLengthsMap = info.getMaxLengths();
        // The warnings and circle use the record's own total, while the line points above use its
        // info total.
        int total = scoreModel.getTotal();
        mBookTimeProgressBarView.setProgress(info.getYyjs(), maxMap.get(KEYS[0]), toInt(maxLengthsMap.get(KEYS[0])));
        mInDoorProgressBarView.setProgress(info.getSmjs(), maxMap.get(KEYS[1]), toInt(maxLengthsMap.get(KEYS[1])));
        mUserScoreProgressBar.setProgress(info.getYzpf(), maxMap.get(KEYS[2]), toInt(maxLengthsMap.get(KEYS[2])));
        mComplaintsProgressBar.setProgress(info.getShts(), maxMap.get(KEYS[3]), toInt(maxLengthsMap.get(KEYS[3])));
        // The deposit bar depends only on the stored keep amount. Above zero it is filled to 100
        // of 100; otherwise only its title setting changes.
        if (StringUtil.parseDouble(UserInfo.getUserMode().getKeep_amount()) > 0) {
            mMoneyProgressBar.setNoShowTitle(false, 100);
            mMoneyProgressBar.setProgress(100, 100);
        } else {
            mMoneyProgressBar.setNoShowTitle(false, 0);
        }
        mCircleProgressView.setAnimationScore(DataUtil.getNoZeroNum(total, MAX_SCORE));
        // Hidden by default and shown only in the below-60 branch when surplus is not "-1".
        mWarn2LayoutView.setVisibility(View.GONE);
        // Score bands: below 60 shows a warning, 60 to 89 gets the 正常期 text, and 90 and above gets
        // the 加速期 text. For example, 75 shows 正常期 and 90 shows 加速期.
        if (total < 60) {
            if ("-1".equals(mSurplus)) {
                mWarn1TextView.setText(R.string.ant_not_get_order);
                mWarn2LayoutView.setVisibility(View.GONE);
            } else {
                mWarn1TextView.setText(R.string.ant_service_score_1);
                mWarn2LayoutView.setVisibility(View.VISIBLE);
            }
        } else if (total < 90) {
            mWarn1TextView.setText("您现在处于【正常期】，\n达到90分以上，获取优先派单权。");
        } else {
            mWarn1TextView.setText("您现在处于【加速期】,\n享有城市优先订单权。");
        }
    }

    /**
     * Unboxes element by element into an array of the same length. A null element would throw a
     * NullPointerException.
     */
    private int[] toInt(Integer[] num) {
        int[] value = new int[num.length];
        for (int i = 0; i < value.length; i++) {
            value[i] = num[i];
        }
        return value;
    }
}

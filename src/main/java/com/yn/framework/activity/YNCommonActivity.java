package com.yn.framework.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.yn.framework.R;
import com.yn.framework.http.HttpExecute;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.review.manager.YNHost;

/**
 * Base screen. onCreate(Bundle, layout[, title[, right text]]) (or @Layout/@TopBar on the class with
 * onCreate(Bundle)) wraps the layout with a top bar (mBarView), an empty-data view and runs
 * initIntentSave → initData → initTopBarView → initView → setViewData, then startThreadRun() when
 * isDoBackgroundRun(). Each resume but the first calls notRunStartResume().
 */
public class YNCommonActivity extends FragmentActivity implements View.OnClickListener, YNHost {

    protected YNTopBarView mBarView;
    protected View mYNFrameWork;
    protected View mLoadDataNullView;
    private Handler mHandler;
    private Dialog mProgressDialog;
    private boolean mResumedBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Layout layout = getClass().getAnnotation(Layout.class);
        if (layout != null) {
            TopBar topBar = getClass().getAnnotation(TopBar.class);
            build(savedInstanceState, layout.layoutId(), topBar == null ? 0 : topBar.titleResourceId(), 0);
        }
    }

    protected void onCreate(Bundle savedInstanceState, int layoutResId) {
        onCreate(savedInstanceState, layoutResId, 0, 0);
    }

    protected void onCreate(Bundle savedInstanceState, int layoutResId, int titleStringResId) {
        onCreate(savedInstanceState, layoutResId, titleStringResId, 0);
    }

    /** titleStringResId 0: no top bar; -1: a bar with an empty title. */
    protected void onCreate(Bundle savedInstanceState, int layoutResId, int titleStringResId, int rightStringResId) {
        super.onCreate(savedInstanceState);
        build(savedInstanceState, layoutResId, titleStringResId, rightStringResId);
    }

    private void build(Bundle savedInstanceState, int layoutResId, int title, int right) {
        mYNFrameWork = LayoutInflater.from(this).inflate(R.layout.y_frame_activity, null);
        if (layoutResId != 0) {
            LayoutInflater.from(this).inflate(layoutResId, (ViewGroup) mYNFrameWork.findViewById(R.id.y_frame_content), true);
        }
        mBarView = (YNTopBarView) mYNFrameWork.findViewById(R.id.y_frame_bar);
        mBarView.setListener(this);
        if (title == 0) {
            mBarView.setVisibility(View.GONE);
        } else if (title > 0) {
            mBarView.setTitle(title);
        }
        if (right != 0) {
            mBarView.setRightText(right);
        }
        mLoadDataNullView = mYNFrameWork.findViewById(R.id.y_frame_null);
        setContentView(mYNFrameWork);
        initIntentSave(savedInstanceState);
        initData();
        initTopBarView();
        initView();
        setViewData();
        if (isDoBackgroundRun()) {
            startThreadRun();
        }
    }

    protected void initIntentSave(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void initTopBarView() {
    }

    protected void initView() {
    }

    protected void setViewData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mResumedBefore) {
            notRunStartResume();
        }
        mResumedBefore = true;
    }

    /** Each resume except the first. */
    protected void notRunStartResume() {
    }

    @Override
    protected void onDestroy() {
        closeProgressDialog();
        super.onDestroy();
    }

    protected boolean isStatusBar() {
        return true;
    }

    public Context getContext() {
        return this;
    }

    public Handler getMainHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /** The extra as text; "" when absent. */
    public String getIntentString(String key) {
        Bundle extras = getIntent().getExtras();
        Object value = extras == null ? null : extras.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The int extra; -1 when absent or not an int. */
    public int getIntentInt(String key) {
        Bundle extras = getIntent().getExtras();
        Object value = extras == null ? null : extras.get(key);
        return value instanceof Integer ? (Integer) value : -1;
    }

    public String getKeyId() {
        return getIntentString("KEY_ID");
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /** this listens to the clicks of the views with these ids; returns them in id order. */
    public View[] setClickListeners(int... ids) {
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = findViewById(ids[i]);
        }
        setClickListeners(views);
        return views;
    }

    public void setClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /** As setClickListeners, and each view's tag is its index in ids. */
    public void setClickListenersAndSetTagNum(int... ids) {
        View[] views = setClickListeners(ids);
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setTag(i);
            }
        }
    }

    /** keyValues: extra name, value, name, value ... (String extras). */
    public void openNewActivity(Class<?> cls, String... keyValues) {
        startActivity(intent(cls, keyValues));
    }

    public void openNewActivityForResult(Class<?> cls, int requestCode, String... keyValues) {
        startActivityForResult(intent(cls, keyValues), requestCode);
    }

    private Intent intent(Class<?> cls, String[] keyValues) {
        Intent intent = new Intent(this, cls);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        return intent;
    }

    /** Box with buttons[0] left and buttons[1] right; "" title: none. Clicks go to the hooks with boxId. */
    public void showRemindBox(String[] buttons, String message, String title, int boxId) {
        showRemindBox(buttons, message, title, boxId, null);
    }

    public void showRemindBox(String[] buttons, String message, String title) {
        showRemindBox(buttons, message, title, -1);
    }

    /** The box of fragment (not null) or of this activity: its hooks get the clicks and keys. */
    void showRemindBox(String[] buttons, String message, String title, int boxId, final BaseFragment fragment) {
        RemindAlertDialog box = new RemindAlertDialog(this);
        box.setOnKeyListener(new RemindAlertDialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, int id, KeyEvent event) {
                return fragment != null ? fragment.onKey(dialog, keyCode, id, event)
                        : YNCommonActivity.this.onKey(dialog, keyCode, id, event);
            }
        });
        box.show(buttons, title, message, boxId, new RemindAlertDialog.OnClickListener() {
            @Override
            public void onRemindItemClick(int which, int id) {
                if (which == 1 && fragment != null) {
                    fragment.onRemindBoxLeftButtonClick(id);
                } else if (which == 1) {
                    onRemindBoxLeftButtonClick(id);
                } else if (fragment == null) {
                    onRemindBoxRightButtonClick(id);
                }
            }
        });
    }

    /** Left (or only) button of a remind box; the box is already closed. */
    protected void onRemindBoxLeftButtonClick(int boxId) {
    }

    protected void onRemindBoxRightButtonClick(int boxId) {
    }

    /** Key released in a remind box; true = handled. */
    public boolean onKey(DialogInterface dialog, int keyCode, int boxId, KeyEvent event) {
        return false;
    }

    /** Automatic answer of view bound; see YNAutomaticActivity. */
    @Override
    public void onHttpSuccess(Object data, View view) {
    }

    @Override
    public void showLoadDataNullView() {
        if (mLoadDataNullView != null) {
            mLoadDataNullView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void closeLoadDataNullView() {
        if (mLoadDataNullView != null) {
            mLoadDataNullView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setContentView(new ProgressBar(this));
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mProgressDialog.show();
    }

    @Override
    public void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** doBackground(params) on a worker thread, then handlerMessage(result) on the main thread. */
    protected void startThreadRun(final Object... params) {
        HttpExecute.run(new HttpExecute.Job() {
            @Override
            protected Object background() {
                return doBackground(params);
            }

            @Override
            protected void done(Object result) {
                handlerMessage(result);
            }
        });
    }

    protected Object doBackground(Object... params) {
        return null;
    }

    protected void handlerMessage(Object result) {
    }

    protected boolean isDoBackgroundRun() {
        return false;
    }

    /** Progress report of a background step; nothing to show by default. */
    protected void publishProgress(Object... values) {
    }

    @Override
    public void onClick(View v) {
        if (mBarView != null && v == mBarView.getLeftView()) {
            onLeftButtonClick(v);
        } else if (mBarView != null && v == mBarView.getRightView()) {
            onRightButtonClick(v);
        }
    }

    /** Back button of the top bar: leaves the screen. */
    public void onLeftButtonClick(View v) {
        finish();
    }

    public void onRightButtonClick(View v) {
    }
}

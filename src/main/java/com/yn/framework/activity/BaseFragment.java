/*
 * This is the base for fragment screens. onCreateView inflates the shared frame layout, puts the
 * subclass layout into its content area and runs the init hooks. Progress dialogs and remind boxes
 * go through the owning YNCommonActivity captured in onAttach. View lookups, setOnClickListeners
 * and the empty-data view depend on the root built in onCreateView.
 */
package com.yn.framework.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yn.framework.R;
import com.yn.framework.review.manager.YNHost;

/**
 * Fragment screen: getViewResource() inside the wrapper of YNCommonActivity (the top bar is shown
 * without a title), then initTopBar → initData → initView → setViewData. mIndex is its position
 * (argument "index", given by the pager adapter or YNFragmentManager). Each resume but the first
 * calls onNotFirstResume().
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, YNHost {

    protected YNTopBarView mBarView;
    protected int mIndex;
    protected YNCommonActivity mActivity;
    private View mRoot;
    private View mNullView;
    private boolean mResumedBefore;

    public abstract int getViewResource();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host is another kind of activity, mActivity stays null and the progress-dialog
        // methods do nothing.
        if (context instanceof YNCommonActivity) {
            mActivity = (YNCommonActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing "index" key gives 0, and with no arguments at all mIndex also stays 0.
            mIndex = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated with attachToRoot false because the returned view is added to
        // container by the fragment machinery, not here.
        mRoot = inflater.inflate(R.layout.y_frame_activity, container, false);
        // With attachToRoot true, the subclass layout goes straight into y_frame_content, so its
        // ids can be found under mRoot.
        inflater.inflate(getViewResource(), (ViewGroup) mRoot.findViewById(R.id.y_frame_content), true);
        mBarView = (YNTopBarView) mRoot.findViewById(R.id.y_frame_bar);
        mNullView = mRoot.findViewById(R.id.y_frame_null);
        // The hooks run only after mRoot, mBarView and mNullView are set, so they can use
        // findViewById and the bar. They run again each time the view is rebuilt.
        initTopBar();
        initData();
        initView();
        setViewData();
        return mRoot;
    }

    protected void initTopBar() {
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void setViewData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set after the check. The first resume therefore skips onNotFirstResume, and
        // every later one, such as coming back from another screen, calls it.
        if (mResumedBefore) {
            onNotFirstResume();
        }
        mResumedBefore = true;
    }

    /** Each resume except the first. */
    protected void onNotFirstResume() {
    }

    public YNCommonActivity getYNActivity() {
        return mActivity;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // This returns null before onCreateView has run. The cast is unchecked, so a wrong type
        // fails where the caller assigns the result.
        return mRoot == null ? null : (T) mRoot.findViewById(id);
    }

    public Handler getHandler() {
        return mActivity.getMainHandler();
    }

    protected void setOnClickListeners(int... ids) {
        for (int id : ids) {
            // Ids not found under the root are skipped without error.
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /** Clicks of the views given to setOnClickListeners (the fragments' bars show no buttons). */
    @Override
    public void onClick(View v) {
    }

    /** As YNCommonActivity's; the left button and keys go to this fragment's hooks. */
    public void showRemindBox(String[] buttons, String message, String title, int boxId) {
        // Passing this sends the left button and key events to this fragment's hooks. The right
        // button reaches no hook here, because YNCommonActivity calls onRemindBoxRightButtonClick
        // only when no fragment is given.
        mActivity.showRemindBox(buttons, message, title, boxId, this);
    }

    protected void onRemindBoxLeftButtonClick(int boxId) {
    }

    public boolean onKey(DialogInterface dialog, int keyCode, int boxId, KeyEvent event) {
        return false;
    }

    @Override
    public void onHttpSuccess(Object data, View view) {
    }

    @Override
    public void showLoadDataNullView() {
        // mNullView is set in onCreateView, so this and closeLoadDataNullView must not be called
        // before it runs.
        mNullView.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeLoadDataNullView() {
        mNullView.setVisibility(View.GONE);
    }

    @Override
    public void showProgressDialog() {
        if (mActivity != null) {
            mActivity.showProgressDialog();
        }
    }

    @Override
    public void closeProgressDialog() {
        if (mActivity != null) {
            mActivity.closeProgressDialog();
        }
    }
}

/*
 * Up to six order tags laid out in rows, built once the view first has a width. On first layout,
 * initView works out how many 80dp slots fit per row and builds hidden rows holding six labels in
 * total, then the stored label JSON is applied. setViewData fills the labels from plain strings
 * or, for type 1, name-and-count pairs, styles the tags, hides unused labels and shows the rows in
 * use. Before the first layout no labels exist, so setArray only stores the text and sets this
 * view's visibility.
 */
package com.app.antmechanic.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>订单：附加的标签</p>
 * <p>
 */
public class TagView extends YNLinearLayout {

    /**
     * Fixed capacity: entries past the sixth are not shown.
     */
    private static final int LENGTH = 6;
    /**
     * Width of one tag slot, used only to work out how many tags fit per row.
     */
    private static final int TAG_WIDTH = SystemUtil.dipTOpx(80);

    /**
     * Filled in order by createLinear. Label i sits in row i / mShowLineNum.
     */
    private TextView[] mTextView = new TextView[LENGTH];
    /**
     * Rows in creation order, so index i / mShowLineNum finds a label's row.
     */
    private List<View> mLayoutView = new ArrayList<>();
    private int mCount = 0;
    /**
     * Tags per row, at least 1.
     */
    private int mShowLineNum = 0;
    /**
     * 1 means entries are objects with a type name and a count. Any other value means plain
     * strings.
     */
    private int mType = 0;
    /**
     * Last non-null JSON text, applied again after the first layout.
     */
    private String mLabel = null;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor installs the listener. It removes itself first, so the rows are
        // built once even though layout repeats.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                removeOnLayoutChangeListener(this);
                initView();
                setArray(mLabel);
            }
        });
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        int width = getWidth();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // At least one tag a row, also in a column narrower than one tag.
        int number = Math.max(1, width / TAG_WIDTH);
        mShowLineNum = number;
        // Full rows plus one remainder row. If four tags fit per row, fullRows is 1 and
        // lastRowCount is 2.
        int fullRows = LENGTH / number;
        for (int i = 0; i < fullRows; i++) {
            View linear = createLinear(number, inflater);
            if (null != linear) {
                mLayoutView.add(linear);
            }
        }
        int lastRowCount = LENGTH - number * fullRows;
        View linear = createLinear(lastRowCount, inflater);
        if (null != linear) {
            mLayoutView.add(linear);
        }
    }

    @Override
    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public void setData(Object data) {
    }

    private View createLinear(int number, LayoutInflater inflater) {
        // A zero count adds no row, as when six divides evenly by the row size.
        if (number == 0) {
            return null;
        }
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        lp.topMargin = SystemUtil.dipTOpx(4);
        // The row is added to this layout at once and stays hidden until setViewData puts a tag in
        // it.
        addView(linearLayout, lp);
        for (int i = 0; i < number; i++) {
            View tag = inflater.inflate(R.layout.view_tag, null);
            linearLayout.addView(tag);
            // Each label starts with its own index as placeholder text.
            mTextView[mCount++] = tag.findViewById(R.id.labelText);
            mTextView[mCount - 1].setText(String.valueOf(mCount - 1));
        }
        linearLayout.setVisibility(View.GONE);
        return linearLayout;
    }

    public void show() {
        setViewVisible(View.VISIBLE);
    }

    public void close() {
        setViewVisible(View.GONE);
    }

    /**
     * Starts at child 1, so the first child keeps its visibility.
     */
    private void setViewVisible(int visible) {
        for (int i = 1; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.setVisibility(visible);
        }
    }

    public void setArray(String data) {
        if (null == data) {
            return;
        }
        this.mLabel = data;
        setViewData();
    }

    public void hide(boolean isHide) {
        // Also skips row 0: hide(true) collapses to the first row, and hide(false) shows every
        // other row, even one with no tags.
        for (int i = 1; i < mLayoutView.size(); i++) {
            if (isHide) {
                mLayoutView.get(i).setVisibility(View.GONE);
            } else {
                mLayoutView.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    private void setViewData() {
        if (StringUtil.isEmpty(mLabel)) {
            return;
        }
        JSON json = new JSON(mLabel);
        // The parent is used only to find a lineTag view to hide when there are no entries.
        View linearLayout = (View) getParent();
        if (json.size() == 0) {
            View lineTag = null == linearLayout ? null : linearLayout.findViewById(R.id.lineTag);
            if (null != linearLayout && null != lineTag) {
                lineTag.setVisibility(GONE);
            }
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // With eight entries only the first six are filled.
        int len = json.size() > mTextView.length ? mTextView.length : json.size();
        for (int i = 0; i < len; i++) {
            json.next();
            if (null != mTextView[i]) {
                String text;
                // Type 1 builds the text from the extra_type_name and extra_num fields. Otherwise
                // the i-th array element is the text.
                if (mType == 1) {
                    text = getValue(json.getString("extra_type_name"), json.getString("extra_num"));
                } else {
                    text = json.getArrayIndex(i);
                }
                mTextView[i].setText(text);
                // Both styles are set on every pass, so a reused label never keeps the other look.
                if (text.contains("技工x")) {
                    mTextView[i].setBackgroundResource(R.drawable.ant_bg_92_border_4);
                    mTextView[i].setTextColor(Color.WHITE);
                } else {
                    mTextView[i].setBackgroundResource(R.drawable.ant_bg_f1f3f8_border_4);
                    mTextView[i].setTextColor(0xff999da4);
                }
                mTextView[i].setVisibility(View.VISIBLE);
                // Shows the row holding label i. With four per row, label 5 is in row 1.
                mLayoutView.get(i / mShowLineNum).setVisibility(View.VISIBLE);
            }
        }
        // Hides labels past the entry count: with 3 entries, labels 3 to 5 go. Rows already shown
        // stay visible.
        for (int i = json.size(); i < LENGTH; i++) {
            if (null != mTextView[i]) {
                mTextView[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Joins with a literal x, so a name A and a count 2 give Ax2. This is the form setViewData's
     * highlight check matches against.
     */
    public static String getValue(String typeName, String typeCount) {
        return typeName + "x" + typeCount;
    }
}

/*
 * Keeps rows as JSON strings in mRows and serves them through an internal BaseAdapter; each row
 * view carries a Model mapping ids to views as its tag. startHttp stores the host and values and
 * loads page 1. load appends page and size keys for paged descriptors and numbers each request, so
 * only the latest answer applies. onBackHttp replaces the rows on page 1 and appends them on later
 * pages. Scrolling to the end loads the next page while fewer rows than the answer's total are
 * shown.
 */
package com.yn.framework.review;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.yn.framework.R;
import com.yn.framework.data.JSON;
import com.yn.framework.http.HttpDescriptor;
import com.yn.framework.http.HttpExecute;
import com.yn.framework.review.manager.OnBackListener;
import com.yn.framework.review.manager.YNHost;
import com.yn.framework.system.StringUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ListView of JSON rows, each shown in ynItemLayout and bound by key (Bind.bind). Rows come from its
 * descriptor (startHttp, paged), from a bound layout (ynKey) or from setAdapter(List). A row click
 * goes to the listener's onItemClick, then, if not handled, to the ynItemHttpId action; a click on
 * a YN view of a row (one with a descriptor or clickable) runs the view's action with the row data.
 */
public class YNListView extends ListView {

    public static final int WRAP_CONTENT = -2;
    /**
     * Every paged request asks for 20 rows.
     */
    private static final String PAGE_SIZE = "20";

    int mHttpId;
    String mKey;
    OnBackListener mListener;
    private int mItemHttpId, mItemLayout;
    private View mHeadView, mFootView;
    private final List<String> mRows = new ArrayList<>();
    private OnBindListener<String> mBindListener;
    private YNHost mHost;
    private String[] mValues;
    /**
     * mFirstHttp gates the progress dialog of page-1 loads, mLoading blocks further page loads
     * while one is pending, and mPaged records whether the last loaded descriptor pages.
     */
    private boolean mFirstHttp = true, mLoading, mPaged;
    /**
     * mPage is the last page applied, mTotal the total from the last answer, and mSeq the number
     * of the newest request.
     */
    private int mPage, mTotal, mSeq;
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view already has its Model, so only new views are inflated, indexed and
            // passed to initViewModel; every view is rebound below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(mItemLayout, parent, false);
                Model model = new Model();
                collect(convertView, model.map);
                convertView.setTag(model);
                initViewModel(model);
            }
            String row = mRows.get(position);
            setViewData(convertView, position, row);
            // The bind listener runs after the framework's binding, so it can override what Bind
            // set.
            if (mBindListener != null) {
                mBindListener.onBindView(convertView, position, row);
            }
            return convertView;
        }
    };

    public YNListView(Context context) {
        super(context);
        init();
    }

    public YNListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YNView);
        mHttpId = a.getResourceId(R.styleable.YNView_ynHttpId, 0);
        mKey = a.getString(R.styleable.YNView_ynKey);
        mItemLayout = a.getResourceId(R.styleable.YNView_ynItemLayout, 0);
        mItemHttpId = a.getResourceId(R.styleable.YNView_ynItemHttpId, 0);
        int head = a.getResourceId(R.styleable.YNView_ynHeadLayout, 0);
        int foot = a.getResourceId(R.styleable.YNView_ynFootLayout, 0);
        a.recycle();
        // Header and footer are inflated with the list as parent for their layout params but are
        // not attached until added. They shift adapter positions by the header count.
        if (head != 0) {
            mHeadView = LayoutInflater.from(context).inflate(head, this, false);
            addHeaderView(mHeadView);
        }
        if (foot != 0) {
            mFootView = LayoutInflater.from(context).inflate(foot, this, false);
            addFooterView(mFootView);
        }
        init();
    }

    private void init() {
        // The internal adapter is installed once; setAdapter(List) and the requests only change
        // mRows.
        super.setAdapter(mAdapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include headers. For example, with one header the first row arrives as
                // position 1 and becomes p = 0. Header and footer clicks fall outside 0..size-1
                // and are ignored.
                int p = position - getHeaderViewsCount();
                if (p < 0 || p >= mRows.size() || mListener != null && mListener.onItemClick(view, p, mRows.get(p))) {
                    return;
                }
                // Mode 1 lets the ynItemHttpId action both send its request and open its activity,
                // with the row JSON as data.
                Bind.proceed(view, mItemHttpId, mListener, p, mRows.get(p), 1);
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires when the last visible item reaches the adapter count, headers and footers
                // included, and only when a YNHost was given. For example, with total 45 and 40
                // rows shown, page 3 loads; once 45 rows are shown, loading stops.
                if (first + visible >= total && mPaged && !mLoading && mHost != null && mRows.size() < mTotal) {
                    load(mPage + 1);
                }
            }
        });
    }

    private static void collect(View view, Map<Integer, View> map) {
        // Views without an id are not stored, but their children are still searched. For a
        // duplicate id, the view visited last wins.
        if (view.getId() != NO_ID) {
            map.put(view.getId(), view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), map);
            }
        }
    }

    public void setHttpId(int arrayResId) {
        mHttpId = arrayResId;
    }

    public void setOnBackListener(OnBackListener l) {
        mListener = l;
    }

    public void setBindListener(OnBindListener<String> l) {
        mBindListener = l;
    }

    /** false: the next starts show no progress dialog even if the descriptor asks for one. */
    public void setFirstHttp(boolean firstHttp) {
        mFirstHttp = firstHttp;
    }

    public View getHeadView() {
        return mHeadView;
    }

    public View getFootView() {
        return mFootView;
    }

    public Object getItem(int position) {
        return mRows.get(position);
    }

    public void changeData(String key, String value, int position) {
        // Updates the stored row only; call notifyDataSetChanged to redraw it.
        mRows.set(position, new JSON(mRows.get(position)).put(key, value).toString());
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /** Shows these rows without a request. */
    public void setAdapter(List<String> rows) {
        // The rows are copied into mRows, so later changes to the passed list do not show.
        mRows.clear();
        mRows.addAll(rows);
        notifyDataSetChanged();
    }

    void setRows(String array) {
        setAdapter(parse(array));
    }

    /** (Re)loads page 1 of the descriptor with these values; host gets the results. */
    public void startHttp(Object host, String... values) {
        // A host that is not a YNHost becomes null, which also turns off paging loads and
        // reload().
        mHost = host instanceof YNHost ? (YNHost) host : null;
        mValues = values;
        // Without a descriptor the host and values are kept, but nothing is sent.
        if (mHttpId != 0) {
            load(1);
        }
    }

    void reload() {
        if (mHost != null) {
            startHttp(mHost, mValues);
        }
    }

    private void load(final int page) {
        HttpDescriptor d = HttpDescriptor.get(getContext(), mHttpId);
        Activity activity = Bind.activity(this);
        String[] keys = d.keys;
        String[] values = HttpDescriptor.fill(mValues, d.sources, null, activity);
        // Paged descriptors get page and size appended after their keys. For example, keys {id}
        // with values {7} become {id, page, size} and {7, 2, 20} for page 2.
        if (d.page) {
            keys = Arrays.copyOf(keys, keys.length + 2);
            values = Arrays.copyOf(values, values.length + 2);
            keys[keys.length - 2] = "page";
            keys[keys.length - 1] = "size";
            values[values.length - 2] = String.valueOf(page);
            values[values.length - 1] = PAGE_SIZE;
        }
        mPaged = d.page;
        mLoading = true;
        // Each load gets a new number, and answers to older loads are ignored. A restart during a
        // pending page load therefore discards that page.
        final int seq = ++mSeq;
        final YNHost host = mHost;
        // The progress dialog shows only for page 1, while mFirstHttp is true and the descriptor
        // asks for one.
        HttpExecute.send(d.task(keys, values), host, d.loading && mFirstHttp && page == 1, d.toast, new HttpExecute.Callback() {
            @Override
            public void onSuccess(String body) {
                if (seq != mSeq) {
                    return;
                }
                mLoading = false;
                // mPage is set before onBackHttp, which reads it to choose between replacing and
                // appending rows.
                mPage = page;
                onBackHttp(body);
                if (host != null) {
                    host.onHttpSuccess(body, YNListView.this);
                    // The empty view is decided only on page 1, from the rows after the answer has
                    // been applied.
                    if (page == 1 && mRows.isEmpty()) {
                        host.showLoadDataNullView();
                    } else if (page == 1) {
                        host.closeLoadDataNullView();
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (seq == mSeq) {
                    mLoading = false;
                }
            }
        });
    }

    /** Takes a list answer: reads total and the rows (through onHttpInfo when intercepted). */
    protected void onBackHttp(String data) {
        String text = data.trim();
        JSON json = new JSON(text);
        // An answer that is a bare array is itself the rows; otherwise the rows are read under
        // list and the count under total.
        String rows = text.startsWith("[") ? text : json.getStrings("list");
        mTotal = StringUtil.parseInt(json.getString("total"));
        // A missing list becomes [], so an answer for page 1 then clears the rows.
        if (StringUtil.isEmpty(rows)) {
            rows = "[]";
        }
        // A subclass that returns true from isOnInterceptHttpInfo turns each page's array into
        // rows itself through onHttpInfo.
        List<String> list = isOnInterceptHttpInfo() ? onHttpInfo(rows) : parse(rows);
        if (mPage == 1) {
            mRows.clear();
        }
        mRows.addAll(list);
        notifyDataSetChanged();
    }

    protected boolean isOnInterceptHttpInfo() {
        return false;
    }

    /** rowsJsonArray: the JSON array of one page; returns the rows to add. */
    protected List<String> onHttpInfo(String rowsJsonArray) {
        return parse(rowsJsonArray);
    }

    private static List<String> parse(String array) {
        List<String> rows = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(array);
            for (int i = 0; i < json.length(); i++) {
                // Each element is kept as text: objects as their JSON text, strings as they are,
                // and JSON null as "null".
                rows.add(String.valueOf(json.opt(i)));
            }
        } catch (Exception e) {
            // not an array: no rows
        }
        return rows;
    }

    /** Called once per new row view, after its Model is its tag. */
    protected void initViewModel(Model model) {
    }

    /** Binds one row: its YN views by key, clicks of its YN views with this position. */
    public void setViewData(View convertView, int position, String data) {
        Bind.bind(convertView, data, this, position);
    }

    /** The views with an id of a row view (its tag). */
    public static class Model {
        public Map<Integer, View> map = new HashMap<>();

        public View getView(View convertView, int id) {
            View view = map.get(id);
            // Ids that were not collected when the row view was created, such as views added
            // later, fall back to findViewById.
            return view != null ? view : convertView.findViewById(id);
        }
    }

    public interface OnBindListener<T> {
        void onBindView(View view, int position, T data);
    }
}

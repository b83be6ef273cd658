/*
 * A vertical picker wheel that shows mShowNum rows of ITEM_HEIGHT and pads the items with blank
 * rows so the first and last real items can reach the middle. Row text is shaded by scroll offset.
 * After each finger lift a background thread polls the scroll position until it settles.
 * scrollerRightPosition() then snaps to the nearest row and reports the middle item on the main
 * thread. setArray() builds the rows and needs the view to already hold RelativeLayout layout
 * params.
 */
package com.app.antmechanic.util.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemScrollerView extends ScrollView {

    private LinearLayout mValueLayout;
    private List<Item> mItems;
    private LayoutInflater mInflater = LayoutInflater.from(getContext());
    private OnSelectItemListener mOnSelectItemListener;
    /**
     * Visible rows; with 3, mShowNum / 2 gives one blank row above and one below.
     */
    private int mShowNum = 3;
    private final int ITEM_HEIGHT = SystemUtil.dipTOpx(50);
    private List<TextView> mTextViewList;

    private int mScrollerY = -1;
    /**
     * Previous sample of mScrollerY in the polling loop. Two equal samples in a row mean scrolling has
     * stopped.
     */
    private int mAutoScrollerY = -1;
    /**
     * Id of the newest polling thread. An older thread stops when a later lift starts another.
     */
    private volatile int mListenerId = 0;
    private boolean isQuit = false;

    /**
     * Grey levels: 0 (black) for the selected row, 200 for the others; setColorFont() blends
     * linearly between them.
     */
    private final int selectItemFont = 0;
    private final int noSelectItemFont = 200;
    private Item mSelectItem = null;
    /**
     * Index into the padded mItems; 1 is the first real item when one blank row sits on top, and
     * the value carries over into later setArray() calls.
     */
    private int mSelectIndex = 1;

    public ItemScrollerView(Context context) {
        super(context);
    }

    public ItemScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.mOnSelectItemListener = onSelectItemListener;
    }

    /**
     * Copies the list, since initView() inserts blank rows into it, and rebuilds every row.
     */
    public void setArray(List<Item> array) {
        mItems = new ArrayList<>();
        mItems.addAll(array);
        if (mValueLayout != null) mValueLayout.removeAllViews();
        initView();
        this.setVerticalScrollBarEnabled(false);


    }

    public int getItemHeight() {
        return ITEM_HEIGHT;
    }

    public int getShowNum() {
        return mShowNum;
    }

    private void initView() {
        if (mValueLayout == null) {
            // Only the first build resizes the view, to ITEM_HEIGHT * mShowNum, and this cast
            // needs RelativeLayout layout params.
            RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) getLayoutParams();
            parentParams.height = ITEM_HEIGHT * mShowNum;
            setLayoutParams(parentParams);
            mValueLayout = new LinearLayout(getContext());
            mValueLayout.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams valueLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(mValueLayout, valueLayoutParams);
        }

        int spaceNum = mShowNum / 2;
        if (StringUtil.isEmpty(mItems)) return;
        for (int a = 0; a < spaceNum; a++) {
            mItems.add(0, new Item("", ""));
        }
        for (int a = 0; a < spaceNum; a++) {
            mItems.add(new Item("", ""));
        }

        mTextViewList = new ArrayList<>();
        for (Item item : mItems) {
            View childView = createItemView(item);
            LinearLayout.LayoutParams childPararms = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ITEM_HEIGHT);
            mValueLayout.addView(childView, childPararms);
        }
        // Clamps an index past the end to size - 2, the last real item with one bottom pad; for
        // example, 3 items padded to 5 turn index 7 into 3.
        if (mSelectIndex >= mItems.size()) mSelectIndex = mItems.size() - 2;
        mSelectItem = mItems.get(mSelectIndex);
        SystemUtil.printlnInfo(mSelectIndex + "   " + mSelectItem.content);
        // mTextViewList holds only rows with non-empty text, so item index i maps to text index i
        // - 1 here.
        mTextViewList.get(mSelectIndex - 1).setTextColor(Color.argb(255, selectItemFont, selectItemFont, selectItemFont));
        if (mOnSelectItemListener != null) {
            mOnSelectItemListener.onSelectItem(mSelectItem);
        }


    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Negative over-scroll at the top is ignored.
        if (scrollY < 0) return;
        SystemUtil.printlnInfo("scrollY = " + scrollY);
        mScrollerY = scrollY;
        SystemUtil.printlnInfo("mScrollerY = " + scrollY);
        int moreTopFontOffset = getDeviatingValue();
        // currentPosition is the text index of the row in the middle slot. With ITEM_HEIGHT 150
        // px, scrollY 195 gives position 1, offset 45 and fraction 0.3, so text 1 gets grey 60 and
        // text 2 gets grey 140.
        int currentPosition = mScrollerY / ITEM_HEIGHT;
        // fraction of the current item scrolled past the top
        float currentPositionOffset = moreTopFontOffset * 1.0f / ITEM_HEIGHT;
        setColorFont(currentPositionOffset, currentPosition);
        setColorFont(1 - currentPositionOffset, currentPosition + 1);
    }

    private void setColorFont(float offset, int position) {
        // Positions past the last real row are skipped.
        if (position >= mTextViewList.size()) return;
        TextView textView = mTextViewList.get(position);
        int spaceColor = (int) ((noSelectItemFont - selectItemFont) * offset + selectItemFont);
        textView.setTextColor(Color.argb(255, spaceColor, spaceColor, spaceColor));
    }


    public boolean onTouchEvent(MotionEvent ev) {
        // Only a finger lift starts the settle-and-snap polling.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            startListenerScroller();
        }
        return super.onTouchEvent(ev);
    }

    private void scrollerRightPosition() {
        SystemUtil.printlnInfo("滚动到正确的位置:" + mScrollerY);
        int moreTopFontOffset = getDeviatingValue();
        // Rounds to the nearest row. With ITEM_HEIGHT 150, scrollY 195 has offset 45 < 75, so it
        // scrolls back 45 to 150 and selects item 2. scrollY 240 has offset 90, so it scrolls
        // forward 60 to 300 and selects item 3.
        int targetIndex = (mScrollerY / ITEM_HEIGHT)+1 ;
        int moreHeight = 0;
        if (moreTopFontOffset < (ITEM_HEIGHT / 2)) {
            moreHeight = -moreTopFontOffset;
            targetIndex--;
        } else {
            moreHeight = (ITEM_HEIGHT - moreTopFontOffset);
        }
        Message msg = Message.obtain();
        // The pixel delta, possibly negative, travels in msg.what and is applied after 100 ms by
        // mHandler, which calls smoothScrollBy() on the UI thread.
        msg.what = moreHeight;
        mHandler.sendMessageDelayed(msg, 100);
        if (targetIndex < mItems.size()) {
            mSelectIndex = targetIndex+1;
            mSelectItem = mItems.get(mSelectIndex);
        }
        // Posted from the polling thread, so the listener runs on the UI thread.
        if (mOnSelectItemListener != null) {
            // The item is captured now, so the listener gets this selection even if mSelectItem
            // changes before the post runs.
            final Item item = mSelectItem;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOnSelectItemListener.onSelectItem(item);
                }
            });
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            smoothScrollBy(0,msg.what);
        }
    };

    private int getDeviatingValue(){
        // mScrollerY modulo ITEM_HEIGHT: the pixels of the top row scrolled out of view.
        return mScrollerY - mScrollerY / ITEM_HEIGHT * ITEM_HEIGHT;
    }

    /**
     * Every finger lift starts a new thread and ends the one before. It samples mScrollerY every 30 ms
     * and snaps once a sample equals the previous one.
     */
    private void startListenerScroller() {
        final int id = ++mListenerId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isQuit && id == mListenerId) {
                    SystemUtil.printlnInfo("被设置了：" + mScrollerY);
                    int topy = mScrollerY;
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    SystemUtil.printlnInfo(mAutoScrollerY + "   " + mScrollerY + "   " + topy);
                    // mAutoScrollerY is not reset per thread, so a new thread's first comparison
                    // uses the sample left by the previous one.
                    if (mAutoScrollerY == mScrollerY) {
                        scrollerRightPosition();
                        break;
                    } else {
                        mAutoScrollerY = mScrollerY;
                    }

                }
            }
        }).start();
    }

    private View createItemView(Item item) {
        // Inflated without a parent; the row height comes from the LinearLayout params given in
        // initView().
        View v = mInflater.inflate(R.layout.view_item_scroller, null);
        TextView textView = v.findViewById(R.id.textView);
        textView.setText(item.content);
        // Rows with empty text, such as the padding, get no entry, which keeps text indexes
        // aligned with real items.
        if (!StringUtil.isEmpty(item.content)) mTextViewList.add(textView);
        textView.setTextColor(Color.argb(255, noSelectItemFont, noSelectItemFont, noSelectItemFont));
        return v;
    }

    public interface OnSelectItemListener {
        public void onSelectItem(Item item);
    }

    /**
     * One picker row: content is the displayed text and obj is a caller payload returned through
     * onSelectItem(); blank content marks a padding row.
     */
    public static class Item {

        public String content = "";

        public Object obj;

        public Item(String content, Object obj) {
            this.content = content;
            this.obj = obj;
        }


    }
}

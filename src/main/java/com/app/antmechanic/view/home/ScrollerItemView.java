/*
 * Runs a one-line vertical ticker: each tick slides the next title in from below while the current
 * one slides up and out. A repeating request timer runs while the view is on screen, and onSuccess
 * turns a JSON string into the title array and starts the scroll timer. The scroll timer only
 * posts an empty message, and the main-thread Handler does all view work, swapping the roles of
 * the two TextViews each time. mTitle and mSelect are shared between onSuccess and the handler,
 * and both timers are rebuilt on attach and cancelled on detach.
 */
package com.app.antmechanic.view.home;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.animation.Animation;
import com.yn.framework.data.JSON;
import com.yn.framework.review.manager.YNController;

import java.util.Timer;
import java.util.TimerTask;

public class ScrollerItemView extends FrameLayout {

    private Handler mHandler;
    private View mLayout;
    private Timer mTimer;
    private Timer mHttpTimer;
    private YNController mYNController;

    private TextView mTextView1;
    private TextView mTextView2;

    /**
     * Index of the next title to show. The handler wraps it back to 0, so it may briefly equal
     * mTitle.length.
     */
    private int mSelect = 0;
    private String[] mTitle;

    public ScrollerItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ScrollerItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Runs setup only once, so a second call cannot inflate the layout again.
        if (mLayout != null) {
            return;
        }
        // Bound to the main looper so that messages posted from Timer threads run their text and
        // animation changes on the UI thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mTitle == null || mTitle.length == 0)
                    return;

                // The wrap happens before the read. With 3 titles, showing index 2 leaves mSelect
                // at 3, and the next tick resets it to 0. It also covers a shorter array arriving
                // from a later onSuccess.
                mSelect = mSelect >= mTitle.length ? 0 : mSelect;
                // The swap makes mTextView2 the incoming view and mTextView1 the outgoing view on
                // every tick, so the two views alternate roles.
                TextView tv = mTextView1;
                mTextView1 = mTextView2;
                mTextView2 = tv;
                mTextView2.setText(mTitle[mSelect++]);
                // The incoming view moves from one view height below (getHeight()) to 0 over 500
                // ms and is made visible when the animation starts.
                Animation.translationY(mTextView2, getHeight(), 0, 500, new Animation.AnimationObjectListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mTextView2.setVisibility(VISIBLE);
                    }
                });
                // The outgoing view moves from 0 to one height above over the same 500 ms and is
                // set GONE at the end, so only the new title stays shown.
                Animation.translationY(mTextView1, 0, -getHeight(), 500, new Animation.AnimationObjectListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mTextView1.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mTextView1.setVisibility(GONE);
                    }
                });
            }
        };
        // With this view as root and attaching on, inflate returns this FrameLayout. mLayout
        // therefore becomes non-null, which the guard above relies on.
        mLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_rob_order_scroller, this);
        mTextView1 = mLayout.findViewById(R.id.view1);
        mTextView2 = mLayout.findViewById(R.id.view2);
        mTextView1.setVisibility(VISIBLE);
        mYNController = new YNController(this, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // While on screen, sends the news request at once, then every 4 * 60 * 1000 = 240000 ms,
        // which is four minutes. Titles already loaded start scrolling again.
        mHttpTimer = new Timer("http");
        // Each attach builds a new Timer because a cancelled Timer cannot schedule again. The
        // request is sent from the timer's background thread.
        mHttpTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mYNController.sendMessage(R.array.ant_rob_order_news);
            }
        }, 0, 4 * 60 * 1000);
        if (mTitle != null) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Off screen both timers stop, so they neither send requests nor hold the view.
        mHttpTimer.cancel();
        if (mTimer != null) {
            mTimer.cancel();
            // Cleared so that start() may create a new scroll timer after the next attach.
            mTimer = null;
        }
    }

    private void start() {
        // One scroll timer runs, and only while the view is on screen, so later onSuccess calls
        // just replace the titles.
        if (mTimer == null && isAttachedToWindow()) {
            mTimer = new Timer("Scroller");
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            };
            // The first tick comes after 1000 ms, then every 30 * 1000 = 30000 ms.
            mTimer.schedule(timerTask, 1000, 30 * 1000);
        }
    }

    /**
     * Expects a JSON array of strings. For ["a","b"], the index i++ is evaluated first, so the
     * first pass writes slot 0 with getArrayIndex(0) and the second writes slot 1 with
     * getArrayIndex(1). If the view is detached, the titles wait for the next attach to start
     * scrolling.
     */
    public void onSuccess(String data) {
        JSON json = new JSON(data);

        mTitle = new String[json.size()];
        int i = 0;
        while (json.next()) {
            mTitle[i++] = json.getArrayIndex(i - 1);
        }
        start();
    }
}

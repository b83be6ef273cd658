/*
 * A bottom-anchored, full-width menu window built from a list of Model entries. show stores the
 * entries and opens the window. setViewData rebuilds one inflated row per entry inside the
 * listMenuItems container. Tapping a row closes the window and then passes that entry's Model to
 * the listener. The cancel row only closes the window and reports nothing.
 */
package com.yn.framework.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yn.framework.R;
import com.yn.framework.remind.FloatWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom menu: one row per entry and a cancel row. A tap closes the menu and reports the entry.
 */
public class ListMenuFloatWindow extends FloatWindow {

    /**
     * The listener is called without a null check, so it must be non-null.
     */
    private final OnItemListener mOnItemListener;
    private List<Model> mModels;
    private LinearLayout mItemLayout;

    public ListMenuFloatWindow(Context context, OnItemListener listener) {
        super(R.layout.y_list_menu_window, context, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mOnItemListener = listener;
    }

    /** Entries with these names; each id is the entry's index. */
    public void show(String... names) {
        List<Model> models = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Ids are the positions as text, so a tap on the second name reports id "1".
            models.add(new Model(names[i], String.valueOf(i)));
        }
        show(models);
    }

    public void show(List<Model> models) {
        // setViewData iterates this list, so it must not be null when the rows are built.
        mModels = models;
        show();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mItemLayout = (LinearLayout) view.findViewById(R.id.listMenuItems);
        view.findViewById(R.id.listMenuCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // Old rows are removed first, so showing the menu again with other entries does not stack
        // rows.
        mItemLayout.removeAllViews();
        for (final Model model : mModels) {
            TextView item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.y_list_menu_item, mItemLayout, false);
            item.setText(model.name);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window closes before the listener runs.
                    close();
                    mOnItemListener.onItemClick(model);
                }
            });
            mItemLayout.addView(item);
        }
    }

    public interface OnItemListener {
        void onItemClick(Model model);
    }

    public static class Model {
        public String name;
        public String id;

        public Model(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }
}

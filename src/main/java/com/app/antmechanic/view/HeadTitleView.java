/*
 * Dismissable banner inflated from item_head_title_view. showTitle makes it visible and sets the
 * title. The close control hides it with GONE, so it takes no space until showTitle is called
 * again. Both constructors run init, so the title view exists before any showTitle call.
 */
package com.app.antmechanic.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.antmechanic.R;

public class HeadTitleView extends FrameLayout {

    private TextView mTitleTextView;

    public HeadTitleView(@NonNull Context context) {
        super(context);
        init();
    }

    public HeadTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_head_title_view, this);
        mTitleTextView = findViewById(R.id.title);
        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // GONE rather than INVISIBLE, so the layout closes up around it.
                setVisibility(GONE);
            }
        });
    }

    public void showTitle(String title){
        setVisibility(VISIBLE);
        mTitleTextView.setText(title);
    }
}

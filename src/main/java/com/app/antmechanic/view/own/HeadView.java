package com.app.antmechanic.view.own;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.review.YNImageView;

/**
 * Avatar of the own tab, bound to the user's avatar.
 */
public class HeadView extends YNImageView {

    public HeadView(Context context) {
        super(context);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The avatar URL or key last loaded, "" before any.
     */
    public String getUrl() {
        NetworkPhotoTask task = getTask();
        return task == null || task.url == null ? "" : task.url;
    }
}

package com.app.antmechanic.view.own;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.review.YNImageView;

/**
 * Round avatar of the own tab, bound to the user's avatar.
 */
public class HeadView extends YNImageView {
    private final Path mPath = new Path();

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

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}

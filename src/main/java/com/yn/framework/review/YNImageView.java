/*
 * Loads an image for the view through AccessNetwork by wrapping the task's callback. The wrapper
 * first runs the caller's own callback and, if that returns no bitmap, decodes the file at the
 * path, sampled to the task's width and height. It then posts the bitmap to the main thread.
 * Binding a ynKey value builds a new task sized to the view's current width and height.
 */
package com.yn.framework.review;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yn.framework.R;
import com.yn.framework.imageLoader.AccessNetwork;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.imageLoader.OnLoaderImageCallback;
import com.yn.framework.imageLoader.Util;

/**
 * ImageView that loads a NetworkPhotoTask (a URL, a file key on host 1, or a local file) and,
 * when data is bound, the image named by ynKey.
 */
public class YNImageView extends ImageView {

    String mKey;
    private NetworkPhotoTask mTask;

    public YNImageView(Context context) {
        super(context);
    }

    public YNImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YNView);
        mKey = a.getString(R.styleable.YNView_ynKey);
        a.recycle();
    }

    public NetworkPhotoTask getTask() {
        return mTask;
    }

    public void setImageParams(final NetworkPhotoTask task) {
        mTask = task;
        // The caller's callback is kept and run first, so replacing the task's callback field
        // extends its behaviour rather than dropping it.
        final OnLoaderImageCallback own = task.onLoaderImageCallback;
        task.onLoaderImageCallback = new OnLoaderImageCallback() {
            @Override
            public Bitmap onCallback(String path) {
                Bitmap bitmap = own != null ? own.onCallback(path) : null;
                if (bitmap == null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The sample size comes from the file and the requested size; before layout
                    // the view's width and height are 0.
                    options.inSampleSize = Util.getSampleSize(path, task.width, task.height);
                    bitmap = BitmapFactory.decodeFile(path, options);
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the latest task may set the bitmap. A slower earlier load that
                            // finishes after setImageParams was called again is dropped.
                            if (mTask == task) {
                                setImageBitmap(result);
                            }
                        }
                    });
                }
                return result;
            }
        };
        new AccessNetwork().startLoadImage(task);
    }

    void bindValue(String value) {
        // An empty value, null, or the text "null" leaves the current image untouched.
        if (value == null || value.isEmpty() || "null".equals(value)) {
            return;
        }
        NetworkPhotoTask task = NetworkPhotoTask.build();
        task.url = value;
        task.width = getWidth();
        task.height = getHeight();
        setImageParams(task);
    }
}

/*
 * Shows one image slot that displays a local file the caller picks and uploads it at once through
 * an UploadImage. While the upload runs, a spinning progress overlay is shown; if it fails, a
 * retry view appears. mStatus ties the steps together: -1 empty, 0 uploading, 1 uploaded, 2
 * failed. The upload callbacks act only while it is 0, so a clear() during an upload drops the
 * late result. Tapping the view opens PhotoActivity with the local file if it still exists, and
 * otherwise with the stored URL. The delete button empties the slot and lets a listener decide
 * whether the view stays visible.
 */
package com.app.antmechanic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.PhotoActivity;
import com.app.antmechanic.util.image.UploadImage;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.review.YNImageView;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.system.StringUtil;

import java.io.File;

public class UploadImageView extends FrameLayout {

    private int mDefaultBitmap;
    private ViewGroup mProgressViewGroup;
    private YNImageView mYNImageView;
    /**
     * Starts as "" rather than null so getUrl() can call indexOf safely; it holds either the URL
     * given to setUrl or the URL returned by a successful upload.
     */
    private String mUrl = "";
    private View mErrorView;
    private View mLayoutView;
    private View mDeleteView;

    private UploadImage.OnUploadBack mOnUploadBack;
    private UploadImage mUploadImage;
    private OnDeleteListener mOnDeleteListener;

    private int mStatus = -1;
    /**
     * Path last passed to setFile; the retry view uploads it again and the tap handler prefers it
     * over mUrl while the file exists.
     */
    private String mFile;

    public UploadImageView(@NonNull Context context) {
        this(context, null);
    }

    public UploadImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UploadImageView);
        // The placeholder image. -1 means none, and clear() restores the placeholder only when it
        // is set.
        mDefaultBitmap = array.getResourceId(R.styleable.UploadImageView_defaultImage, -1);
        // true hides the delete button from the start.
        boolean closeDelete = array.getBoolean(R.styleable.UploadImageView_closeDelete, false);
        array.recycle();
        // Passing this as the root attaches the layout to this FrameLayout, which is why the later
        // findViewById calls on this find its children.
        mLayoutView = LayoutInflater.from(context).inflate(R.layout.view_upload_image_view, this);
        mProgressViewGroup = mLayoutView.findViewById(R.id.progress1);
        mErrorView = findViewById(R.id.again);
        mYNImageView = findViewById(R.id.image);
        mDeleteView = findViewById(R.id.delete);
        mDeleteView.setVisibility(closeDelete ? View.GONE : View.VISIBLE);
        if (mDefaultBitmap != -1) {
            mYNImageView.setImageResource(mDefaultBitmap);
        }
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot is emptied first; then the listener's answer decides visibility: true
                // keeps the emptied slot shown, false hides it, and with no listener it stays
                // shown.
                clear();
                if (mOnDeleteListener != null) {
                    setVisibility(mOnDeleteListener.onDelete(UploadImageView.this) ? VISIBLE : GONE);
                }
            }
        });
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the whole setFile path with the same file, which puts mStatus back
                // to 0 and hides this error view again.
                setFile(mFile);
            }
        });
        // One uploader per view, reused by every setFile call; its results come back through the
        // callback set just below.
        mUploadImage = new UploadImage();
        mUploadImage.setUploadBack(new UploadImage.OnUploadBack() {
            @Override
            public void success(String url) {
                // A slot cleared while uploading keeps nothing of that upload.
                if (mStatus != 0) {
                    return;
                }
                mUrl = url;
                mStatus = 1;
                close();
                if (mOnUploadBack != null) {
                    mOnUploadBack.success(url);
                }
            }

            @Override
            public void error() {
                // Same guard as in success(): a failure that arrives after clear() or a newer
                // state leaves the slot untouched.
                if (mStatus != 0) {
                    return;
                }
                close();
                mStatus = 2;
                mErrorView.setVisibility(VISIBLE);
                if (mOnUploadBack != null) {
                    mOnUploadBack.error();
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clear() mFile is "", so a tap opens the preview with mUrl, which clear()
                // has also emptied.
                if (StringUtil.isEmpty(mFile) || !new File(mFile).exists()) {
                    PhotoActivity.open(getContext(), mUrl);
                } else {
                    PhotoActivity.open(getContext(), mFile);
                }
            }
        });
    }

    public void clear() {
        mUrl = "";
        mStatus = -1;
        // Removing the bitmap first means an empty slot shows nothing when no placeholder is set
        // (mDefaultBitmap == -1).
        mYNImageView.setImageBitmap(null);
        mFile = "";
        close();
        mErrorView.setVisibility(GONE);
        if (mDefaultBitmap != -1) {
            mYNImageView.setImageResource(mDefaultBitmap);
        }
    }

    /**
     * 上传图片监听
     *
     * @param onUploadBack
     */
    public void setUploadImage(UploadImage.OnUploadBack onUploadBack) {
        mOnUploadBack = onUploadBack;
    }

    /**
     * 是否关闭了删除按钮
     *
     * @return
     */
    public boolean isCloseDelete() {
        // Reads the button's live visibility, so the result follows showDelete(), closeDelete()
        // and the closeDelete attribute alike.
        return mDeleteView.getVisibility() == GONE;
    }

    public void showDelete() {
        mDeleteView.setVisibility(VISIBLE);
    }

    public void closeDelete() {
        mDeleteView.setVisibility(GONE);
    }

    public void setWithAndHeight() {
        // LayoutParams here resolves to FrameLayout.LayoutParams; zeroing all four margins lets
        // the image take the slot's full size.
        LayoutParams layoutParams = (LayoutParams) mYNImageView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        mYNImageView.setLayoutParams(layoutParams);
    }

    public String getUrl() {
        // Strips the host from the front: the substring drops as many leading characters as the
        // host string has, so with mUrl = host + "/a.jpg" the result is "/a.jpg".
        if (mUrl.indexOf(BuildConfig.getHost(1)) < 0) {
            return mUrl;
        } else {
            int length = BuildConfig.getHost(1).length();
            return mUrl.substring(length, mUrl.length());
        }
    }

    public int getStatus() {
        return mStatus;
    }


    public void setUrl(String url) {
        // Uses the image view's current size, which is 0 by 0 before the view has been laid out.
        setUrl(url, mYNImageView.getWidth(), mYNImageView.getHeight());
    }

    /**
     * 设置从网络获取图片
     *
     * @param url
     * @param width
     * @param height
     */
    public void setUrl(String url, int width, int height) {
        NetworkPhotoTask networkPhotoTask = NetworkPhotoTask.build();
        // Only mUrl changes here; mStatus and mFile keep their values, so a tap still opens an
        // existing local file in preference to this URL.
        mUrl = url;
        networkPhotoTask.url = url;
        networkPhotoTask.height = height;
        networkPhotoTask.width = width;
        mYNImageView.setImageParams(networkPhotoTask);
    }

    /**
     * 从本地获取图片
     *
     * @param file
     */
    public void setFile(String file) {
        setFile(file, mYNImageView.getWidth(), mYNImageView.getHeight());
    }

    public void setFile(String file, int width, int height) {
        // Status goes to 0 before the upload starts, so the callbacks accept the result of this
        // upload.
        mStatus = 0;
        show();
        mErrorView.setVisibility(GONE);
        mFile = file;
        NetworkPhotoTask networkPhotoTask = NetworkPhotoTask.build();
        networkPhotoTask.fileName = file;
        networkPhotoTask.height = height;
        networkPhotoTask.width = width;
        networkPhotoTask.isGetImageFromSdCard = true;
        mYNImageView.setImageParams(networkPhotoTask);
        // The local preview is requested first; the upload result arrives later through the
        // callback registered in the constructor.
        mUploadImage.upload(file);
    }

    private void show() {
        mProgressViewGroup.setVisibility(VISIBLE);
        // The first child of the progress group is the view that gets the spinning animation.
        View progressView = mProgressViewGroup.getChildAt(0);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.y_progress);
        animation.setInterpolator(new LinearInterpolator());//匀速
        progressView.startAnimation(animation);
    }

    private void close() {
        mProgressViewGroup.setVisibility(GONE);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        mOnDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener {
        /**
         * Return true to keep the emptied view visible, or false to hide it.
         */
        boolean onDelete(UploadImageView uploadImageView);
    }
}

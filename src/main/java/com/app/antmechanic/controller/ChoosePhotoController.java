/*
 * Manages a row of image slots for picking photos: empty UploadImageView slots wait in a pool
 * outside the parent layout, selectFile moves one into the row, and deleting a slot returns it to
 * the pool. The add button is hidden when the pool runs out and shown again after any delete.
 * showChoosePhoto opens a two-item menu that starts album or camera picking on the activity, and
 * getImages collects uploaded URLs only when no slot in the row is still uploading or has failed.
 */
package com.app.antmechanic.controller;

import android.view.View;
import android.widget.LinearLayout;

import com.app.antmechanic.activity.util.PictureActivity;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.system.StringUtil;
import com.yn.framework.view.ListMenuFloatWindow;

import java.util.ArrayList;
import java.util.List;

public class ChoosePhotoController {
    private PictureActivity mActivity;
    private LinearLayout mImageParent;
    private View mAddImageButton;
    /**
     * Pool of detached slots waiting for a file; selectFile takes from the front and deletes
     * append to the back.
     */
    private List<UploadImageView> mUploadImageViews;
    private int mImageWidth;
    private int mImageHeight;
    private ListMenuFloatWindow mListMenuFloatWindow;

    /**
     * 构造函数
     *
     * @param activity
     * @param imageParent
     * @param addImageButton
     * @param uploadImageViews
     */
    public ChoosePhotoController(PictureActivity activity, LinearLayout imageParent, View addImageButton,
        List<UploadImageView> uploadImageViews, int imageWidth, int imageHeight) {
        mActivity = activity;
        mImageHeight = imageHeight;
        mImageWidth = imageWidth;
        mImageParent = imageParent;
        mAddImageButton = addImageButton;
        List<UploadImageView> views = new ArrayList<>();

        // Slots that already have a URL stay in the row, while those with an empty URL are
        // detached and pooled; for example, three slots where only one has a URL leave one shown
        // and two pooled.
        for (UploadImageView uploadImageView : uploadImageViews) {
            uploadImageView.setOnDeleteListener(new UploadImageView.OnDeleteListener() {
                @Override
                public boolean onDelete(UploadImageView view) {
                    mImageParent.removeView(view);
                    // mUploadImageViews is assigned only after this loop, but this listener runs
                    // on a later delete, so it always adds to the final pool.
                    mUploadImageViews.add(view);
                    mAddImageButton.setVisibility(View.VISIBLE);
                    return false;
                }
            });

            if (StringUtil.isEmpty(uploadImageView.getUrl())) {
                views.add(uploadImageView);
                mImageParent.removeView(uploadImageView);
            }
        }

        mUploadImageViews = views;
    }

    public void showChoosePhoto() {
        // The menu window is built on the first call and reused on later ones.
        if (mListMenuFloatWindow == null) {
            mListMenuFloatWindow = new ListMenuFloatWindow(mActivity, new ListMenuFloatWindow.OnItemListener() {
                @Override
                public void onItemClick(ListMenuFloatWindow.Model model) {
                    // Items are matched by the same two label strings passed to show below, so the
                    // two places must stay in step.
                    switch (model.name) {


                        case "\u76f8\u518c":
                            mActivity.startImageFromAlbum();
                            break;
                        case "\u62cd\u7167":
                            mActivity.startImageFromCamera();
                            break;
                    }

                }
            });
        }

        mListMenuFloatWindow.show("\u76f8\u518c", "\u62cd\u7167");
    }

    public void selectFile(String file) {
        // Needs a non-empty pool, since remove(0) throws on an empty list; the add button is
        // hidden as soon as the pool empties for this reason.
        UploadImageView view = mUploadImageViews.remove(0);
        view.setVisibility(View.VISIBLE);
        view.setFile(file, mImageWidth, mImageHeight);
        // Inserts just before the current last child, so that child stays at the end; with three
        // children the slot goes in at index 2.
        mImageParent.addView(view, mImageParent.getChildCount() - 1);
        if (mUploadImageViews.size() == 0) {
            mAddImageButton.setVisibility(View.GONE);
        }
    }

    public List<String> getImages() {
        List<String> files = new ArrayList<>();
        for (int i = 0; i < mImageParent.getChildCount(); i++) {
            View view = mImageParent.getChildAt(i);
            if (view instanceof UploadImageView) {
                UploadImageView uploadImageView = (UploadImageView) view;
                // Status 0 or 2 aborts with a message and returns null, status 1 contributes its
                // URL, and any other status is skipped, so callers must treat null as not ready.
                switch (uploadImageView.getStatus()) {
                    case 0:
                        ToastUtil.showNormalMessage("\u56fe\u7247\u6b63\u5728\u4e0a\u4f20\u4e2d");
                        return null;
                    case 1:
                        files.add(uploadImageView.getUrl());
                        break;
                    case 2:
                        ToastUtil.showNormalMessage("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                        return null;
                }
            }
        }
        return files;
    }
}

/*
 * Reads the "url" extra that open sets and chooses the image source from it. A path to an existing
 * file is read from storage. Any other value goes through UploadImage.getImageUrl. The image is
 * loaded into the YNImageView at the screen's pixel size. This activity handles the view's clicks,
 * and a tap on the image finishes it.
 */
package com.app.antmechanic.activity.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.util.image.UploadImage;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.review.YNImageView;
import com.yn.framework.system.StringUtil;

import java.io.File;

/**
 * Full-screen image. The argument is a local file path, a full URL, or an upload key (loaded from
 * host 1). A tap closes it.
 */
public class PhotoActivity extends YNCommonActivity {

    public static void open(Context context, String urlOrPath) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("url", urlOrPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_photo);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        YNImageView imageView = (YNImageView) findViewById(R.id.image);
        // The listener is set before the empty check, so a tap closes the screen even when there
        // is no image.
        imageView.setOnClickListener(this);
        String path = getIntentString("url");
        if (StringUtil.isEmpty(path)) {
            return;
        }
        NetworkPhotoTask task = NetworkPhotoTask.build();
        // The file check alone decides the source; a value that is not an existing file is always
        // treated as remote.
        if (new File(path).exists()) {
            task.fileName = path;
            task.isGetImageFromSdCard = true;
        } else {
            task.url = UploadImage.getImageUrl(path);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Asks for the image at screen size.
        task.width = metrics.widthPixels;
        task.height = metrics.heightPixels;
        imageView.setImageParams(task);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.image) {
            finish();
        }
    }
}

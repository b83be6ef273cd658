package com.yn.framework.imageLoader;

import android.graphics.Bitmap;

public interface OnLoaderImageCallback {
    /** Called on a worker thread with the local file of the image, once it is on disk. */
    Bitmap onCallback(String localPath);
}

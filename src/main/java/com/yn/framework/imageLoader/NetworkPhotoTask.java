package com.yn.framework.imageLoader;

import com.yn.framework.system.ContextManager;

import java.io.File;

/**
 * One image to load: from url (a value without "http" is a file key on host 1) or, when
 * isGetImageFromSdCard, from the local fileName; width/height are the target size in px (0 = any).
 */
public class NetworkPhotoTask {

    public String url;
    public int width;
    public int height;
    public String fileName;
    public boolean isGetImageFromSdCard;
    public OnLoaderImageCallback onLoaderImageCallback;

    public static NetworkPhotoTask build() {
        return new NetworkPhotoTask();
    }

    /** The image cache directory, ending with a separator. */
    public static String getFileRoot() {
        File dir = new File(ContextManager.getContext().getCacheDir(), "y_image");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}

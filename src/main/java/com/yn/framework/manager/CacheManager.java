/*
 * Empties the image loader's file root through the single shared instance returned by install().
 * If the root is missing or is not a directory, listFiles returns null and the loop does nothing.
 */
package com.yn.framework.manager;

import com.yn.framework.imageLoader.NetworkPhotoTask;

import java.io.File;

/** The user's cached files (downloaded images), cleared on logout. */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager install() {
        return INSTANCE;
    }

    public void clear() {
        File[] files = new File(NetworkPhotoTask.getFileRoot()).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }
}

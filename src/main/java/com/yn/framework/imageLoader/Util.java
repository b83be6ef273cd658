package com.yn.framework.imageLoader;

import android.graphics.BitmapFactory;

public class Util {

    /** Largest power-of-two inSampleSize that keeps the decoded image at least reqWidth x reqHeight. */
    public static int getSampleSize(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int size = 1;
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (size * 2) >= reqWidth
                && options.outHeight / (size * 2) >= reqHeight) {
            size *= 2;
        }
        return size;
    }
}

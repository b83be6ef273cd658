package com.yn.framework.imageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.yn.framework.system.BuildConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Image file cache (NetworkPhotoTask.getFileRoot(), one file per URL) and bitmap fixes.
 */
public class BitmapDealManager {

    /** Absolute URL: a key without "http" is on host 1; doubled slashes after the scheme collapse. */
    static String fullUrl(String url) {
        if (!url.startsWith("http")) {
            url = BuildConfig.getHost(1) + url;
        }
        return url.replaceAll("(?<!:)/{2,}", "/");
    }

    /** Cache file of an image URL. */
    static File cacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(fullUrl(url).getBytes("UTF-8"));
            return new File(NetworkPhotoTask.getFileRoot() + new BigInteger(1, digest).toString(16));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Copies a local file into the cache under url, so that url is not downloaded again. */
    public static void saveImageToFileCache(String localFile, String url) {
        File target = cacheFile(url);
        File temp = new File(target.getPath() + ".tmp");
        try (InputStream in = new FileInputStream(localFile); OutputStream out = new FileOutputStream(temp)) {
            copy(in, out);
        } catch (Exception e) {
            e.printStackTrace();
            temp.delete();
            return;
        }
        temp.renameTo(target);
    }

    static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Turns the bitmap upright according to the file's EXIF orientation. With a null bitmap the file
     * is decoded first (sub-sampled to about 1280 px).
     */
    public static Bitmap getRightDirectionBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Util.getSampleSize(path, 1280, 1280);
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
        }
        int degree;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (Exception e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

package com.yn.framework.file;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileUtil {

    /** Writes the bitmap to path (PNG for ".png", else JPEG at quality 90); returns path. */
    public static String saveBitmapInFile(Bitmap bitmap, String path) {
        return save(bitmap, path, path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                : Bitmap.CompressFormat.JPEG, 90);
    }

    /** Writes the bitmap to path as JPEG at quality, whatever its name; returns path. */
    public static String saveBitmapInFile(Bitmap bitmap, String path, int quality) {
        return save(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
    }

    private static String save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static void delete(File file) {
        if (file != null) {
            file.delete();
        }
    }

    public static void deleteFile(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }
}

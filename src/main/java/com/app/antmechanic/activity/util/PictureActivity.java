/*
 * Abstract base screen that gets a picture from the gallery or the camera, saves it to a file and
 * hands the file path to the subclass through selectImagePath. Gallery picks are turned from a URI
 * into a file path, decoded at reduced size and rotated on a background task, then saved as a new
 * jpg under the "ant" folder. Camera shots are written to a UUID-named png given to the camera,
 * then rotated and re-saved in place at quality 50. Results for ACTIVITY_PHOTO_ALBUM_REQUEST
 * deliver mOutPhotoPath, which subclasses set. Every delivered path is recorded in mFileArray and
 * deleted on a background task in onDestroy.
 */
package com.app.antmechanic.activity.util;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.file.FileUtil;
import com.yn.framework.imageLoader.BitmapDealManager;
import com.yn.framework.imageLoader.Util;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.thread.YNAsyncTask;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class PictureActivity extends YNAutomaticActivity {

    //    拍照的request code
    public static final int ACTIVITY_REQUEST_CODE_CAPTURE_CAMERA = 20;
    //    图库选照片的request code
    public static final int ACTIVITY_REQUEST_CODE_PICK_IMAGE = 19;
    /**
     * On this request's result, the temporary camera file is deleted and mOutPhotoPath is
     * delivered instead.
     */
    public static final int ACTIVITY_PHOTO_ALBUM_REQUEST = 21;// 相册

    /**
     * Files listed here are deleted when the screen is destroyed.
     */
    private List<String> mFileArray = new ArrayList<>();
    private String mTempPhotoPath = "";
    /**
     * Protected so subclasses can set the file that an ACTIVITY_PHOTO_ALBUM_REQUEST result will
     * deliver.
     */
    protected String mOutPhotoPath = "";

    public void startImageFromAlbum() {
        //进入相册选择图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * 调用相机拍照
     */
    public void startImageFromCamera() {
        String storageState = Environment.getExternalStorageState();
        // A fresh UUID name is built before the storage check, so the path changes even when no
        // camera is started.
        mTempPhotoPath = SystemUtil.getSDCardPath() + "/" + SystemUtil.getUUID() + ".png";
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(mTempPhotoPath);
            // Passing a file URI as EXTRA_OUTPUT makes the camera write the full image to
            // mTempPhotoPath.
            Uri uri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CAPTURE_CAMERA);
        } else {
            Toast.makeText(this.getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_REQUEST_CODE_PICK_IMAGE){
            if (data != null){
                Uri uri = data.getData();
                if (uri != null){
                    // Makes sure the "ant" folder exists, including any missing parent folders,
                    // before the image is saved there.
                    createDir();
                    String photoPath = getRealPathFromURI(uri);
                    this.publishProgress(photoPath);
                    try {
                        // A file uri's path keeps its percent-escapes, which are turned back into
                        // characters, e.g. "%20" into a space. A content path is already plain.
                        if ("file".equals(uri.getScheme()))
                            photoPath = URLDecoder.decode(photoPath, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    new YNAsyncTask<String, String, String>(){

                        @Override
                        protected String doInBackground(String... params) {
                            String path = params[0];
                            //获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The sample size is worked out for a 500 by 500 target, so large
                            // photos are decoded at lower resolution.
                            options.inSampleSize = Util.getSampleSize(path, 500, 500);
                            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                            bitmap = BitmapDealManager.getRightDirectionBitmap(path, bitmap);
                            File dir = new File(SystemUtil.getSDCardPath() + "/ant");
                            if (!dir.exists()){
                                dir.mkdir();
                            }
                            // Named "ch" plus the current time in milliseconds, so each save gets
                            // its own file.
                            String imagePath = dir.getAbsolutePath() + "/ch" + (new Date().getTime()) + ".jpg";
                            return FileUtil.saveBitmapInFile(bitmap, imagePath);
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            // Delivers the saved path and records it for deletion in onDestroy.
                            selectImagePath(s);
                            mFileArray.add(s);
                        }
                    }.executeOnExecutor(photoPath);
                }
            }
        } else if (requestCode == ACTIVITY_REQUEST_CODE_CAPTURE_CAMERA){
            try {
                //获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
                Bitmap bitmap = BitmapDealManager.getRightDirectionBitmap(mTempPhotoPath, null);
                // If no bitmap comes back, nothing is saved, delivered or recorded.
                if (bitmap != null){
                    FileUtil.saveBitmapInFile(bitmap, mTempPhotoPath, 50);
                    selectImagePath(mTempPhotoPath);
                    mFileArray.add(mTempPhotoPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == ACTIVITY_PHOTO_ALBUM_REQUEST){
            if (data == null) return;
            FileUtil.deleteFile(mTempPhotoPath);
            selectImagePath(mOutPhotoPath);
            mFileArray.add(mOutPhotoPath);
        }
    }

    private String getRealPathFromURI(Uri uri) {
        String filePath = "";
        // From API 19, picker results can be document URIs whose document id must be mapped to a
        // media or download row.
        if (SystemUtil.getAndroidApi() >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(this, uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())){
                // Split at colon, use second item in the array
                String id = wholeID.split(":")[1];
                // where id is equal to
                String sel = MediaStore.Images.Media._ID + "=" + id;
                filePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sel);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())){
                // A "raw:" id holds the file's path itself; other ids are looked up when numeric.
                if (wholeID.startsWith("raw:")) {
                    // For example, "raw:/sdcard/Download/a.jpg" gives "/sdcard/Download/a.jpg".
                    filePath = wholeID.substring(4);
                } else if (StringUtil.isNumeric(wholeID)) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(wholeID));
                    filePath = getImagePath(contentUri, null);
                }
            }
        } else {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                filePath = getImagePath(uri, null);
            } else if ("file".equals(uri.getScheme())) {
                String result = uri.toString();
                if (!StringUtil.isEmpty(result)){
                    return result.substring(7, result.length());
                }
            }
        }
        // The result stays empty for any other authority or scheme, or when no row matches.
        return filePath;
    }

    private String getImagePath(Uri uri, String selection) {
        String path = "";
        Cursor cursor = this.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // Only indexes above 0 are read. Both -1 (no DATA column) and 0 leave the path
                // empty.
                if (columnIndex > 0) {
                    path = cursor.getString(columnIndex);
                }
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }

    /**
     * 图片数据处理
     * @param path  图片地址
     */
    protected abstract void selectImagePath(String path);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!StringUtil.isEmpty(mFileArray)){
            new YNAsyncTask<List<String>, Void, Void>(){

                @SafeVarargs
                @Override
                protected final Void doInBackground(List<String>... params) {
                    if (params == null || params.length == 0) return null;
                    // The delete results are ignored, so files that are already gone are simply
                    // skipped.
                    for (String path : params[0]) {
                        new File(path).delete();
                    }
                    return null;
                }
            }.executeOnExecutor(mFileArray);
        }
    }

    private void createDir() {
        File file = new File(SystemUtil.getSDCardPath() + "/ant");
        if (!file.exists()){
            file.mkdirs();
        }
    }
}

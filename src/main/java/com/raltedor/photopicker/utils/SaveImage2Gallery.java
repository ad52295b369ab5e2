/*
 * Writes images into the system gallery and registers image or video files with the media store.
 * saveImageToGallery compresses a Bitmap to a JPEG in the download cache file, inserts that file
 * through MediaStore, resolves the returned content URI back to a file path, then broadcasts a
 * media scan for that path, reporting each outcome with toasts. The insert methods instead add a
 * row of column values directly, built by initCommonContentValues and extended with image or video
 * fields. Every entry point is static and keeps no state.
 */
package com.raltedor.photopicker.utils;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImage2Gallery {

    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // saveImage recycles bmp once the JPEG is written, so the bitmap cannot be drawn or
        // compressed after this call; it returns null when bmp is null or writing fails.
        File file = saveImage(context, bmp);
        if (file != null && file.exists()) {
            try {
                // insertImage adds the file's image to the media store and returns the new row's
                // content URI as a string, which is turned back into a file path so the scan
                // broadcast can use a file URI.
                String imageUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                file = new File(getRealPathFromURI(Uri.parse(imageUri), context));
                updatePhotoMedia(file, context);
                if (bmp != null)
                    bmp.recycle();
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(context, "图片已保存至相册", Toast.LENGTH_LONG).show();
        } else
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();

    }

    private static File saveImage(Context context, Bitmap bmp) {
        if (bmp == null) {
            Toast.makeText(context, "图片保存出错", Toast.LENGTH_LONG).show();
            return null;
        }
        // Writes at JPEG quality 100 to the file from CachePathUtils.getDownCacheFile; on either
        // exception a toast names the problem and null is returned.
        File file = CachePathUtils.getDownCacheFile(context);
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            bmp.recycle();
            return file;
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "要保存的图片未找到", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (IOException e) {
            Toast.makeText(context, "图片保存出错", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            try {
                fos.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    private static void updatePhotoMedia(File file, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);//这是发广播通知系统图库更新,其中一种方式
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * Reads the DATA column of the first row for the content URI, which holds the file path on
     * disk; returns null when the query yields no cursor.
     */
    private static String getRealPathFromURI(Uri contentUri, Context context) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String fileStr = cursor.getString(columnIndex);
            cursor.close();
            return fileStr;
        }
        return null;
    }

    /**
     * 通知媒体库扫描图片/视频文件
     */
    public static void scanIntoMediaStore(Context context, String filePath) {
        if (checkFile(filePath)) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(new File(filePath)));
            context.sendBroadcast(mediaScanIntent);
            Toast.makeText(context, "图片保存成功", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 检查文件是否存在
     */
    private static boolean checkFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        return new File(filePath).exists();
    }

    /**
     * Builds the columns shared by images and videos: the file name as title and display name, the
     * current time as added and modified dates, the absolute path, and the file length in bytes.
     */
    private static ContentValues initCommonContentValues(File saveFile) {
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.MediaColumns.TITLE, saveFile.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, saveFile.getName());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, current);
        values.put(MediaStore.MediaColumns.DATE_ADDED, current);
        values.put(MediaStore.MediaColumns.DATA, saveFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, saveFile.length());
        return values;
    }

    @TargetApi(16)
    public static void insertImageToMediaStore(Context context, String filePath, long createTime, int width, int height) {
        if (!checkFile(filePath)) {
            return;
        }

        // A createTime of zero or below means unknown, so the current time is used as the date
        // taken.
        if (createTime <= 0) {
            createTime = System.currentTimeMillis();
        }
        File saveFile = new File(filePath);
        ContentValues values = initCommonContentValues(saveFile);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, createTime);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        // Width and height are written only when positive, so a caller passes 0 to leave either
        // one out.
        if (width > 0) {
            values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        }
        if (height > 0) {
            values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        }
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @TargetApi(16)
    public static void insertVideoToMediaStore(Context context, String filePath, long createTime, long duration, int width, int height) {
        if (!checkFile(filePath)) {
            return;
        }
        if (createTime <= 0) {
            createTime = System.currentTimeMillis();
        }
        File saveFile = new File(filePath);
        ContentValues values = initCommonContentValues(saveFile);
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, createTime);
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        if (width > 0) {
            values.put(MediaStore.Video.VideoColumns.WIDTH, width);
        }
        if (height > 0) {
            values.put(MediaStore.Video.VideoColumns.HEIGHT, height);
        }
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

}

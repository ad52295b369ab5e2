/*
 * Names the picker's cache files under BASE_CACHE_PATH/<package>/, creating their folders: the
 * crop output, the camera's photo and the pictures saved from the web.
 */
package com.raltedor.photopicker.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class CachePathUtils {
    private static final String CROP_FILE_NAME = "crop_image.jpg";

    /**
     * The crop output in cacheDir, or in the default crop cache when cacheDir is empty. The name is
     * fixed, so two calls with the same cacheDir name the same file, and a cacheDir that already
     * names that file (the picker writes it back) stands for its folder.
     */
    public static File getCropCacheFile(Context context, String cacheDir) {
        File dir = TextUtils.isEmpty(cacheDir) ? getCacheDir(context, Constants.CROP_CACHE) : new File(cacheDir);
        if (CROP_FILE_NAME.equals(dir.getName())) {
            dir = dir.getParentFile();
        }
        dir.mkdirs();
        return new File(dir, CROP_FILE_NAME);
    }

    /**
     * A new file for the camera's photo in cacheDir, or in the default temp_pic cache.
     */
    public static File getCameraCacheFile(Context context, String cacheDir) {
        File dir = TextUtils.isEmpty(cacheDir) ? getCacheDir(context, Constants.TEMP_PIC) : new File(cacheDir);
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * A new file in the download cache for a picture saved to the gallery.
     */
    public static File getDownCacheFile(Context context) {
        File dir = getCacheDir(context, Constants.DOWN_CACHE);
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    private static File getCacheDir(Context context, String name) {
        return new File(Constants.BASE_CACHE_PATH + context.getPackageName(), name);
    }
}

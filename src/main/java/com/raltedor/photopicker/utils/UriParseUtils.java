/*
 * Turns files into content Uris through the library's FileProvider, so the camera and crop apps
 * can read and write them.
 */
package com.raltedor.photopicker.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class UriParseUtils {
    /**
     * The authority that AndroidManifest.xml gives the FileProvider.
     */
    private static final String AUTHORITY = "com.raltedor.photopicker.fileprovider";

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }
}

/*
 * Builds the intents for the device's camera and crop apps.
 */
package com.raltedor.photopicker.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.raltedor.photopicker.config.CropConfig;

public class CameraUtils {

    /**
     * Takes a photo into output, a content Uri the camera app may write.
     */
    public static Intent getCameraIntent(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Crops src into des as a JPEG with the config's aspect ratio and output size.
     */
    public static Intent getCropIntent(CropConfig cropConfig, Uri src, Uri des) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, Constants.IMAGE_UNSPECIFIED);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", cropConfig.getAspectX());
        intent.putExtra("aspectY", cropConfig.getAspectY());
        intent.putExtra("outputX", cropConfig.getOutputX());
        intent.putExtra("outputY", cropConfig.getOutputY());
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, des);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }
}

package com.raltedor.photopicker;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Lets Robolectric's image decoder read a file on SDK 35, whose native nCreate takes a length
 * that the stock shadow lacks; MediaStore.Images.Media.insertImage decodes the saved file so.
 */
@Implements(ImageDecoder.class)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[0], src);
    }
}

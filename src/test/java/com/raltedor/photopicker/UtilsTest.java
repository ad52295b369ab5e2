/*
 * Checks the picker's static helpers on their own under Robolectric. They convert address strings
 * to PhotoVO lists and back, choose the crop cache file, build the crop intent, and write image
 * and video rows into the media store. setUp registers TestMediaProvider before each test, so
 * media store inserts land in its in-memory tables, where the last test reads them back along with
 * the broadcasts the application sent.
 */
package com.raltedor.photopicker;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.raltedor.photopicker.config.CropConfig;
import com.raltedor.photopicker.entity.PhotoVO;
import com.raltedor.photopicker.utils.CachePathUtils;
import com.raltedor.photopicker.utils.CameraUtils;
import com.raltedor.photopicker.utils.PhotoConvertUtils;
import com.raltedor.photopicker.utils.SaveImage2Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * The Robolectric application, which supplies the cache folder and the content resolver.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private TestMediaProvider media;

    @Before
    public void setUp() {
        media = TestMediaProvider.register();
    }

    @Test
    public void photoConvertUtilsTurnsAddressesIntoPhotosAndWebAddressesBack() {
        // Web addresses fill the net URL field and plain paths fill the original path; both http
        // and https count as web.
        ArrayList<PhotoVO> photos = PhotoConvertUtils.images2Photos(new String[]{"http://a/1.jpg", "/sdcard/2.jpg", "https://a/3.jpg"});
        assertEquals("http://a/1.jpg", photos.get(0).getNetPhotoUrl());
        assertEquals("/sdcard/2.jpg", photos.get(1).getOriginalPath());
        assertNull(photos.get(1).getNetPhotoUrl());
        // The list overload gives photos equal to those from the array overload, which relies on
        // PhotoVO equality.
        assertEquals(photos, PhotoConvertUtils.images2Photos(new ArrayList<>(List.of("http://a/1.jpg", "/sdcard/2.jpg", "https://a/3.jpg"))));
        // Null and empty input give empty lists, not null.
        assertTrue(PhotoConvertUtils.images2Photos((String) null).isEmpty());
        assertTrue(PhotoConvertUtils.images2Photos("").isEmpty());
        assertTrue(PhotoConvertUtils.images2Photos((String[]) null).isEmpty());

        // Only the web addresses come back, in input order, with the local path skipped.
        assertEquals(List.of("http://a/1.jpg", "https://a/3.jpg"), PhotoConvertUtils.photoListParams(photos));
        // The string form joins them with commas and no spaces; with no web photo, or with null
        // input, it is null rather than empty.
        assertEquals("http://a/1.jpg,https://a/3.jpg", PhotoConvertUtils.photoStringParams(photos));
        assertNull(PhotoConvertUtils.photoStringParams(PhotoConvertUtils.images2Photos("/sdcard/2.jpg")));
        assertNull(PhotoConvertUtils.photoStringParams(null));
        assertTrue(PhotoConvertUtils.photoListParams(null).isEmpty());
    }

    @Test
    public void cropCacheFileIsTheSameTwiceAndStillAFileInTheFolderOnTheNextCrop() {
        // With no folder given, repeated calls return the same file and its parent folder is
        // created.
        File first = CachePathUtils.getCropCacheFile(context, null);
        assertEquals(first, CachePathUtils.getCropCacheFile(context, null));
        assertTrue(first.getParentFile().isDirectory());
        // Passing the earlier file's own path returns that same file and leaves it a plain file,
        // not a folder.
        assertEquals(first, CachePathUtils.getCropCacheFile(context, first.getAbsolutePath()));
        assertFalse(first.isDirectory());

        // A given folder that does not exist yet is created and becomes the file's parent.
        File own = new File(context.getCacheDir(), "mine");
        assertEquals(own, CachePathUtils.getCropCacheFile(context, own.getPath()).getParentFile());
        assertTrue(own.isDirectory());
    }

    @Test
    public void cropIntentCarriesTheSourceOutputAndCropConfig() {
        // Only aspectX and outputY change; the aspectY of 1 comes from the default config.
        CropConfig cropConfig = CropConfig.getDefaultConfig();
        cropConfig.setAspectX(16);
        cropConfig.setOutputY(90);
        Uri src = Uri.parse("content://x/src.jpg");
        Uri des = Uri.fromFile(new File("/tmp/des.jpg"));
        Intent intent = CameraUtils.getCropIntent(cropConfig, src, des);
        // Action, data and type address a crop activity; the output location travels in
        // EXTRA_OUTPUT, with return-data set to false.
        assertEquals("com.android.camera.action.CROP", intent.getAction());
        assertEquals(src, intent.getData());
        assertEquals("image/*", intent.getType());
        assertEquals(des, intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(16, intent.getIntExtra("aspectX", 0));
        assertEquals(1, intent.getIntExtra("aspectY", 0));
        assertEquals(90, intent.getIntExtra("outputY", 0));
        assertFalse(intent.getBooleanExtra("return-data", true));
        // The write grant flag lets the receiving activity write to URIs the intent carries.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }

    @Test
    public void mediaStoreHelpersRegisterExistingFilesAndSkipMissingOnes() throws Exception {
        // Three bytes, so the inserted row's _size can be checked exactly.
        File file = new File(context.getCacheDir(), "clip.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // For a path that does not exist, all three helpers send no broadcast and insert no rows.
        String missing = file.getPath() + ".missing";
        SaveImage2Gallery.scanIntoMediaStore(context, missing);
        SaveImage2Gallery.insertImageToMediaStore(context, missing, 0, 10, 20);
        SaveImage2Gallery.insertVideoToMediaStore(context, missing, 0, 5, 10, 20);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertTrue(media.rows("images").isEmpty() && media.rows("video").isEmpty());

        // For an existing file, scanning broadcasts that file's URI.
        SaveImage2Gallery.scanIntoMediaStore(context, file.getPath());
        assertEquals(Uri.fromFile(file), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());
        // A zero height is left out of the row rather than stored, while _size of 3 is read from
        // the file itself.
        SaveImage2Gallery.insertImageToMediaStore(context, file.getPath(), 0, 10, 0);
        ContentValues image = media.rows("images").get(0);
        assertEquals(file.getAbsolutePath(), image.getAsString("_data"));
        assertEquals(3, (long) image.getAsLong("_size"));
        assertEquals(10, (int) image.getAsInteger("width"));
        assertFalse(image.containsKey("height"));
        // The video row keeps duration 5 and gets the mime type video/mp4 without being passed
        // one.
        SaveImage2Gallery.insertVideoToMediaStore(context, file.getPath(), 7, 5, 0, 0);
        ContentValues video = media.rows("video").get(0);
        assertEquals(5, (long) video.getAsLong("duration"));
        assertEquals("video/mp4", video.getAsString("mime_type"));
    }
}

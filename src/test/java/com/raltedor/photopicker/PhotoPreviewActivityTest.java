/*
 * Drives PhotoPreviewActivity through Robolectric the way a caller would: each test builds a
 * PhotoPreviewConfig, lets the builder launch it from a throwaway activity, and replays the
 * captured intent into a real activity. Helpers then reach into the ImagePreviewFragment's
 * ViewPager, the toolbar views and the result intent. They idle the main looper after each click
 * so posted work such as redraws and dialogs has run. The setUp list mixes two files under the
 * fixed external storage folder with one web address, so tests can tell local photos from web
 * ones, and TestMediaProvider records what the activity writes to the media store.
 */
package com.raltedor.photopicker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.raltedor.photopicker.config.PhotoPreviewConfig;
import com.raltedor.photopicker.entity.PhotoVO;
import com.raltedor.photopicker.fragment.ImagePreviewFragment;
import com.raltedor.photopicker.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {
    /**
     * Registered fresh before each test; its image rows show what saving a web photo inserted.
     */
    private TestMediaProvider media;
    private ArrayList<PhotoVO> photos;

    @Before
    public void setUp() {
        media = TestMediaProvider.register();
        // Built after register() because register fixes the external storage folder this path is
        // read from.
        String dcim = Environment.getExternalStorageDirectory() + "/DCIM/";
        // Indexes 0 and 1 are local files and index 2 is a web address; tests that delete pass a
        // copy and compare results against this list.
        photos = new ArrayList<>(List.of(PhotoVO.create(dcim + "a.jpg"), PhotoVO.create(dcim + "b.jpg"),
                PhotoVO.create("http://example.invalid/c.jpg")));
    }

    /** Starts the preview with the intent that the builder sends from a caller activity. */
    private static PhotoPreviewActivity start(PhotoPreviewConfig.Builder builder) {
        // The caller only receives startActivityForResult; its shadow records the intent instead
        // of launching anything.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        builder.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        // Idling here lets any work posted during creation run before assertions read the views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static ImagePreviewFragment fragment(PhotoPreviewActivity activity) {
        return (ImagePreviewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment);
    }

    private static ViewPager pager(PhotoPreviewActivity activity) {
        return fragment(activity).getViewPager();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.titleTv)).getText().toString();
    }

    /**
     * A result is only read once the activity is finishing with RESULT_OK; the list comes back
     * serialized under Constants.SELECTED_PHOTOS.
     */
    private static ArrayList<PhotoVO> result(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (ArrayList<PhotoVO>) shadowOf(activity).getResultIntent().getSerializableExtra(Constants.SELECTED_PHOTOS);
    }

    /**
     * performClick alone can leave posted handlers pending; idling lets listeners that post their
     * work finish first.
     */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pagesStartAtThePositionAndTheTitleCountsThem() {
        // Position 1 is zero-based, so the title reads 2/3: one plus the current item, over the
        // adapter count of 3.
        PhotoPreviewActivity activity = start(PhotoPreviewConfig.builder().showImages(photos).showImagePosition(1));
        assertEquals(3, pager(activity).getAdapter().getCount());
        assertEquals(1, pager(activity).getCurrentItem());
        assertEquals("2/3", title(activity));
        // Jumping without animation and then idling fires the page change that updates the title
        // to 3/3.
        pager(activity).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertEquals("3/3", title(activity));
    }

    @Test
    public void deleteRedrawsAtOnceAndUndoPutsThePhotoBackAtItsIndex() {
        PhotoPreviewActivity activity = start(PhotoPreviewConfig.builder().showImages(new ArrayList<>(photos)).showImagePosition(1));
        // Captured before deleting, to show that the old page view is detached at once rather than
        // left in the pager.
        View shownPage = pager(activity).getChildAt(0);
        // rightImg is the delete button; with three photos it removes the current one, b.jpg,
        // without asking.
        click(activity.findViewById(R.id.rightImg));
        assertEquals(List.of(photos.get(0), photos.get(2)), fragment(activity).getPaths());
        assertTrue(shownPage.getParent() == null);

        // The snackbar action undoes the delete, reinserting the photo at index 1 and moving the
        // pager back there.
        click(activity.findViewById(com.google.android.material.R.id.snackbar_action));
        assertEquals(photos, fragment(activity).getPaths());
        assertEquals(3, pager(activity).getAdapter().getCount());
        assertEquals(1, pager(activity).getCurrentItem());
    }

    @Test
    public void deletingTheLastPhotoAsksFirstThenReturnsTheEmptyList() {
        // With a single photo, delete goes through a confirmation dialog, and the activity stays
        // open until that dialog is accepted.
        PhotoPreviewActivity activity = start(PhotoPreviewConfig.builder().showImage(photos.get(0)));
        click(activity.findViewById(R.id.rightImg));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Accepting returns an empty list rather than closing without a result.
        assertTrue(result(activity).isEmpty());
    }

    @Test
    public void backReturnsTheCurrentList() {
        // With no position set, delete removes a.jpg at index 0, and back hands the remaining two
        // photos to the caller.
        PhotoPreviewActivity activity = start(PhotoPreviewConfig.builder().showImages(new ArrayList<>(photos)));
        click(activity.findViewById(R.id.rightImg));
        activity.onBackPressed();
        assertEquals(photos.subList(1, 3), result(activity));
    }

    /**
     * Saving decodes the written file, which needs the custom decoder shadow. Confirming the
     * long-press dialog on the web photo writes one image row backed by a non-empty file and
     * broadcasts a media scan. The same gesture on a local photo only opens a dialog saying no
     * save is needed.
     */
    @Test
    @Config(shadows = ShadowFileImageDecoder.class)
    public void longPressSavesAWebImageToTheGalleryAndCallsALocalOneLocal() {
        PhotoPreviewActivity activity = start(PhotoPreviewConfig.builder().showImage(photos.get(2)));
        pager(activity).getChildAt(0).performLongClick();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("图片已保存至相册", ShadowToast.getTextOfLatestToast());
        assertEquals(1, media.rows("images").size());
        // The provider's openFile recorded the temp file path in _data, so a positive length shows
        // that bytes were actually written.
        assertTrue(new File(media.rows("images").get(0).getAsString("_data")).length() > 0);
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());

        // A second activity in the same test; the latest dialog now belongs to it.
        activity = start(PhotoPreviewConfig.builder().showImage(photos.get(0)));
        pager(activity).getChildAt(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("本地图片，不需要保存！", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void toolbarTakesThePreviewSettings() {
        // Colour, size and drawables are given as resource ids that the activity resolves; the
        // test reads them back through resources and the drawables' shadows.
        PhotoPreviewActivity activity = start(PhotoPreviewConfig.builder().showImages(photos)
                .titleTextContent("预览").titleTextColor(android.R.color.holo_red_dark)
                .titleTextSize(android.R.dimen.app_icon_size).backImageResource(R.drawable.selector_camera)
                .deleteButtonImageResource(R.drawable.selector_camera));
        TextView titleTv = activity.findViewById(R.id.titleTv);
        assertEquals(activity.getResources().getColor(android.R.color.holo_red_dark), titleTv.getCurrentTextColor());
        assertEquals(activity.getResources().getDimension(android.R.dimen.app_icon_size), titleTv.getTextSize(), 0.01);
        assertEquals(R.drawable.selector_camera, shadowOf(((ImageButton) activity.findViewById(R.id.leftImg)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.selector_camera, shadowOf(((ImageButton) activity.findViewById(R.id.rightImg)).getDrawable()).getCreatedFromResId());

        // Hiding delete uses GONE, and leftImg acts as back, returning all three photos unchanged.
        activity = start(PhotoPreviewConfig.builder().showImages(photos).showDeleteButton(false));
        assertEquals(View.GONE, activity.findViewById(R.id.rightImg).getVisibility());
        click(activity.findViewById(R.id.leftImg));
        assertEquals(3, result(activity).size());
    }
}

package com.raltedor.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.raltedor.photopicker.adapter.PhotoGridAdapter;
import com.raltedor.photopicker.config.PhotoPickerConfig;
import com.raltedor.photopicker.entity.PhotoVO;
import com.raltedor.photopicker.fragment.ImagePreviewFragment;
import com.raltedor.photopicker.utils.Constants;
import com.raltedor.photopicker.widget.CommonToolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {
    /**
     * External storage's DCIM folder; every expected path is built from it, so the assertions
     * match the DATA column the picker reads.
     */
    private String dcim;
    private ActivityController<PhotoPickerActivity> controller;

    @Before
    public void setUp() {
        TestMediaProvider media = TestMediaProvider.register();
        dcim = Environment.getExternalStorageDirectory() + "/DCIM/";
        // The tests expect the last number to order the photos newest first: anim 400, new 300,
        // shot 200, old 100.
        media.addImage(dcim + "old.jpg", "Camera", "image/jpeg", 100);
        media.addImage(dcim + "new.jpg", "Camera", "image/jpeg", 300);
        // Screenshots holds only shot.png and Camera holds the rest, so the album tests have one
        // single-photo album.
        media.addImage(dcim + "shot.png", "Screenshots", "image/png", 200);
        media.addImage(dcim + "anim.gif", "Camera", "image/gif", 400);
    }

    /** Starts the picker with the intent that the builder sends from a caller activity. */
    private PhotoPickerActivity start(PhotoPickerConfig.Builder builder) {
        // The builder starts from a real caller activity, and the picker is rebuilt from the
        // intent it recorded, so the config reaches the picker only through that intent's extras.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        builder.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup();
        // Lets pending fragment work and the grid's first layout finish before any cell is looked
        // up.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static PhotoGridAdapter grid(PhotoPickerActivity activity) {
        return (PhotoGridAdapter) ((RecyclerView) activity.findViewById(R.id.photoRecyclerView)).getAdapter();
    }

    private static View cell(PhotoPickerActivity activity, int position, int id) {
        RecyclerView recyclerView = activity.findViewById(R.id.photoRecyclerView);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers pass only visible positions.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void tap(PhotoPickerActivity activity, int position, int id) {
        cell(activity, position, id).performClick();
        // Idling after the click lets notifyItemChanged rebind the cell before the caller reads
        // isSelected.
        ShadowLooper.idleMainLooper();
    }

    private static String rightText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.rightTv)).getText().toString();
    }

    private static ArrayList<PhotoVO> result(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // Any test reaching result expects the picker to have finished with RESULT_OK; a cancel or
        // a pending crop would fail here.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return (ArrayList<PhotoVO>) shadow.getResultIntent().getSerializableExtra(Constants.SELECTED_PHOTOS);
    }

    private static List<String> paths(List<PhotoVO> photos) {
        List<String> paths = new ArrayList<>();
        for (PhotoVO photo : photos) {
            // Compares photos by original path only, so crop paths and web addresses do not affect
            // these lists.
            paths.add(photo.getOriginalPath());
        }
        return paths;
    }

    @Test
    public void loadsImagesNewestFirstInAlbumsAndLeavesGifsOutUnlessAsked() {
        PhotoPickerActivity activity = start(PhotoPickerConfig.builder());
        PhotoGridAdapter grid = grid(activity);
        // Gif left out, newest first; 4 items are the 3 photos plus the camera tile, whose check
        // mark is hidden.
        assertEquals(List.of(dcim + "new.jpg", dcim + "shot.png", dcim + "old.jpg"), paths(grid.getCurrentPhotoPaths()));
        assertEquals(4, grid.getItemCount());
        assertEquals("所有图片", ((TextView) activity.findViewById(R.id.directoryTv)).getText().toString());
        assertTrue(cell(activity, 0, R.id.checkIv).getVisibility() == View.GONE);

        // With gifs on and no camera tile, the gif (400) leads and the 4 items are all photos.
        grid = grid(start(PhotoPickerConfig.builder().showGif(true).showCameraIcon(false)));
        assertEquals(dcim + "anim.gif", grid.getCurrentPhotoPaths().get(0).getOriginalPath());
        assertEquals(4, grid.getItemCount());
    }

    @Test
    public void checkingAsksTheActivityAndRefusesPastTheMax() {
        PhotoPickerActivity activity = start(PhotoPickerConfig.builder().photoSelectMaxCount(2));
        // Positions 1 and 2 are new.jpg and shot.png, one past their album index because of the
        // tile.
        tap(activity, 1, R.id.checkIv);
        tap(activity, 2, R.id.checkIv);
        assertEquals("完成(2/2)", rightText(activity));
        assertTrue(cell(activity, 2, R.id.checkIv).isSelected());

        // A third check would make the total 3 against a max of 2, so the check is refused with a
        // toast and the cell stays unchecked.
        tap(activity, 3, R.id.checkIv);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(cell(activity, 3, R.id.checkIv).isSelected());

        // Unchecking new.jpg drops the count to 1 and leaves shot.png as the only selection.
        tap(activity, 1, R.id.checkIv);
        assertEquals("完成(1/2)", rightText(activity));
        assertEquals(List.of(dcim + "shot.png"), paths(grid(activity).getSelectedPhotoPaths()));
    }

    @Test
    public void singlePickKeepsOnlyTheLastCheckAndPictureTapChecksWithoutPreview() {
        PhotoPickerActivity activity = start(PhotoPickerConfig.builder().photoSelectMaxCount(1).openPhotoPreview(false));
        // With the preview off a picture tap acts as a check; with a max of 1 the second check
        // replaces the first rather than being refused.
        tap(activity, 1, R.id.photoIv);
        tap(activity, 2, R.id.photoIv);
        assertEquals("完成(1/1)", rightText(activity));
        assertEquals(List.of(dcim + "shot.png"), paths(grid(activity).getSelectedPhotoPaths()));
        assertFalse(cell(activity, 1, R.id.checkIv).isSelected());
    }

    @Test
    public void preselectedCopiesStartCheckedAndUncheckByValue() {
        // A fresh PhotoVO equal by value to the one loaded from MediaStore, which the grid must
        // treat as the same photo.
        ArrayList<PhotoVO> selected = new ArrayList<>(List.of(PhotoVO.create(dcim + "old.jpg")));
        PhotoPickerActivity activity = start(PhotoPickerConfig.builder().selectedImages(selected));
        assertEquals("完成(1/9)", rightText(activity));
        // Position 3 is old.jpg, the oldest photo, last in the all-photos album.
        assertTrue(cell(activity, 3, R.id.checkIv).isSelected());
        tap(activity, 3, R.id.checkIv);
        assertEquals(0, grid(activity).getSelectedItemCount());
    }

    @Test
    public void albumBarSwitchesAlbumsAndTakesTheBottomTextSettings() {
        // bottomTextContent outranks the default album name, and the color resource is applied to
        // the bar.
        PhotoPickerActivity activity = start(PhotoPickerConfig.builder().bottomTextContent("全部")
                .bottomTextColor(android.R.color.holo_red_dark));
        TextView directoryTv = activity.findViewById(R.id.directoryTv);
        assertEquals("全部", directoryTv.getText().toString());
        assertEquals(activity.getResources().getColor(android.R.color.holo_red_dark), directoryTv.getCurrentTextColor());

        directoryTv.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Three albums: all photos, then Camera and Screenshots in the order of each one's newest
        // photo, so item 2 is Screenshots.
        assertEquals(3, dialog.getListView().getCount());
        shadowOf(dialog.getListView()).performItemClick(2);
        ShadowLooper.idleMainLooper();
        assertEquals("Screenshots", directoryTv.getText().toString());
        // One item, no tile, because the camera tile shows only in album 0.
        assertEquals(1, grid(activity).getItemCount());
        assertEquals(List.of(dcim + "shot.png"), paths(grid(activity).getCurrentPhotoPaths()));
    }

    @Test
    public void pictureTapPreviewsTheAlbumFromItAndBackKeepsTheSelection() {
        PhotoPickerActivity activity = start(PhotoPickerConfig.builder());
        tap(activity, 1, R.id.checkIv);
        // Grid position 2 is shot.png, album index 1, so the preview opens on page 1 of the
        // album's 3 photos.
        tap(activity, 2, R.id.photoIv);
        ImagePreviewFragment preview = (ImagePreviewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(preview.isVisible());
        assertEquals(1, preview.getCurrentItem());
        assertEquals(3, preview.getViewPager().getAdapter().getCount());

        // Back pops the preview; the check made before it must still show in the grid and in the
        // selection.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(preview.isAdded());
        assertTrue(cell(activity, 1, R.id.checkIv).isSelected());
        assertEquals(List.of(dcim + "new.jpg"), paths(grid(activity).getSelectedPhotoPaths()));
    }

    @Test
    public void doneReturnsTheSelection() {
        PhotoPickerActivity activity = start(PhotoPickerConfig.builder());
        tap(activity, 2, R.id.checkIv);
        tap(activity, 1, R.id.checkIv);
        activity.findViewById(R.id.rightTv).performClick();
        // The result keeps the order of checking, shot.png before new.jpg, not the grid order.
        assertEquals(List.of(dcim + "shot.png", dcim + "new.jpg"), paths(result(activity)));
    }

    @Test
    public void cameraPhotoIsReturnedAndACancelKeepsThePicker() {
        PhotoPickerActivity activity = start(PhotoPickerConfig.builder());
        // Position 0 is the camera tile, whose picture listener starts the camera for a result.
        tap(activity, 0, R.id.photoIv);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output is a FileProvider content Uri, which the camera app is granted leave to
        // write.
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        // A cancelled result returns early in onActivityResult, so the picker stays open and a
        // second camera try works.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        tap(activity, 0, R.id.photoIv);
        camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        ArrayList<PhotoVO> photos = result(activity);
        assertEquals(1, photos.size());
        // With no cache dir set, the camera file goes to the default temp_pic folder under an IMG_
        // name.
        assertTrue(photos.get(0).getOriginalPath().contains("/temp_pic/IMG_"));
    }

    @Test
    public void singlePickCameraPhotoIsCroppedFirst() {
        // With a max of 1 and cropping on, the camera result leads to a crop instead of finishing.
        PhotoPickerActivity activity = start(PhotoPickerConfig.builder().photoSelectMaxCount(1).openCrop(true));
        tap(activity, 0, R.id.photoIv);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        PhotoVO photo = result(activity).get(0);
        assertTrue(photo.getOriginalPath().endsWith(".jpg"));
        // The crop path equals the crop output Uri's path because the picker rewrote the crop
        // config's cache dir to that file before launching.
        assertEquals(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), photo.getCropPath());
    }

    @Test
    public void singlePickCropReturnsTheOriginalAndCroppedPathsAfterRecreation() {
        Intent intent = start(PhotoPickerConfig.builder().photoSelectMaxCount(1).openCrop(true)).getIntent();
        // Recreates the picker from its state as the system keeps it: written to a parcel.
        Bundle state = new Bundle();
        // Saves the picker's state and destroys it, as the system does before recreation.
        controller.saveInstanceState(state).pause().stop().destroy();
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The new picker gets the same intent and the parcelled state, so its configs come back as
        // deserialised objects rather than the first instance's.
        PhotoPickerActivity activity = Robolectric.buildActivity(PhotoPickerActivity.class, intent)
                .setup(Bundle.CREATOR.createFromParcel(parcel)).get();
        ShadowLooper.idleMainLooper();
        // Checking shot.png then done, with a max of 1 and cropping on, must start a crop instead
        // of returning.
        tap(activity, 2, R.id.checkIv);
        activity.findViewById(R.id.rightTv).performClick();
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop source is a content Uri, so the crop app reads the original through the
        // FileProvider.
        assertEquals("content", crop.getData().getScheme());

        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        PhotoVO photo = result(activity).get(0);
        // The original path and the crop output both reach the result, so the configs edited after
        // recreation are the ones the crop result reads.
        assertEquals(dcim + "shot.png", photo.getOriginalPath());
        assertEquals(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), photo.getCropPath());
    }

    @Test
    public void toolbarShowsOneThingASideAndTakesThePickerSettings() {
        // Title text and size and right text and size all come from the builder.
        PhotoPickerActivity activity = start(PhotoPickerConfig.builder().titleTextContent("挑图")
                .titleTextSize(android.R.dimen.app_icon_size).rightText(R.string.selector_undo)
                .rightTextSize(android.R.dimen.app_icon_size));
        CommonToolbar toolbar = activity.findViewById(R.id.commonToolbar);
        assertEquals("挑图", toolbar.getTitleView().getText().toString());
        assertEquals(activity.getResources().getDimension(android.R.dimen.app_icon_size), toolbar.getTitleView().getTextSize(), 0.01);
        // The right text resource replaces the default done text.
        assertEquals("撤销", rightText(activity));
        assertEquals(activity.getResources().getDimension(android.R.dimen.app_icon_size), toolbar.getRightView().getTextSize(), 0.01);
        // Each toolbar side shows an image or a text, never both; at start the left side shows its
        // image.
        assertEquals(View.VISIBLE, toolbar.getLeftImageView().getVisibility());
        assertEquals(View.GONE, toolbar.getLeftView().getVisibility());

        // Setting a right image hides the right text; a second right image leaves the first
        // visible.
        toolbar.setRightImageResource(R.drawable.selector_delete);
        assertEquals(View.VISIBLE, toolbar.getRightImageView().getVisibility());
        assertEquals(View.GONE, toolbar.getRightView().getVisibility());
        toolbar.setRightImage2Resource(R.drawable.selector_delete);
        assertEquals(View.VISIBLE, toolbar.getRightImageView().getVisibility());
        // Setting right text hides the first right image but leaves the second one shown.
        toolbar.setRightText("好");
        assertEquals(View.GONE, toolbar.getRightImageView().getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rightImg2).getVisibility());
        toolbar.setLeftText("关");
        assertEquals(View.GONE, toolbar.getLeftImageView().getVisibility());
        toolbar.setLeftImageResource(R.drawable.selector_back);
        assertEquals(View.GONE, toolbar.getLeftView().getVisibility());
        // Hides the line under the toolbar.
        toolbar.setTitleLineVisible(false);
        assertEquals(View.GONE, activity.findViewById(R.id.titleLine).getVisibility());

        // The left image finishes the picker.
        toolbar.getLeftImageView().performClick();
        assertTrue(activity.isFinishing());
    }
}

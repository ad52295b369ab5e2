/*
 * Hosts the photo grid fragment and connects its selection events to the toolbar. onCreate reads
 * the picker and crop configs from the launching intent, and saved state replaces them if present.
 * It then styles the toolbar from whichever config values are non-zero or non-empty. The grid
 * fragment is reused by its "tag" if the system restored it; otherwise it is created and committed
 * at once so its adapter can receive the check listener right away. The done button either hands
 * the selection back through the fragment or, for a single pick with cropping on, starts the crop
 * intent from the fragment. Preview fragments replace the grid on a back stack that the back key
 * pops.
 */
package com.raltedor.photopicker;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.raltedor.photopicker.config.CropConfig;
import com.raltedor.photopicker.config.PhotoPickerConfig;
import com.raltedor.photopicker.entity.PhotoVO;
import com.raltedor.photopicker.fragment.ImagePreviewFragment;
import com.raltedor.photopicker.fragment.PhotoPickerFragment;
import com.raltedor.photopicker.utils.CachePathUtils;
import com.raltedor.photopicker.utils.CameraUtils;
import com.raltedor.photopicker.utils.Constants;
import com.raltedor.photopicker.utils.UriParseUtils;
import com.raltedor.photopicker.widget.CommonToolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择
 */
public class PhotoPickerActivity extends AppCompatActivity {

    /**
     * Written to the bundle in onSaveInstanceState and read back in onCreate, so settings changed
     * during the session survive recreation.
     */
    private PhotoPickerConfig pickerConfig;
    private PhotoPickerFragment pickerFragment;
    private ImagePreviewFragment imagePreviewFragment;
    private CommonToolbar toolbar;

    /**
     * Passed to the fragment and used to build the crop intent; its cache directory is rewritten
     * just before cropping.
     */
    private CropConfig cropConfig;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as the intent extras, so onCreate reads both sources the same way.
        outState.putSerializable(Constants.PICKER_CONFIG, pickerConfig);
        outState.putSerializable(Constants.CROP_CONFIG, cropConfig);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null) {
            pickerConfig = (PhotoPickerConfig) getIntent().getExtras().getSerializable(Constants.PICKER_CONFIG);
            cropConfig = (CropConfig) getIntent().getExtras().getSerializable(Constants.CROP_CONFIG);
        }

        // Read after the intent so the saved copy wins on recreation; it can hold values set
        // later, such as the crop cache dir and original path.
        if (savedInstanceState != null) {
            pickerConfig = (PhotoPickerConfig) savedInstanceState.getSerializable(Constants.PICKER_CONFIG);
            cropConfig = (CropConfig) savedInstanceState.getSerializable(Constants.CROP_CONFIG);
        }

        setContentView(R.layout.selector_activity_photo_picker);
        toolbar = findViewById(R.id.commonToolbar);
        toolbar.setTitleContent(R.string.selector_title);
        toolbar.setLeftImageButtonClick(v -> finish());

        // Each override applies only when set, so zero or empty keeps the title set above. String
        // content is checked after the resource id, so a string title replaces an id title.
        if (pickerConfig.getBackImageResource() != 0) {
            toolbar.setLeftImageResource(pickerConfig.getBackImageResource());
        }

        if (pickerConfig.getTitleText() != 0) {
            toolbar.setTitleContent(pickerConfig.getTitleText());
        }

        if (!TextUtils.isEmpty(pickerConfig.getTitleTextContent())) {
            toolbar.setTitleContent(pickerConfig.getTitleTextContent());
        }

        if (pickerConfig.getTitleTextColor() != 0) {
            toolbar.setTitleColor(pickerConfig.getTitleTextColor());
        }

        if (pickerConfig.getTitleTextSize() != 0) {
            toolbar.setTitleSize(pickerConfig.getTitleTextSize());
        }

        if (pickerConfig.getRightText() != 0) {
            toolbar.setRightText(pickerConfig.getRightText());
        }

        if (!TextUtils.isEmpty(pickerConfig.getRightTextContent())) {
            toolbar.setRightText(pickerConfig.getRightTextContent());
        }

        if (pickerConfig.getRightTextColor() != 0) {
            toolbar.setRightTextColor(pickerConfig.getRightTextColor());
        }

        if (pickerConfig.getRightTextSize() != 0) {
            toolbar.setRightTextSize(pickerConfig.getRightTextSize());
        }

        findViewById(R.id.rightTv).setOnClickListener(v -> {
            //裁剪只支持单选
            if (pickerConfig.getPhotoSelectMaxCount() > 1 || !pickerConfig.isOpenCrop()) {
                pickerFragment.goBack(null);
            } else {
                ArrayList<PhotoVO> selectedPhotoPaths = pickerFragment.getPhotoGridAdapter().getSelectedPhotoPaths();

                //保存的地址
                if (pickerFragment != null && selectedPhotoPaths != null && selectedPhotoPaths.size() == 1) {
                    // The destination is a file in the crop cache, and its absolute path is also
                    // written back into cropConfig.
                    Uri des = Uri.fromFile(CachePathUtils.getCropCacheFile(getActivity(), cropConfig.getCacheDir()));
                    cropConfig.setCacheDir(CachePathUtils.getCropCacheFile(getActivity(), cropConfig.getCacheDir()).getAbsolutePath());


                    Uri src;
                    String path = selectedPhotoPaths.get(0).getOriginalPath();
                    // From Marshmallow up the source Uri comes from UriParseUtils.getUriForFile;
                    // older versions use a plain file Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        src = UriParseUtils.getUriForFile(getActivity(), new File(path));
                    } else {
                        src = Uri.fromFile(new File(path));
                    }

                    // Keeps the picked path in the config, which onSaveInstanceState persists.
                    pickerConfig.setOriginalPath(path);
                    // Started from the fragment with GALLERY_CROP_CODE, so the result is delivered
                    // to the fragment rather than the activity.
                    pickerFragment.startActivityForResult(CameraUtils.getCropIntent(cropConfig, src, des), Constants.GALLERY_CROP_CODE);
                }
            }
        });

        // With preselected images the done button shows the count from the start, e.g. 2 of a max
        // of 9, formatted by selector_done_with_count.
        if (pickerConfig.getSelectedImages() != null && pickerConfig.getSelectedImages().size() > 0) {
            toolbar.setRightText(getString(R.string.selector_done_with_count, pickerConfig.getSelectedImages().size(), pickerConfig.getPhotoSelectMaxCount()));
        }

        // After recreation the fragment manager restores the fragment, so it is looked up by tag
        // before a new one is made, to avoid a second copy.
        pickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag("tag");
        if (pickerFragment == null) {
            pickerFragment = PhotoPickerFragment.newInstance(pickerConfig, cropConfig);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, pickerFragment, "tag").commit();
            // Runs the commit now, so the fragment is attached before its adapter is used just
            // below.
            getSupportFragmentManager().executePendingTransactions();
        } else {
            pickerFragment.setConfigs(pickerConfig, cropConfig);
        }

        // Returning false refuses the check and true accepts it.
        pickerFragment.getPhotoGridAdapter().setOnItemCheckListener((position, photoVO, totalSelectedImages) -> {
            if (pickerConfig.getPhotoSelectMaxCount() > 1) {
                // totalSelectedImages includes this check; with a max of 9, a tenth check shows
                // the tip and is refused.
                if (totalSelectedImages > pickerConfig.getPhotoSelectMaxCount()) {
                    Toast.makeText(getActivity(), getString(R.string.selector_over_max_count_tips, pickerConfig.getPhotoSelectMaxCount()), Toast.LENGTH_LONG).show();
                    return false;
                }
                toolbar.setRightText(getString(R.string.selector_done_with_count, totalSelectedImages, pickerConfig.getPhotoSelectMaxCount()));
            } else {
                //如果是单选则再次文字重置为完成
                if (totalSelectedImages > 1) {
                    totalSelectedImages = 1;
                }
                List<PhotoVO> selectedImages = pickerFragment.getPhotoGridAdapter().getSelectedPhotoVOS();
                // A tap on an item not already in the selected list clears the previous selection
                // and redraws the grid.
                if (!selectedImages.contains(photoVO)) {
                    selectedImages.clear();
                    pickerFragment.getPhotoGridAdapter().notifyDataSetChanged();
                }
                toolbar.setRightText(getString(R.string.selector_done_with_count, totalSelectedImages, pickerConfig.getPhotoSelectMaxCount()));
            }


            return true;
        });


    }

    @Override
    public void onBackPressed() {
        // While a preview shows, back pops it off the back stack to reveal the grid instead of
        // closing the activity.
        if (imagePreviewFragment != null && imagePreviewFragment.isVisible()) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Replaces the grid in the same container and adds to the back stack, which onBackPressed then
     * pops.
     */
    public void addImagePagerFragment(ImagePreviewFragment imagePreviewFragment) {
        this.imagePreviewFragment = imagePreviewFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, this.imagePreviewFragment).addToBackStack(null).commit();
    }


    /**
     * Returns this so lambdas and helpers can use the activity as a Context.
     */
    public PhotoPickerActivity getActivity() {
        return this;
    }

}

/*
 * Describes the photo picker screen and launches it. Callers chain Builder setters onto one
 * PhotoPickerConfig, then call a start overload. The overload settles the request code, packs the
 * config and a crop config into an Intent bundle under fixed keys, and starts PhotoPickerActivity
 * for a result. Crop settings travel as a separate extra and fall back to CropConfig defaults when
 * none was set. Overloads given a code store it in the config first; the others reuse the stored
 * code.
 */
package com.raltedor.photopicker.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.raltedor.photopicker.PhotoPickerActivity;
import com.raltedor.photopicker.entity.PhotoVO;
import com.raltedor.photopicker.utils.Constants;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable because the whole object is put into an Intent bundle; every field it holds,
 * including the PhotoVO list and CropConfig, has to be serializable too for it to travel that way.
 */
public class PhotoPickerConfig implements Serializable {
    /**
     * Default request code for start overloads that take none; overloads that receive a code
     * overwrite it.
     */
    private int requestCode = Constants.REQUEST_CODE_PICKER;
    private String originalPath;
    private String cacheDir;
    private int backImageResource;
    private int titleText;
    private String titleTextContent;
    private int titleTextColor;
    private int titleTextSize;
    private int rightText;
    private String rightTextContent;
    private int rightTextColor;
    private int rightTextSize;
    private int bottomText;
    private String bottomTextContent;
    private int bottomTextColor;
    private int bottomTextSize;
    /**
     * Default limit of 9 selectable photos; this class only carries the value and does not check
     * it.
     */
    private int photoSelectMaxCount = Constants.DEFAULT_MAX_COUNT;
    /**
     * Grid column count, 3 by default; set through setShowColumnCount, whose parameter is named
     * spanCount.
     */
    private int showColumnCount = Constants.DEFAULT_COLUMN_NUMBER;
    private boolean showGif;
    /**
     * Camera tile and preview default to on, while gif display and crop stay off through the
     * boolean default false.
     */
    private boolean showCameraIcon = true;
    private boolean openCrop;
    /**
     * Null unless selectedImage or selectedImages sets it.
     */
    private ArrayList<PhotoVO> selectedImages;
    private boolean openPhotoPreview = true;
    /**
     * Null unless cropConfig() is called; getIntent then sends CropConfig defaults instead.
     */
    private CropConfig cropConfig;

    /**
     * Equivalent to a fresh instance with every field at its declared default and no Builder calls
     * applied.
     */
    public static PhotoPickerConfig getDefaultConfig() {
        return new PhotoPickerConfig();
    }

    /**
     * Private, so instances come only from getDefaultConfig or the Builder.
     */
    private PhotoPickerConfig() {
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public int getBackImageResource() {
        return backImageResource;
    }

    public void setBackImageResource(int backImageResource) {
        this.backImageResource = backImageResource;
    }

    public int getTitleText() {
        return titleText;
    }

    public void setTitleText(int titleText) {
        this.titleText = titleText;
    }

    public String getTitleTextContent() {
        return titleTextContent;
    }

    public void setTitleTextContent(String titleTextContent) {
        this.titleTextContent = titleTextContent;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public int getRightText() {
        return rightText;
    }

    public void setRightText(int rightText) {
        this.rightText = rightText;
    }

    public String getRightTextContent() {
        return rightTextContent;
    }

    public void setRightTextContent(String rightTextContent) {
        this.rightTextContent = rightTextContent;
    }

    public int getRightTextColor() {
        return rightTextColor;
    }

    public void setRightTextColor(int rightTextColor) {
        this.rightTextColor = rightTextColor;
    }

    public int getRightTextSize() {
        return rightTextSize;
    }

    public void setRightTextSize(int rightTextSize) {
        this.rightTextSize = rightTextSize;
    }

    public boolean isShowCameraIcon() {
        return showCameraIcon;
    }

    public void setShowCameraIcon(boolean showCameraIcon) {
        this.showCameraIcon = showCameraIcon;
    }

    public boolean isOpenCrop() {
        return openCrop;
    }

    public void setOpenCrop(boolean openCrop) {
        this.openCrop = openCrop;
    }

    public int getBottomText() {
        return bottomText;
    }

    public void setBottomText(int bottomText) {
        this.bottomText = bottomText;
    }

    public String getBottomTextContent() {
        return bottomTextContent;
    }

    public void setBottomTextContent(String bottomTextContent) {
        this.bottomTextContent = bottomTextContent;
    }

    public int getBottomTextColor() {
        return bottomTextColor;
    }

    public void setBottomTextColor(int bottomTextColor) {
        this.bottomTextColor = bottomTextColor;
    }

    public int getBottomTextSize() {
        return bottomTextSize;
    }

    public void setBottomTextSize(int bottomTextSize) {
        this.bottomTextSize = bottomTextSize;
    }

    public int getPhotoSelectMaxCount() {
        return photoSelectMaxCount;
    }

    public void setPhotoSelectMaxCount(int photoSelectMaxCount) {
        this.photoSelectMaxCount = photoSelectMaxCount;
    }

    public int getShowColumnCount() {
        return showColumnCount;
    }

    public void setShowColumnCount(int spanCount) {
        this.showColumnCount = spanCount;
    }

    public boolean isShowGif() {
        return showGif;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    public ArrayList<PhotoVO> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Stores the caller's list reference as is, so changes made to that list before start still
     * appear in the config.
     */
    public void setSelectedImages(ArrayList<PhotoVO> selectedImages) {
        this.selectedImages = selectedImages;
    }

    public boolean isOpenPhotoPreview() {
        return openPhotoPreview;
    }

    public void setOpenPhotoPreview(boolean openPhotoPreview) {
        this.openPhotoPreview = openPhotoPreview;
    }

    public CropConfig getCropConfig() {
        return cropConfig;
    }

    public void setCropConfig(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * One Builder owns one config and its setters change it in place, so reusing a Builder after
     * start carries the earlier settings and request code into the next launch.
     */
    public static class Builder {
        private PhotoPickerConfig config = new PhotoPickerConfig();
        /**
         * getIntent reassigns this before each launch, using the config's crop settings or fresh
         * defaults.
         */
        private CropConfig cropConfig = CropConfig.getDefaultConfig();

        private Builder() {
        }

        public Builder requestCode(int requestCode) {
            config.setRequestCode(requestCode);
            return this;
        }

        public Builder cacheDir(String cacheDir) {
            config.setCacheDir(cacheDir);
            return this;
        }

        public Builder backImageResource(int backResource) {
            config.setBackImageResource(backResource);
            return this;
        }

        public Builder titleText(int titleText) {
            config.setTitleText(titleText);
            return this;
        }

        public Builder titleTextContent(String titleTextContent) {
            config.setTitleTextContent(titleTextContent);
            return this;
        }

        public Builder titleTextColor(int titleTextColor) {
            config.setTitleTextColor(titleTextColor);
            return this;
        }

        public Builder titleTextSize(int titleTextSize) {
            config.setTitleTextSize(titleTextSize);
            return this;
        }

        public Builder rightText(int rightText) {
            config.setRightText(rightText);
            return this;
        }

        public Builder rightTextContent(String rightTextContent) {
            config.setRightTextContent(rightTextContent);
            return this;
        }

        public Builder rightTextColor(int rightTextColor) {
            config.setRightTextColor(rightTextColor);
            return this;
        }

        public Builder rightTextSize(int rightTextSize) {
            config.setRightTextSize(rightTextSize);
            return this;
        }

        public Builder bottomText(int bottomText) {
            config.setBottomText(bottomText);
            return this;
        }

        public Builder bottomTextContent(String bottomTextContent) {
            config.setBottomTextContent(bottomTextContent);
            return this;
        }

        public Builder bottomTextColor(int bottomTextColor) {
            config.setBottomTextColor(bottomTextColor);
            return this;
        }

        public Builder bottomTextSize(int bottomTextSize) {
            config.setBottomTextSize(bottomTextSize);
            return this;
        }

        public Builder photoSelectMaxCount(int photoSelectMaxCount) {
            config.setPhotoSelectMaxCount(photoSelectMaxCount);
            return this;
        }

        public Builder showColumnCount(int spanCount) {
            config.setShowColumnCount(spanCount);
            return this;
        }

        public Builder showGif(boolean showGif) {
            config.setShowGif(showGif);
            return this;
        }

        public Builder showCameraIcon(boolean isShow) {
            config.setShowCameraIcon(isShow);
            return this;
        }

        public Builder openCrop(boolean openCrop) {
            config.setOpenCrop(openCrop);
            return this;
        }

        /**
         * Replaces any earlier selection with a new one-element list; a null argument yields a
         * list holding null.
         */
        public Builder selectedImage(PhotoVO selectedImage) {
            ArrayList<PhotoVO> photoList = new ArrayList<>();
            photoList.add(selectedImage);
            config.setSelectedImages(photoList);
            return this;
        }

        /**
         * Replaces rather than merges with the earlier selection; passing null clears it.
         */
        public Builder selectedImages(ArrayList<PhotoVO> selectedImages) {
            config.setSelectedImages(selectedImages);
            return this;
        }

        public Builder openPhotoPreview(boolean openPhotoPreview) {
            config.setOpenPhotoPreview(openPhotoPreview);
            return this;
        }

        public Builder cropConfig(CropConfig cropConfig) {
            config.setCropConfig(cropConfig);
            return this;
        }

        /**
         * Precondition: the context must be an Activity, otherwise the cast throws
         * ClassCastException.
         */
        public void start(@NonNull Context context) {
            start((Activity) context);
        }

        /**
         * Uses the stored request code, which stays at the default unless requestCode() changed
         * it.
         */
        public void start(@NonNull Activity activity) {
            start(activity, config.getRequestCode());
        }

        public void start(@NonNull Activity activity, int requestCode) {
            // The code is stored first so that the serialized config carries the same code the
            // result will come back with.
            config.setRequestCode(requestCode);
            activity.startActivityForResult(getIntent(activity), requestCode);
        }

        public void start(@NonNull Context context, @NonNull Fragment fragment) {
            // Launching through the fragment sends the result to that fragment's onActivityResult;
            // the context only builds the intent, and the stored code is used unchanged.
            fragment.startActivityForResult(getIntent(context), config.getRequestCode());
        }

        public void start(@NonNull Context context, @NonNull Fragment fragment, int requestCode) {
            config.setRequestCode(requestCode);
            fragment.startActivityForResult(getIntent(context), requestCode);
        }

        private Intent getIntent(@NonNull Context context) {
            // Crop settings are resolved at launch time, so a cropConfig() call made after an
            // earlier start still takes effect; a null value falls back to the defaults.
            cropConfig = config.getCropConfig() == null ? CropConfig.getDefaultConfig() : config.getCropConfig();
            Intent intent = new Intent(context, PhotoPickerActivity.class);
            Bundle bundle = new Bundle();
            // The started activity reads the extras back under the same two keys.
            bundle.putSerializable(Constants.PICKER_CONFIG, config);
            bundle.putSerializable(Constants.CROP_CONFIG, cropConfig);
            // putExtras copies the bundle's entries into the intent's extras.
            intent.putExtras(bundle);
            return intent;
        }
    }
}

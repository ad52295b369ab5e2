/*
 * Describes the photo preview screen and launches it the same way as the picker config. Builder
 * calls fill one PhotoPreviewConfig, then a start overload sets or reuses the request code. It
 * puts the config into a bundle under one key and starts PhotoPreviewActivity for a result. The
 * images to show and the starting position are plain fields, and nothing here checks that the
 * position lies within the list. Title-bar fields only hold values for the activity to apply.
 */
package com.raltedor.photopicker.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.raltedor.photopicker.PhotoPreviewActivity;
import com.raltedor.photopicker.entity.PhotoVO;
import com.raltedor.photopicker.utils.Constants;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoPreviewConfig implements Serializable {
    /**
     * Default code for start overloads that take none; overloads given a code replace it.
     */
    private int requestCode = Constants.REQUEST_CODE_PREVIEW;
    // titleBar start
    private int backImageResource;
    private int titleText;
    private String titleTextContent;
    private int titleTextColor;
    private int titleTextSize;
    private int rightImageResource;
    // titleBar end

    private ArrayList<PhotoVO> showImages;
    /**
     * Index into showImages, 0 by default; it is not range-checked here, so with a one-image list
     * only 0 points at an image.
     */
    private int showImagePosition;
    /**
     * The delete button shows unless it is turned off explicitly.
     */
    private boolean showDeleteButton = true;
    private int deleteButtonImageResource;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns a fresh instance with the declared defaults and no images set, so showImages stays
     * null.
     */
    public static PhotoPreviewConfig ofDefaultConfig() {
        return new PhotoPreviewConfig();
    }

    private PhotoPreviewConfig() {
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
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

    public int getRightImageResource() {
        return rightImageResource;
    }

    public void setRightImageResource(int rightImageResource) {
        this.rightImageResource = rightImageResource;
    }

    public ArrayList<PhotoVO> getShowImages() {
        return showImages;
    }

    public void setShowImages(ArrayList<PhotoVO> showImages) {
        this.showImages = showImages;
    }

    public int getShowImagePosition() {
        return showImagePosition;
    }

    public void setShowImagePosition(int showImagePosition) {
        this.showImagePosition = showImagePosition;
    }

    public boolean isShowDeleteButton() {
        return showDeleteButton;
    }

    public void setShowDeleteButton(boolean showDeleteButton) {
        this.showDeleteButton = showDeleteButton;
    }

    public int getDeleteButtonImageResource() {
        return deleteButtonImageResource;
    }

    public void setDeleteButtonImageResource(int deleteButtonImageResource) {
        this.deleteButtonImageResource = deleteButtonImageResource;
    }

    /**
     * Each Builder wraps one config that its setters change in place, so reusing a Builder keeps
     * the earlier values, request code included.
     */
    public static class Builder {
        private PhotoPreviewConfig config = new PhotoPreviewConfig();

        private Builder() {
        }

        public Builder requestCode(int requestCode) {
            config.setRequestCode(requestCode);
            return this;
        }

        public Builder backImageResource(int backImageResource) {
            config.setBackImageResource(backImageResource);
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

        public Builder rightImageResource(int rightImageResource) {
            config.setRightImageResource(rightImageResource);
            return this;
        }

        /**
         * Replaces the list with a new one-element list, so the matching position is 0.
         */
        public Builder showImage(PhotoVO image) {
            ArrayList<PhotoVO> showImages = new ArrayList<>();
            showImages.add(image);
            config.setShowImages(showImages);
            return this;
        }

        /**
         * Keeps the caller's list reference instead of copying it, and a null argument clears the
         * images.
         */
        public Builder showImages(ArrayList<PhotoVO> showImages) {
            config.setShowImages(showImages);
            return this;
        }

        public Builder showImagePosition(int position) {
            config.setShowImagePosition(position);
            return this;
        }

        public Builder showDeleteButton(boolean isShow) {
            config.setShowDeleteButton(isShow);
            return this;
        }

        public Builder deleteButtonImageResource(int deleteButtonImageResource) {
            config.setDeleteButtonImageResource(deleteButtonImageResource);
            return this;
        }

        /**
         * Uses the stored code, which stays at the default unless requestCode() changed it.
         */
        public void start(@NonNull Activity activity) {
            start(activity, config.getRequestCode());
        }

        /**
         * The code is stored first so that the config being sent matches the code the result
         * arrives with.
         */
        public void start(@NonNull Activity activity, int requestCode) {
            config.setRequestCode(requestCode);
            activity.startActivityForResult(getIntent(activity), requestCode);
        }

        /**
         * The result goes to the fragment's onActivityResult, and the stored code is used
         * unchanged.
         */
        public void start(@NonNull Context context, @NonNull Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), config.getRequestCode());
        }

        public void start(@NonNull Context context, @NonNull Fragment fragment, int requestCode) {
            config.setRequestCode(requestCode);
            fragment.startActivityForResult(getIntent(context), requestCode);
        }

        private Intent getIntent(@NonNull Context context) {
            Intent intent = new Intent(context, PhotoPreviewActivity.class);
            Bundle bundle = new Bundle();
            // The only extra sent; the preview activity reads the config back under
            // PREVIEW_CONFIG.
            bundle.putSerializable(Constants.PREVIEW_CONFIG, config);
            intent.putExtras(bundle);
            return intent;
        }
    }
}

/*
 * One photo as the picker and the preview pass it around: a local original file, a web address,
 * or both, plus the path of a cropped copy once the crop app has made one. Equal by value, so the
 * copies that come back through intents and saved state still match the grid's photos.
 */
package com.raltedor.photopicker.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

public class PhotoVO implements Serializable {
    private String originalPath;
    private String netPhotoUrl;
    private String cropPath;

    /**
     * An address starting with "http" becomes the web address, any other string the original path.
     */
    public static PhotoVO create(String image) {
        PhotoVO photoVO = new PhotoVO();
        if (!TextUtils.isEmpty(image) && image.startsWith("http")) {
            photoVO.setNetPhotoUrl(image);
        } else {
            photoVO.setOriginalPath(image);
        }
        return photoVO;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getNetPhotoUrl() {
        return netPhotoUrl;
    }

    public void setNetPhotoUrl(String netPhotoUrl) {
        this.netPhotoUrl = netPhotoUrl;
    }

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PhotoVO)) return false;
        PhotoVO photoVO = (PhotoVO) o;
        return TextUtils.equals(originalPath, photoVO.originalPath)
                && TextUtils.equals(netPhotoUrl, photoVO.netPhotoUrl)
                && TextUtils.equals(cropPath, photoVO.cropPath);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{originalPath, netPhotoUrl, cropPath});
    }
}

/*
 * Converts between image address strings and PhotoVO lists in both directions. The images2Photos
 * overloads wrap each string with PhotoVO.create, and the two param methods pull the non-empty
 * network URLs back out of a list. Null or empty input gives an empty list rather than null,
 * except in photoStringParams, which returns null.
 */
package com.raltedor.photopicker.utils;

import android.text.TextUtils;

import com.raltedor.photopicker.entity.PhotoVO;

import java.util.ArrayList;

/**
 * 图片地址与PhotoVO列表之间的转换.
 */
public class PhotoConvertUtils {

    /**
     * Wraps a single address as a one-element list; a null or empty string gives an empty list.
     */
    public static ArrayList<PhotoVO> images2Photos(String images) {
        ArrayList<PhotoVO> selectedPhotoVOS = new ArrayList<>();
        if (TextUtils.isEmpty(images)) {
            return  selectedPhotoVOS;
        }
        selectedPhotoVOS.add(PhotoVO.create(images));
        return selectedPhotoVOS;
    }

    /**
     * Null elements are not skipped; each entry goes to PhotoVO.create exactly as given.
     */
    public static ArrayList<PhotoVO> images2Photos(String[] images) {
        ArrayList<PhotoVO> selectedPhotoVOS = new ArrayList<>();
        if (images == null) {
            return  selectedPhotoVOS;
        }

        for (String image : images) {
            selectedPhotoVOS.add(PhotoVO.create(image));
        }
        return selectedPhotoVOS;
    }

    public static ArrayList<PhotoVO> images2Photos(ArrayList<String> images) {
        ArrayList<PhotoVO> selectedPhotoVOS = new ArrayList<>();
        if (images == null) {
            return  selectedPhotoVOS;
        }

        for (int i = 0; i < images.size(); i++) {
            selectedPhotoVOS.add(PhotoVO.create(images.get(i)));
        }
        return selectedPhotoVOS;
    }

    /**
     * 把photoVOS中非空的网络地址取出放入list中
     */
    public static ArrayList<String> photoListParams(ArrayList<PhotoVO> photoVOS) {
        ArrayList<String> selectedImages = new ArrayList<>();
        if (photoVOS == null) {
            return selectedImages;
        }

        for (int i = 0; i < photoVOS.size(); i++) {
            if (!TextUtils.isEmpty(photoVOS.get(i).getNetPhotoUrl())) {
                selectedImages.add(photoVOS.get(i).getNetPhotoUrl());
            }
        }

        return selectedImages;
    }

    /**
     * 将photoVOS中的网络地址提取出来然后用逗号分开
     */
    public static String photoStringParams(ArrayList<PhotoVO> photoVOS) {

        if (photoVOS == null) {
            return null;
        }

        // Each non-empty URL is appended with a trailing comma, so "a" and "b" build "a,b,", and
        // the last comma is cut below; if nothing was appended, pics stays null.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < photoVOS.size(); i++) {
            if (!TextUtils.isEmpty(photoVOS.get(i).getNetPhotoUrl())) {
                sb.append(photoVOS.get(i).getNetPhotoUrl() + ",");
            }
        }
        String pics = null;
        if (!TextUtils.isEmpty(sb)) {
            pics = sb.substring(0, sb.length() - 1);
        }

        return pics;
    }

}

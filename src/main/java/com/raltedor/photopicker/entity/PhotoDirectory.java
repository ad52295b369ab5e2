/*
 * One album of the picker: its name and its photos, newest first.
 */
package com.raltedor.photopicker.entity;

import java.util.ArrayList;

public class PhotoDirectory {
    private final String name;
    private final ArrayList<PhotoVO> photoVOS = new ArrayList<>();

    public PhotoDirectory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<PhotoVO> getPhotoVOS() {
        return photoVOS;
    }
}

/*
 * The settings that the system crop intent carries, and the crop cache: the folder the cropped
 * copy goes to, which the picker rewrites to the cropped file's path before each crop.
 */
package com.raltedor.photopicker.config;

import java.io.Serializable;

public class CropConfig implements Serializable {
    /**
     * Null means the default crop cache folder.
     */
    private String cacheDir;
    private int aspectX = 1;
    private int aspectY = 1;
    private int outputX = 500;
    private int outputY = 500;

    public static CropConfig getDefaultConfig() {
        return new CropConfig();
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public int getAspectX() {
        return aspectX;
    }

    public void setAspectX(int aspectX) {
        this.aspectX = aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public void setAspectY(int aspectY) {
        this.aspectY = aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public void setOutputX(int outputX) {
        this.outputX = outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public void setOutputY(int outputY) {
        this.outputY = outputY;
    }
}

package com.renvedor.mobile.utils;

import android.os.Environment;

import java.io.File;

public class MyFile {
    public static final String LIGHT_FILE_NAME = "user_image.jpg";
    /**
     * Creates the RenveDor folder and then its UserImage subfolder, one level at a time, because
     * mkdir does not create parents. The results are not checked, so the returned directory may
     * not exist.
     */
    public static File setLightFile() {
        File extpath = new File(Environment.getExternalStorageDirectory()
                + "/RenveDor");
        if (!extpath.exists()) {
            extpath.mkdir();
        }
        File childFile = new File(extpath, "UserImage");
        if (!childFile.exists()) {
            childFile.mkdir();
        }
        return childFile;
    }
    public static File setShareFile() {
        File extpath = new File(Environment.getExternalStorageDirectory()
                + "/RenveDor");
        if (!extpath.exists()) {
            extpath.mkdir();
        }
        File childFile = new File(extpath, "share");
        if (!childFile.exists()) {
            childFile.mkdir();
        }
        return childFile;
    }
    /**
     * Only builds the path; nothing is created.
     */
    public static File setCacheFile() {
        return new File(Environment.getExternalStorageDirectory() + "/RenveDor/imgCache");
    }
    public static File setAlbum() {
        File extpath = new File(Environment.getExternalStorageDirectory()
                + "/Download");
        if (!extpath.exists()) {
            extpath.mkdir();
        }
        return extpath;
    }
}

package com.renvedor.mobile.service.mydata;

/**
 * The id the server gives an uploaded file.
 */
public class UploadOss {
    int id;

    public int getId() {
        return id;
    }
}

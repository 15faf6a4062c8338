/*
 * Holds one section's id and its list of ImageData entries, each with an image, a name, a url
 * string and a Type giving the kind and ids of its target.
 */
package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

/**
 * A shop home section (id 1 to 4) and its images.
 */
public class ShopHomeData {
    int id;
    ArrayList<ImageData> data;

    public int getId() {
        return id;
    }

    public ArrayList<ImageData> getData() {
        return data;
    }

    public static class ImageData {
        String img;
        String name;
        String url;
        Type type;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public Type getType() {
            return type;
        }
    }
}

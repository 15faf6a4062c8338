/*
 * Carries a category id and name plus an Img holder of two image strings, and implements
 * Parcelable with its own CREATOR. Only the id and the name go into the parcel: writeToParcel
 * writes the int and then the string, and the parcel constructor reads them back in that order. A
 * copy rebuilt from a parcel therefore has img null until setImg is called.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分类列表
 */
public class CateListData implements Parcelable {
    private int cateId; //栏目ID
    private String cateName; // 栏目名称
    private Img img; // 栏目图标

    protected CateListData(Parcel in) {
        cateId = in.readInt();
        cateName = in.readString();
    }



    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }


    public Img getImg() {
        return img;
    }

    public void setImg(Img img) {
        this.img = img;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cateId);
        dest.writeString(cateName);
    }

    /**
     * clicked 点击时
     * unclenched 没有点击时
     */
    public class Img {
        /**
         * Img is an inner, non-static class, so each Img instance needs an enclosing CateListData
         * and is created as outer.new Img().
         */
        private String unclenched ;
        private String clicked;

        public String getUnclenched() {
            return unclenched;
        }

        public void setUnclenched(String unclenched) {
            this.unclenched = unclenched;
        }

        public String getClicked() {
            return clicked;
        }

        public void setClicked(String clicked) {
            this.clicked = clicked;
        }
    }

    public static final Creator<CateListData> CREATOR = new Creator<CateListData>() {
        @Override
        public CateListData createFromParcel(Parcel in) {
            return new CateListData(in);
        }

        @Override
        public CateListData[] newArray(int size) {
            return new CateListData[size];
        }
    };
}

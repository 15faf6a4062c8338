/*
 * Holds one category with its id, its name and a list of CateChildrenData children, so the whole
 * tree can travel through a Parcel. The parcel constructor reads the fields in the same order
 * writeToParcel writes them. The child list is rebuilt through the CateChildrenData creator, which
 * in turn rebuilds any deeper children.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 分类子类默认有子类
 */
public class CateChildTitleData implements Parcelable {
    private int cateId; //栏目ID
    private String cateName; //栏目名称
    private ArrayList<CateChildrenData> child; //子栏目列表

    protected CateChildTitleData(Parcel in) {
        cateId = in.readInt();
        cateName = in.readString();
        child = in.createTypedArrayList(CateChildrenData.CREATOR);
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

    public ArrayList<CateChildrenData> getChild() {
        return child;
    }

    public void setChild(ArrayList<CateChildrenData> child) {
        this.child = child;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cateId);
        dest.writeString(cateName);
        // createTypedArrayList reads a null list back as null and an empty list back as empty, so
        // the child list keeps its absent or empty state across a round trip.
        dest.writeTypedList(child);
    }

    public static final Creator<CateChildTitleData> CREATOR = new Creator<CateChildTitleData>() {
        @Override
        public CateChildTitleData createFromParcel(Parcel in) {
            return new CateChildTitleData(in);
        }

        @Override
        public CateChildTitleData[] newArray(int size) {
            return new CateChildTitleData[size];
        }
    };
}

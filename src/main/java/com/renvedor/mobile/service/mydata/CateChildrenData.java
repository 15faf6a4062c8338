package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 分类子栏目实体类
 */
public class CateChildrenData  implements Parcelable {
    private int cateId; //栏目ID
    private String cateName; //类名
    private int parentId; //父栏目ID 当有子栏目的情况下
    private String img; //子栏目图片
    private ArrayList<CateChildrenData> child; //子栏目列表

    /**
     * Lets instances be built without a parcel, since the parcel constructor is protected.
     */
    public CateChildrenData() {
    }

    /**
     * Reads cateId, cateName, parentId, img and the child list in the order writeToParcel writes
     * them. Changing one side without the other shifts every later field.
     */
    protected CateChildrenData(Parcel in) {
        cateId = in.readInt();
        cateName = in.readString();
        parentId = in.readInt();
        img = in.readString();
        child = in.createTypedArrayList(CREATOR);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cateId);
        dest.writeString(cateName);
        dest.writeInt(parentId);
        dest.writeString(img);
        dest.writeTypedList(child);
    }

    /**
     * CateChildTitleData and this class use this creator to rebuild their typed child lists.
     */
    public static final Creator<CateChildrenData> CREATOR = new Creator<CateChildrenData>() {
        @Override
        public CateChildrenData createFromParcel(Parcel in) {
            return new CateChildrenData(in);
        }

        @Override
        public CateChildrenData[] newArray(int size) {
            return new CateChildrenData[size];
        }
    };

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

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public ArrayList<CateChildrenData> getChild() {
        return child;
    }

    public void setChild(ArrayList<CateChildrenData> child) {
        this.child = child;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are parceled.
        return 0;
    }
}

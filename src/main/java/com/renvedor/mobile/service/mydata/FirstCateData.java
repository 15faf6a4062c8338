/*
 * Models a first-level category with an id, a name and a list of CateItem entries, each of which
 * is Parcelable itself. Writing the outer object writes the id, then the name, then the typed
 * list, which calls CateItem.writeToParcel for each entry. Reading mirrors this through
 * CateItem.CREATOR. At both levels the readers and writers must keep the same field order.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 一级分类模型
 */
public class FirstCateData implements Parcelable {
    private int firstCateId; //一级栏目ID
    private String name; //一级栏目名称
    private ArrayList<CateItem> cateItem;

    /**
     * Reads firstCateId, name and the cateItem list, the fields writeToParcel writes, in that order.
     */
    protected FirstCateData(Parcel in) {
        firstCateId = in.readInt();
        name = in.readString();
        cateItem = in.createTypedArrayList(CateItem.CREATOR);
    }

    /**
     * The framework finds this field by the name CREATOR when it rebuilds a FirstCateData, for
     * example from an Intent extra, so it must stay public, static and final under that name.
     */
    public static final Creator<FirstCateData> CREATOR = new Creator<FirstCateData>() {
        @Override
        public FirstCateData createFromParcel(Parcel in) {
            return new FirstCateData(in);
        }

        @Override
        public FirstCateData[] newArray(int size) {
            return new FirstCateData[size];
        }
    };

    public int getFirstCateId() {
        return firstCateId;
    }

    public void setFirstCateId(int firstCateId) {
        this.firstCateId = firstCateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CateItem> getCateItem() {
        return cateItem;
    }

    public void setCateItem(ArrayList<CateItem> cateItem) {
        this.cateItem = cateItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(firstCateId);
        dest.writeString(name);
        // A null list is written as a marker that createTypedArrayList turns back into null, and
        // an empty list comes back as an empty list.
        dest.writeTypedList(cateItem);
    }

    /**
     * Array Cate item
     */
    public static class CateItem implements Parcelable {
        private int cateId; // 二级类ID
        private String cateName; //二级类名
        private int type; //1为栏目类型 2为品牌名

        /**
         * Reads cateId, cateName and type in writeToParcel's order. Both cateId and type are ints,
         * so swapping them on one side only would raise no error and would quietly exchange the
         * two values.
         */
        protected CateItem(Parcel in) {
            cateId = in.readInt();
            cateName = in.readString();
            type = in.readInt();
        }

        public static final Creator<CateItem> CREATOR = new Creator<CateItem>() {
            @Override
            public CateItem createFromParcel(Parcel in) {
                return new CateItem(in);
            }

            @Override
            public CateItem[] newArray(int size) {
                return new CateItem[size];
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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(cateId);
            dest.writeString(cateName);
            dest.writeInt(type);
        }
    }
}

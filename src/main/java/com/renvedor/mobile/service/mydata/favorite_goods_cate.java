/*
 * Holds a goods category id and name and parcels them as an int followed by a string, which is the
 * order the parcel constructor reads them back.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

public class favorite_goods_cate implements Parcelable {
    int cateId;              //商品模型分类ID （int） 商品分类ID
    String cateName;         //（varchar） 商品分类名称
    /**
     * The no-argument constructor leaves cateId at 0 and cateName at null until the setters are
     * called.
     */
    public favorite_goods_cate() {

    }
    protected favorite_goods_cate(Parcel in) {
        cateId = in.readInt();
        cateName = in.readString();
    }

    public static final Creator<favorite_goods_cate> CREATOR = new Creator<favorite_goods_cate>() {
        @Override
        public favorite_goods_cate createFromParcel(Parcel in) {
            return new favorite_goods_cate(in);
        }

        @Override
        public favorite_goods_cate[] newArray(int size) {
            return new favorite_goods_cate[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The fields are package-private, so other classes in this package can change them without
        // using the setters.
        parcel.writeInt(cateId);
        parcel.writeString(cateName);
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

    @Override
    public int describeContents() {
        return 0;
    }
}

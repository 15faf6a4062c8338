/*
 * Wraps one goods id so it can travel through a Parcel as that single int.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

public class goods_id implements Parcelable {

    int goodsId;

    /**
     * The only constructor reads from a Parcel, so goodsId comes either from the parcel or later
     * from setGoodsId. There is no no-argument constructor.
     */
    protected goods_id(Parcel in) {
        goodsId = in.readInt();
    }

    public static final Creator<goods_id> CREATOR = new Creator<goods_id>() {
        @Override
        public goods_id createFromParcel(Parcel in) {
            return new goods_id(in);
        }

        @Override
        public goods_id[] newArray(int size) {
            return new goods_id[size];
        }
    };

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(goodsId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

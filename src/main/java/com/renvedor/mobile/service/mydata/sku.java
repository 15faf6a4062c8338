/*
 * Describes one goods specification: ids for the spec, the goods, its category and its brand,
 * display texts, prices kept as strings, a price type and a sales count. It is a plain holder with
 * paired getters and setters. Its Parcelable form has a constructor that reads all seventeen
 * fields in the exact order writeToParcel writes them.
 */
package com.renvedor.mobile.service.mydata;

import android.os.Parcel;
import android.os.Parcelable;

public class sku implements Parcelable {
    int skuId;                     //商品规格ID（int）
    int goodsId;                   //商品ID（int）
    String goodsName;              //商品名称（varchar2
    int cateId;

    String jingle;
    String cateName;
    int brandId;
    String brandName;
    /**
     * Prices are kept as strings, so any arithmetic needs parsing first, and a null price reaches
     * callers unchanged.
     */
    String price;
    String marketPrice;
    String img;
    String floatPrice;
    String unit;
    String floatPriceUnit;         //结算单位（如：KG元/4KG）
    int priceType;                 //0库存结算2称重模式3称重模式自定义称重商品
    int saleNum;                     //默认为0
    String spec;                  //规格（如：2160/体）

    /**
     * Leaves every int field at 0 and every string at null, so a fresh sku has priceType 0 and
     * saleNum 0 until the setters run.
     */
    public sku() {
    }

    /**
     * Reads ints and strings in the same sequence writeToParcel writes them. The reads go by
     * position, so adding a field on one side only would shift every later read onto the wrong
     * bytes.
     */
    protected sku(Parcel in) {
        skuId = in.readInt();
        goodsId = in.readInt();
        goodsName = in.readString();
        cateId = in.readInt();
        jingle = in.readString();
        cateName = in.readString();
        brandId = in.readInt();
        brandName = in.readString();
        price = in.readString();
        marketPrice = in.readString();
        img = in.readString();
        floatPrice = in.readString();
        unit = in.readString();
        floatPriceUnit = in.readString();
        // priceType and saleNum are consecutive ints, so swapping them on one side alone would not
        // fail but would exchange their values.
        priceType = in.readInt();
        saleNum = in.readInt();
        spec = in.readString();
    }

    /**
     * Android looks up this public static final field by the name CREATOR when it reads an sku
     * from a parcel or an intent extra. newArray lets typed arrays of sku be rebuilt.
     */
    public static final Creator<sku> CREATOR = new Creator<sku>() {
        @Override
        public sku createFromParcel(Parcel in) {
            return new sku(in);
        }

        @Override
        public sku[] newArray(int size) {
            return new sku[size];
        }
    };

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getJingle() {
        return jingle;
    }

    public void setJingle(String jingle) {
        this.jingle = jingle;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getFloatPrice() {
        return floatPrice;
    }

    public void setFloatPrice(String floatPrice) {
        this.floatPrice = floatPrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getFloatPriceUnit() {
        return floatPriceUnit;
    }

    public void setFloatPriceUnit(String floatPriceUnit) {
        this.floatPriceUnit = floatPriceUnit;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is skuId, goodsId, goodsName, cateId, jingle, cateName, brandId,
        // brandName, price, marketPrice, img, floatPrice, unit, floatPriceUnit, priceType,
        // saleNum, spec, and the parcel constructor depends on this exact sequence.
        dest.writeInt(skuId);
        dest.writeInt(goodsId);
        dest.writeString(goodsName);
        dest.writeInt(cateId);
        dest.writeString(jingle);
        dest.writeString(cateName);
        dest.writeInt(brandId);
        dest.writeString(brandName);
        dest.writeString(price);
        dest.writeString(marketPrice);
        dest.writeString(img);
        dest.writeString(floatPrice);
        dest.writeString(unit);
        dest.writeString(floatPriceUnit);
        dest.writeInt(priceType);
        dest.writeInt(saleNum);
        dest.writeString(spec);

    }
}

/*
 * Holds the service base URL, the H5 base, and the relative REST paths that callers join to them.
 * The two bases are static and can be replaced at runtime. Everything else is either a fixed path
 * constant or a small builder that puts numeric or string ids into a path. No path starts with
 * "/", so each one relies on the base ending in "/". MyService also compares request URLs against
 * getServiceUrl() to decide whether to attach the bearer token.
 */
package com.renvedor.mobile.service;

/**
 * The service base and the REST paths under it. Callers append a path to getServiceUrl(), so the
 * base ends in "/". The official base is the one ConfigureActivity names; MyApplication restores a
 * saved one from the preferences key "EnvironmentalScience.com", and "wokonw_service" for the H5
 * (knowledge pages) base.
 */
public class Url {

    /**
     * Static and shared by every caller. Any URL built after setServiceUrl uses the new value, and
     * MyService only adds the Authorization header to URLs that start with whatever this holds at
     * request time.
     */
    private static String serviceUrl = "https://wap.service.example/v1/";
    private static String woKnow = "https://wap.service.example/";

    public static String getServiceUrl() {
        return serviceUrl;
    }

    public static void setServiceUrl(String url) {
        serviceUrl = url;
    }

    public static String getWoKnow() {
        return woKnow;
    }

    /**
     * Replaces the H5 base in the same way. Later H5 links built from getWoKnow() pick up the new
     * value.
     */
    public static void setWoKnow(String url) {
        woKnow = url;
    }

    //版本
    public static final String version_app_last_ver = "version/app/last-ver";
    //会员
    public static final String member_binded = "member/binded";
    public static final String report = "report";
    public static final String oss_upload = "oss/upload";
    //房屋
    public static final String house = "house";
    public static final String house_layout = "house/layout";
    public static final String layout = "layout";
    public static final String style = "style";
    public static final String room = "room";
    public static final String tech = "tech";
    public static final String match = "match";
    //商城
    public static final String home_shop = "home/shop";
    public static final String catesFirst = "cates/first";
    public static final String catesChild = "cates/child";
    public static final String goods_id = "goods/id";
    public static final String shop_furniture = "shop/furniture";
    //收藏
    public static final String favorite = "favorite";
    public static final String favorite_goods = "favorite/goods";
    public static final String favorite_goods_cate = "favorite/goods-cate";
    public static final String favorite_know = "favorite/know";

    public static String member_sns_snsId(int snsId) {
        return "member/sns/" + snsId;
    }

    public static String edit_house(int id) {
        return "house/" + id;
    }

    public static String getStore(int id) {
        return "store/" + id;
    }

    public static String getBookDetails(int bookingId) {
        return "booking/" + bookingId;
    }

    public static String getBrandsTopicBrandId(int brandId) {
        return "brand/topic/" + brandId;
    }

    public static String getCate(int id) {
        return "cates/" + id;
    }

    /**
     * Takes the category id as a String, unlike getCate(int). For example, "12" gives
     * "cates/12/brands".
     */
    public static String getGoodsBrand(String cateId) {
        return "cates/" + cateId + "/brands";
    }

    public static String getAttributes(String cateId) {
        return "cates/" + cateId + "/attributes";
    }

    public static String getGoods(int goodsId) {
        return "goods/" + goodsId;
    }

    public static String getMatchByGoodsId(int goodsId) {
        return "match/by-goods-id/" + goodsId;
    }

    public static String favorite_goods(int goodsId) {
        return "favorite/goods/" + goodsId;
    }

    public static String getShopFurniture(int id) {
        return "shop/furniture/" + id;
    }

    public static String orders_id(int id) {
        return "orders/" + id;
    }

    public static String orders_id_price(int id) {
        return "orders/" + id + "/price";
    }

    /**
     * The query string is already part of the result. For example, (7, 3) gives
     * "orders/7/sub-orders?area_id=3", so any further parameter must be added with "&", not "?".
     */
    public static String orders_id_sub_orders(int id, int area_id) {
        return "orders/" + id + "/sub-orders?area_id=" + area_id;
    }

    //知识详情页(H5)的查询串
    public static String WoKnows(int id) {
        // Returns only "id=" plus the number, with no leading "?" or "&". The caller adds the
        // separator when joining it to the H5 base.
        return "id=" + id;
    }
}

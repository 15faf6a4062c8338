/*
 * Keeps the login session and location choice in static fields with plain getters and setters, so
 * any class in the process reads and writes one shared copy. Nothing here saves the values, so
 * they last only as long as the process. Before a setter runs, the strings and location are null,
 * validateUser is false and cityId is 0. isSameCity starts as true. No field is guarded against
 * access from several threads.
 */
package com.renvedor.mobile;

import com.amap.api.location.AMapLocation;

public class AllOnly {

    private static String token; // 用户登陆 token
    private static String uid;  // 用户 id
    private static boolean validateUser; // 用户 是否合法
    private static AMapLocation aMapLocation; // 定位城市信息
    private static String cityName; // 城市名称 定位城市名字
    private static String provinceName; // 省份名称 定位城市所在省份名字
    /**
     * Stays 0 until setCityId is called, so callers cannot tell "not chosen" apart from a real id
     * of 0.
     */
    private static int cityId; // 当前地址所选择的城市的 id
    private static boolean isSameCity = true; // 定位城市与选择的城市是否相同 默认为相同

    public static boolean getIsSameCity() {
        return isSameCity;
    }

    public static void setIsSameCity(boolean isSameCity) {
        AllOnly.isSameCity = isSameCity;
    }

    public static String getToken() {
        return token;
    }

    public static int getCityId() {
        return cityId;
    }

    public static void setCityId(int cityId) {
        AllOnly.cityId = cityId;
    }

    public static void setToken(String token) {
        AllOnly.token = token;
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        AllOnly.uid = uid;
    }

    public static boolean isValidateUser() {
        return validateUser;
    }

    public static void setValidateUser(boolean validateUser) {
        AllOnly.validateUser = validateUser;
    }

    public static AMapLocation getaMapLocation() {
        return aMapLocation;
    }

    public static void setaMapLocation(AMapLocation aMapLocation) {
        AllOnly.aMapLocation = aMapLocation;
    }

    public static String getCityName() {
        return cityName;
    }

    public static void setCityName(String cityName) {
        AllOnly.cityName = cityName;
    }

    public static String getProvinceName() {
        return provinceName;
    }

    public static void setProvinceName(String provinceName) {
        AllOnly.provinceName = provinceName;
    }
}

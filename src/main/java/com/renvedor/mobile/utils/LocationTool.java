/*
 * Wraps one AMap location client held in static fields shared by the whole app. initLocation
 * builds the client with the given listener and a high-accuracy option, and startLocation applies
 * that option and starts updates. stopLocation and destroylocation stop the client or tear it
 * down. initLocation must run first; until then, start, stop and destroy do nothing.
 */
package com.renvedor.mobile.utils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationTool {
    //声明AMapLocationClient类对象
    public static AMapLocationClient mLocationClient;
    //声明mLocationOption对象
    public static AMapLocationClientOption mLocationOption;


    /**
     * Each call replaces both shared fields with new objects. The option is built here but only
     * handed to the client in startLocation.
     */
    public static void initLocation(AMapLocationListener mLocationListener){
        //初始化定位
        mLocationClient = new AMapLocationClient(UIUtils.getContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    }

    //启动定位
    public static void startLocation(){
        if(mLocationClient!=null){
            if(mLocationOption!=null){
                //设置定位参数
                mLocationClient.setLocationOption(mLocationOption);
                // 启动定位
                mLocationClient.startLocation();
            }
        }
    }


    //停止定位
    public static void stopLocation(){
        if(mLocationClient!=null){
            // 停止定位
            mLocationClient.stopLocation();
        }
    }

    //销毁定位
    public static void destroylocation(){
        if(mLocationClient!=null){
            //销毁定位客户端，同时销毁本地定位服务。
            mLocationClient.onDestroy();
        }
    }

    public static AMapLocationClient getmLocationClient() {
        return mLocationClient;
    }

    /**
     * The setters replace the shared fields, so a client set without an option makes startLocation
     * do nothing.
     */
    public static void setmLocationClient(AMapLocationClient mLocationClient) {
        LocationTool.mLocationClient = mLocationClient;
    }

    public static AMapLocationClientOption getmLocationOption() {
        return mLocationOption;
    }

    public static void setmLocationOption(AMapLocationClientOption mLocationOption) {
        LocationTool.mLocationOption = mLocationOption;
    }
}

/*
 * Holds a fixed list of ten Android permission names as plain strings for callers to request or
 * check; this class only stores them.
 */
package com.renvedor.core.power;

public class Management {

    /**
     * Each entry matches a constant in android.Manifest.permission, so it can be passed wherever
     * those are accepted.
     */
    public static final String PERMISSIONS[] =
            {
                    "android.permission.ACCESS_NETWORK_STATE",     //获取网络状态
                    "android.permission.ACCESS_COARSE_LOCATION",   //粗略定位
                    "android.permission.INTERNET",                 //允许程序打开网络套接字
                    "android.permission.ACCESS_FINE_LOCATION",     //精找定位
                    "android.permission.CHANGE_WIFI_STATE",        //改变WLAN状态
                    "android.permission.WRITE_EXTERNAL_STORAGE",   //写入扩展存储
                    "android.permission.CAMERA"                   ,//使用相机
                    "android.permission.ACCESS_WIFI_STATE",//获取WLAN状态
                    "android.permission.CALL_PHONE",               //打电话
                    "android.permission.READ_EXTERNAL_STORAGE"      //读取扩展存储
            };

}

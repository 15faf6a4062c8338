/*
 * Static getters and setters for boolean, String, int and long values. Each call opens the shared
 * preferences file again, so no reference is held between calls. Each put is its own edit and
 * commit, so several values stored one after another are not written as a single atomic change.
 */
package com.renvedor.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values share one private preferences file, "renvedor". Reading a key with a getter of a
 * different type than it was stored with throws ClassCastException.
 */
public class SpUtils {
    //设置boolean类型的数据
    public static void putBoolean(Context mContext, String key, boolean value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("renvedor", mContext.MODE_PRIVATE);
        // commit writes to disk synchronously on the calling thread; its boolean success result is
        // ignored.
        sharedPreferences.edit().putBoolean(key, value).commit();//保存boolean类型的数据
    }

    //获取boolean类型的数据
    public static boolean getBoolean(Context mContext, String key, boolean defValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("renvedor", mContext.MODE_PRIVATE);//获取文件中的数据
        // Returns defValue when the key has never been stored.
        return sharedPreferences.getBoolean(key, defValue);//返回文件中的数据
    }

    //设置String类型的数据
    public static void putString(Context mContext, String key, String value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("renvedor", mContext.MODE_PRIVATE);

        sharedPreferences.edit().putString(key, value).commit();//保存数据
    }

    //获取String类型的数据
    public static String getString(Context mContext, String key, String defValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("renvedor", mContext.MODE_PRIVATE);

        return sharedPreferences.getString(key, defValue);//返回文件中的数据
    }

    //设置int类型的数据
    public static void putInt(Context mContext, String key, int value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("renvedor", mContext.MODE_PRIVATE);

        sharedPreferences.edit().putInt(key, value).commit();//保存数据
    }

    //获取int类型的数据
    public static int getInt(Context mContext, String key, int defValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("renvedor", mContext.MODE_PRIVATE);

        return sharedPreferences.getInt(key, defValue);//返回文件中的数据
    }

    //设置long类型的数据
    public static void putLong(Context mContext, String key, long value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("renvedor", mContext.MODE_PRIVATE);

        sharedPreferences.edit().putLong(key, value).commit();//保存数据
    }

    //获取long类型的数据
    public static long getLong(Context mContext, String key, Long defValue) {
        // The default is a boxed Long that is unboxed when passed to getLong, so a null default
        // throws NullPointerException.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("renvedor", mContext.MODE_PRIVATE);

        return sharedPreferences.getLong(key, defValue);//返回文件中的数据
    }
}

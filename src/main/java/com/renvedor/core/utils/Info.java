/*
 * Saves and reads one string flag in a private preferences file, taking both the file name and the
 * key from string resources, so the two methods agree only while they use the same resources.
 */
package com.renvedor.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvedor.core.R;
import com.renvedor.core.activity.MyActivity;

/**
 * 引导页设置
 */

public class Info {
    //将用户设置的引导页值保存
    public static void setStartFirst(MyActivity myActivity,String first){
        SharedPreferences sharedPreferences = myActivity.getApplicationContext().getSharedPreferences(myActivity.getResources().getString(R.string.start), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(myActivity.getResources().getString(R.string.first),first);
        // apply writes to disk in the background, but the new value can be read back at once.
        editor.apply();
    }
    //判断是否有引导页处理
    public static String CheckStartFirst(MyActivity myActivity){
        SharedPreferences sharedPreferences=myActivity.getApplicationContext().getSharedPreferences(myActivity.getResources().getString(R.string.start), Context.MODE_PRIVATE);
        // Null when nothing has been saved yet.
        String startFirst = sharedPreferences.getString(myActivity.getResources().getString(R.string.first), null);
        return startFirst;
    }
}

package com.renvedor.mobile.utils;

import android.content.Context;

import java.io.File;

/**
 * Wipes data the app has stored.
 */
public class DataCleanManager {

    /**
     * Empties every SharedPreferences file of the app. It goes through the SharedPreferences API,
     * not by deleting the files, so the copies held in memory are emptied too.
     */
    public static void cleanSharedPreference(Context context) {
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        String[] files = dir.list();
        if (files == null) {
            return;
        }
        for (String file : files) {
            if (file.endsWith(".xml")) {
                String name = file.substring(0, file.length() - ".xml".length());
                context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
    }
}

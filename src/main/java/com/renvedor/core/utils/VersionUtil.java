package com.renvedor.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

    /**
     * The installed versionName, "" if it can't be read.
     */
    public static String getVerName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * "major.minor.patch" as one comparable number: each of the first three parts takes three
     * decimal places (0 to 999), a missing part counts 0 and non-digits are dropped, so
     * "1.10.0" is above "1.9.9".
     */
    public static int setVerForInteger(String version) {
        String[] parts = version == null ? new String[0] : version.split("\\.");
        int value = 0;
        for (int i = 0; i < 3; i++) {
            int part = 0;
            if (i < parts.length) {
                String digits = parts[i].replaceAll("\\D", "");
                if (digits.length() > 0) {
                    part = digits.length() > 3 ? 999 : Integer.parseInt(digits);
                }
            }
            value = value * 1000 + part;
        }
        return value;
    }
}

package com.renvedor.mobile.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.mydata.IDNameImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * UI helpers on the application context, handler and main thread that MyApplication keeps.
 */
public class UIUtils {

    /**
     * The one format changeTime writes and isDated reads.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    public static Context getContext() {
        return MyApplication.getAppContext();
    }

    public static Handler getHandler() {
        return MyApplication.getHandler();
    }

    public static long getMainThreadId() {
        return MyApplication.getMainThreadId();
    }

    /**
     * Runs the task on the main thread: at once when already there, else posted to it.
     */
    public static void postTaskSafely(Runnable task) {
        if (android.os.Process.myTid() == getMainThreadId()) {
            task.run();
        } else {
            getHandler().post(task);
        }
    }

    public static int dip2Px(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * Sets the view's height from the screen width: (width - px) / k * b, so with k=2, b=1 the
     * view is half as tall as the width left after px of margins.
     */
    public static void setViewHeight(Activity activity, View view, int px, int k, int b) {
        int width = activity.getResources().getDisplayMetrics().widthPixels - px;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = width / k * b;
        view.setLayoutParams(params);
    }

    /**
     * A Unix time in seconds, as the server sends it, written as "yyyy-MM-dd HH:mm" in the
     * phone's time zone. Text that is not a number is handed back unchanged.
     */
    public static String changeTime(String seconds) {
        if (seconds == null || !seconds.trim().matches("-?\\d+")) {
            return seconds;
        }
        long millis = Long.parseLong(seconds.trim()) * 1000L;
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date(millis));
    }

    /**
     * True when a time written by changeTime has passed; false for text it can't read.
     */
    public static boolean isDated(String time) {
        if (time == null) {
            return false;
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(time).getTime() < System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * UTF-8 form encoding for a query value; null gives "".
     */
    public static String toURLEncoded(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * A person's name in Chinese characters: two or more, with "·" allowed between the parts of
     * a minority or foreign name.
     */
    public static boolean ChineseNameTest(String name) {
        return name != null && name.matches("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$") && name.length() >= 2;
    }

    /**
     * The salutation for the profile's sex code: 1 "先生", 2 "女士", anything else "".
     */
    public static String getSex(int sex) {
        switch (sex) {
            case 1:
                return "先生";
            case 2:
                return "女士";
            default:
                return "";
        }
    }

    /**
     * The chosen styles' names joined by "、"; none gives "".
     */
    public static String getStyle(List<IDNameImage> styles) {
        StringBuilder builder = new StringBuilder();
        if (styles != null) {
            for (IDNameImage style : styles) {
                if (builder.length() > 0) {
                    builder.append("、");
                }
                builder.append(style.getName());
            }
        }
        return builder.toString();
    }

    public static boolean isInstallByread(String packageName) {
        try {
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows text with two parts that are highlighted and each run its own click listener.
     */
    public static void set2TextHighLightWithClick(TextView tv, String text, String highLight1, String highLight2,
                                                  View.OnClickListener listener1, View.OnClickListener listener2) {
        SpannableString spannable = new SpannableString(text);
        int highLightColor = ContextCompat.getColor(tv.getContext(), R.color.main_yellow);
        int start1 = text.indexOf(highLight1);
        if (start1 >= 0) {
            spannable.setSpan(new MyClickSpan(highLightColor, false, listener1), start1,
                    start1 + highLight1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int start2 = text.indexOf(highLight2);
        if (start2 >= 0) {
            spannable.setSpan(new MyClickSpan(highLightColor, false, listener2), start2,
                    start2 + highLight2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannable);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * The file path behind a file:// or content:// address, or null when there is none.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String data = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Asks whether to call the given number and calls it on yes.
     */
    public static void createServiceDialog(final Activity activity, String title, final String phone) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(phone)
                .setNegativeButton("取消", null)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // As at the booking screen, the call needs CALL_PHONE, which the start
                        // screen asks for.
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                    }
                })
                .show();
    }
}

/*
 * Sets up process-wide services when the app starts and offers static helpers for JSON and image
 * loading. onCreate configures the Universal Image Loader singleton, starts the X5 preload service
 * and turns on statistics debugging. It then publishes the instance and the shared loading
 * listener through static fields, so getApplication and getAnimateFirstListener return null until
 * onCreate has run. GsonBinder holds one Gson built with fixed settings and wraps it in conversion
 * helpers, while the display-option builders return option sets for ImageLoader calls.
 */
package com.renvedor.core.start;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.renvedor.core.service.X5CorePreLoadService;
import com.renvedor.core.utils.MyAnimation;
import com.renvedor.core.utils.StringConverter;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppApplication extends Application {

    private static ImageLoadingListener animateFirstListener;
    private static AppApplication appApplication = null;

    /**
     * Reading GsonBinder.gson runs that class's static initializer on first use, so the Gson is
     * built lazily and only once per process.
     */
    public static Gson getMyGson() {
        return AppApplication.GsonBinder.gson;
    }

    public static class GsonBinder {

        /**
         * Built once in the static block below and shared by every helper; a Gson instance can be
         * used from several threads.
         */
        private static final Gson gson;

        static {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Fields that are null are written out as null instead of being dropped.
            gsonBuilder.serializeNulls();
            gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss"); // 日期时间 格式化
            gsonBuilder.disableHtmlEscaping();//将HTML标签不会变成Unicode编码
            gsonBuilder.registerTypeAdapter(String.class, new StringConverter()); // 注册实体类适配器

            gson = gsonBuilder.create();
        }


        /**
         * 将Object转换成JSON字符串
         *
         * @param obj
         * @return
         */
        public static String toJsonStr(Object obj) {
            // A null input and any serialization failure both yield an empty string, so callers
            // can't tell them apart.
            if (obj == null) {
                return "";
            }
            try {
                return gson.toJson(obj);
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * 将JSON字符串转换成Object
         *
         * @param json
         * @param clazz
         * @param <T>
         * @return
         */
        public static <T> T toObj(String json, Class<T> clazz) {
            // Returns null for a null class, a null or empty string, or JSON that fails to parse;
            // no exception reaches the caller.
            if (clazz == null || TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                return gson.fromJson(json, clazz);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Unlike the overload above, this one has no guard, so parse exceptions propagate to the
         * caller; it suits generic types passed as a Type.
         */
        public static <T> T toObj(String json, Type type) {
            return gson.fromJson(json, type);
        }

        /**
         * The type built here stands for ArrayList<clazz>, which lets Gson restore element types
         * that a plain List.class would lose; a null result from Gson, as for null input, becomes
         * an empty list, while malformed JSON still throws.
         */
        public static <T> List<T> toList(String json, Class<T> clazz) {
            Type type = new ElementParameterizedType(clazz);
            List<T> list = gson.fromJson(json, type);
            return list == null ? new ArrayList<T>() : list;
        }

        /**
         * Same approach for Map<String, clazz>, so Gson builds a HashMap with String keys; a null
         * result becomes an empty HashMap.
         */
        public static <T> Map<String, T> toMap(String json, Class<T> clazz) {
            Type type = new MapParameterizedType(clazz);
            Map<String, T> map = gson.fromJson(json, type);
            return map == null ? new HashMap<String, T>() : map;
        }

        /**
         * Minimal ParameterizedType with raw type ArrayList, one type argument and no owner, which
         * is enough for Gson to pick its collection adapter.
         */
        private static class ElementParameterizedType implements ParameterizedType {

            private Type elementType;

            private ElementParameterizedType(Type elementType) {
                this.elementType = elementType;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{elementType};
            }

            @Override
            public Type getRawType() {
                return ArrayList.class;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        }

        // Map<String, valueType> 类型
        private static class MapParameterizedType implements ParameterizedType {

            private Type valueType;

            private MapParameterizedType(Type valueType) {
                this.valueType = valueType;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{String.class, valueType};
            }

            @Override
            public Type getRawType() {
                return HashMap.class;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        }

    }

    /**
     * 获取Application
     *
     * @return
     */
    public static AppApplication getApplication() {
        // Null until onCreate assigns it near the end of startup.
        return appApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that ImageLoader is ready before any later startup step could request an
        // image.
        initImageLoader(getApplicationContext());

        //内核预加载
        preInitX5Core();
        setTestStatService();
        // Assigned only after the steps above, so code run from those steps still sees null from
        // getApplication.
        appApplication = this;

        // Kept in a static field so adapters can share one listener through
        // getAnimateFirstListener.
        animateFirstListener = new MyAnimation.AnimateFirstDisplayListener();
    }

    /**
     * @param strokeColor 圆形边框颜色
     */
    public static DisplayImageOptions setCircularImage(Integer strokeColor,
                                                       float strokeWidth, int def_logo_id) {

        // One def_logo_id covers loading, empty URI and failure; strokeColor and strokeWidth go
        // straight to CircleBitmapDisplayer.
        return new DisplayImageOptions.Builder().showImageOnLoading(def_logo_id)
                .showImageForEmptyUri(def_logo_id)
                .showImageOnFail(def_logo_id)

                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)

                .displayer(new CircleBitmapDisplayer(strokeColor, strokeWidth))
                .build();
    }

    /**
     * Builds options in which one drawable id serves as the placeholder while loading, for an
     * empty URI and on failure, with memory and disk caching and EXIF orientation applied; the
     * image is shown with the library's default displayer.
     */
    public static DisplayImageOptions setNetworkImage(int roundCorner,
                                                      int def_logo_id) {

        return new DisplayImageOptions.Builder()
                .showImageOnLoading(def_logo_id)
                .showImageForEmptyUri(def_logo_id)
                .showImageOnFail(def_logo_id)

                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)

                .build();
    }

    public static ImageLoadingListener getAnimateFirstListener() {
        return animateFirstListener;
    }

    /**
     * 初始化图片加载器配置
     *
     * @param context
     */
    public static void initImageLoader(Context context) {
        // Configures the global ImageLoader singleton; this must run before any ImageLoader
        // display call.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        // NORM_PRIORITY - 2 is 3, so the loader threads run below ordinary thread priority.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps only one decoded size of each image in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 hash of the image URI.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO serves the newest request first, so images for rows just scrolled into view load
        // before older ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * 预加载X5内核
     */
    private void preInitX5Core() {
        // Explicit intent to the preload service; startService returns at once and the loading
        // runs inside the service.
        Intent intentX5 = new Intent(this, X5CorePreLoadService.class);
        this.startService(intentX5);//后台加载
    }

    void setTestStatService() {
        // Enables the statistics SDK's debug mode and logs the test device id under the
        // BaiduMobStat tag.
        StatService.setDebugOn(true);
        Log.d("BaiduMobStat", "Test DeviceId : " + StatService.getTestDeviceId(this));
    }


}

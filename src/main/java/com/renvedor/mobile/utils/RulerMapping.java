/*
 * Static helpers that turn server codes into display data, format numbers and room counts into
 * text views, adjust view layout parameters, and load or convert images. The mapping methods
 * return Bundles whose fixed string keys callers read back, or a plain String or Class. Unmatched
 * codes give null strings, a null class or zero resource ids rather than an exception. No state is
 * kept between calls: each method reads only its arguments plus the application context or the
 * ImageLoader singleton. The URL-fetching methods block the calling thread until the transfer
 * ends.
 */
package com.renvedor.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvedor.core.utils.AccountValidatorUtil;
import com.renvedor.core.utils.OnLoadMoreListener;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.activity.book.BookInfoActivity;
import com.renvedor.mobile.activity.home.CraftActivity;
import com.renvedor.mobile.activity.home.HomeDecorationActivity;
import com.renvedor.mobile.activity.home.WoKnowListActivity;
import com.renvedor.mobile.activity.shop.FuStyleListActivity;
import com.renvedor.mobile.activity.shop.GoodsDetailsActivity;
import com.renvedor.mobile.activity.shop.ShopActivity;
import com.renvedor.mobile.service.mydata.Type;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 * 业务映射工具类
 */
public class RulerMapping {
    /**
     * 标签类型信息映射
     */
    public static Bundle getIndex(int type) {
        // Callers read the keys "txt", "color", "tab" and "label". A type outside 1–4 leaves both
        // strings null and both resource ids 0. For example, type 3 yields the blue colour and
        // image with the minus prefix "-¥ ", and type 4 uses the currency prefix itself as its
        // label.
        Bundle bundle = new Bundle();
        int color = 0;//标签对应颜色
        String label = null;//标签文字
        String txt = null;
        int tab = 0;//标签对应图片资源
        switch (type) {
            case 1:
                label = "红标";
                color = R.color.type_red;
                tab = R.mipmap.list_price_type_red;
                txt = "+¥ ";
                break;
            case 2:
                label = "橙标";
                color = R.color.type_orange;
                tab = R.mipmap.list_price_type_orange;
                txt = "+¥ ";
                break;
            case 3:
                label = "蓝标";
                color = R.color.type_blue;
                tab = R.mipmap.list_price_type_blue;
                txt = "-¥ ";
                break;
            case 4:
                label = "¥ ";
                color = R.color.type_green;
                tab = R.mipmap.list_price_type_green;
                txt = "¥ ";
                break;
        }
        bundle.putString("txt", txt);
        bundle.putInt("color", color);
        bundle.putInt("tab", tab);
        bundle.putString("label", label);
        return bundle;
    }

    /**
     * 订单状态映射
     * status:订单状态
     **/
    public static Bundle getOrderState(int status) {
        Bundle bundle = new Bundle();
        // The yellow style is the default, so statuses 1, 2, 3, 7, 8 and 11 keep it and only set
        // their text.
        int background = R.drawable.order_yellow_circular;//背景
        int color = R.color.order_yellow_text;//文字颜色
        int image = R.mipmap.order_yellow;//背景图
        String orderState = null;//订单状态描述信息
        // Set to true only for statuses 4, 9 and 10; it is stored under "totalPrice".
        boolean TotalPrice = false;//是否展示合计
        switch (status) {
            case 0:
                background = R.drawable.order_blue_circular;
                color = R.color.order_blue_text;
                image = R.mipmap.order_blue;
                orderState = "新建";
                break;
            case 1:
                orderState = "已选材";
                break;
            case 2:
                orderState = "预估订单";
                break;
            case 3:
                orderState = "选材中";
                break;
            case 4:
                TotalPrice = true;
                orderState = "客已付";
                break;
            case 5:
                background = R.drawable.order_gray_circular;
                color = R.color.order_gray_text;
                image = R.mipmap.order_grey;
                orderState = "已取消";
                break;
            case 6:
                // A resource id of 0 means "none", so callers must check for 0 before passing
                // these values to a resource setter.
                background = 0;
                color = 0;
                image = 0;
                orderState = "已退款";
                break;
            case 7:
                orderState = "已下定";
                break;
            case 8:
                orderState = "已量房";
                break;
            case 9:
                orderState = "服务中";
                TotalPrice = true;
                break;
            case 10:
                TotalPrice = true;
                background = R.drawable.order_green_circular;
                color = R.color.order_green_text;
                image = R.mipmap.order_green;
                orderState = "已完成";
                break;
            case 11:
                orderState = "完成选材";
                break;
            default:
                // Unknown statuses get no style, and their text stays null.
                background = 0;
                color = 0;
                image = 0;
                break;
        }
        bundle.putInt("background", background);
        bundle.putInt("textColor", color);
        bundle.putInt("image", image);
        bundle.putString("text", orderState);
        bundle.putBoolean("totalPrice", TotalPrice);
        return bundle;
    }

    /**
     * 量房信息格式化
     */
    public static String getHomeMess(String str) {
        String HomeMess;
        if (str != null && !str.equals("")) {
            // The string needs at least five comma-separated counts, or indexing home[4] throws.
            // For example, "3,2,1,1,1" gives "3 房 2 厅 1 卫 1 厨房 1 阳台 ".
            String home[] = str.split(",");
            HomeMess = home[0] + " 房 " + home[1] + " 厅 " + home[2] + " 卫 " + home[3] + " 厨房 " + home[4] + " 阳台 ";
        } else {
            HomeMess = "暂无房屋数据请到各大体验馆核实";
        }
        return HomeMess;
    }

    /**
     * 获取屏幕宽高
     */
    public static Bundle getScreenHeightWidth() {
        Bundle bundle = new Bundle();
        WindowManager wm = (WindowManager) UIUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Both values are the display size in pixels, read from the default display of the window
        // service.
        bundle.putInt("height", wm.getDefaultDisplay().getHeight());
        bundle.putInt("width", wm.getDefaultDisplay().getWidth());
        return bundle;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's own status-bar dimension by name. An id of 0 means it was not
        // found, and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 设置View的宽度
     */
    public static void setDynamicViewWidth(View view, int w) {
        // Only MarginLayoutParams and their subclasses are changed; a view with any other params
        // type is left as it is.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginParams.width = w;
            // Setting the params again makes the view request a new layout, so the new width takes
            // effect.
            view.setLayoutParams(marginParams);
        }
    }

    /**
     * 设置View的高度
     */
    public static void setDynamicViewHeight(View view, int h) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginParams.height = h;
            view.setLayoutParams(marginParams);
        }
    }

    /**
     * 设置View的Magin参数
     *
     * @param view
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public static void setDynamicViewMargin(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // Builds a new params object from the current width and height, then applies the given
            // margins to it.
            ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
                    view.getLayoutParams());
            marginParams.setMargins(left, top, right, bottom);
            view.setLayoutParams(marginParams);
        }
    }

    //加载更多列表的提示信息
    public static void RequestSuccessHint(int pageCount, int page, OnLoadMoreListener renveDorLoadMore, TextView tv_prompt, boolean failure) {
        // Failure takes priority. The last page (page == pageCount) or no pages at all shows the
        // end-of-list text. Otherwise the next page is requested, and with a null listener the
        // text is left as it was.
        if (failure) {
            tv_prompt.setText("加载失败");
        } else if ((pageCount == page) || (pageCount == 0)) {
            tv_prompt.setText("我是有底线哒~");
        } else {
            if (renveDorLoadMore != null) {
                tv_prompt.setText("加载中...");
                // The prompt is set to the loading text before the listener runs, so it shows
                // while the next page is fetched.
                renveDorLoadMore.loadMore();
            }
        }
    }

    //drawable转Bitmap
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size. Drawables without one report -1, and
        // createBitmap rejects sizes of 0 or less.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would draw into an empty rectangle and the bitmap would stay
        // blank.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static void SizeNumber(String text, TextView title, TextView subhead, String unit) {
        // The text must contain a dot, because subtotal[1] is read unconditionally. Both parts
        // must also parse as int.
        String[] subtotal = text.split("[.]");
        int span = Integer.valueOf(subtotal[0]);
        int subhead_int = Integer.valueOf(subtotal[1]);
        // Values up to 9999 show the integer part in title and ".fraction" plus the unit in
        // subhead. A zero fraction (e.g. "12.00") shows only the unit, or empty text.
        if (span <= 9999) {
            title.setText(span + "");
            if (subhead_int > 0) {
                if (unit == null) {
                    subhead.setText("." + subtotal[1]);
                } else {
                    subhead.setText("." + subtotal[1] + unit);
                }
            } else {
                if (unit == null) {
                    subhead.setText("");
                } else {
                    subhead.setText(unit);
                }
            }
        } else {
            // Splits the integer digits into one-character strings so they can be regrouped around
            // the ten-thousand (万) boundary.
            String[] strTotal = subtotal[0].split("");
            if (strTotal.length > 5) {//拆分后超过五位
                // The last four digits move into subhead. For example, "123456.5" gives title "12"
                // and subhead ".34565万": the digits 3456 plus the fraction 5.
                int size = strTotal.length - 4;
                String strSubhead = "";
                for (int i = 0; i < size; i++) {
                    strSubhead = strSubhead + strTotal[i];
                }
                title.setText(strSubhead);
                String subheadSubtotal = "";
                for (int j = size; j < strTotal.length; j++) {
                    subheadSubtotal = subheadSubtotal + strTotal[j];
                }
                if (subhead_int > 0) {
                    subheadSubtotal = subheadSubtotal + subtotal[1];
                }
                if (unit == null) {
                    subhead.setText("." + subheadSubtotal + "万");
                } else {
                    subhead.setText("." + subheadSubtotal + "万" + unit);
                }
            } else {
                // The five-digit case: title gets the first digit. For example, "12345.00" gives
                // title "1" and subhead ".2345万", because a zero fraction is not appended.
                title.setText(strTotal[0]);
                String subheadSubtotal = "";
                for (int j = 1; j < strTotal.length; j++) {
                    subheadSubtotal = subheadSubtotal + strTotal[j];
                }
                if (subhead_int > 0) {
                    subheadSubtotal = subheadSubtotal + subtotal[1];
                }
                if (unit == null) {
                    subhead.setText("." + subheadSubtotal + "万");
                } else {
                    subhead.setText("." + subheadSubtotal + "万" + unit);
                }
            }
        }
    }

    /**
     * 信息修改图片String转bitmap
     *
     * @param imageUrl
     * @return
     */
    public static Bitmap stringToBitmap(String imageUrl) {
        Bitmap bitmap = null;
        try {
            // Expects a "prefix,base64data" string and decodes only the text after the first
            // comma. A missing comma, bad Base64 or undecodable image bytes all return null.
            String base64 = imageUrl.split(",")[1];
            byte[] buffer = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 保存图片uri
     *
     * @param bitmap
     */
    public static Uri saveBitmap(Bitmap bitmap, String tempPic, File root) {
        // Writes root/tempPic as a JPEG at quality 100, replacing any existing file of that name.
        File f = new File(root, tempPic);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // Returns the file Uri only after a successful flush and close; any I/O failure ends
            // in null.
            return Uri.fromFile(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取控件的图片
     */
    public static Bitmap getViewBitmap(View v) {
        // Clears focus and pressed state so the capture shows the view in its normal state.
        v.clearFocus();
        v.setPressed(false);

        // The original caching flag and background colour are saved so they can be restored after
        // the capture.
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A cache built with a non-transparent background would hold that colour, so it is
        // destroyed to force a rebuild with the transparent one.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }

        // A copy is taken because destroyDrawingCache below releases the cache bitmap, and
        // returning it directly would hand back a released bitmap.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    //图片加载封装
    public static void RenveDorImageUrl(String uri, ImageView im_figure, int def_logo_id) {
        // A null uri does nothing, and the view keeps its current image.
        if (uri != null) {
            // Addresses that isUrl rejects get a scheme prefix chosen by slashUrl. The image is
            // requested only if isUrl accepts the final address; otherwise the view keeps its
            // current image.
            if (!AccountValidatorUtil.isUrl(uri)) {
                if (!AccountValidatorUtil.slashUrl(uri)) {
                    uri = "http:" + uri;
                } else {
                    if (!AccountValidatorUtil.isUrl(uri)) {
                        uri = "http://" + uri;
                    } else {
                        uri = null;
                    }
                }
            }
            // A def_logo_id of 0 means no placeholder was given, so the shared loading drawable is
            // used.
            def_logo_id = def_logo_id != 0 ? def_logo_id : R.drawable.loading;
            if (AccountValidatorUtil.isUrl(uri)) {
                ImageLoader.getInstance().displayImage(uri, im_figure, MyApplication.setNetworkImage(Key.OVERALL_IMAGE_WANE, def_logo_id), MyApplication.getAnimateFirstListener());
            }
        }
    }

    public static void RenveDorGoodsDetails(String uri, ImageView im_figure, int def_logo_id) {
        // Unlike the overload above, the uri and placeholder id are passed to ImageLoader
        // unchanged, with no null check or address fix-up.
        ImageLoader.getInstance().displayImage(uri, im_figure, MyApplication.setNetworkImage(Key.OVERALL_IMAGE_WANE, def_logo_id), MyApplication.getAnimateFirstListener());
    }

    //图片地址补全协议头
    public static String RenveDorImageUrl(String uri) {
        return AccountValidatorUtil.isUrl(uri) ? uri : "http:" + uri;
    }

    /**
     * 设置View的Magin参数
     */
    public static void setMargins(View view, int l, int t, int r, int b) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Edits the existing params in place; requestLayout is needed because nothing else
            // tells the parent that the margins changed.
            p.setMargins(l, t, r, b);
            view.requestLayout();
        }
    }

    // 分享使用方法--URL图片转换--Bitmap
    public static Bitmap getBitmap(String uri) {
        // Returns null for a null uri or for any failure while connecting or decoding, since every
        // exception is caught.
        Bitmap bmp = null;
        if (uri != null) {
            if (!AccountValidatorUtil.isUrl(uri)) {
                // Addresses that isUrl rejects get "http:" prepended, the same as the
                // single-argument RenveDorImageUrl.
                uri = "http:" + uri;
            }
            try {
                URL url = new URL(uri);
                URLConnection conn = url.openConnection();
                HttpURLConnection httpConn = (HttpURLConnection) conn;
                // The reported content length is used as the read buffer size for decoding.
                int length = httpConn.getContentLength();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is, length);
                bmp = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bmp;
    }

    // 分享使用方法--URL图片转换--Bitmap
    public static Bitmap getBitmap(String imgUrl, boolean model) {
        Bitmap bmp = null;
        if (imgUrl != null) {
            // When model is true, "http:" is prepended without checking the address first. When
            // model is false, the address is used as given.
            if (model)
                imgUrl = "http:" + imgUrl;
        } else {
            // A null address falls back to a fixed default image address, so this overload still
            // attempts a download.
            imgUrl = "http://images.example/shop/common/05690936004781979.jpg";
        }
        try {
            URL url = new URL(imgUrl);
            URLConnection conn = url.openConnection();
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            int length = httpConn.getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is, length);
            bmp = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * 分享使用方法--URL图片转换--Byte
     */
    public static byte[] urlTobyte(String path) throws MalformedURLException {
        // Same address handling as getBitmap(String), except that null falls back to the fixed
        // default image address.
        if (path != null) {
            if (!AccountValidatorUtil.isUrl(path))
                path = "http:" + path;
        } else {
            path = "http://images.example/shop/common/05690936004781979.jpg";
        }
        // Built outside the try, so a malformed address throws MalformedURLException to the caller
        // instead of returning null.
        URL url = new URL(path);
        BufferedInputStream in = null;
        ByteArrayOutputStream outStream = null;
        try {
            //打开连接
            //获得输入流
            in = new BufferedInputStream(url.openStream());
            //输入流转换为byte数组
            outStream = new ByteArrayOutputStream(1024);
            byte[] temp = new byte[1024];
            int size = 0;
            // Copies the stream in 1024-byte chunks until read returns -1 at the end of the
            // stream.
            while ((size = in.read(temp)) != -1) {
                outStream.write(temp, 0, size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null only if the connection failed before the buffer was created. If reading fails
        // partway, the bytes copied so far are returned.
        return outStream != null ? outStream.toByteArray() : null;
    }

    public static Bitmap getNetVideoBitmap(String url, ImageView video_img) {
        Bitmap bitmap = null;
        // Sets the frame on video_img and also returns it. The result is null if the source is
        // rejected with IllegalArgumentException.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据url获取缩略图
            retriever.setDataSource(url, new HashMap());
            //获得第一帧图片
            bitmap = retriever.getFrameAtTime();
            video_img.setImageBitmap(bitmap);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
            // Releasing in finally frees the retriever's native resources whether or not a frame
            // was obtained.
            retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 广告跳转页面映射
     */
    public static Class getActivity(int type) {
        // Types outside 1–10 return null, so callers must check before starting an activity. Types
        // 3, 9 and 10 all open ShopActivity.
        Class activityClass = null;
        switch (type) {
            case 1://网页
                activityClass = Web.class;
                break;
            case 2:
                activityClass = BookInfoActivity.class;
                break;
            case 3:
                activityClass = ShopActivity.class;
                break;
            case 4:
                activityClass = GoodsDetailsActivity.class;
                break;
            case 5:
                activityClass = WoKnowListActivity.class;
                break;
            case 6:
                activityClass = CraftActivity.class;
                break;
            case 7:
                activityClass = HomeDecorationActivity.class;
                break;
            case 8:
                activityClass = FuStyleListActivity.class;
                break;
            case 9:
                activityClass = ShopActivity.class;
                break;
            case 10:
                activityClass = ShopActivity.class;
                break;
        }
        return activityClass;
    }

    /**
     * 分流
     */
    public static Bundle setBundle(Type jump, String name, String imgUrl) {
        Bundle bundle = new Bundle();
        // "id" stays the key for kinds 7 and 8, which break without changing it.
        String key = "id";
        switch (jump.getKind()) {
            case 1:
                bundle.putString("TITLE", name);
                key = "URL";
                break;
            case 2:
                key = "bookingId";
                break;
            // Kind 9 has no break and falls through into case 3. It therefore stores category 3
            // and the title, and also uses "cateId" as the key.
            case 9:
                bundle.putInt("category", 3);
                bundle.putString("title", name);
                //继续使用cateId
            case 3:
                key = "cateId";
                break;
            case 4:
                key = "goodsId";
                break;
            case 7:
            case 8:
                break;
            case 10:
                key = "brandId";
                break;
            default:
                // Unknown kinds store the id under a null key.
                key = null;
                break;
        }
        // For kind 1 the imgUrl argument goes under "URL" next to "TITLE", and no id is stored.
        if (jump.getKind() == 1)
            bundle.putString("URL", imgUrl);
        else {
            String ID = null;
            // Ids are joined with commas: ids [5, 8, 13] give "5,8,13". An empty list falls back
            // to the single getId().
            if (jump.getIds().size() > 0) {
                for (int i = 0; i < jump.getIds().size(); i++) {
                    ID = i == 0 ? "" + jump.getIds().get(i) : ID + "," + jump.getIds().get(i);
                }
            } else
                ID = "" + jump.getId();
            bundle.putString(key, ID);
            // For kinds 4 and 2, putInt on the same key replaces the joined string in the Bundle,
            // so readers must use getInt. Only getId() is kept, not the list.
            if (jump.getKind() == 4 || jump.getKind() == 2) bundle.putInt(key, jump.getId());
        }

        return bundle;
    }

    /**
     * 根据标志位显示电子券支持业务
     *
     * @param position
     */
    public static String getBusinessType(int position) {
        // Positions outside 0–2 return null.
        String businessType = null;
        switch (position) {
            case 0://398业务
                businessType = "398业务";
                break;
            case 1://518业务
                businessType = "518业务";
                break;
            case 2://1998整装包业务
                businessType = "1998整装包业务";
                break;
        }
        return businessType;
    }

    /**
     * 订单详情信息格式化
     */
    public static String getOrderText(int status) {
        // Codes that are not listed, such as -3, -1, 3, 8, 10, 13, 15, 16, 23 or anything above
        // 25, return null. This numbering is separate from the one used by getOrderState.
        String state = null;
        switch (status) {
            case -5:
                state = "已取消";
                break;
            case -4:
                state = "审单驳回";
                break;
            case -2:
                state = "已驳回";
                break;
            case 0:
                state = "待下单";
                break;
            case 1:
                state = "已收款";
                break;
            case 2:
                state = "生产中";
                break;
            case 4:
                state = "已到店";
                break;
            case 5:
                state = "已入户";
                break;
            case 6:
                state = "已安装";
                break;
            case 7:
                state = "已评价";
                break;
            case 9:
                state = "待接单";
                break;
            case 11:
                state = "待支付";
                break;
            case 12:
                state = "待收款";
                break;
            case 14:
                state = "厂家核单中";
                break;
            case 17:
                state = "完成生产";
                break;
            case 18:
                state = "已入仓";
                break;
            case 19:
                state = "自提";
                break;
            case 20:
                state = "待发货";
                break;
            case 21:
                state = "已发货";
                break;
            case 22:
                state = "已到达";
                break;
            case 24:
                state = "分批处理中";
                break;
            case 25:
                state = "备货中";
                break;
        }
        return state;
    }
}

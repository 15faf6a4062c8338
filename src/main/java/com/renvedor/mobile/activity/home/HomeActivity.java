/*
 * Hosts the app's four main pages (home, explore, shop, user) in a non-swipeable pager driven by
 * four bottom tabs, and keeps each tab's icon and text color in step with the selected page. On
 * start-up it also fires three server requests: one that caches an "open" response, a version
 * check that may offer an APK download, and a fetch of remote tab icons that replace the bundled
 * ones once their bitmaps load. setIcon is the single place that repaints the tab bar, called both
 * when the page changes and after remote bitmaps arrive. Activity results for the home page are
 * forwarded to its fragment.
 */
package com.renvedor.mobile.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.fragment.MyFragment;
import com.renvedor.core.start.AppApplication;
import com.renvedor.core.utils.DetailsAdapter;
import com.renvedor.core.utils.Download;
import com.renvedor.core.utils.Info;
import com.renvedor.core.utils.MyViewPager;
import com.renvedor.core.utils.VersionUtil;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.login.LoginActivity2;
import com.renvedor.mobile.fragment.home.HomeFragment2;
import com.renvedor.mobile.fragment.shop.ShopFragment;
import com.renvedor.mobile.fragment.store.ExplorFragment;
import com.renvedor.mobile.fragment.user.UserFragment;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.VersionAppLastVer;
import com.renvedor.mobile.service.mydata.icon;
import com.renvedor.mobile.utils.DataCleanManager;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.MyDialog;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.SpUtils;
import com.renvedor.mobile.utils.ThreadPoolExecutorProxyFactory;
import com.renvedor.mobile.utils.UIUtils;
import com.renvedor.mobile.utils.UserInfo;
import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

public class HomeActivity extends MyActivity{

    //底部按钮
    private static MyViewPager home_viewpager;
    /**
     * Tab views are filled in by findId; action uses them directly, so findId must already have
     * run when action is called.
     */
    ImageView home_image_view,store_image,shop_image,my_image;
    TextView home_text,store_text,shop_text,my_text;
    FrameLayout home_frame,store_frame,shop_frame,my_frame;

    /**
     * Holds the four fragments in tab order, so index 0 is the home page, 1 explore, 2 shop and 3
     * user; the casts in the store listener and onActivityResult depend on this order.
     */
    DetailsAdapter detailsAdapter;
    HomeFragment2 homeFragment;



    //底部图标：未选中与选中状态
    Bitmap mHomeUn,mStoreUn,mShopUn,mMyUn,mHomeClicked,mStoreClicked,mShopClicked,mMyClicked;
    /**
     * Image URLs from the icon request, one unselected and one selected per tab; a null stays null
     * through changeBit, and the matching bitmap then falls back to the bundled mipmap.
     */
    String home_unclenched=null,store_unclenched=null,shop_unclenched=null,my_unclenched=null,
            home_clicked=null,store_clicked=null,shop_clicked=null,my_clicked=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Writes the start marker only when none is stored yet, so later launches leave the stored
        // value unchanged.
        if (Info.CheckStartFirst(this)==null) {
            Info.setStartFirst(this,"first");
        }
        transparencyBar();//透明状态栏
        setStatusBar(-1, true);//设置状态栏颜色
        StatService.start(this);

    }

    @Override
    protected void findId() {
        //底部按钮
        home_image_view=findViewById(R.id.home_image_view);
        store_image=findViewById(R.id.store_imgae);
        shop_image=findViewById(R.id.shop_image);
        my_image=findViewById(R.id.my_image);

        home_viewpager=findViewById(R.id.home_viewpager);

        home_text=findViewById(R.id.home_text);
        store_text=findViewById(R.id.store_text);
        shop_text=findViewById(R.id.shop_text);
        my_text=findViewById(R.id.my_text);

        home_frame=findViewById(R.id.home_frame);
        store_frame=findViewById(R.id.store_frame);
        shop_frame=findViewById(R.id.shop_frame);
        my_frame=findViewById(R.id.my_frame);
    }

    @Override
    protected void action() {
        // Copies the saved login token and uid into the shared AllOnly holder; the user tab checks
        // that token before opening its page.
        Bundle user=new UserInfo(this).getUserLoginInfo();
        AllOnly.setToken(user.getString("token"));
        AllOnly.setUid(user.getString("uid"));

        ArrayList<MyFragment> list = new ArrayList<MyFragment>();
        homeFragment=HomeFragment2.newInstance(null);
        list.add(homeFragment);
        list.add(ExplorFragment.newInstance(null));
        list.add(ShopFragment.newInstance(null));
        list.add(UserFragment.newInstance(null));

        detailsAdapter=new DetailsAdapter(getSupportFragmentManager(),list);
        home_viewpager.setAdapter(detailsAdapter);
        // With four pages and a limit of four, ViewPager keeps every page alive instead of
        // destroying ones away from the current page, so fragment state survives tab switches.
        home_viewpager.setOffscreenPageLimit(list.size());

        // Swiping is turned off, so pages change only through the tab listeners below calling
        // setHomeViewpagerCurrentItem.
        home_viewpager.setCanScroll(false);

        home_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //将上次点击图片设置为默认图片
                setIcon(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });



        home_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHomeViewpagerCurrentItem(0);
                if (homeFragment!=null){
                    // Re-tapping or returning to the home tab asks the home fragment to refresh
                    // its unread count.
                    homeFragment.getUnreadCount();
                }
            }
        });
        store_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHomeViewpagerCurrentItem(1);
                // The explore page refreshes only while the same-city flag is false; setting it to
                // true afterwards means later taps skip the refresh until something clears the
                // flag again.
                if (!AllOnly.getIsSameCity()){
                    ((ExplorFragment) detailsAdapter.getItem(1)).refreshData();
                    AllOnly.setIsSameCity(true);
                }
            }
        });
        shop_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHomeViewpagerCurrentItem(2);
            }
        });
        my_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a token the user page is never shown: the tap opens the login screen and
                // the pager stays on its current page.
                if (AllOnly.getToken()==null){
                    setIntent(HomeActivity.this,LoginActivity2.class,null,0);
                }else {
                    setHomeViewpagerCurrentItem(3);
                }
            }
        });
        // Each of these three requests runs independently, and each one ignores failures through
        // an empty onFailure.
        getOpen();
        checkUpdate();
        getIcon();

        String cleanFlag=SpUtils.getString(this,"one1_0_4","");
        // While the stored marker is empty, shared preferences are wiped once and the marker is
        // then written, so the wipe does not repeat on later launches.
        if (cleanFlag.equals("")||cleanFlag==null){
            DataCleanManager.cleanSharedPreference(this);
            SpUtils.putString(this,"one1_0_4","one1_0_4");
        }
    }

    //viewpager对应底部导航图标
    private void setIcon(int position){
        // Resets all four tabs to their unselected look first, so only the tab chosen below ends
        // up highlighted; for example, position 2 leaves home, explore and user unselected and
        // marks shop.
        setReduction();
        switch (position){
            case 0:
                // A downloaded selected bitmap is used when present; otherwise the bundled yellow
                // icon is shown, so a tab with a missing remote icon still shows a highlight.
                if (mHomeClicked!=null){
                    home_image_view.setImageBitmap(mHomeClicked);
                }else {
                    home_image_view.setImageResource(R.mipmap.a_homepage_yellow);
                }
                home_text.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.home_text));
                break;
            case 1:
                if (mStoreClicked!=null){
                    store_image.setImageBitmap(mStoreClicked);
                }else {
                    store_image.setImageResource(R.mipmap.a_exploration_yellow);
                }
                store_text.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.home_text));
                break;
            case 2:
                if (mShopClicked!=null){
                    shop_image.setImageBitmap(mShopClicked);
                }else {
                    shop_image.setImageResource(R.mipmap.a_shop_yellow);
                }
                shop_text.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.home_text));
                break;
            case 3:
                if (mMyClicked!=null){
                    my_image.setImageBitmap(mMyClicked);
                }else {
                    my_image.setImageResource(R.mipmap.a_myselfe_yellow);
                }
                my_text.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.home_text));
                break;
            default:break;
        }
    }

    private void changeBit(){
        // Fetches all eight bitmaps off the main thread, because RulerMapping.getBitmap is given
        // URLs and views must not be touched from this worker.
        ThreadPoolExecutorProxyFactory.getNormalPoolExecutorProxy().execute(new Runnable() {
            @Override
            public void run() {
                mHomeUn= RulerMapping.getBitmap(home_unclenched);
                mStoreUn=RulerMapping.getBitmap(store_unclenched);
                mShopUn=RulerMapping.getBitmap(shop_unclenched);
                mMyUn=RulerMapping.getBitmap(my_unclenched);
                mHomeClicked=RulerMapping.getBitmap(home_clicked);
                mStoreClicked=RulerMapping.getBitmap(store_clicked);
                mShopClicked=RulerMapping.getBitmap(shop_clicked);
                mMyClicked=RulerMapping.getBitmap(my_clicked);
                // Views may only be changed on the UI thread, so the repaint is posted there and
                // uses whichever page is current when it runs, not the page at request time.
                UIUtils.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        setIcon(home_viewpager.getCurrentItem());
                    }
                });
            }
        });
    }

    //底部导航栏切换Fragment
    public static void setHomeViewpagerCurrentItem(int item){
        home_viewpager.setCurrentItem(item,false);
    }


    //设置为原初始状态
    void setReduction(){
        // Each unselected icon uses the downloaded bitmap when one loaded and the bundled icon
        // otherwise, and every label gets the inactive color.
        if (mHomeUn!=null){
            home_image_view.setImageBitmap(mHomeUn);
        }else {
            home_image_view.setImageResource(R.mipmap.a_homepage);
        }
        if (mStoreUn!=null){
            store_image.setImageBitmap(mStoreUn);
        }else {
            store_image.setImageResource(R.mipmap.a_exploration);
        }
        if (mShopUn!=null){
            shop_image.setImageBitmap(mShopUn);
        }else {
            shop_image.setImageResource(R.mipmap.a_shop);
        }
        if (mMyUn!=null){
            my_image.setImageBitmap(mMyUn);
        }else {
            my_image.setImageResource(R.mipmap.a_myselfe);
        }
        home_text.setTextColor(ContextCompat.getColor(this, R.color.home_empty_text));
        store_text.setTextColor(ContextCompat.getColor(this, R.color.home_empty_text));
        shop_text.setTextColor(ContextCompat.getColor(this, R.color.home_empty_text));
        my_text.setTextColor(ContextCompat.getColor(this, R.color.home_empty_text));
    }

    void checkUpdate(){
        // Constructing the anonymous MyService is the only step taken here; its callbacks handle
        // the reply.
        new MyService(this, Request.Method.GET, Url.getServiceUrl()+Url.version_app_last_ver,null,null,false,null) {

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onSuccess(String t, int statusCode) {
                final HTTPResult<VersionAppLastVer> httpResult= MyApplication.getMyGson().fromJson(t,new TypeToken<HTTPResult<VersionAppLastVer>>(){}.getType());
                if (httpResult.getData()!=null){
                    // Both version strings are turned into integers with the same helper, so the
                    // comparison is numeric, not textual.
                    int newVerInt= VersionUtil.setVerForInteger(httpResult.getData().getVersion());
                    int oldVerInt=VersionUtil.setVerForInteger(VersionUtil.getVerName(HomeActivity.this));
                    // The file name is built from the server's version, for example version 1.2.0
                    // gives "renvedor_v1.2.0.apk"; the same name is used for the download and for
                    // the cleanup branch.
                    final String apkName = "renvedor_v" + httpResult.getData().getVersion() + ".apk";
                    if (newVerInt>oldVerInt){
                        Volley.newRequestQueue(HomeActivity.this).getCache().clear();
                        // A force value of exactly 1 makes the dialog forced; any other value
                        // gives an optional update. A null or empty description is replaced by a
                        // default message.
                        boolean forceMode=httpResult.getData().getForce()==1?true:false;
                        MyDialog myDialog= new MyDialog(HomeActivity.this);
                        myDialog.getAlertDialog(forceMode,"更新",httpResult.getData().getDesc()==null||httpResult.getData().getDesc().equals("")?"检查到有新版本":httpResult.getData().getDesc(),"取消","确定");
                        myDialog.setOnNegativeListener(new MyDialog.OnNegativeListener() {
                            @Override
                            public void onNegative() {

                            }
                        });
                        myDialog.setOnPositiveListener(new MyDialog.OnPositiveListener() {
                            @Override
                            public void onPositive() {
                                Download download=new Download();
                                download.UpDating(httpResult.getData().getUrl(),apkName,HomeActivity.this);
                            }
                        });
                    }else {
                        //本地以下载移除
                        File file = new File(AppApplication.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
                        if (file.exists()){
                            file.delete();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {

            }
        };
    }

    void getIcon(){
        new MyService(this, Request.Method.GET, Url.getServiceUrl() + "home/icon",null,null,false,"") {

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onSuccess(String t, int statusCode) {
                HTTPResult<icon> icon= MyApplication.getMyGson().fromJson(t,new TypeToken<HTTPResult<icon>>(){}.getType());
                //无数据或缺少某一栏时保留本地图标
                if (icon.getData()==null){
                    return;
                }
                // Each tab is read separately; a missing home, store, shop or my section nulls
                // only that tab's two URLs, so that tab falls back to its bundled icons while the
                // others can still use remote ones.
                home_unclenched=icon.getData().getHome()==null?null:icon.getData().getHome().getUnclenched();
                store_unclenched=icon.getData().getStore()==null?null:icon.getData().getStore().getUnclenched();
                shop_unclenched=icon.getData().getShop()==null?null:icon.getData().getShop().getUnclenched();
                my_unclenched=icon.getData().getMy()==null?null:icon.getData().getMy().getUnclenched();
                home_clicked=icon.getData().getHome()==null?null:icon.getData().getHome().getClicked();
                store_clicked=icon.getData().getStore()==null?null:icon.getData().getStore().getClicked();
                shop_clicked=icon.getData().getShop()==null?null:icon.getData().getShop().getClicked();
                my_clicked=icon.getData().getMy()==null?null:icon.getData().getMy().getClicked();
                changeBit();
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {

            }
        };
    }

    void getOpen(){
        new MyService(this, Request.Method.GET, Url.getServiceUrl() + "item/open",null,null,false,"") {

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onSuccess(String t, int statusCode) {
                // The raw response body is saved under its full request URL as the key, so readers
                // must build the same URL to find it.
                SpUtils.putString(HomeActivity.this,Url.getServiceUrl() + "item/open",t);
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {

            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back sends the user to the launcher and returns true, so this activity is not
            // finished; the app just moves to the background.
            case KeyEvent.KEYCODE_BACK:
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //将结果转交首页Fragment处理
        if (requestCode==Key.CITY_BACK && Activity.RESULT_OK==resultCode || requestCode==Key.MESS_BACK){
            ((HomeFragment2)detailsAdapter.getItem(0)).onActivityResult(requestCode,resultCode,data);
        }
    }
}

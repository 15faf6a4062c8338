/*
 * Shows stores as markers on an AMap map, with a bottom sheet that holds one store's details.
 * action() sets up views and the map, then posts Handler message 1, which requests the store list,
 * the store count and a zoom level. When the list arrives, setImages fetches pictures in the
 * background and changeMapIcon places the camera and posts message 0 to build the markers. Tapping
 * a marker stores its code in mGcID and posts message 2, whose response fills the sheet in
 * changeDetailsByID. mStoreListData, mAllMarkers and isSelects line up by index, mMapState decides
 * how the camera reacts, and the camera listener switches markers between plain pins and pictures
 * at zoom 10.
 */
package com.renvedor.mobile.activity.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.utils.AccountValidatorUtil;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.activity.Web3DActivity;
import com.renvedor.mobile.activity.book.BookTextActivity;
import com.renvedor.mobile.activity.service.ServiceActivity;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.ProvinceStoreData;
import com.renvedor.mobile.service.mydata.StoreActivity;
import com.renvedor.mobile.service.mydata.StoreData;
import com.renvedor.mobile.service.mydata.StoreListData;
import com.renvedor.mobile.service.mydata.data;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.ThreadPoolExecutorProxyFactory;
import com.renvedor.mobile.utils.UIUtils;
import com.google.gson.reflect.TypeToken;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most fields are read and written on the main thread by Handler messages, network callbacks and
 * map or view listeners; setImages alone reads mStoreListData and fills mImageMap from a pool
 * thread.
 */
public class ExplorerMapActivity extends MyActivity {
    private MapView mMapView;
    private AMap mAmap;
    private UiSettings mUiSettings;
    private MyLocationStyle mMyLocationStyle;
    /**
     * mMapState is CITY when the screen opens without a store id, so the list response moves the
     * camera by mLevel. It is ICON when opened on one store, so the camera stays on that store and
     * changeMapIcon lowers the state to NO after drawing markers. COUNT is checked by loadDetails
     * and changeDetailsByID to leave the camera and the peek height alone.
     */
    private int mMapState = 0;
    private static final int MAP_STATE_NO = 0;
    private static final int MAP_STATE_ICON = 1;
    private static final int MAP_STATE_COUNT = 2;
    private static final int MAP_STATE_CITY = 3;
    /**
     * Replaced by the level response: 1 zooms to 11 on the user's position, 2 zooms to 7, and any
     * other value, including this default 3, shows the overview at zoom 4.5.
     */
    private int mLevel=3;
    /**
     * Sent as the "page" and "per-page" query values of the store list request, so one request
     * asks for the first page of up to 500 stores; page is never advanced here.
     */
    private int page = 1;
    private int per_page = 500;

    private View mCutBtn,mAddBtn,mCallBtn,mNavBtn,mBookBtn,mLocationBtn,mAll,mBack,mTitleBack,mAllBlack,mAll1,mBack1;
    private TextView mTitleText,mName,mOpenTime,mPhone,mAddress,mActNum,mActCount,mServiceText;
    private ImageView mIcon360, mIconView;
    private MyIconAdapter myAdapter;
    private ViewPager mIconVp,mActVp;
    private View mIconLayout;
    private View mActLayout;
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * True only while the sheet is hidden; onBackPressed finishes the activity only in that case
     * and otherwise just hides the sheet.
     */
    private boolean isDetails = true;

    private RecyclerView mIconCarousel;
    private HintAdapter mHintAdapter;
    private MyActAdapter mMyActAdapter;
    private View mDetailsTitleLayout;
    private RelativeLayout mSheetBar;
    private CoordinatorLayout mCoordinatorLayout;
    /**
     * Sizes in pixels. mTopHeight is the full sheet height (coordinator minus the top bar),
     * mTitleLayoutHeight is the small peek (title row plus 116dp), and mCollHeight is the large
     * peek (coordinator minus 150dp).
     */
    private int mTitleLayoutHeight,mCollHeight,mTopHeight;
    private NestedScrollView mNestedScrollView;
    /**
     * mLastZoom starts at 0, so the first camera change to a zoom above 10 counts as crossing the
     * threshold.
     */
    private float mZoom=0,mLastZoom =0;
    /**
     * Makes onWindowFocusChanged size the sheet only once, because focus can change many times.
     */
    private boolean isSetBottomSheetHeight =false;
    private View mDetailsBg;
    private List<StoreListData> mStoreListData;
    private List<ProvinceStoreData> mStoreCount;
    /**
     * Entry i of mAllMarkers and isSelects belongs to store i of mStoreListData; addMapPoint
     * rebuilds both together so the indexes keep matching.
     */
    private List<Marker>mAllMarkers;
    private List<Boolean> isSelects;

    private int mGcID;
    private StoreData mData;

    private LinearLayout mSheetLayout;

    /**
     * Filled by setImages with store picture URL to bitmap; a marker can only show a store picture
     * once its URL is in here.
     */
    private Map<String,Bitmap>mImageMap=new HashMap<>();
    /**
     * Address of the last loaded store, passed as the route destination by both options of the
     * navigation dialog.
     */
    private String mDestination;


    /**
     * The MapView gets onCreate with the saved state before its map is used; onResume, onPause,
     * onSaveInstanceState and onDestroy below pass the rest of the lifecycle on to it, as AMap's
     * MapView needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exp_map);
        mMapView = (MapView) findViewById(R.id.all_map_mapview);
        mMapView.onCreate(savedInstanceState);

    }

    /**
     * The sheet starts hidden, so the map fills the screen until a store is passed in or tapped.
     */
    @Override
    protected void findId() {
        mBookBtn=findViewById(R.id.explor_details_book);
        mCallBtn=findViewById(R.id.explor_details_call);
        mNavBtn=findViewById(R.id.explor_details_nav);
        mLocationBtn=findViewById(R.id.explor_details_location);
        mAddBtn=findViewById(R.id.explor_map_add);
        mCutBtn=findViewById(R.id.explor_map_cut);
        mActLayout=findViewById(R.id.explor_details_act_layout);
        mIconLayout=findViewById(R.id.explor_details_icon_layout);
        mActVp=findViewById(R.id.explor_details_act_vp);
        mIconVp=findViewById(R.id.explor_details_icon_vp);
        mIconCarousel=findViewById(R.id.explor_icon_carousel);
        mIcon360=findViewById(R.id.explor_details_360);
        mIconView=findViewById(R.id.explor_details_icon);
        mTitleText=findViewById(R.id.explor_details_title_text);
        mName=findViewById(R.id.explor_details_name);
        mOpenTime=findViewById(R.id.explor_details_time);
        mPhone=findViewById(R.id.explor_details_phone);
        mAddress=findViewById(R.id.explor_details_address);
        mServiceText=findViewById(R.id.explor_service_text);
        mActNum=findViewById(R.id.explor_details_act_num);
        mActCount=findViewById(R.id.explor_details_act_count);
        mNestedScrollView=findViewById(R.id.explor_scroll);
        mDetailsTitleLayout=findViewById(R.id.explor_details_title_layout);
        mSheetBar=findViewById(R.id.explor_sheet_bar);
        mSheetLayout=findViewById(R.id.explor_sheet);
        mDetailsBg=findViewById(R.id.explor_details_bg);
        mCoordinatorLayout=findViewById(R.id.explor_map_coor);
        mTitleBack=findViewById(R.id.explor_details_title_back);
        mBack=findViewById(R.id.explor_details_back);
        mBack1=findViewById(R.id.explor_details_back1);
        mAll1=findViewById(R.id.explor_details_all1);
        mAll=findViewById(R.id.explor_details_all);
        mAllBlack=findViewById(R.id.explor_details_all_black);
        mBottomSheetBehavior=BottomSheetBehavior.from(mSheetLayout);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Order matters: initData creates the lists and adapters later steps and callbacks read, and
     * initMapData fetches mAmap before checkIsDetails and initEvent use it. checkIsDetails may
     * post message 2 before message 1 is posted here, so a passed-in store's details are requested
     * ahead of the store list.
     */
    @Override
    protected void action() {
        initData();
        initMapData();
        checkIsDetails();
        initLocationS();
        initEvent();
        Message message=new Message();
        message.what=1;
        mHandler.sendMessage(message);
    }

    /**
     * Both pagers get a height of half the screen width through setViewHeight(…, 2, 1). The lists
     * start empty rather than null, so the size checks in changeMapIcon and the marker code have
     * something to read before any response.
     */
    private void initData() {

        mStoreCount=new ArrayList<>();
        mStoreListData=new ArrayList<>();
        mAllMarkers=new ArrayList<>();
        isSelects=new ArrayList<>();
        setViewHeight(this,mIconVp,2,1);
        myAdapter = new MyIconAdapter();
        mIconVp.setAdapter(myAdapter);
        mIconCarousel.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, false));
        mHintAdapter = new HintAdapter();
        mIconCarousel.setAdapter(mHintAdapter);
        setViewHeight(this,mActVp,2,1);
        mMyActAdapter = new MyActAdapter();
        mActVp.setAdapter(mMyActAdapter);
        mNestedScrollView.scrollTo(0,0);
    }

    /**
     * Runs once, on the first focus, when the coordinator has its real height. measure(0, 0)
     * passes an unspecified spec, giving the bar's natural height; the sheet is then sized to
     * coordinator minus bar so fully expanded it stops under the bar. Example: coordinator 2000px,
     * bar 120px, so the sheet is 1880px.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(!isSetBottomSheetHeight){
            CoordinatorLayout.LayoutParams params= (CoordinatorLayout.LayoutParams) mSheetLayout.getLayoutParams();
            mSheetBar.measure(0,0);
            mTopHeight=mCoordinatorLayout.getHeight()-mSheetBar.getMeasuredHeight();
            params.height=mTopHeight;
            mSheetLayout.setLayoutParams(params);
            isSetBottomSheetHeight=true;
            measureDetails();
            isSetBottomSheetHeight=true;
        }
    }

    /**
     * Example at 3x density: title natural height 200px plus dip2Px(116) = 348 gives 548px; a
     * 2000px coordinator minus dip2Px(150) = 450 gives mCollHeight 1550px. Called again after
     * details arrive, because new text can change the title row's height.
     */
    private void measureDetails() {
        mDetailsTitleLayout.measure(0,0);
        mTitleLayoutHeight=mDetailsTitleLayout.getMeasuredHeight()+UIUtils.dip2Px(116);
        mCollHeight=mCoordinatorLayout.getHeight()-UIUtils.dip2Px(150);
    }

    /**
     * The start pose is the centre (34, 112.40904) at zoom 4.5; the overview buttons, the location
     * button and changeMapIcon reuse the same pose.
     */
    private void initMapData() {
        if(mAmap==null){
            mAmap=mMapView.getMap();
        }

        LatLng latLng = new LatLng(34, 112.40904);
        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        mUiSettings =mAmap.getUiSettings();                 //获得UiSettings对象
        mUiSettings.setZoomControlsEnabled(false);  //控制地图缩放控件不显示
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(4.5f));
    }
    /**
     * The location layer asks for a new position every 2000 ms.
     */
    private void initLocationS() {
        mMyLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        mMyLocationStyle.interval(2000);
        setLocationStyle();
    }
    /**
     * Applied again after each mAmap.clear() in the marker builders, before the location layer is
     * turned back on.
     */
    private void setLocationStyle() {
        mMyLocationStyle.myLocationType(6);
        mMyLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_ding));
        mAmap.setMyLocationStyle(mMyLocationStyle);
    }
    /**
     * isSelect false hides the sheet whatever isClick is. isSelect true collapses it to a peek:
     * isClick true uses the small title height, as after a marker tap; false uses mCollHeight and
     * shows the picture strip and background, as after a title tap.
     */
    private void setLittleDetail(boolean isSelect, boolean isClick){
        if(isSelect){
            if(isClick){
                mBottomSheetBehavior.setPeekHeight(mTitleLayoutHeight);
            }else{
                mBottomSheetBehavior.setPeekHeight(mCollHeight);
                mIconLayout.setVisibility(View.VISIBLE);
                mDetailsBg.setVisibility(View.VISIBLE);
            }

            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }else {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * A nonzero gc_id in the bundle from getIn() opens the screen on one store: the id is kept,
     * details are requested through message 2, the sheet peeks at the title row, and the picture
     * strip is moved up by its image's measured height so it starts out of view. Without an id (0)
     * the state is CITY and the list response decides the camera.
     */
    private void checkIsDetails() {
        if(getIn().getInt("gc_id",0)!=0){
            mGcID =getIn().getInt("gc_id",0);
            Message message=new Message();
            message.what=2;
            mHandler.sendMessage(message);
            mMapState=MAP_STATE_ICON;
            setLittleDetail(true,true);
            mIconView.measure(0,0);
            mIconLayout.setTranslationY(-mIconView.getMeasuredHeight());
            isDetails=false;
        }else{
            mMapState=MAP_STATE_CITY;
        }
    }

    private void initEvent() {
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Only HIDDEN sets isDetails true; every other state, including dragging and
                // settling, counts as the sheet being open.
                if(newState== BottomSheetBehavior.STATE_HIDDEN){
                    isDetails=true;
                }else if(newState==BottomSheetBehavior.STATE_EXPANDED){
                    isDetails=false;
                }else if(newState==BottomSheetBehavior.STATE_COLLAPSED){
                    isDetails=false;
                }else {
                    isDetails=false;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Near the top: the bar fades in with slideOffset and follows the sheet two bar
                // heights above its top, while the picture strip fades out and is invisible at
                // offset 1.
                if(bottomSheet.getTop()<mSheetBar.getHeight()*2){
                    mSheetBar.setVisibility(View.VISIBLE);
                    mDetailsBg.setVisibility(View.VISIBLE);
                    mIconLayout.setAlpha(1-slideOffset);
                    mSheetBar.setAlpha(slideOffset);
                    mSheetBar.setTranslationY(bottomSheet.getTop()-mSheetBar.getHeight()*2);
                    mBottomSheetBehavior.setPeekHeight(mCollHeight);
                }else if(bottomSheet.getTop()<mSheetBar.getHeight()+UIUtils.dip2Px(140)){
                    mIconLayout.setAlpha(1);
                    mDetailsBg.setAlpha(1);
                    mIconLayout.setVisibility(View.VISIBLE);
                    mIconLayout.setTranslationY(0);
                    mDetailsBg.setVisibility(View.VISIBLE);
                    mSheetBar.setVisibility(View.INVISIBLE);
                    mBottomSheetBehavior.setPeekHeight(mCollHeight);
                }
                else {
                    // y is how far the top sits below the two-bar line, relative to mTopHeight -
                    // mTitleLayoutHeight. Example: bar 100, mTopHeight 1800, mTitleLayoutHeight
                    // 400, top 800 gives y = 600 / 1400 ≈ 0.43, so strip and background alpha ≈
                    // 0.57 and the strip moves up 0.43 × dip2Px(190).
                    float y=(float)(bottomSheet.getTop()-mSheetBar.getHeight()*2)/(float)(mTopHeight-mTitleLayoutHeight);
                    mIconLayout.setAlpha(1-y);
                    mDetailsBg.setAlpha(1-y);
                    mIconLayout.setTranslationY(-y*UIUtils.dip2Px(190));

                    // slideOffset 0 means the sheet is at its peek, so strip, background and bar
                    // are hidden and only the title row shows.
                    if(slideOffset==0){
                        mSheetBar.setVisibility(View.INVISIBLE);
                        mDetailsBg.setVisibility(View.INVISIBLE);
                        mIconLayout.setVisibility(View.INVISIBLE);
                    }else{
                        mIconLayout.setVisibility(View.VISIBLE);
                        mDetailsBg.setVisibility(View.VISIBLE);
                        mSheetBar.setVisibility(View.INVISIBLE);
                    }
                    // Once the top is above 250dp the peek becomes the small title height, so
                    // collapsing from here settles on the title row.
                    if(bottomSheet.getTop()<UIUtils.dip2Px(250)){
                        mBottomSheetBehavior.setPeekHeight(mTitleLayoutHeight);
                    }

                }
            }
        });

        // Only mBack leaves the screen; mBack1 and mTitleBack just hide the sheet.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBack1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        mAllBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three overview buttons do the same thing: zoom 4.5 on the default centre,
                // details scrolled to the top, sheet hidden. That centre also appears in
                // initMapData, changeMapIcon and the location button.
                mAmap.moveCamera(CameraUpdateFactory.zoomTo(4.5f));
                mNestedScrollView.scrollTo(0,0);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                LatLng latLng = new LatLng(34, 112.40904);
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        });
        mAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAmap.moveCamera(CameraUpdateFactory.zoomTo(4.5f));
                mNestedScrollView.scrollTo(0,0);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                LatLng latLng = new LatLng(34, 112.40904);
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        });
        mAll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAmap.moveCamera(CameraUpdateFactory.zoomTo(4.5f));
                mNestedScrollView.scrollTo(0,0);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                LatLng latLng = new LatLng(34, 112.40904);
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        });

        // Only a change of zoom across 10 swaps the marker look. Example: 9 → 11 calls
        // resetIcon(true) for pictures, 11 → 12 does nothing, 12 → 8 calls resetIcon(false) for
        // plain pins. An unchanged zoom is skipped, so panning redraws nothing.
        mAmap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                mZoom=cameraPosition.zoom;
                if(mLastZoom!=mZoom){
                    if(mZoom<=10){
                        if(mLastZoom>10){
                            resetIcon(false);
                        }
                    }else{
                        if(mLastZoom<=10){
                            resetIcon(true);
                        }
                    }
                    mLastZoom=mZoom;
                }


            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });
        // A tap on empty map hides the sheet and deselects every marker; resetIcon() redraws them
        // as 44dp pictures whatever the current zoom.
        mAmap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                setLittleDetail(false,false);
                resetIcon();

            }
        });
        // Hides the sheet and collapses it again at the large peek with the picture strip and
        // background shown.
        mDetailsTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                setLittleDetail(true,false);
            }
        });
        // The booking screen gets source 3, the store id and the name currently in the title.
        mBookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putInt("source",3);
                bundle.putInt("gc_id", mGcID);
                bundle.putString("name",mTitleText.getText().toString());
                setIntent(ExplorerMapActivity.this, BookTextActivity.class,bundle,0);
            }
        });
        mCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIntent(ExplorerMapActivity.this, ServiceActivity.class,null,0);
            }
        });
        mNavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createNavDialog();
            }
        });
        mLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state becomes CITY before the location check, so even without a fix the next
                // list response places the camera by level.
                mMapState=MAP_STATE_CITY;
                // Nothing happens without a location fix. With one, the camera uses the same level
                // rules as changeMapIcon, the state goes back to city, and markers return to the
                // plain pin.
                if(AllOnly.getaMapLocation()!=null){
                    LatLng latLng = new LatLng(AllOnly.getaMapLocation().getLatitude(), AllOnly.getaMapLocation().getLongitude());
                    if(mLevel ==1){
                        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        mAmap.moveCamera(CameraUpdateFactory.zoomTo(11f));
                    }else if(mLevel ==2){
                        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        mAmap.moveCamera(CameraUpdateFactory.zoomTo(7f));
                    }else{
                        LatLng overviewLatLng = new LatLng(34, 112.40904);
                        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(overviewLatLng));
                        mAmap.moveCamera(CameraUpdateFactory.zoomTo(4.5f));
                    }
                    resetIcon(false);

                }
            }
        });
        // Zoom steps are animated one level at a time; the camera listener handles any crossing of
        // zoom 10.
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAmap.animateCamera(CameraUpdateFactory.zoomIn());
            }
        });
        mCutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAmap.animateCamera(CameraUpdateFactory.zoomOut());
            }
        });
        // Measures the title row once it has been laid out, then removes itself so it does not run
        // on every later layout pass.
        mDetailsTitleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                measureDetails();
                mDetailsTitleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * With the sheet open, back scrolls details to the top and hides the sheet instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if(isDetails){
            super.onBackPressed();
        }else{
            mNestedScrollView.scrollTo(0,0);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            isDetails=true;
        }

    }

    private Dialog mNavDialog;
    /**
     * 路线规划
     */
    private void createNavDialog() {
        mNavDialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.dialog_nav,null);
        mNavDialog.setContentView(view);
        mNavDialog.show();
        mNavDialog.setCancelable(true);
        mNavDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = mNavDialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        lp.gravity = Gravity.BOTTOM;
        mNavDialog.getWindow().setAttributes(lp);
        mNavDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        RelativeLayout gaode = view.findViewById(R.id.nav_gaode);
        RelativeLayout baidu = view.findViewById(R.id.nav_baidu);
        RelativeLayout cancel = view.findViewById(R.id.nav_cancle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != mNavDialog) {
                    mNavDialog.dismiss();
                    mNavDialog = null;
                }
            }
        });
        baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationTo("com.baidu.BaiduMap",true, mDestination);
                if (null != mNavDialog) {
                    mNavDialog.dismiss();
                    mNavDialog = null;
                }
            }
        });
        gaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationTo("com.autonavi.minimap",false, mDestination);
                if (null != mNavDialog) {
                    mNavDialog.dismiss();
                    mNavDialog = null;
                }
            }
        });

    }
    /**
     * 接入导航仪
     */
    private void navigationTo(String packageName, boolean baidu, String destination) {
        String mapName = "";
        if (baidu) {
            mapName = "百度";
        } else {
            mapName = "高德";
        }
        // The route opens only if an app with the given package is installed. Otherwise a toast
        // names the chosen app. The destination is the store address, encoded as a query value.
        destination = UIUtils.toURLEncoded(destination);
        if (UIUtils.isInstallByread(packageName)) {
            try {
                Intent intent = null;
                // The baidu flag picks an intent URI with the bdapp scheme that names its package;
                // otherwise an androidamap route URI is used. Both set a driving route from the
                // current position to the encoded address. Intent.getIntent parses the string; if
                // parsing fails the error is printed and nothing opens.
                if (baidu) {
                    intent = Intent.getIntent("intent://map/direction?" + "origin=我的位置&destination=" + destination + "&mode=driving&src=yourCompanyName|yourAppName#Intent;" + "scheme=bdapp;package=com.baidu.BaiduMap;end");
                } else {
                    intent = Intent.getIntent("androidamap://route?sourceApplication=softname" + "&sname=我的位置&dname=" + destination + "&dev=0&m=0&t=1");
                }
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            setToast(this,"您并未安装" + mapName + "地图，请安装后再尝试，或者尝试使用其他地图进行导航，谢谢！");
        }
    }

    /**
     * Grows the marker from zero to full size over 200 ms at a steady rate. A null marker is
     * skipped, and any exception is printed so the marker stays as drawn.
     */
    public void startGrowAnimation(AMap aMap ,Marker mOverlayUp) {
        if (mOverlayUp != null) {
            try {
                Animation animation = new ScaleAnimation(0, 1, 0, 1);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(200);
                mOverlayUp.setAnimation(animation);
                mOverlayUp.startAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Height = (width / k) * b, with integer division before the float cast. Example: width 1081,
     * k 2, b 1 gives 540. Only the height is changed.
     */
    private void setViewHeight(Activity activity,View view,int k,int b) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        float height=(float)(width/k)*b;
        ViewGroup.LayoutParams params=view.getLayoutParams();
        params.height=(int)height;
        view.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mMapView!=null){
            mMapView.onDestroy();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mMapView!=null){
            mMapView.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mMapView!=null){
            mMapView.onPause();
        }
        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mMapView!=null){
            mMapView.onSaveInstanceState(outState);
        }

    }

    /**
     * Message codes: 0 builds tracked markers, 1 scrolls details to the top and loads the lists, 2
     * loads details for mGcID, 3 builds untracked markers. The Handler is created with the
     * activity on the main thread, so every case runs there.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    addMapPoint();
                    break;
                case 1:
                    // A zero delay still queues the load behind messages already waiting, such as
                    // the details request from checkIsDetails.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mNestedScrollView.scrollTo(0,0);
                            loadData();
                        }
                    },0);

                    break;
                case 2:
                    loadDetails();
                    break;
                case 3:
                    addCountPoint();
                    break;
            }
        }
    };
    /**
     * Three GET services: the store list with paging, the store count, and the zoom level for the
     * user's city and province. Only the list response draws anything; the count fills mStoreCount
     * and the level fills mLevel.
     */
    private void loadData() {
        Map<String,String> map= new HashMap<>();
            map.put("page",page+"");
            map.put("per-page",per_page+"");
        MyService myService = new MyService(this, Request.Method.GET, Url.getServiceUrl() + "store", map,null, false, "") {
            @Override
            public void onStart(String cacheData) {
                setToast(ExplorerMapActivity.this,"正在加载数据...");
            }

            @Override
            public void onSuccess(String json, int code) {
                HTTPResult<data<StoreListData>> result = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<data<StoreListData>>>() {}.getType());
                // The new list replaces the old one; marker index i maps to position i of this
                // list.
                mStoreListData=result.getData().getItems();
                // setImages works on a pool thread, so markers may be drawn before their bitmaps
                // are cached; those markers keep the layout's own image until a later redraw.
                setImages();
                changeMapIcon();
            }
            @Override
            public void onFailure(Throwable error, String cacheData) {
                setToast(ExplorerMapActivity.this,"请求网络失败，请检查网络连接");
            }

            @Override
            public void onHeaders(NetworkResponse headers) {

            }
        };
        MyService countService = new MyService(this, Request.Method.GET, Url.getServiceUrl() + "store/count", null,null, false, "") {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String json, int code) {
                HTTPResult<List<ProvinceStoreData>> result = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<List<ProvinceStoreData>>>() {}.getType());
                mStoreCount=result.getData();
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse headers) {

            }
        };
        String city="";
        String provinces="";
        // Without a location fix, city and province stay empty strings and are sent encoded as
        // they are.
        if(AllOnly.getaMapLocation()!=null){
            city= AllOnly.getaMapLocation().getCity();
            provinces=AllOnly.getaMapLocation().getProvince();
        }
        Map<String,String> locationMap= new HashMap<>();
        locationMap.put("city",UIUtils.toURLEncoded(city));
        locationMap.put("province",UIUtils.toURLEncoded(provinces));
        MyService levelService = new MyService(this, Request.Method.GET, Url.getServiceUrl() + "store/level", locationMap,null, false, "") {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String json, int code) {
                HTTPResult<Integer> result = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<Integer>>() {}.getType());
                // mLevel is read by changeMapIcon and by the location button to choose the zoom.
                mLevel =result.getData();
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse headers) {

            }
        };

    }

    /**
     * In CITY state the camera follows the level rules on the user's position, or the overview
     * pose without a fix, then message 0 builds markers; example: level 2 with a fix gives zoom 7
     * centred on the user. In any other state markers are built only if the list is non-empty, and
     * the state drops to NO so the camera stays on the opened store.
     */
    private void changeMapIcon() {
        if(mMapState==MAP_STATE_CITY){
            if(AllOnly.getaMapLocation()!=null){
                LatLng latLng = new LatLng(AllOnly.getaMapLocation().getLatitude(), AllOnly.getaMapLocation().getLongitude());
                if(mLevel ==1){
                    mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    mAmap.moveCamera(CameraUpdateFactory.zoomTo(11f));
                }else if(mLevel ==2){
                    mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    mAmap.moveCamera(CameraUpdateFactory.zoomTo(7f));
                }else{
                    LatLng overviewLatLng = new LatLng(34, 112.40904);
                    mAmap.moveCamera(CameraUpdateFactory.changeLatLng(overviewLatLng));
                    mAmap.moveCamera(CameraUpdateFactory.zoomTo(4.5f));
                }
                Message message=new Message();
                message.what=0;
                mHandler.sendMessage(message);
            }else{
                LatLng overviewLatLng = new LatLng(34, 112.40904);
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(overviewLatLng));
                mAmap.moveCamera(CameraUpdateFactory.zoomTo(4.5f));
                Message message=new Message();
                message.what=0;
                mHandler.sendMessage(message);
            }
        }else if(mStoreListData.size()!=0){
            Message message=new Message();
            message.what=0;
            mHandler.sendMessage(message);
            mMapState=MAP_STATE_NO;


        }
    }
    /**
     * Requests one store by Url.getStore(mGcID). On success outside COUNT state the title row is
     * measured again and the peek reset to it, since the new name and address can change its
     * height.
     */
    private void loadDetails() {
        MyService myService = new MyService(this, Request.Method.GET, Url.getServiceUrl() + Url.getStore(mGcID), null,null, false, "") {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String json, int code) {
                HTTPResult<StoreData> result = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<StoreData>>() {}.getType());
                mData=result.getData();
                changeDetailsByID(mData);
                if(mMapState!=MAP_STATE_COUNT){
                    measureDetails();
                    mBottomSheetBehavior.setPeekHeight(mTitleLayoutHeight);
                }
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                // The sheet would still show the store before, under the tapped store's id.
                setToast(ExplorerMapActivity.this,"请求网络失败，请检查网络连接");
                setLittleDetail(false,false);
            }

            @Override
            public void onHeaders(NetworkResponse headers) {

            }
        };
    }

    /**
     * Downloads each store picture on a pool thread and keys it by URL; a URL shared by several
     * stores is fetched once per store and stored under the same key.
     */
    private void setImages() {
        ThreadPoolExecutorProxyFactory.getNormalPoolExecutorProxy().execute(new Runnable() {
            @Override
            public void run() {

                for(int i=0;i<mStoreListData.size();i++){
                    Bitmap bitmap= RulerMapping.getBitmap(mStoreListData.get(i).getImg());
                    mImageMap.put(mStoreListData.get(i).getImg(),bitmap);
                }
            }
        });

    }

    /**
     * Like addMapPoint but keeps no marker list or selection. A tap loads the store, collapses the
     * sheet, and zooms to 10 when the zoom is at most 14 (example: 12 becomes 10, 15 stays);
     * returning false leaves the map's own tap handling in place.
     */
    private void addCountPoint() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAmap.clear();
                setLocationStyle();
                mAmap.setMyLocationEnabled(true);
                if(mStoreListData!=null){
                    for(int i=0;i<mStoreListData.size();i++){
                        StoreListData data=mStoreListData.get(i);
                        LatLng latLng=new LatLng(Double.valueOf(data.getLat()),Double.valueOf(data.getLng()));
                        Marker mOverlayUp = mAmap.addMarker(new MarkerOptions()
                                .anchor(0.5f, 0.92f)
                                .position(latLng)
                                .zIndex(1)
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.explor_map_icon_x))
                                .draggable(false));
                        // The list index stored on the marker lets a single listener find the
                        // tapped store.
                        mOverlayUp.setObject(i);
                        mAmap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                int index= (int) marker.getObject();
                                mGcID =mStoreListData.get(index).getCode();
                                Message message=new Message();
                                message.what=2;
                                mHandler.sendMessage(message);
                                setLittleDetail(true,true);
                                if(mZoom<=14){
                                    mAmap.moveCamera(CameraUpdateFactory.zoomTo(10f));
                                }
                                return false;
                            }
                        });
                        startGrowAnimation(mAmap,mOverlayUp);
                    }
                }
            }
        });
    }

    private void addMapPoint() {
        // On the UI thread, which reads the marker lists on every tap and zoom.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // clear() removes every overlay, so the location style is applied again and the
                // location layer turned back on.
                mAmap.clear();
                setLocationStyle();
                mAmap.setMyLocationEnabled(true);
                // Old markers are destroyed and both lists emptied so they can be refilled in step
                // with the new store list.
                for(int i=0;i<mAllMarkers.size();i++){
                    mAllMarkers.get(i).destroy();
                }
                mAllMarkers.clear();
                isSelects.clear();
                mAllMarkers.removeAll(mAllMarkers);
                isSelects.removeAll(isSelects);
                if(mStoreListData!=null){
                    for(int i=0;i<mStoreListData.size();i++){
                        StoreListData data=mStoreListData.get(i);
                        LatLng latLng=new LatLng(Double.valueOf(data.getLat()),Double.valueOf(data.getLng()));
                        MarkerOptions options=new MarkerOptions()
                                .anchor(0.5f, 0.92f)
                                .position(latLng)
                                .zIndex(1)
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.explor_map_icon_x))
                                .draggable(false);
                        Marker mOverlayUp = mAmap.addMarker(options);
                        mAllMarkers.add(mOverlayUp);
                        isSelects.add(false);
                        mOverlayUp.setObject(i);
                        // One identical listener is set on each pass; it reads the tapped marker's
                        // index and looks the store up in the list as it is at tap time.
                        mAmap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                int index= (int) marker.getObject();
                                mGcID =mStoreListData.get(index).getCode();
                                Message message=new Message();
                                message.what=2;
                                mHandler.sendMessage(message);
                                setLittleDetail(true,true);
                                // Only the tapped marker stays selected; changeIcon then draws it
                                // at 64dp and the rest at 44dp. Returning true marks the tap as
                                // handled.
                                for(int i=0;i<isSelects.size();i++){
                                    isSelects.set(i,false);
                                }
                                isSelects.set(index,true);
                                changeIcon();
                                return true;
                            }
                        });
                        startGrowAnimation(mAmap,mOverlayUp);
                    }

                }
            }
        });
    }

    private void resetIcon(boolean isShow) {
        // With isShow true, markers show store pictures at the selected or unselected size. With
        // false, every marker goes back to the plain pin. Only markers already built (they are
        // built after the store list has arrived) are touched.
        if(isShow){
            for(int i=0;i<mAllMarkers.size();i++){
                View view = View.inflate(UIUtils.getContext(), R.layout.explor_icon_layout, null);
                ImageView icon = view.findViewById(R.id.explor_icon_icon);
                ViewGroup.LayoutParams params= icon.getLayoutParams();
                if(mStoreListData.size()>0){
                    String url=mStoreListData.get(i).getImg();
                    if(url.equals("")){
                        icon.setImageResource(R.mipmap.explor_icon);
                    }else{
                        // A URL not cached yet leaves the layout's own image in place.
                        if(mImageMap.containsKey(url)){
                            icon.setImageBitmap(mImageMap.get(url));
                        }
                    }
                }
                if(isSelects.size()>0){
                    if(isSelects.get(i)){
                        params.height= UIUtils.dip2Px(64);
                        params.width= UIUtils.dip2Px(64);
                        icon.setLayoutParams(params);
                    }else{
                        params.height= UIUtils.dip2Px(44);
                        params.width= UIUtils.dip2Px(44);
                        icon.setLayoutParams(params);

                    }
                }
                mAllMarkers.get(i).setIcon(BitmapDescriptorFactory.fromView(view));
            }
        }else {
            for(int i=0;i<mAllMarkers.size();i++){
                mAllMarkers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.explor_map_icon_x));
            }
        }
    }

    /**
     * Clears every selection and redraws, so all markers become 44dp pictures.
     */
    private void resetIcon() {
        for(int i=0;i<isSelects.size();i++){
            isSelects.set(i,false);
        }
        changeIcon();
    }

    private void changeIcon() {
        // mAllMarkers and isSelects are indexed by the position in mStoreListData, which addMapPoint
        // keeps by rebuilding them together; only the markers already built are redrawn, as a new
        // store list arrives before they are. Each marker is redrawn from an inflated view: 64dp
        // when selected, 44dp otherwise.
        for(int i=0;i<mAllMarkers.size();i++){
            View view = View.inflate(UIUtils.getContext(), R.layout.explor_icon_layout, null);
            ImageView icon = view.findViewById(R.id.explor_icon_icon);
            ViewGroup.LayoutParams params= icon.getLayoutParams();
            if(mStoreListData.size()>0){
                String url=mStoreListData.get(i).getImg();
                if(url.equals("")){
                    icon.setImageResource(R.mipmap.explor_icon);
                }else{
                    if(mImageMap.containsKey(url)){
                        icon.setImageBitmap(mImageMap.get(url));
                    }
                }
            }
            if(isSelects.size()>0){
                if(isSelects.get(i)){
                    params.height= UIUtils.dip2Px(64);
                    params.width= UIUtils.dip2Px(64);
                    icon.setLayoutParams(params);
                }else{
                    params.height= UIUtils.dip2Px(44);
                    params.width= UIUtils.dip2Px(44);
                    icon.setLayoutParams(params);

                }
            }
            mAllMarkers.get(i).setIcon(BitmapDescriptorFactory.fromView(view));
        }
    }

    /**
     * 根据门店详情数据刷新详情页
     */
    private void changeDetailsByID(final StoreData data) {
        mTitleText.setText(data.getName());
        mName.setText(data.getName());
        mOpenTime.setText(data.getOpeningTime());
        mPhone.setText(data.getTel());
        mAddress.setText(data.getAddr());
        // Service names are joined with " | " and no trailing separator: ["A", "B", "C"] gives "A
        // | B | C", and an empty list gives "".
        String serviceText="";
        for(int i=0;i<data.getService().size();i++){
            serviceText+=data.getService().get(i).getName();
            if(i!=data.getService().size()-1){
                serviceText=serviceText+" | ";
            }
        }
        mServiceText.setText(serviceText);
        mDestination=data.getAddr();
        // The centre sits deviationValue (0.015) degrees south of the store, so at zoom 14 the
        // store appears above the middle of the screen.
        LatLng latLng=new LatLng(Double.valueOf(data.getLat())-deviationValue,Double.valueOf(data.getLng()));
        if(mMapState!=MAP_STATE_COUNT){
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(14f));
        }
        // An empty 3D image shows the banner, or the default picture if the banner is empty too,
        // and hides the 360 badge; otherwise the 3D image and badge show and a tap opens
        // Web3DActivity with the store's 3D URL.
        if(data.getImg3d().equals("")){
            mIcon360.setVisibility(View.GONE);
            if(!data.getBanner().equals("")){

                RulerMapping.RenveDorImageUrl(data.getBanner(),mIconView,0);
            }else {
                mIconView.setImageResource(R.mipmap.explor_icon);
            }
            // The empty listener replaces the previous store's 3D handler, so tapping the image
            // does nothing.
            mIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }else{
            mIcon360.setVisibility(View.VISIBLE);
            RulerMapping.RenveDorImageUrl(data.getImg3d(),mIconView,0);
            mIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putString("URL",data.getUrl3d());
                    setIntent(ExplorerMapActivity.this, Web3DActivity.class,bundle,0);
                }
            });
        }

        // One dot per picture; with pictures the first page and first dot are selected, and with
        // none the pager is hidden.
        myAdapter.setDatas(data.getImgs());
        mHintAdapter.setDatas(data.getImgs().size());
        if(data.getImgs().size()!=0){
            mHintAdapter.setBooleans(0);
            mIconVp.setCurrentItem(0);
            mIconVp.setVisibility(View.VISIBLE);
        }else {
            mIconVp.setVisibility(View.GONE);
        }

        mIconVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                if (null != mHintAdapter) {
                    mHintAdapter.setBooleans(i);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        List<StoreActivity> activity = data.getActivity();
        // The count text reads "/" plus the total, so 4 activities give "/4"; mActNum shows page i
        // + 1 when a page is selected.
        if(activity.size()>0){
            mActCount.setText("/"+activity.size());
            mActLayout.setVisibility(View.VISIBLE);
            mMyActAdapter.setDatas(activity);
            mActVp.setCurrentItem(0);
            mActVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    mActNum.setText((i + 1) + "");
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }else {
            mActLayout.setVisibility(View.GONE);
        }
        mNestedScrollView.scrollTo(0, 0);

    }


    /**
     * Pages one picture per item of the current store; a tap opens ImageViewActivity on the whole
     * list at the tapped position.
     */
    public class MyIconAdapter extends PagerAdapter{
        List<StoreData.StoreImage> mData;

        public void setDatas(List<StoreData.StoreImage> data){
            mData=data;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            if(mData==null){
                return 0;
            }
            return mData.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
            collection.removeView((View) view);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = View.inflate(ExplorerMapActivity.this, R.layout.image_item, null);
            ImageView imageView = view.findViewById(R.id.image_icon);
            RulerMapping.RenveDorImageUrl(mData.get(position).getImg(),imageView,0);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any URL that fails AccountValidatorUtil.isUrl gets "http:" put in front
                    // before it is passed on.
                    ArrayList<String>imgdata=new ArrayList<>() ;
                    for(int i=0;i<mData.size();i++){
                        String url="";
                        url=mData.get(i).getImg();
                        if(!AccountValidatorUtil.isUrl(mData.get(i).getImg())){
                            url="http:"+url;
                        }
                        imgdata.add(url);
                    }
                    Bundle bundle=new Bundle();
                    bundle.putStringArrayList("image",imgdata);
                    bundle.putInt("key",position);
                    setIntent(ExplorerMapActivity.this, ImageViewActivity.class,bundle,0);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page after setDatas, so a new
            // store never shows old pictures.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
    /**
     * Drives the dots under the picture pager: size dots, one flag per dot, exactly one true while
     * a position inside the range is selected.
     */
    class HintAdapter extends RecyclerView.Adapter<HintAdapter.MyHolder> {
        int size = 0;
        ArrayList<Boolean> booleans = new ArrayList<>();

        /**
         * The first dot starts selected; size 0 leaves no dots.
         */
        void setDatas(int size) {
            booleans.removeAll(booleans);
            booleans.clear();
            this.size = size;
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    booleans.add(true);
                } else {
                    booleans.add(false);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Example: size 3, position 1 gives [false, true, false]; a position outside the range
         * leaves every flag false.
         */
        void setBooleans(int position) {
            for (int i = 0; i < booleans.size(); i++) {
                if (i == position) {
                    booleans.set(i, true);
                } else {
                    booleans.set(i, false);
                }
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(ExplorerMapActivity.this).inflate(R.layout.banner_hint_item_view, null));
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            // A selected dot shows current_view and hides empty_view; an unselected one does the
            // reverse.
            if (booleans.get(position)) {
                holder.empty_view.setVisibility(View.INVISIBLE);
                holder.current_view.setVisibility(View.VISIBLE);
            } else {
                holder.empty_view.setVisibility(View.VISIBLE);
                holder.current_view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return size;
        }

        class MyHolder extends RecyclerView.ViewHolder {
            View current_view, empty_view;

            public MyHolder(View view) {
                super(view);
                empty_view = view.findViewById(R.id.empty_view);
                current_view = view.findViewById(R.id.current_view);
                empty_view.setBackgroundResource(R.drawable.gray_circular);
            }
        }
    }
    /**
     * Pages the store's activities; a tap opens Web with that activity's URL and title.
     */
    public class MyActAdapter extends PagerAdapter{
        List<StoreActivity> mData;

        public void setDatas(List<StoreActivity> data){
            mData=data;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            if(mData==null){
                return 0;
            }
            return mData.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
            collection.removeView((View) view);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = View.inflate(ExplorerMapActivity.this, R.layout.image_item, null);
            ImageView imageView = view.findViewById(R.id.image_icon);
            RulerMapping.RenveDorImageUrl(mData.get(position).getImg(),imageView,0);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putString("URL",mData.get(position).getUrl());
                    bundle.putString("TITLE",mData.get(position).getTitle());
                    setIntent(ExplorerMapActivity.this, Web.class,bundle,0);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // As in MyIconAdapter, every page is rebuilt after setDatas.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Latitude offset in degrees subtracted from a store's latitude when changeDetailsByID centres
     * the camera.
     */
    private double deviationValue=0.015;
}

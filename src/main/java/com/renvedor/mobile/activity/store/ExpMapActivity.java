/*
 * Shows stores on an AMap map, with a bottom sheet that holds one store's details. action wires
 * the views and the map, then posts message 1, whose loadData builds requests for the store list,
 * the per-region counts and a level; once replied has counted three replies, changeMapIcon places
 * the camera and message 0 draws one marker per store in addMapPoint. Tapping a marker records
 * that store's code in mGcID and posts message 2, which loads the store in loadDetails and fills
 * the sheet through changeDetailsByID. isSelects runs parallel to mAllMarkers and picks each
 * marker's icon. The flags isDetails, isMoveLocation and isDetailsShow carry state between the
 * sheet callback, the camera moves and the back button.
 */
package com.renvedor.mobile.activity.store;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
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
import com.amap.api.maps.model.animation.TranslateAnimation;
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
import com.renvedor.mobile.views.adapter.HintAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpMapActivity extends MyActivity {
    /**
     * CITY lets changeMapIcon place the camera by mLevel. Any other state refreshes the markers
     * only when stores were loaded, and the state then becomes NO. ICON is set when the activity
     * opens on a gc_id. COUNT stops changeDetailsByID from moving the camera and stops loadDetails
     * from collapsing the sheet.
     */
    private static final int MAP_STATE_NO = 0, MAP_STATE_ICON = 1, MAP_STATE_COUNT = 2, MAP_STATE_CITY = 3;//当前地图聚合状态

    private CoordinatorLayout mCoordinatorLayout;
    private BottomSheetBehavior mBottomSheetBehavior;
    private RecyclerView mExpActRecyc, mIconCarousel;//店铺活动列表，轮播图（查找店铺组件）
    private ActAdapter mActAdapter;//活动适配器
    private MapView mMapView;//地图
    private UiSettings mUiSettings;//地图控件
    private NestedScrollView mNestedScrollView;//店铺详情页嵌套滚动界面
    private AMap mAmap;//地图
    private ViewPager mIconVp;//图片
    private View mIconVpLayout, mLocationBtn, mServiceCountLayout, mTitleBack, mCall, mBook, mNav, mBack, mAll, mTitleLayout,
            mDetailsLayout, mAddBtn, mCutBtn, mDetailsBg;
    private TextView mServiceCount, mStoreName, mTitle, mServiceText, mOpenTime, mPhone, mAddress;//服务业主数，店铺名，标题，服务项目，营业时间，电话，地址
    private LinearLayout mSheetLayout;
    private RelativeLayout mSheetBar;
    private MyIconAdapter mMyAdapter;//主页图片点开详情页轮播图adapter
    private HintAdapter mHintAdapter;//轮播图点
    /**
     * Index i here, index i in mAllMarkers and the Integer stored on the marker with setObject all
     * refer to mStoreListData.get(i). addMapPoint rebuilds both lists in the same loop, and
     * changeIcon relies on their lengths being equal.
     */
    private List<Boolean> isSelects;//图标是否被选中
    private boolean isDetailsShow = false;//详情页显示完毕
    private MyLocationStyle mMyLocationStyle;//自定义定位小蓝点的Style
    private List<Marker> mAllMarkers;//所有图标
    /**
     * loadData sends these values as the page and per-page query values. Nothing in this class
     * changes them, so only the first page of 500 is asked for.
     */
    private int page = 1, per_page = 500;//分页
    private String mDestination = "";//导航目的地
    private StoreData mData;//数据
    private Dialog mNavDialog;//导航地图选择Dialog
    /**
     * Set from the store/level reply. The location button and changeMapIcon turn 1 into zoom 11
     * and 2 into zoom 7 around the user, and any other value into the whole view. If that request
     * fails, the value stays 3, which gives the whole view.
     */
    private int mLevel = 3;//地图聚合等级
    private int mReplies;// replies (or failures) of store, store/count and store/level so far
    /**
     * Updated on every camera change. The count-marker click handler reads it and zooms to 7 only
     * while it is 14 or less.
     */
    private float mZoom;//缩放等级
    private List<ProvinceStoreData> mStoreCount;//店铺数量
    private List<StoreListData> mStoreListData;//店铺列表数据
    /**
     * Together with mAllFloat, this gives the centre and zoom of the whole view. The all button
     * uses them, and so do the location button and changeMapIcon when no location is known or
     * mLevel is neither 1 nor 2.
     */
    private LatLng mLatLng = new LatLng(34.000000, 112.409040);//全视图中心
    private float mAllFloat = 4.5f;//全视图缩放等级
    /**
     * Degrees of latitude that changeDetailsByID subtracts from the store's position when it
     * centres the camera.
     */
    private double deviationValue = 0.015;//详情页内地图偏移量
    private int mMapState = MAP_STATE_NO;//当前地图聚合状态
    /**
     * When false, hiding the sheet does not animate the camera back to the store. Only the all
     * button clears it, and the hidden-state callback sets it true again, so the effect lasts for
     * a single hide.
     */
    private boolean isMoveLocation = true;//是否地图移动
    private int mGcID;// 店铺详情页id
    /**
     * True unless the sheet is expanded. onBackPressed finishes the activity only while it is
     * true; otherwise it collapses the sheet.
     */
    boolean isDetails = true;//是否在店铺详情页
    private boolean isSetBottomSheetHeight = false;//是否已经为BottomSheet设置好了正确的高度
    /**
     * Makes the first camera move to a store a jump, and every later move an animation.
     */
    private boolean isFirst = true;//是否是第一次使用详情

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expmap);
        mMapView = (MapView) findViewById(R.id.all_map_mapview);
        // The AMap MapView gets the activity's lifecycle calls forwarded to it, starting here with
        // the saved state. onResume, onPause, onSaveInstanceState and onDestroy below forward the
        // rest.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    protected void findId() {
        mIconVp = (ViewPager) findViewById(R.id.explor_details_icon_vp);
        mIconCarousel = (RecyclerView) findViewById(R.id.explor_icon_carousel);
        mIconVpLayout = findViewById(R.id.explor_details_icon_vp_layout);
        mLocationBtn = findViewById(R.id.explor_details_location);
        mServiceCount = (TextView) findViewById(R.id.explor_details_service_count);
        mServiceCountLayout = findViewById(R.id.explor_details_service_count_layout);
        mStoreName = (TextView) findViewById(R.id.explor_details_name);
        mTitle = (TextView) findViewById(R.id.explor_details_title_text);
        mServiceText = (TextView) findViewById(R.id.explor_service_text);
        mOpenTime = (TextView) findViewById(R.id.explor_details_time);
        mPhone = (TextView) findViewById(R.id.explor_details_phone);
        mAddress = (TextView) findViewById(R.id.explor_details_address);
        mCall = findViewById(R.id.explor_details_call);
        mTitleBack = findViewById(R.id.explor_details_title_back);
        mBook = findViewById(R.id.explor_details_book);
        mNav = findViewById(R.id.explor_details_nav);
        mBack = findViewById(R.id.explor_details_back);
        mAll = findViewById(R.id.explor_details_all);
        mTitleLayout = findViewById(R.id.explor_details_t_layout);
        mDetailsLayout = findViewById(R.id.explor_details_d_layout);
        mExpActRecyc = (RecyclerView) findViewById(R.id.explor_details_act_recyc);
        mAddBtn = findViewById(R.id.explor_map_add);
        mCutBtn = findViewById(R.id.explor_map_cut);
        mNestedScrollView = (NestedScrollView) findViewById(R.id.explor_scroll);
        mSheetBar = (RelativeLayout) findViewById(R.id.explor_sheet_bar);
        mSheetLayout = (LinearLayout) findViewById(R.id.explor_sheet);
        mDetailsBg = findViewById(R.id.explor_details_bg);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.explor_map_coor);
        mBottomSheetBehavior = BottomSheetBehavior.from(mSheetLayout);
        // The sheet starts hidden. It is collapsed only after a store's details load or a marker
        // is tapped.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    protected void action() {
        // initMapData must run before initEvent and initLocationS, because both use mAmap.
        // initData must run before anything that calls resetIcon or changeIcon, because those read
        // the lists it creates. checkIsDetails queues message 2 before message 1 is queued below,
        // so loadDetails is built before loadData.
        initData();//初始化adapter以及相关资源
        initMapData();//初始化Map
        initEvent();//初始化监听器
        checkIsDetails();//检查详情页详情是否需要立即显示
        initLocationS();//初始化我的位置的设置
        // Message 1 reaches loadData through mHandler. The requests are therefore built on a later
        // pass of the main loop, not inside action.
        Message msg = new Message();
        msg.what = 1;
        mHandler.sendMessage(msg);
    }

    private void initData() {
        mAllMarkers = new ArrayList<>();
        isSelects = new ArrayList<>();
        mStoreCount = new ArrayList<>();
        mStoreListData = new ArrayList<>();
        UIUtils.setViewHeight(this, mIconVp, UIUtils.dip2Px(64), 2, 1);
        mMyAdapter = new MyIconAdapter();
        mIconVp.setAdapter(mMyAdapter);
        mIconCarousel.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, false));
        mHintAdapter = new HintAdapter(this);
        mIconCarousel.setAdapter(mHintAdapter);

        mExpActRecyc.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, true));
        mActAdapter = new ActAdapter();
        mExpActRecyc.setAdapter(mActAdapter);
    }

    //初始化我的位置的设置
    private void initLocationS() {
        mMyLocationStyle = new MyLocationStyle();
        mMyLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        setLocationStyle();
    }

    private void setLocationStyle() {
        // Reapplied by addMapPoint and addCountPoint right after each mAmap.clear(), just before
        // the location layer is turned back on.
        mMyLocationStyle.myLocationType(6); //定位蓝点展现模式
        mMyLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_ding));//自定义定位蓝点
        mAmap.setMyLocationStyle(mMyLocationStyle);//设置定位蓝点的Style
    }

    private void initEvent() {
        // The body is empty on purpose. Setting a click listener makes the bar clickable, so taps
        // on it are consumed there and do not reach the views beneath it.
        mSheetBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // When hidden, the sheet is nudged up by 30 dp, every marker goes back to the
                // unselected icon, and both flags are reset. isDetails true lets back finish the
                // activity, and isMoveLocation true brings the camera return back for the next
                // hide.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if (isMoveLocation && mData != null) {
                        // Moves to the store's own latitude, which undoes the deviationValue shift
                        // that changeDetailsByID applied while the sheet was up.
                        LatLng latLng = new LatLng(Double.valueOf(mData.getLat()), Double.valueOf(mData.getLng()));
                        mAmap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                    }
                    mSheetLayout.setTranslationY(UIUtils.dip2Px(-30));
                    resetIcon();
                    isDetails = true;
                    isMoveLocation = true;
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    isDetails = false;
                    isMoveLocation = true;
                    mSheetLayout.setTranslationY(UIUtils.dip2Px(0));
                } else {
                    mSheetLayout.setTranslationY(UIUtils.dip2Px(0));
                }
            }

            @Override
            public void onSlide(View view, float v) {
                // The bar and the dimmed background appear only once the sheet's top is within
                // twice the bar height of the top of its parent. Both fade with the slide offset,
                // which is 0 at the peek height and 1 when expanded. The bar's translation is top
                // minus twice the bar height. For example, a 50 px bar with the sheet top at 60 px
                // gives a translation of -40 px, and a top at 100 px gives 0.
                if (view.getTop() < mSheetBar.getHeight() * 2) {
                    mSheetBar.setVisibility(View.VISIBLE);
                    mDetailsBg.setVisibility(View.VISIBLE);
                    mDetailsBg.setAlpha(v);
                    mSheetBar.setAlpha(v);
                    mSheetBar.setTranslationY(view.getTop() - mSheetBar.getHeight() * 2);
                } else {
                    mSheetBar.setVisibility(View.INVISIBLE);
                    mDetailsBg.setVisibility(View.INVISIBLE);
                }
            }
        });

        mAmap.setOnMapClickListener(new AMap.OnMapClickListener() {//点击地图空白处
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map hides the sheet and clears the marker selection. The hidden
                // callback then also returns the camera to the store.
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                resetIcon();
            }
        });

        mAmap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {//缩放等级改变
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Keeps the latest zoom level for the count-marker click handler in addCountPoint.
                mZoom = cameraPosition.zoom;
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
            }
        });

        mCall.setOnClickListener(new View.OnClickListener() {//点击拨号咨询
            @Override
            public void onClick(View v) {
                setIntent(ExpMapActivity.this, ServiceActivity.class, null, 0);
            }
        });
        mBook.setOnClickListener(new View.OnClickListener() {//点击发送需求
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("source", 3);
                // The booking screen gets mGcID and the name currently shown in the sheet title.
                bundle.putInt("gc_id", mGcID);
                bundle.putString("name", mTitle.getText().toString());
                setIntent(ExpMapActivity.this, BookTextActivity.class, bundle, 0);
            }
        });
        mNav.setOnClickListener(new View.OnClickListener() {//点击导航
            @Override
            public void onClick(View v) {
                createNavDialog();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {//点击返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBack.setOnClickListener(new View.OnClickListener() {//点击返回
            @Override
            public void onClick(View v) {
                // The details are scrolled back to the top before the sheet collapses, so the next
                // expand starts at the top.
                mNestedScrollView.scrollTo(0, 0);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        mAll.setOnClickListener(new View.OnClickListener() {//所有视图
            @Override
            public void onClick(View v) {
                resetIcon();
                // Zoom and centre are set without animation. isMoveLocation is set false last, so
                // the hidden callback that follows does not fly the camera back to the store.
                mAmap.moveCamera(CameraUpdateFactory.zoomTo(mAllFloat));
                mNestedScrollView.scrollTo(0, 0);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
                mSheetLayout.setTranslationY(UIUtils.dip2Px(0));
                isMoveLocation = false;
            }
        });

        mLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the state to CITY, so a later changeMapIcon places the camera by mLevel as
                // well.
                mMapState = MAP_STATE_CITY;
                if (AllOnly.getaMapLocation() != null) {
                    LatLng latLng = new LatLng(AllOnly.getaMapLocation().getLatitude(), AllOnly.getaMapLocation().getLongitude());
                    // Same mLevel-to-zoom rule as changeMapIcon: 1 gives zoom 11, 2 gives zoom 7,
                    // and anything else gives the whole view.
                    if (mLevel == 1) {
                        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        mAmap.moveCamera(CameraUpdateFactory.zoomTo(11f));
                    } else if (mLevel == 2) {
                        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        mAmap.moveCamera(CameraUpdateFactory.zoomTo(7f));
                    } else {
                        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
                        mAmap.moveCamera(CameraUpdateFactory.zoomTo(mAllFloat));
                    }
                } else {
                    mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
                    mAmap.moveCamera(CameraUpdateFactory.zoomTo(mAllFloat));
                }
            }
        });


        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap animates the zoom in by one level; mCutBtn below does the same outward.
                mAmap.animateCamera(CameraUpdateFactory.zoomIn());
            }
        });
        mCutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAmap.animateCamera(CameraUpdateFactory.zoomOut());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // isDetails is false only while the sheet is expanded. In that case back scrolls the
        // details up and collapses the sheet instead of leaving the screen.
        if (isDetails) {
            super.onBackPressed();
        } else {
            mNestedScrollView.scrollTo(0, 0);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            isDetails = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, on the first focus change, when the coordinator has a real height. The
        // sheet's height becomes the coordinator height minus the bar's height, so a fully
        // expanded sheet ends just below the bar. For example, 1800 px minus a 150 px bar gives
        // 1650 px.
        if (!isSetBottomSheetHeight) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mSheetLayout.getLayoutParams();
            // measure(0, 0) passes UNSPECIFIED specs, so the bar reports its natural height even
            // if it has not been laid out.
            mSheetBar.measure(0, 0);
            layoutParams.height = mCoordinatorLayout.getHeight() - mSheetBar.getMeasuredHeight();
            mSheetLayout.setLayoutParams(layoutParams);
            isSetBottomSheetHeight = true;
            measureDetails();
        }
    }

    //重新计算详情页高度
    private void measureDetails() {
        mTitleLayout.measure(0, 0);
        mDetailsLayout.measure(0, 0);
        // The peek height is the details block's natural height plus 70 dp in pixels. For example,
        // a 300 px block with 70 dp at 210 px gives 510 px. changeDetailsByID calls this again
        // because new text can change the block's height.
        int peekHeight = mDetailsLayout.getMeasuredHeight() + UIUtils.dip2Px(70);
        mBottomSheetBehavior.setPeekHeight(peekHeight);
    }

    //根据id 改变详情界面
    private void changeDetailsByID(StoreData data) {
        mTitle.setText(data.getName());
        mStoreName.setText(data.getName());
        mOpenTime.setText(data.getOpeningTime());
        mPhone.setText(data.getTel());
        mAddress.setText(data.getAddr());
        // Shows the served count followed by the literal suffix, and makes its row visible for
        // every loaded store.
        mServiceCount.setText(data.getServiced() + "业主");
        mServiceCountLayout.setVisibility(View.VISIBLE);
        // The address is kept as the navigation destination for navigationTo.
        mDestination = data.getAddr();
        String str = "";
        // Joins the service names with " | " and puts no separator after the last one. For
        // example, A, B, C gives "A | B | C".
        for (int i = 0; i < data.getService().size(); i++) {
            str += data.getService().get(i).getName();
            if (i != data.getService().size() - 1) {
                str += " | ";
            }
        }
        if (data.getService().size() == 0) {
            str = "";
        }
        mServiceText.setText(str);
        mActAdapter.setDatas(data.getActivity());
        // The activity row is hidden when the store has no activities, so no empty space is left.
        if (data.getActivity().size() == 0) {
            mExpActRecyc.setVisibility(View.GONE);
        } else {
            mExpActRecyc.setVisibility(View.VISIBLE);
        }

        ArrayList<String> array = new ArrayList<>();
        for (int i = 0; i < data.getImgs().size(); i++) {
            String url = data.getImgs().get(i).getImg();
            if (!AccountValidatorUtil.isUrl(data.getImgs().get(i).getImg())) {
                url = "http:" + url;
            }
            array.add(url);
        }

        // The row shows when there are plain images or a 3D entry.
        if (array.size() > 0 || !data.getImg3d().equals("")) {
            mIconVpLayout.setVisibility(View.VISIBLE);
        } else {
            mIconVpLayout.setVisibility(View.GONE);
        }

        // The 3D entry is inserted at index 0. The page dots count it too. getImg3d must not be
        // null.
        if (!data.getImg3d().equals("")) {
            array.add(0, data.getImg3d());
            mMyAdapter.setDatas(array, true);
        } else {
            mMyAdapter.setDatas(array, false);
        }
        mHintAdapter.setDatas(array.size());

        // Visibility here follows the list that includes the 3D entry.
        if (array.size() != 0) {
            // Resets the dots and the pager to the first page, so a new store never opens partway
            // through the previous one's images.
            mHintAdapter.setBooleans(0);
            mIconVp.setCurrentItem(0);
            mIconVp.setVisibility(View.VISIBLE);
        } else {
            mIconVp.setVisibility(View.GONE);
        }
        mIconVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the highlighted dot to the page just selected.
                if (mHintAdapter != null)
                    mHintAdapter.setBooleans(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        measureDetails();
        // The camera centre sits deviationValue degrees south of the store, so the store shows
        // above the centre and clear of the bottom sheet. For example, a store at lat 30.000 gives
        // a centre of 29.985. The zoom is fixed at 14, so the visual offset stays the same each
        // time; it is set first, so that it does not cut short an animated move.
        LatLng latLng = new LatLng(Double.valueOf(data.getLat()) - deviationValue, Double.valueOf(data.getLng()));
        // In the COUNT state the camera is not touched.
        if (mMapState != MAP_STATE_COUNT) {
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(14f));
            if (!isFirst) {
                mAmap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
            } else {
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                isFirst = false;
            }
        }
    }

    //检查是否需要立即显示详情界面
    private void checkIsDetails() {
        // A gc_id of 0, or no gc_id, means no store was asked for. The map then opens in the CITY
        // state and does not load any store's details.
        if (getIn().getInt("gc_id", 0) != 0) {
            mGcID = getIn().getInt("gc_id", 0);
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
            mMapState = MAP_STATE_ICON;
        } else {
            mMapState = MAP_STATE_CITY;
        }
    }

    private void initMapData() {
        // The map is fetched from the view only once; later calls reuse it.
        if (mAmap == null) {
            mAmap = mMapView.getMap();
        }
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(15.0f));

        mUiSettings = mAmap.getUiSettings();
        // The built-in zoom buttons are off because mAddBtn and mCutBtn zoom instead. Rotation and
        // tilt gestures are off, so the map stays flat and north-up.
        mUiSettings.setZoomControlsEnabled(false);//缩放控件
        mUiSettings.setRotateGesturesEnabled(false);//禁止地图旋转
        mUiSettings.setTiltGesturesEnabled(false);//禁止以手势改变地图的倾斜角

        mAmap.moveCamera(CameraUpdateFactory.zoomTo(4.0f));
    }

    //创建导航Dialog
    private void createNavDialog() {
        // A new dialog is built on every tap of the navigation button. Each of its buttons
        // dismisses it and clears mNavDialog.
        mNavDialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_nav, null);

        mNavDialog.setContentView(view);
        mNavDialog.show();
        mNavDialog.setCancelable(true);
        // The layout is set after show(), making the dialog full width and as tall as its content.
        // The attributes then pin it to the bottom and dim the screen behind it by half.
        mNavDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams attributes = mNavDialog.getWindow().getAttributes();
        attributes.dimAmount = 0.5f;
        attributes.gravity = Gravity.BOTTOM;
        mNavDialog.getWindow().setAttributes(attributes);
        mNavDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        RelativeLayout gaodeBtn = (RelativeLayout) view.findViewById(R.id.nav_gaode);
        RelativeLayout baiduBtn = (RelativeLayout) view.findViewById(R.id.nav_baidu);
        RelativeLayout cancelBtn = (RelativeLayout) view.findViewById(R.id.nav_cancle);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNavDialog != null) {
                    mNavDialog.dismiss();
                    mNavDialog = null;
                }
            }
        });

        baiduBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both map apps receive mDestination, the address of the store last shown in the
                // sheet.
                navigationTo("com.baidu.BaiduMap", true, mDestination);
                if (mNavDialog != null) {
                    mNavDialog.dismiss();
                    mNavDialog = null;
                }
            }
        });

        gaodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationTo("com.autonavi.minimap", false, mDestination);
                if (mNavDialog != null) {
                    mNavDialog.dismiss();
                    mNavDialog = null;
                }
            }
        });
    }

    //导航功能
    private void navigationTo(String packageName, boolean isBaidu, String destination) {
        String mapName = "", uri;
        // When isBaidu is true, the bdapp-scheme intent URI is built; otherwise the androidamap route
        // URI. The destination is encoded as a query value, so an address holding & or # stays whole.
        destination = UIUtils.toURLEncoded(destination);
        // Only mapName and the URI differ between the two apps; the install check and the launch
        // below are shared.
        if (isBaidu) {
            mapName = "百度";
            uri = "intent://map/direction?origin=我的位置&destination="
                    + destination
                    + "&mode=driving&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
        } else {
            mapName = "高德";
            uri = "androidamap://route?sourceApplication=softname" + "&sname=我的位置&dname="
                    + destination + "&dev=0&m=0&t=1";
        }
        // The intent is started only when UIUtils.isInstallByread reports the package. Otherwise a
        // toast names the missing map app.
        if (UIUtils.isInstallByread(packageName)) {
            try {
                // Intent.getIntent parses the URI. The Baidu form carries its scheme and package
                // in the #Intent;...;end part. A URI that fails to parse is only printed, and
                // nothing is launched.
                Intent intent = Intent.getIntent(uri);
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            setToast(this, "您并未安装" + mapName + "地图，请安装后再尝试，或者尝试使用其他地图进行导航，谢谢！");
        }
    }

    //在Marker弹起的时候添加跳动效果
    public void setMarkerJump(AMap aMap, Marker marker) {
        if (marker != null) {
            // The jump target is the marker's screen point raised by 20 dp and turned back into a
            // LatLng. The height of the jump therefore stays the same on screen at any zoom.
            LatLng startLatlng = marker.getPosition();
            Point startPoint = aMap.getProjection()
                    .toScreenLocation(startLatlng);
            startPoint.y -= UIUtils.dip2Px(20);
            LatLng endLatLng = aMap.getProjection()
                    .fromScreenLocation(startPoint);
            Animation animation = new TranslateAnimation(endLatLng);
            Interpolator interpolator = new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // Rises to the midpoint and comes back. Input 0 gives 0, 0.25 gives 0.375, 0.5
                    // gives 0.5, 0.75 gives about 0.067 and 1 gives 0 again. With 0.5 of a 20 dp
                    // target at the peak, the marker goes up about 10 dp and lands where it
                    // started.
                    double f = input <= 0.5 ? 0.5 - 2 * (0.5 - input) * (0.5 - input) : 0.5 - Math.sqrt((input - 0.5f) * (1.5f - input));
                    return (float) f;
                }
            };
            animation.setInterpolator(interpolator);
            animation.setDuration(500L);
            marker.setAnimation(animation);
            marker.startAnimation();
        }
    }

    //在Marker弹起时添加变大效果
    public void startGrowAnimation(AMap aMap, Marker marker) {
        if (marker != null) {
            try {
                // Grows the marker from nothing to full size over 200 ms at a constant rate. Any
                // exception thrown while it starts is printed and ignored.
                Animation animation = new ScaleAnimation(0, 1, 0, 1);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(200L);
                marker.setAnimation(animation);
                marker.startAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle method forwards to the MapView only when it exists, after calling the
        // superclass.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    //在地图上面添加点
    private void addMapPoint() {
        // The map and the marker lists are changed on the UI thread, which reads them on every tap;
        // only the photo of the selected store is fetched on the pool (setImageMarker).
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the map removes every marker. The location style and the location layer
                // are set again straight after.
                mAmap.clear();
                setLocationStyle();
                mAmap.setMyLocationEnabled(true);// 设置为true表示显示定位蓝点，false表示隐藏定位蓝点并不进行定位。
                // removeAll with the list itself empties it, so both parallel lists restart at
                // size 0 before the loop refills them.
                mAllMarkers.removeAll(mAllMarkers);
                isSelects.removeAll(isSelects);

                if (mStoreListData != null) {
                    for (int i = 0; i < mStoreListData.size(); i++) {
                        StoreListData data = mStoreListData.get(i);
                        LatLng latLng = new LatLng(Double.valueOf(data.getLat()), Double.valueOf(data.getLng()));
                        // The anchor puts the horizontal centre of the icon, 92% of the way down
                        // it, on the store position, so the icon's lower tip marks the spot.
                        final Marker marker = mAmap.addMarker(new MarkerOptions().anchor(0.5f, 0.92f)
                                .position(latLng)
                                .zIndex(1f)
                                .icon(BitmapDescriptorFactory.fromResource(mGcID == data.getCode() && mMapState != MAP_STATE_NO ?
                                        R.mipmap.explor_map_icon : R.mipmap.explor_map_icon_x))
                                .draggable(false));
                        mAllMarkers.add(marker);
                        // The store whose code equals mGcID is added as selected, and its photo
                        // icon is fetched on the pool. Every other store is added as unselected.
                        if (mGcID == data.getCode()) {
                            isSelects.add(true);
                            marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.explor_map_icon));
                            final int finalI = i;
                            ThreadPoolExecutorProxyFactory.getNormalPoolExecutorProxy().execute(new Runnable() {
                                @Override
                                public void run() {
                                    setImageMarker(marker, finalI);
                                }
                            });
                        } else {
                            isSelects.add(false);
                        }
                        // The index stored on the marker is how the shared click listener finds
                        // its store and its isSelects entry.
                        marker.setObject(i);
                        // The listener belongs to the map, not to the marker. Each pass of the
                        // loop installs an equivalent one, and the stored index tells the markers
                        // apart.
                        mAmap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                // A tap records the store's code, queues its details (message 2),
                                // collapses the sheet, and leaves only the tapped index selected.
                                // Returning true marks the click as consumed.
                                final int i = (int) marker.getObject();
                                mGcID = mStoreListData.get(i).getCode();
                                Message msg = new Message();
                                msg.what = 2;
                                mHandler.sendMessage(msg);
                                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                for (int m = 0; m < isSelects.size(); m++) {
                                    isSelects.set(m, false);
                                }
                                isSelects.set(i, true);
                                changeIcon();
                                return true;
                            }
                        });
                        // Every new marker grows in from zero size.
                        startGrowAnimation(mAmap, marker);
                    }
                }
            }
        });
    }

    //设置当前图标为选中图标
    private void setImageMarker(final Marker mMarker, int i) {
        // Runs on the pool (the photo is a blocking download); the icon is set on the UI thread.
        final View view = View.inflate(UIUtils.getContext(), R.layout.explor_icon_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.explor_icon_icon);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // A store with an empty image value gets the default icon and no download.
        if (mStoreListData.get(i).getImg().equals("")) {
            imageView.setImageResource(R.mipmap.explor_icon);
        } else {
            // The query asks the image service to fill the image to 150 by 150 and return it as
            // PNG.
            String imgUrl = mStoreListData.get(i).getImg() + "?x-oss-process=image/resize,m_fill,h_150,w_150/format,png";
            Log.d("img", imgUrl);
            Bitmap bitmap = RulerMapping.getBitmap(imgUrl, false);
            imageView.setImageBitmap(bitmap);
        }
        // The image is fixed at 64 dp square before the view is turned into a marker icon.
        layoutParams.height = UIUtils.dip2Px(64);
        layoutParams.width = UIUtils.dip2Px(64);
        imageView.setLayoutParams(layoutParams);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The marker is changed on the UI thread; only the inflate and the download ran on
                // the pool.
                mMarker.setIcon(BitmapDescriptorFactory.fromView(view));
            }
        });
    }

    //将所有的图标设置为未选中
    private void resetIcon() {
        // Marks every entry unselected and then redraws, so all markers show the plain icon.
        for (int i = 0; i < isSelects.size(); i++) {
            isSelects.set(i, false);
        }
        changeIcon();
    }

    //设置图标的选中状态
    private void changeIcon() {
        for (int i = 0; i < mAllMarkers.size(); i++) {
            // Only an index whose isSelects entry is true gets the selected icon and a photo
            // fetch; every other marker gets the plain icon again.
            if (isSelects.get(i)) {
                // The selected resource icon is shown at once. It stays until setImageMarker,
                // running on the pool, replaces it with the store's photo icon.
                mAllMarkers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.explor_map_icon));
                final int finalI = i;
                ThreadPoolExecutorProxyFactory.getNormalPoolExecutorProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        setImageMarker(mAllMarkers.get(finalI), finalI);
                    }
                });
            } else {
                mAllMarkers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.explor_map_icon_x));
            }
        }
    }

    //在地图上面添加店铺数量点
    private void addCountPoint() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same reset as addMapPoint, but each marker carries a region count instead of a
                // single store.
                mAmap.clear();
                setLocationStyle();
                mAmap.setMyLocationEnabled(true);// 设置为true表示显示定位蓝点，false表示隐藏定位蓝点并不进行定位。
                if (mStoreListData != null) {
                    // One marker is drawn per entry of mStoreCount, with its count text inflated
                    // into a custom view.
                    for (int i = 0; i < mStoreCount.size(); i++) {
                        ProvinceStoreData data = mStoreCount.get(i);
                        LatLng latLng = new LatLng(Double.valueOf(data.getLat()), Double.valueOf(data.getLng()));
                        View customMarkView = View.inflate(ExpMapActivity.this, R.layout.explor_icon, null);
                        TextView textView = (TextView) customMarkView.findViewById(R.id.explor_icon_text);
                        textView.setText(data.getCnt());
                        final Marker marker = mAmap.addMarker(new MarkerOptions().anchor(0.5f, 0.92f)
                                .position(latLng)
                                .zIndex(1f)
                                .icon(BitmapDescriptorFactory.fromView(customMarkView))
                                .draggable(false));
                        marker.setObject(i);
                        // A tap zooms to 7 while the zoom is 14 or less. Returning false leaves
                        // the click unconsumed, so the map's own marker handling still runs.
                        mAmap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                final int i = (int) marker.getObject();
                                if (mZoom <= 14f) {
                                    mAmap.moveCamera(CameraUpdateFactory.zoomTo(7f));
                                }

                                return false;
                            }
                        });
                        startGrowAnimation(mAmap, marker);
                    }
                }
            }
        });
    }

    /**
     * In the city state, the camera is placed by mLevel and then markers are refreshed. When a
     * detail view has just been requested (isDetailsShow), the camera is not moved. Outside the
     * city state, markers refresh only when the store list is non-empty, and the state then
     * becomes NO.
     */
    private void changeMapIcon() {
        if (mMapState == MAP_STATE_CITY) {
            if (AllOnly.getaMapLocation() != null) {
                LatLng latLng = new LatLng(AllOnly.getaMapLocation().getLatitude(), AllOnly.getaMapLocation().getLongitude());
                if (!isDetailsShow) {
                    if (mLevel == 1) {
                        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        mAmap.moveCamera(CameraUpdateFactory.zoomTo(11f));
                    } else if (mLevel == 2) {
                        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        mAmap.moveCamera(CameraUpdateFactory.zoomTo(7f));
                    } else {
                        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
                        mAmap.moveCamera(CameraUpdateFactory.zoomTo(mAllFloat));
                    }
                }
                // In the CITY state the markers are refreshed in both branches, whether or not the
                // camera moved.
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            } else {
                if (!isDetailsShow) {
                    mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
                    mAmap.moveCamera(CameraUpdateFactory.zoomTo(mAllFloat));
                }
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        } else if (mStoreListData.size() != 0) {
            Message msg = new Message();
            msg.what = 0;
            mHandler.sendMessage(msg);
            mMapState = MAP_STATE_NO;
        }
        // Cleared after every call, so only the first changeMapIcon after a details request skips
        // the camera move.
        isDetailsShow = false;
    }

    /**
     * Created together with the activity, so the handler runs its messages on the main thread. The
     * codes are: 0 redraws the store markers, 1 loads the lists, 2 loads the details of mGcID, and
     * 3 draws the count markers.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://地图刷新图标
                    addMapPoint();
                    break;
                case 1://刷新店铺信息
                    // A zero delay still defers loadData to a later pass of the message loop.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    }, 0);
                    break;
                case 2://刷新详情
                    // Set before the details load, so the next changeMapIcon leaves the camera for
                    // changeDetailsByID to place.
                    isDetailsShow = true;
                    loadDetails();
                    break;
                case 3://添加店铺数量点
                    addCountPoint();
                    break;
            }
        }
    };

    public class MyIconAdapter extends PagerAdapter {
        ArrayList<String> mIconData;
        boolean is3D = false;

        /**
         * The list reference is kept, not copied. is3D means index 0 holds the 3D entry.
         */
        public void setDatas(ArrayList<String> datas, boolean is3D) {
            this.is3D = is3D;
            mIconData = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // mData is assigned before changeDetailsByID calls setDatas. Once mData is non-null,
            // mIconData has already been set.
            if (mData == null) {
                return 0;
            }
            // Once mData is set, this returns the length of the list, with the 3D entry included.
            return mIconData.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(ExpMapActivity.this, R.layout.image_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_icon);
            ImageView i360View = (ImageView) view.findViewById(R.id.image_360);
            // Each page loads its image from the list by position and shows the 360 badge only on
            // page 0 of a 3D list.
            RulerMapping.RenveDorImageUrl(mIconData.get(position), imageView, 0);
            if (is3D) {
                if (position == 0) {
                    i360View.setVisibility(View.VISIBLE);
                } else {
                    i360View.setVisibility(View.GONE);
                }
            } else {
                i360View.setVisibility(View.GONE);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a 3D entry, page 0 opens the 3D view of mData. Any other page opens the
                    // image viewer on the plain images only, so the index moves down by one. For
                    // example, page 2 opens the viewer at key 1.
                    if (is3D) {
                        if (position == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("URL", mData.getUrl3d());
                            setIntent(ExpMapActivity.this, Web3DActivity.class, bundle, 0);
                        } else {
                            ArrayList<String> array = new ArrayList<>();
                            for (int i = 1; i < mIconData.size(); i++) {
                                String url = mIconData.get(i);
                                if (!AccountValidatorUtil.isUrl(mIconData.get(i))) {
                                    url = "http:" + url;
                                }
                                array.add(url);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("image", array);
                            bundle.putInt("key", position - 1);
                            setIntent(ExpMapActivity.this, ImageViewActivity.class, bundle, 0);
                        }
                    } else {
                        // Without a 3D entry, the whole list and the page index go to the viewer
                        // unchanged.
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("image", mIconData);
                        bundle.putInt("key", position);
                        setIntent(ExpMapActivity.this, ImageViewActivity.class, bundle, 0);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new store's images
            // replace the old pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Builds three requests, for store, store/count and store/level. All three success paths, and
     * the failure paths of count and level, end in replied.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("per-page", "" + per_page);
        // The store list is asked for with the page and per-page parameters.
        MyService store = new MyService(this, Request.Method.GET, Url.getServiceUrl() + "store", params, null, false, null) {
            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onStart(String cacheData) {
                setToast(ExpMapActivity.this, "正在加载数据...");
            }

            @Override
            public void onSuccess(String response, int code) {
                Type type = new TypeToken<HTTPResult<data<StoreListData>>>() {
                }.getType();
                HTTPResult result = MyApplication.getMyGson().fromJson(response, type);
                mStoreListData = ((data<StoreListData>) result.getData()).getItems();
                // changeMapIcon runs once the store list, the counts and the level have all replied.
                replied();
            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {
                setToast(ExpMapActivity.this, "请求网络失败，请检查网络连接");
            }
        };
        MyService count = new MyService(this, Request.Method.GET, Url.getServiceUrl() + "store/count", null, null, false, null) {
            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String data, int code) {
                Type type = new TypeToken<HTTPResult<List<ProvinceStoreData>>>() {
                }.getType();
                HTTPResult result = MyApplication.getMyGson().fromJson(data, type);
                mStoreCount = (List<ProvinceStoreData>) result.getData();
                replied();
            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {
                replied();
            }
        };

        // Without a known location, city and province are sent as URL-encoded empty strings.
        String city = "", ProvinceStr = "";
        Map<String, String> levelParams = new HashMap<>();
        if (AllOnly.getaMapLocation() != null) {
            city = AllOnly.getaMapLocation().getCity();
            ProvinceStr = AllOnly.getaMapLocation().getProvince();
        }
        levelParams.put("city", UIUtils.toURLEncoded(city));
        levelParams.put("province", UIUtils.toURLEncoded(ProvinceStr));
        MyService level = new MyService(this, Request.Method.GET, Url.getServiceUrl() + "store/level", levelParams, null, false, "") {
            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String data, int code) {
                Type type = new TypeToken<HTTPResult<Integer>>() {
                }.getType();
                HTTPResult result = MyApplication.getMyGson().fromJson(data, type);
                mLevel = (Integer) result.getData();
                replied();
            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {
                replied();
            }
        };
    }

    private void replied() {
        // Runs changeMapIcon when the count reaches exactly 3. A fourth call does not run it
        // again, because the test is for equality.
        if (++mReplies == 3) {
            changeMapIcon();
        }
    }

    private void loadDetails() {
        // Asks for the store whose code is in mGcID at the time the request is built.
        MyService myService = new MyService(this, Request.Method.GET, Url.getServiceUrl() + Url.getStore(mGcID), null, null, false, "") {
            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String data, int code) {
                Type type = new TypeToken<HTTPResult<StoreData>>() {
                }.getType();
                HTTPResult result = MyApplication.getMyGson().fromJson(data, type);
                // The result is kept in mData before the sheet is filled. MyIconAdapter.getCount
                // and the hidden-sheet callback read that field.
                mData = (StoreData) result.getData();
                changeDetailsByID(mData);
                if (mMapState != MAP_STATE_COUNT) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {
                // The sheet would still show the store before, under the tapped store's id.
                setToast(ExpMapActivity.this, "请求网络失败，请检查网络连接");
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        };

    }

    /**
     * Lists the store's activities as images. Tapping one opens its URL and title in Web.
     */
    private class ActAdapter extends RecyclerView.Adapter<ActAdapter.MyHolder> {
        List<StoreActivity> datas;

        ActAdapter() {
            datas = new ArrayList<>();
        }

        public void setDatas(List<StoreActivity> datas) {
            // The list from the store data is used as it is; the next notifyDataSetChanged redraws
            // every row.
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent ignores the layout attributes on the item's root view.
            return new MyHolder(LayoutInflater.from(ExpMapActivity.this).inflate(R.layout.explor_map_act_item, null));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            // Each row loads its activity image into the holder's icon. The click handler reads
            // the row's entry at the time of the tap.
            RulerMapping.RenveDorImageUrl(datas.get(position).getImg(), holder.itemIcon, 0);
            holder.itemIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", datas.get(position).getUrl());
                    bundle.putString("TITLE", datas.get(position).getTitle());
                    setIntent(ExpMapActivity.this, Web.class, bundle, 0);
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            ImageView itemIcon;

            public MyHolder(View itemView) {
                super(itemView);
                itemIcon = (ImageView) itemView.findViewById(R.id.explor_act_icon);
            }
        }

    }

}

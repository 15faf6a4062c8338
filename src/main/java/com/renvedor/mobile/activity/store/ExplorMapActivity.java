/*
 * Shows stores on an AMap map with a draggable bottom sheet of store details, and switches between
 * per-region count markers and per-store markers as the zoom crosses level 5. Startup sends
 * handler message 1, which fires two GET requests: the store list and the per-region counts. Each
 * success calls changeMapIcon, which draws markers only once both lists are non-empty. A gc_id
 * launch extra, or a tap on a store marker, sets mGcID and sends message 2; its response fills the
 * sheet, recentres the camera and collapses the sheet. mAllMarkers and isSelects run parallel to
 * mStoreListData by index and decide which marker shows the selected icon.
 */
package com.renvedor.mobile.activity.store;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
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

import com.amap.api.location.AMapLocation;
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
import com.renvedor.mobile.utils.UIUtils;
import com.google.gson.reflect.TypeToken;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * action reaches mMapView through initMapData, so it depends on onCreate having already bound and
 * created the map view.
 */
public class ExplorMapActivity extends MyActivity {
    private MapView mMapView;
    private TextView mIconCount;

    private View mIconCountLayout;
    /**
     * The three thumbnail slots of the detail sheet; changeDetailsByID fills at most these three
     * and shows a shade plus the total count when a store has more pictures.
     */
    private ImageView mIcons[] = new ImageView[3];
    private View mIconShadow;

    private View mAll;
    private View mAllBlack;
    private View mDetailsBg;
    private TextView mTitle;
    private TextView mTitleText;
    private TextView mOpenTime;
    private TextView mPhone;
    private TextView mAddress;
    private TextView mServiceText;
    private View mCall;
    private View mBook;
    private View mNav;
    private View mCallP;

    private View mBack;
    private View mTitleBack;

    private View mTitleLayout;
    private View mDetailsLayout;

    private RecyclerView mExpActRecyc;
    private ActAdapter mActAdapter;
    private NestedScrollView mNestedScrollView;

    private RelativeLayout mSheetBar;
    private LinearLayout mSheetLayout;
    private CoordinatorLayout mCoordinatorLayout;
    private BottomSheetBehavior mBottomSheetBehavior;


    /**
     * Startup mode read by changeMapIcon: ICON when a store id came in the extras, COUNT when not,
     * and NO after the first marker draw, after which only zoom crossings pick the marker kind.
     */
    private static final int MAP_STATE_NO = 0;
    private static final int MAP_STATE_ICON = 1;
    private static final int MAP_STATE_COUNT = 2;

    private int mMapState = MAP_STATE_NO;
    /**
     * loadData asks for page 1 with 500 per page; no other page is requested in this class.
     */
    private int page = 1;
    private int per_page = 500;

    private AMap mAmap;
    private UiSettings mUiSettings;
    /**
     * Latest camera zoom, written by onCameraChange and read by the count-marker tap handler.
     */
    private float mZoom;

    private MyLocationStyle mMyLocationStyle;
    /**
     * Store markers in the same order as mStoreListData; isSelects holds, at the same index,
     * whether that marker shows the selected icon. addMapPoint rebuilds both together.
     */
    private List<Marker> mAllMarkers;
    private List<Boolean> isSelects;

    private Dialog mNavDialog;
    /**
     * Address of the store last shown in the sheet, passed to the navigation apps; empty until a
     * detail response arrives.
     */
    private String mDestination = "";
    private List<ProvinceStoreData> mStoreCount;
    private List<StoreListData> mStoreListData;
    /**
     * Id of the store whose details message 2 requests; addMapPoint compares it with each
     * StoreListData code.
     */
    private int mGcID;
    /**
     * Last store detail response; null until the first one arrives, which the phone button checks.
     */
    private StoreData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);//要先setContentView,不然会空指针
        mMapView = findViewById(R.id.all_map_mapview);
        // MapView needs the saved state in its own onCreate; the lifecycle overrides further down
        // forward the remaining callbacks to it.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    protected void findId() {
        mIcons[0] = findViewById(R.id.explor_details_icon1);
        mIcons[1] = findViewById(R.id.explor_details_icon2);
        mIcons[2] = findViewById(R.id.explor_details_icon3);
        mIconShadow = findViewById(R.id.explor_details_shade);
        mIconCount = findViewById(R.id.explor_details_icon_count);
        mIconCountLayout = findViewById(R.id.explor_details_icon_count_layout);
        mTitle = findViewById(R.id.explor_details_title_text);
        mServiceText = findViewById(R.id.explor_service_text);
        mOpenTime = findViewById(R.id.explor_details_open_time);
        mPhone = findViewById(R.id.explor_details_phone);
        mAddress = findViewById(R.id.explor_details_address);
        mCall = findViewById(R.id.explor_details_call);
        mTitleText = findViewById(R.id.explor_details_title);
        mTitleBack = findViewById(R.id.explor_details_title_back);
        mBook = findViewById(R.id.explor_details_book);
        mNav = findViewById(R.id.explor_details_nav);
        mCallP = findViewById(R.id.explor_details_call_phone);
        mBack = findViewById(R.id.explor_details_back);
        mAll = findViewById(R.id.explor_details_all);
        mAllBlack = findViewById(R.id.explor_details_all_black);
        mTitleLayout = findViewById(R.id.explor_details_t_layout);
        mDetailsLayout = findViewById(R.id.explor_details_d_layout);
        mExpActRecyc = findViewById(R.id.explor_details_act_recyc);
        mNestedScrollView = findViewById(R.id.explor_scroll);
        mSheetBar = findViewById(R.id.explor_sheet_bar);
        mSheetLayout = findViewById(R.id.explor_sheet);
        mDetailsBg = findViewById(R.id.explor_details_bg);
        mCoordinatorLayout = findViewById(R.id.explor_map_coor);
        mBottomSheetBehavior = BottomSheetBehavior.from(mSheetLayout);
        // The sheet starts hidden and is shown only after a detail response or a marker tap.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    protected void action() {
        // These lists start empty, not null. changeMapIcon relies on that to wait until both
        // requests have returned data.
        mAllMarkers = new ArrayList<>();
        isSelects = new ArrayList<>();
        mStoreCount = new ArrayList<>();
        mStoreListData = new ArrayList<>();
        // initMapData has to run before initEvent and initLocationS, because both dereference
        // mAmap, which initMapData sets.
        initMapData();
        mExpActRecyc.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, true));
        mActAdapter = new ActAdapter();
        mExpActRecyc.setAdapter(mActAdapter);
        initEvent();
        // checkIsDetails runs before message 1 is sent, so mMapState is already ICON or COUNT when
        // either list response reaches changeMapIcon.
        checkIsDetails();
        initLocationS();
        // Message 1 makes the handler start the two list requests instead of starting them inside
        // action.
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
    }

    private void initLocationS() {
        mMyLocationStyle = new MyLocationStyle();
        // Location updates are requested every 2000 ms.
        mMyLocationStyle.interval(2000);
        setLocationStyle();
    }

    /**
     * Reapplied after every mAmap.clear() in the marker-drawing methods. The NO_CENTER type shows
     * the rotating location icon without moving the camera to it on each update.
     */
    private void setLocationStyle() {
        mMyLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        mMyLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.location_ding));
        mAmap.setMyLocationStyle(mMyLocationStyle);
    }


    private void initEvent() {
        // Tapping the bar above an expanded sheet scrolls its content to the top and drops it to
        // the peek height; the title back button does the same.
        mSheetBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNestedScrollView.scrollTo(0, 0);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    resetIcon();
                    mSheetLayout.setTranslationY(UIUtils.dip2Px(0));
                    isDetails = true;
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    isDetails = false;
                    mSheetLayout.setTranslationY(UIUtils.dip2Px(0));
                } else {
                    mSheetLayout.setTranslationY(UIUtils.dip2Px(0));
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // The bar shows only while the sheet top is within twice the bar height of the
                // parent top, fading with slideOffset. Example: with a 48 px bar, a top of 96
                // gives translationY 0 and a top of 40 gives −56.
                if (bottomSheet.getTop() < mSheetBar.getHeight() * 2) {
                    mSheetBar.setVisibility(View.VISIBLE);
                    mDetailsBg.setVisibility(View.VISIBLE);
                    mDetailsBg.setAlpha(slideOffset);
                    mSheetBar.setAlpha(slideOffset);
                    mSheetBar.setTranslationY(bottomSheet.getTop() - mSheetBar.getHeight() * 2);
                } else {
                    mSheetBar.setVisibility(View.INVISIBLE);
                    mDetailsBg.setVisibility(View.INVISIBLE);
                }
            }
        });

        mAmap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map hides the sheet and unselects every store marker.
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                resetIcon();
            }
        });

        mAmap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Only crossing level 5 redraws markers: going from 6 to 5 sends 3 (count
                // markers), going from 5 to 6 sends 0 (store markers), and moves that stay on one
                // side redraw nothing. mLastZoom starts at 0, so the first change to a level above
                // 5 sends 0.
                mZoom = cameraPosition.zoom;
                if (mLastZoom != mZoom) {
                    if (mZoom <= 5) {
                        if (mLastZoom > 5) {
                            Message message = new Message();
                            message.what = 3;
                            mHandler.sendMessage(message);
                        }
                    } else {
                        if (mLastZoom <= 5) {
                            Message message = new Message();
                            message.what = 0;
                            mHandler.sendMessage(message);
                        }
                    }
                    mLastZoom = mZoom;
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
            }
        });
        mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIntent(ExplorMapActivity.this, ServiceActivity.class, null, 0);
            }
        });

        mBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The booking screen gets source 3, the current store id, and the name shown in
                // the sheet title.
                Bundle bundle = new Bundle();
                bundle.putInt("source", 3);
                bundle.putInt("gc_id", mGcID);
                bundle.putString("name", mTitle.getText().toString());
                setIntent(ExplorMapActivity.this, BookTextActivity.class, bundle, 0);
            }
        });
        mNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createNavDialog();
            }
        });
        mCallP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mData is null until the first detail response, so the phone dialog cannot open
                // before then.
                if (mData != null) {
                    UIUtils.createServiceDialog(ExplorMapActivity.this, "拨打电话", mData.getTel());
                } else {
                    setToast(ExplorMapActivity.this, "请重新获取体验店数据");
                }
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNestedScrollView.scrollTo(0, 0);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        mAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both "all" buttons zoom out to level 4 at a fixed point and hide the sheet. If
                // the previous zoom was above 5, the camera listener then switches the map to
                // count markers.
                mAmap.moveCamera(CameraUpdateFactory.zoomTo(4));
                mNestedScrollView.scrollTo(0, 0);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                LatLng latlngNorth = new LatLng(39.903135, 116.409040);
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latlngNorth));
            }
        });
        mAllBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAmap.moveCamera(CameraUpdateFactory.zoomTo(4));
                mNestedScrollView.scrollTo(0, 0);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                LatLng latlngNorth = new LatLng(39.903135, 116.409040);
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latlngNorth));
            }
        });
    }

    /**
     * Set false when the sheet reaches the expanded state, and true when it is hidden or when back
     * collapses it; onBackPressed uses it to choose between leaving and collapsing.
     */
    boolean isDetails = true;

    @Override
    public void onBackPressed() {
        if (isDetails) {
            super.onBackPressed();
        } else {
            mNestedScrollView.scrollTo(0, 0);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            isDetails = true;
        }
    }

    /**
     * Makes the sheet height be set once. The coordinator height is only known after layout, which
     * has run by the time the window first gains focus.
     */
    private boolean isSetBottomSheetHeight = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!isSetBottomSheetHeight) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mSheetLayout.getLayoutParams();
            mSheetBar.measure(0, 0);
            // The sheet height is the coordinator height minus the bar's measured height, so a
            // fully expanded sheet stops below the bar. Example: a 1800 px coordinator and a 120
            // px bar give a 1680 px sheet.
            layoutParams.height = mCoordinatorLayout.getHeight() - mSheetBar.getMeasuredHeight();
            mSheetLayout.setLayoutParams(layoutParams);
            isSetBottomSheetHeight = true;
            measureDetails();
        }
    }


    private void measureDetails() {
        // measure(0, 0) is an UNSPECIFIED spec, so each layout reports its content height. Peek is
        // title height minus details height minus 50 dp: 900 px, 300 px and 150 px (50 dp at 3x)
        // give 450 px. It is recomputed after each detail update.
        mTitleLayout.measure(0, 0);
        mDetailsLayout.measure(0, 0);
        final int peekHeight = mTitleLayout.getMeasuredHeight() - mDetailsLayout.getMeasuredHeight() - UIUtils.dip2Px(50);
        mBottomSheetBehavior.setPeekHeight(peekHeight);
    }


    /**
     * Fills the sheet from one detail response and recentres the camera on the store. getService,
     * getActivity and getImgs must return non-null lists, since their sizes are read directly.
     */
    private void changeDetailsByID(StoreData data) {
        mTitle.setText(data.getName());
        mTitleText.setText(data.getName());
        mOpenTime.setText(data.getOpeningTime());
        mPhone.setText(data.getTel());
        mAddress.setText(data.getAddr());
        mDestination = data.getAddr();
        // Service names follow "# " and are joined with a full-width comma, so services A and B
        // give "# A，B"; a store with no services gets an empty line.
        String serviceText = "# ";
        for (int i = 0; i < data.getService().size(); i++) {
            serviceText += data.getService().get(i).getName();
            if (i != data.getService().size() - 1) {
                serviceText += "，";
            }
        }
        if (data.getService().size() == 0) {
            serviceText = "";
        }
        mServiceText.setText(serviceText);
        // The adapter takes the activity list by reference; the list view is hidden when the list
        // is empty.
        mActAdapter.setDatas(data.getActivity());
        if (data.getActivity().size() == 0) {
            mExpActRecyc.setVisibility(View.GONE);
        } else {
            mExpActRecyc.setVisibility(View.VISIBLE);
        }
        mIconShadow.setVisibility(View.GONE);
        mIconCountLayout.setVisibility(View.GONE);
        // With 5 pictures, count stays 3 and the shade and "5" are shown; with 2 pictures, count
        // becomes 2 and the shade stays gone.
        int count = 3;
        final ArrayList<String> images = new ArrayList<>();
        if (data.getImgs().size() > 3) {
            mIconShadow.setVisibility(View.VISIBLE);
            mIconCountLayout.setVisibility(View.VISIBLE);
            mIconCount.setText(data.getImgs().size() + "");
        } else {
            count = data.getImgs().size();
        }
        // The viewer list gets every picture, with "http:" put in front of each entry that
        // AccountValidatorUtil.isUrl rejects.
        for (int i = 0; i < data.getImgs().size(); i++) {
            String dataImgUrl = data.getImgs().get(i).getImg();
            if (!AccountValidatorUtil.isUrl(data.getImgs().get(i).getImg())) {
                dataImgUrl = "http:" + dataImgUrl;
            }
            images.add(dataImgUrl);
        }
        // Each thumbnail opens the viewer with the full list and its own index as key, so the
        // second thumbnail starts the viewer at index 1.
        for (int i = 0; i < count; i++) {
            RulerMapping.RenveDorImageUrl(data.getImgs().get(i).getImg(), mIcons[i], 0);
            final int finalI = i;
            mIcons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("image", images);
                    bundle.putInt("key", finalI);
                    setIntent(ExplorMapActivity.this, ImageViewActivity.class, bundle, 0);
                }
            });
        }

        measureDetails();
        // The camera centre lies deviationValue south of the store, so the store appears above the
        // centre: a store at latitude 30.000 centres the map at 29.985. The move is skipped while
        // mMapState is still COUNT.
        final LatLng latlngCenter = new LatLng(Double.valueOf(data.getLat()) - deviationValue, Double.valueOf(data.getLng()));
        if (mMapState != MAP_STATE_COUNT) {
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latlngCenter));
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(14));
        }
    }

    /**
     * Latitude offset in degrees that is subtracted when centring on a store.
     */
    private double deviationValue = 0.015;
    /**
     * Zoom seen by the previous camera change; compared with mZoom to detect crossings of level 5.
     */
    private float mLastZoom = 0;

    private void checkIsDetails() {
        // A non-zero gc_id extra opens on that store: its details are requested at once and the
        // first marker draw uses store markers. A zero or missing extra starts with count markers.
        if (getIn().getInt("gc_id", 0) != 0) {
            mGcID = getIn().getInt("gc_id", 0);
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
            mMapState = MAP_STATE_ICON;
        } else {
            mMapState = MAP_STATE_COUNT;
        }
    }


    private void initMapData() {
        // mAmap is fetched only once. The net starting zoom is 4 because the second zoomTo
        // replaces the first, and rotation and tilt gestures are off, so the map stays flat and
        // north-up.
        if (mAmap == null) {
            mAmap = mMapView.getMap();
        }
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(15));
        mUiSettings = mAmap.getUiSettings();
        mUiSettings.setZoomPosition(1);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(4));
    }


    private void createNavDialog() {
        // Each tap on nav builds a new full-width dialog anchored to the bottom with 0.5 dim.
        // Every button dismisses it and clears mNavDialog.
        mNavDialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_nav, null);
        mNavDialog.setContentView(view);
        mNavDialog.show();
        mNavDialog.setCancelable(true);
        mNavDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = mNavDialog.getWindow().getAttributes();
        params.dimAmount = 0.5f;
        params.gravity = Gravity.BOTTOM;
        mNavDialog.getWindow().setAttributes(params);
        mNavDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        RelativeLayout gaodeBtn = view.findViewById(R.id.nav_gaode);
        RelativeLayout baiduBtn = view.findViewById(R.id.nav_baidu);
        RelativeLayout cancelBtn = view.findViewById(R.id.nav_cancle);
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
                // Both apps receive mDestination, which is an empty string until a detail response
                // has arrived.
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

    /**
     * Opens turn-by-turn directions from the current position to the destination address in the
     * given map app. If that package is not installed, a toast names the missing map instead. On a
     * URISyntaxException no activity is started. The address is encoded as a query value.
     */
    private void navigationTo(String packageName, boolean isBaidu, String destination) {
        destination = UIUtils.toURLEncoded(destination);
        Intent intent = null;
        String mapName = isBaidu ? "百度" : "高德";
        if (UIUtils.isInstallByread(packageName)) {
            try {
                if (isBaidu) {
                    // Intent.getIntent parses the whole string into an intent, taking scheme and
                    // package from the #Intent;…;end part.
                    intent = Intent.getIntent("intent://map/direction?origin=我的位置"
                            + "&destination=" + destination
                            + "&mode=driving&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                } else {
                    intent = Intent.getIntent("androidamap://route?sourceApplication=softname&sname=我的位置&dname=" + destination + "&dev=0&m=0&t=1");
                }
                startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            setToast(this, "您并未安装" + mapName + "地图，请安装后再尝试，或者尝试使用其他地图进行导航，谢谢！");
        }
    }

    /**
     * Moves a marker toward a point 20 dp above it on screen and back, over 500 ms; the target
     * comes from projecting to screen, shifting y, and projecting back. The interpolator rises to
     * 0.5 at input 0.5 (0.25 gives 0.375), then falls to 0 at 1 (0.75 gives about 0.067).
     */
    public void setMarkerJump(AMap aMap, Marker marker) {
        if (marker != null) {
            LatLng startLatLng = marker.getPosition();
            Point startPoint = aMap.getProjection().toScreenLocation(
                    startLatLng);
            startPoint.y -= UIUtils.dip2Px(20);
            LatLng endLatLng = aMap.getProjection().fromScreenLocation(startPoint);
            Animation mAnim = new TranslateAnimation(endLatLng);
            mAnim.setInterpolator(new Interpolator() {
                public float getInterpolation(float input) {
                    return (float) ((input <= 0.5) ? (0.5 - 2 * (0.5 - input) * (0.5 - input))
                            : (0.5 - Math.sqrt((input - 0.5f) * (1.5f - input))));
                }
            });
            mAnim.setDuration(500L);
            marker.setAnimation(mAnim);
            marker.startAnimation();
        }
    }

    public void startGrowAnimation(AMap aMap, Marker marker) {
        if (marker != null) {
            try {
                // Grows a marker from zero to full size over 200 ms at a linear rate; any
                // exception from the animation is printed and otherwise ignored.
                Animation mAnim = new ScaleAnimation(0f, 1, 0f, 1);
                mAnim.setInterpolator(new LinearInterpolator());
                mAnim.setDuration(200L);
                marker.setAnimation(mAnim);
                marker.startAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle override forwards to the MapView, which the map SDK needs for drawing and
        // for releasing its resources.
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

    private void addMapPoint() {
        // On the UI thread, which reads the marker lists on every tap.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing removes every marker on the map, count markers included, so the
                // location layer is set up again right after.
                mAmap.clear();
                setLocationStyle();
                mAmap.setMyLocationEnabled(true);
                // removeAll with the list itself empties both parallel lists before they are
                // refilled in store order.
                mAllMarkers.removeAll(mAllMarkers);
                isSelects.removeAll(isSelects);
                if (mStoreListData != null) {
                    for (int i = 0; i < mStoreListData.size(); i++) {
                        StoreListData data = mStoreListData.get(i);
                        LatLng latLng = new LatLng(Double.valueOf(data.getLat()), Double.valueOf(data.getLng()));
                        // Anchor (0.5, 0.92) places the position near the bottom centre of the
                        // icon. The selected icon is used only when the store code equals mGcID
                        // and mMapState is not NO.
                        final Marker marker = mAmap.addMarker(new MarkerOptions()
                                .anchor(0.5f, 0.92f)
                                .position(latLng)
                                .zIndex(1.0f)
                                .icon(BitmapDescriptorFactory
                                        .fromResource((mGcID == data.getCode() && mMapState != MAP_STATE_NO) ? R.mipmap.explor_map_icon : R.mipmap.explor_map_icon_x))
                                .draggable(false));
                        mAllMarkers.add(marker);
                        if (mGcID == data.getCode()) {
                            isSelects.add(true);
                        } else {
                            isSelects.add(false);
                        }
                        // 标记上保存门店在列表中的下标
                        marker.setObject(i);
                        // The listener belongs to the map, not the marker, so each pass replaces
                        // it with an identical one; a tapped marker is identified by the index
                        // stored on it.
                        mAmap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(final Marker marker) {
                                // A tap requests that store's details, collapses the sheet, and
                                // leaves only that index selected; returning true reports the tap
                                // as handled by this listener.
                                int index = (int) marker.getObject();
                                mGcID = mStoreListData.get(index).getCode();
                                Message message = new Message();
                                message.what = 2;
                                mHandler.sendMessage(message);
                                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                for (int i = 0; i < isSelects.size(); i++) {
                                    isSelects.set(i, false);
                                }
                                isSelects.set(index, true);
                                changeIcon();
                                return true;
                            }
                        });
                        startGrowAnimation(mAmap, marker);
                    }
                }
            }
        });
    }

    /**
     * Unselects every store marker and redraws their icons.
     */
    private void resetIcon() {
        for (int i = 0; i < isSelects.size(); i++) {
            isSelects.set(i, false);
        }
        changeIcon();
    }

    /**
     * Sets each marker's icon from isSelects at the same index. This needs isSelects to be at
     * least as long as mAllMarkers, which addMapPoint keeps by filling both together.
     */
    private void changeIcon() {
        for (int i = 0; i < mAllMarkers.size(); i++) {
            if (isSelects.get(i)) {
                mAllMarkers.get(i).setIcon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.explor_map_icon));
            } else {
                mAllMarkers.get(i).setIcon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.explor_map_icon_x));
            }
        }
    }

    /**
     * Draws one marker per region from mStoreCount, with its count text drawn inside an inflated
     * view. mAllMarkers and isSelects are left as they were.
     */
    private void addCountPoint() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAmap.clear();
                setLocationStyle();
                mAmap.setMyLocationEnabled(true);
                if (mStoreListData != null) {
                    for (int i = 0; i < mStoreCount.size(); i++) {
                        ProvinceStoreData data = mStoreCount.get(i);
                        LatLng latLng = new LatLng(Double.valueOf(data.getLat()), Double.valueOf(data.getLng()));
                        View iconView = View.inflate(ExplorMapActivity.this, R.layout.explor_icon, null);
                        TextView countText = iconView.findViewById(R.id.explor_icon_text);
                        countText.setText(data.getCnt());
                        final Marker marker = mAmap.addMarker(new MarkerOptions()
                                .anchor(0.5f, 0.92f)
                                .position(latLng)
                                .zIndex(1.0f)
                                .icon(BitmapDescriptorFactory
                                        .fromView(iconView))
                                .draggable(false));

                        marker.setObject(i);
                        mAmap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                int index = (int) marker.getObject();
                                // From a count-level zoom such as 4, the jump to 7 crosses level
                                // 5, so the camera listener sends message 0 and store markers
                                // replace the counts. Returning false lets the map's default
                                // marker-click handling run too.
                                if (mZoom <= 14) {
                                    mAmap.moveCamera(CameraUpdateFactory.zoomTo(7));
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

    private void changeMapIcon() {
        // Both list responses call this, and it acts only on the call where both lists are
        // non-empty; if either arrives empty, no markers are drawn. Afterwards mMapState is NO, so
        // later draws follow zoom alone.
        if (mStoreListData.size() != 0 && mStoreCount.size() != 0) {
            if (mMapState == MAP_STATE_COUNT) {
                Message message = new Message();
                message.what = 3;
                mHandler.sendMessage(message);
            } else {

                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
            mMapState = MAP_STATE_NO;
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the activity.
     * Codes: 0 store markers, 1 list requests, 2 details for mGcID, 3 count markers, 4 isHasStore.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    addMapPoint();
                    break;
                case 1:
                    // A zero delay still queues loadData behind messages already waiting, instead
                    // of running it inside this dispatch.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    }, 0);
                    break;
                case 2:
                    loadDetails();
                    break;
                case 3:
                    addCountPoint();
                    break;
                case 4:
                    isHasStore();
                    break;
            }
        }
    };

    /**
     * Two independent GETs whose completion order is not fixed; changeMapIcon waits until both
     * have delivered.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("per-page", "" + per_page);
        new MyService(ExplorMapActivity.this, Request.Method.GET, Url.getServiceUrl() + "store", params, null, false, null) {
            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onSuccess(String s, int code) {
                HTTPResult<data<StoreListData>> httpResult = MyApplication.getMyGson()
                        .fromJson(s, new TypeToken<HTTPResult<data<StoreListData>>>() {
                        }.getType());
                // The list response is a paged wrapper, and its items replace mStoreListData.
                mStoreListData = httpResult.getData().getItems();
                changeMapIcon();
            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {
                setToast(ExplorMapActivity.this, "请求网络失败，请检查网络连接");
            }

            @Override
            public void onStart(String cacheData) {
                setToast(ExplorMapActivity.this, "正在加载数据...");
            }
        };

        new MyService(ExplorMapActivity.this, Request.Method.GET, Url.getServiceUrl() + "store/count", null, null, false, null) {
            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onSuccess(String s, int code) {
                HTTPResult<List<ProvinceStoreData>> httpResult = MyApplication.getMyGson()
                        .fromJson(s, new TypeToken<HTTPResult<List<ProvinceStoreData>>>() {
                        }.getType());
                // The count response is a plain list. A failure here shows no toast and leaves
                // mStoreCount empty, so changeMapIcon never draws.
                mStoreCount = httpResult.getData();
                changeMapIcon();
            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {
            }

            @Override
            public void onStart(String cacheData) {
            }
        };
    }

    private void loadDetails() {
        // The detail response is stored in mData before the sheet is filled from it.
        new MyService(ExplorMapActivity.this, Request.Method.GET, Url.getServiceUrl() + Url.getStore(mGcID), null, null, false, null) {
            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onSuccess(String s, int code) {
                HTTPResult<StoreData> httpResult = MyApplication.getMyGson()
                        .fromJson(s, new TypeToken<HTTPResult<StoreData>>() {
                        }.getType());
                mData = httpResult.getData();
                changeDetailsByID(mData);
                // While mMapState is still COUNT, the sheet keeps its current state instead of
                // collapsing.
                if (mMapState != MAP_STATE_COUNT) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }

            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {
                // The sheet would still show the store before, under the tapped store's id.
                setToast(ExplorMapActivity.this, "请求网络失败，请检查网络连接");
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }

            @Override
            public void onStart(String cacheData) {

            }
        };
    }


    public void isHasStore() {
        AMapLocation aMapLocation = AllOnly.getaMapLocation();
        double latGreen = aMapLocation.getLatitude();
        double lngGreen = aMapLocation.getLongitude();
        LatLng green = new LatLng(latGreen, lngGreen);
    }

    /**
     * Shows a store's activity entries as tappable images; a tap opens Web with the entry's URL
     * and TITLE. setDatas swaps in the given list and redraws all items.
     */
    private class ActAdapter extends RecyclerView.Adapter<ActAdapter.MyHolder> {
        List<StoreActivity> datas = new ArrayList<>();

        ActAdapter() {
        }

        public void setDatas(List<StoreActivity> datas) {
            this.datas = datas;
            notifyDataSetChanged();

        }

        @Override
        public ActAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(ExplorMapActivity.this).inflate(R.layout.explor_act_item, null));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            // position is captured final, so each click listener opens the entry bound at this
            // position.
            RulerMapping.RenveDorImageUrl(datas.get(position).getImg(), holder.itemIcon, 0);
            holder.itemIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", datas.get(position).getUrl());
                    bundle.putString("TITLE", datas.get(position).getTitle());
                    setIntent(ExplorMapActivity.this, Web.class, bundle, 0);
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

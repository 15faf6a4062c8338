/*
 * Builds the home tab on its first lazyLoad: findId binds the views, and action wires the adapters
 * and listeners, starts a location fix, then loads the feed, the unread count and the pop-up ad.
 * The feed passes through loadData, loadWebData and processData: a cached reply for the current
 * city's URL shows at once, and the network reply replaces it and is cached. processData splits
 * the sections among the banner pager, the nav grid and HomeAdapter. getUrl is recomputed from the
 * current city on each call, so a city change from the picker or from the first location fix
 * switches the feed.
 */
package com.renvedor.mobile.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.home.NewsActivity;
import com.renvedor.mobile.activity.home.RegionListActivity;
import com.renvedor.mobile.activity.login.LoginActivity2;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.HomeListData;
import com.renvedor.mobile.service.mydata.MsgCountAndTitle;
import com.renvedor.mobile.service.mydata.banner;
import com.renvedor.mobile.service.mydata.item_open;
import com.renvedor.mobile.service.mydata.nav;
import com.renvedor.mobile.utils.Advertisement;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.LocationTool;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.SpUtils;
import com.renvedor.mobile.utils.UIUtils;
import com.renvedor.mobile.views.LoadingStateView;
import com.renvedor.mobile.views.adapter.BannerAdapter;
import com.renvedor.mobile.views.adapter.HintAdapter;
import com.renvedor.mobile.views.adapter.HomeAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home tab: the city (picked in RegionListActivity), the message centre with its unread badge,
 * and the home feed for the city. The feed's "banner" and "nav" sections fill the banner pager and
 * the nav tiles; "activity", "packages", "brand" and "match" are HomeAdapter's rows. The last reply
 * is cached under its URL and shown first. Results of the screens it opens come back through
 * HomeActivity.onActivityResult.
 */
public class HomeFragment2 extends HomeFragment {

    /** The section names HomeAdapter has a row for. */
    private static final List<String> ROWS = Arrays.asList("activity", "packages", "brand", "match");

    TextView city_text, news_hint_text;
    View news_frame, banner_frame;
    ViewPager banner_viewpager;
    RecyclerView hint_recycler, nav_recycler, home_recycler;
    SwipeRefreshLayout swipe_lay;
    LoadingStateView load_view;

    BannerAdapter bannerAdapter;
    HintAdapter hintAdapter;
    NavAdapter navAdapter;
    HomeAdapter homeAdapter;
    /**
     * True until the first lazyLoad builds the tab; the network check in lazyLoad still runs on
     * every call.
     */
    boolean start = true;
    /**
     * The feed JSON last shown, from the cache or the network; "" when none has been shown.
     */
    String dataJson = "";

    /**
     * The arguments hold the caller's bundle under "BUNDLE".
     */
    public static HomeFragment2 newInstance(Bundle bundle) {
        HomeFragment2 fragment = new HomeFragment2();
        Bundle args = new Bundle();
        args.putBundle("BUNDLE", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MyActivity) getActivity();
        // Sets the static that getHomeFragment returns, so other tabs reach this instance; a later
        // instance replaces it.
        homeFragment = this;
    }

    @Override
    protected void lazyLoad() {
        // Runs on every lazyLoad, unlike the one-time build below.
        activity.NetworkJudgment();
        if (start) {
            start = false;
            findId();
            action();
        }
    }

    @Override
    protected int setContentView(Bundle savedInstanceState) {
        return R.layout.fragment_home2;
    }

    @Override
    protected void findId() {
        city_text = (TextView) view.findViewById(R.id.city_text);
        news_frame = view.findViewById(R.id.news_frame);
        news_hint_text = (TextView) view.findViewById(R.id.news_hint_text);
        swipe_lay = (SwipeRefreshLayout) view.findViewById(R.id.swip_lay);
        banner_frame = view.findViewById(R.id.banner_frame);
        banner_viewpager = (ViewPager) view.findViewById(R.id.banner_viewpager);
        hint_recycler = (RecyclerView) view.findViewById(R.id.hint_recycler);
        nav_recycler = (RecyclerView) view.findViewById(R.id.nav_recycler);
        home_recycler = (RecyclerView) view.findViewById(R.id.home_recycler);
        load_view = (LoadingStateView) view.findViewById(R.id.load_view);
    }

    @Override
    protected void action() {
        // Shows the stored city, or the default city, before any location fix arrives.
        city_text.setText(getCity());
        bannerAdapter = new BannerAdapter(activity);
        hintAdapter = new HintAdapter(activity);
        hint_recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        hint_recycler.setAdapter(hintAdapter);
        // Each selected banner position is passed to hintAdapter, so its row follows the pager.
        banner_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                hintAdapter.setBooleans(position);
            }
        });
        navAdapter = new NavAdapter();
        // Four nav tiles to a row. Nested scrolling is off for both inner lists so they move with
        // the page's own scroll.
        nav_recycler.setLayoutManager(new GridLayoutManager(activity, 4));
        nav_recycler.setNestedScrollingEnabled(false);
        nav_recycler.setAdapter(navAdapter);
        homeAdapter = new HomeAdapter(activity);
        home_recycler.setLayoutManager(new LinearLayoutManager(activity));
        home_recycler.setNestedScrollingEnabled(false);
        home_recycler.setAdapter(homeAdapter);
        // Starts in the content state; the error or empty state replaces it only when a load fails
        // with nothing shown, or when the feed comes back empty.
        load_view.setViewState();

        city_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked city comes back through onActivityResult under Key.CITY_BACK.
                activity.setIntent(activity, RegionListActivity.class, null, Key.CITY_BACK);
            }
        });
        news_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged out, the login screen opens instead of the message centre. Returning
                // from the message centre re-reads the badge through Key.MESS_BACK.
                if (AllOnly.getToken() == null) {
                    activity.setIntent(activity, LoginActivity2.class, null, 0);
                } else {
                    activity.setIntent(activity, NewsActivity.class, null, Key.MESS_BACK);
                }
            }
        });
        swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refreshes from the network only; the cache is not read again.
                loadWebData();
            }
        });
        load_view.setMyOnRefreshListener(new LoadingStateView.MyOnRefreshListener() {
            @Override
            public void myOnRefresh() {
                // The retry returns to the content state and shows the spinner while the request
                // runs.
                load_view.setViewState();
                swipe_lay.setRefreshing(true);
                loadWebData();
            }
        });

        // The located city stands for the city until one is picked.
        LocationTool.initLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // One fix is enough, so location stops at the first callback, even one that
                // failed.
                LocationTool.stopLocation();
                if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                    return;
                }
                AllOnly.setaMapLocation(aMapLocation);
                // The city is filled only when none is set, so a picked city is never overridden,
                // and an empty city name from the fix is ignored. The feed then reloads for the
                // new URL.
                if (AllOnly.getCityName() == null && aMapLocation.getCity() != null && !aMapLocation.getCity().equals("")) {
                    AllOnly.setCityName(aMapLocation.getCity());
                    city_text.setText(getCity());
                    loadWebData();
                }
            }
        });
        LocationTool.startLocation();

        // The feed, badge and ad requests start together; none of them waits for the location fix.
        loadData();
        getUnreadCount();
        getAdvertisement();
    }

    /** The picked or located city, else 中山市 as the store tab does. */
    private String getCity() {
        String city = AllOnly.getCityName();
        return city == null || city.equals("") ? "中山市" : city;
    }

    private String getUrl() {
        // The city is URL-encoded into the address, so each city has its own URL and therefore its
        // own cache entry.
        return Url.getServiceUrl() + "home?city=" + UIUtils.toURLEncoded(getCity());
    }

    /**
     * Shows the cached reply for the current URL at once, or the spinner when there is none;
     * either way a network request follows to replace it.
     */
    private void loadData() {
        dataJson = SpUtils.getString(activity, getUrl(), "");
        if (!dataJson.equals("")) {
            processData(dataJson);
        } else {
            swipe_lay.setRefreshing(true);
        }
        loadWebData();
    }

    private void loadWebData() {
        final String url = getUrl();
        new MyService(activity, Request.Method.GET, url, null, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String s, int code) {
                // Cached under the URL captured when the request started, so a late reply for an
                // earlier city still fills that city's entry.
                swipe_lay.setRefreshing(false);
                SpUtils.putString(UIUtils.getContext(), url, s);
                // A reply for a city left meanwhile is cached but not shown.
                if (!url.equals(getUrl())) {
                    return;
                }
                // Set only when the reply matches the city now shown.
                dataJson = s;
                processData(s);
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                swipe_lay.setRefreshing(false);
                // A shown feed stays when a reload fails; with none the error view offers a retry.
                if (homeAdapter.getItemCount() == 0 && navAdapter.getItemCount() == 0 && bannerAdapter.getCount() == 0) {
                    load_view.setLoadState(0);
                    load_view.setLoadState();
                }
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }

    private void processData(String json) {
        HTTPResult<ArrayList<HomeListData>> result = MyApplication.getMyGson().fromJson(json,
                new TypeToken<HTTPResult<ArrayList<HomeListData>>>() {
                }.getType());
        ArrayList<Bundle> banners = new ArrayList<>();
        ArrayList<nav> navs = new ArrayList<>();
        ArrayList<HomeListData> rows = new ArrayList<>();
        // Sections are matched by name; a section with null data, or with a name that is neither
        // banner, nav nor one of ROWS, is dropped.
        if (result.getData() != null) {
            for (HomeListData data : result.getData()) {
                if (data.getData() == null) {
                    continue;
                }
                // A banner or nav section whose list is null falls through to the ROWS test, and
                // since neither name is in ROWS it is dropped.
                if ("banner".equals(data.getName()) && data.getData().getBanner() != null) {
                    // BannerAdapter shows "img" and hands the bundle to Web.
                    for (banner b : data.getData().getBanner()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("img", b.getImg());
                        // "URL" and "TITLE" are the keys Web reads for the page and the bar title.
                        bundle.putString("URL", b.getUrl());
                        bundle.putString("TITLE", b.getTitle());
                        banners.add(bundle);
                    }
                } else if ("nav".equals(data.getName()) && data.getData().getNav() != null) {
                    // Several nav sections are joined in reply order.
                    navs.addAll(data.getData().getNav());
                } else if (ROWS.contains(data.getName())) {
                    // Rows keep the reply's order, and HomeAdapter receives the whole section.
                    rows.add(data);
                }
            }
        }
        // All three adapters are reset even from an empty result, so a reply with fewer sections
        // clears what the cached feed showed.
        bannerAdapter.setDatas(banners);
        // Setting the adapter again after setDatas makes the pager rebuild its pages from the new
        // list.
        banner_viewpager.setAdapter(bannerAdapter);
        // With no banners the frame is hidden, and hintAdapter keeps its earlier count.
        banner_frame.setVisibility(banners.size() > 0 ? View.VISIBLE : View.GONE);
        if (banners.size() > 0) {
            hintAdapter.setDatas(banners.size());
        }
        navAdapter.setDatas(navs);
        homeAdapter.setDatas(rows);
        // Only a feed with nothing in any of the three parts switches load_view to state 6; any
        // content shows the content view.
        if (banners.size() == 0 && navs.size() == 0 && rows.size() == 0) {
            load_view.setLoadState(6);
            load_view.setLoadState();
        } else {
            load_view.setViewState();
        }
    }

    /**
     * Unread service messages on the message badge: hidden at 0 or when logged out, the count up
     * to 98, "..." from 99. HomeActivity also calls this when the home tab is tapped.
     */
    public void getUnreadCount() {
        // news_hint_text is unset until findId has run, so a call before the tab's first build
        // does nothing.
        if (news_hint_text == null) {
            return;
        }
        if (AllOnly.getToken() == null) {
            news_hint_text.setVisibility(View.GONE);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        new MyService(activity, Request.Method.GET, Url.getServiceUrl() + "msg/count-and-title", map, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String s, int code) {
                HTTPResult<MsgCountAndTitle> result = MyApplication.getMyGson().fromJson(s,
                        new TypeToken<HTTPResult<MsgCountAndTitle>>() {
                        }.getType());
                // A reply without data counts as 0 and hides the badge.
                int count = result.getData() == null ? 0 : result.getData().getCount();
                if (count > 0) {
                    news_hint_text.setVisibility(View.VISIBLE);
                    news_hint_text.setText(count < 99 ? "" + count : "...");
                } else {
                    news_hint_text.setVisibility(View.GONE);
                }
            }

            // A failed request leaves the badge as it was.
            @Override
            public void onFailure(Throwable error, String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }

    /** The pop-up ad: shown once when the tab starts, if the server has one. */
    private void getAdvertisement() {
        new MyService(activity, Request.Method.GET, Url.getServiceUrl() + "item/home", null, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String s, int code) {
                HTTPResult<item_open> result = MyApplication.getMyGson().fromJson(s,
                        new TypeToken<HTTPResult<item_open>>() {
                        }.getType());
                // The ad needs the normal code and a non-empty image; the isFinishing check keeps
                // it from opening on an activity that is closing.
                if (code == Key.NORMAL_DATA && result.getData() != null && result.getData().getImg() != null
                        && !result.getData().getImg().equals("") && !activity.isFinishing()) {
                    new Advertisement(activity).HomeAdvertisement(result.getData().getUrl(), result.getData().getImg(), "");
                }
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }

    /**
     * 1715: the city picked in RegionListActivity (it has already stored it in AllOnly); the feed
     * reloads for it and the store tab refreshes when it is next tapped. 1718: back from the
     * message centre, the badge is read again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts; backing out of the picker leaves the city and the feed as they
        // were.
        if (requestCode == Key.CITY_BACK && resultCode == Activity.RESULT_OK) {
            AllOnly.setIsSameCity(false);
            city_text.setText(getCity());
            // Turned on here because loadData turns the spinner on only when the new city has no
            // cache; this way the reload shows in both cases.
            swipe_lay.setRefreshing(true);
            loadData();
        } else if (requestCode == Key.MESS_BACK) {
            getUnreadCount();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the location work that action started.
        LocationTool.destroylocation();
    }

    /** The nav tiles: image and name, each opening its screen through RulerMapping. */
    class NavAdapter extends RecyclerView.Adapter<NavAdapter.MyHolder> {

        /**
         * Starts empty so getItemCount is 0 before the first feed. setDatas keeps the list it is
         * given rather than a copy.
         */
        ArrayList<nav> datas = new ArrayList<>();

        void setDatas(ArrayList<nav> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching it, so the tile's layout params apply
            // inside the grid.
            return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.home_nav_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            final nav item = datas.get(position);
            RulerMapping.RenveDorImageUrl(item.getImg(), holder.nav_image, 0);
            holder.nav_text.setText(item.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tile type's kind picks the screen to open, and setBundle builds that
                    // screen's extras from the type, name and url.
                    activity.setIntent(activity, RulerMapping.getActivity(item.getType().getKind()),
                            RulerMapping.setBundle(item.getType(), item.getName(), item.getUrl()), 0);
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            ImageView nav_image;
            TextView nav_text;

            MyHolder(View itemView) {
                super(itemView);
                nav_image = (ImageView) itemView.findViewById(R.id.nav_image);
                nav_text = (TextView) itemView.findViewById(R.id.nav_text);
            }
        }
    }
}

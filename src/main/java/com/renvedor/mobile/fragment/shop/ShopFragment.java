/*
 * Shows the shop home screen as four image sections, each in its own staggered-grid RecyclerView
 * with a header icon row above the images. On first lazy load it binds the views, wires the title
 * buttons and refresh listeners, and then draws any JSON cached under the request URL. A handler
 * message schedules a network reload one second later. The initial load, pull to refresh and the
 * loading view's retry all use that same message, so every network request starts after the delay.
 * Each reply is cached, parsed into sections by id and given to the matching adapter, while
 * dataJson tracks what is on screen.
 */
package com.renvedor.mobile.fragment.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.fragment.MyFragment;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.QrCodeActivity;
import com.renvedor.mobile.activity.shop.ShopCateActivity;
import com.renvedor.mobile.fragment.home.HomeFragment;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.ShopHomeData;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.SpUtils;
import com.renvedor.mobile.utils.UIUtils;
import com.renvedor.mobile.views.LoadingStateView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ShopFragment extends MyFragment {

    private ImageView mTitleIcon;
    private ImageView mClassify;
    private ImageView mScan;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    // listLayout Views
    private View mListLayout;
    private LoadingStateView mLoadingStateView;
    private RecyclerView mBuildingRecy;
    private RecyclerView mFurnitureRecy;
    private RecyclerView mElectricalRecy;
    private RecyclerView mSoftRecy;

    private MyAdapter mBAdapter;
    private MyAdapter mFAdapter;
    private MyAdapter mEAdapter;
    private MyAdapter mSAdapter;
    NestedScrollView start_scrollview;
    /**
     * Stays true until the first lazyLoad, so views are looked up and listeners attached only once
     * even when lazyLoad runs again.
     */
    boolean start = true;
    /**
     * Serves both as the request URL and as the SpUtils key for the cached reply, so the cache
     * holds one reply for this endpoint.
     */
    private String mUrl = Url.getServiceUrl() + Url.home_shop;
    /**
     * An empty string means nothing has been drawn yet, which is what the failure callback in
     * loadWebData checks.
     */
    private String dataJson = "";

    /**
     * The caller's bundle is nested under the key BUNDLE rather than merged. Having any arguments
     * at all is what lets onCreate assign activity.
     */
    public static ShopFragment newInstance(Bundle bundle) {
        ShopFragment shopFragment = new ShopFragment();
        Bundle args = new Bundle();
        args.putBundle("BUNDLE", bundle);
        shopFragment.setArguments(args);
        return shopFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is assigned only when arguments exist, and instances made through newInstance
        // always have them. lazyLoad, action and the adapters all dereference activity.
        if (getArguments() != null) {
            activity = (MyActivity) getActivity();
        }
    }

    @Override
    protected void lazyLoad() {
        activity.NetworkJudgment();
        if (start) {
            start = false;
            findId();
            action();
        }
        // The status bar call runs only when a HomeFragment instance exists and its open flag is
        // false.
        if (HomeFragment.getHomeFragment()!=null){
            if (!HomeFragment.getHomeFragment().open){
                activity.setStatusBar(-1, true);
            }
        }
    }

    @Override
    protected int setContentView(Bundle savedInstanceState) {
        return R.layout.fragment_shop;
    }

    @Override
    protected void findId() {
        // view must already be inflated from fragment_shop, since every lookup here reads from it.
        start_scrollview = (NestedScrollView)view.findViewById(R.id.start_scrollview);
        mTitleIcon = (ImageView) view.findViewById(R.id.title_icon);
        mClassify = (ImageView) view.findViewById(R.id.icon_image_one);
        mScan = (ImageView) view.findViewById(R.id.icon_image_two);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_lay);

        mListLayout = view.findViewById(R.id.shop_list_layout);
        mLoadingStateView = (LoadingStateView) view.findViewById(R.id.load_view);
        mBuildingRecy = (RecyclerView) view.findViewById(R.id.shop_recyc_building);
        mFurnitureRecy = (RecyclerView) view.findViewById(R.id.shop_recyc_furniture);
        mElectricalRecy = (RecyclerView) view.findViewById(R.id.shop_recyc_electrical);
        mSoftRecy = (RecyclerView) view.findViewById(R.id.shop_recyc_soft);
    }

    @Override
    protected void action() {

        // The adapters have to exist before loadData runs at the end of this method, because
        // processData calls setData on them.
        initRecyc();

        mTitleIcon.setImageResource(R.mipmap.shop_logo);
        mClassify.setImageResource(R.mipmap.shop_title_shop);
        mScan.setImageResource(R.mipmap.shop_title_scan);

        mClassify.setVisibility(View.VISIBLE);
        mScan.setVisibility(View.VISIBLE);

        mLoadingStateView.setTransparentBackground();
        mClassify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setIntent(activity, ShopCateActivity.class, null, 0);
            }
        });
        mScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setIntent(activity, QrCodeActivity.class, null, 0);
            }
        });

        // Pull to refresh only queues message 1, and the spinner it shows is stopped by
        // loadWebData on both success and failure.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });

        mLoadingStateView.setMyOnRefreshListener(new LoadingStateView.MyOnRefreshListener() {
            @Override
            public void myOnRefresh() {
                // Turning the swipe spinner on before the delayed reload lets either callback in
                // loadWebData turn it off again.
                mSwipeRefreshLayout.setRefreshing(true);
                mLoadingStateView.setViewState();
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });

        loadData();
    }


    private void initRecyc() {

        // The building and electrical sections use two columns, and furniture and soft use one.
        // Each adapter starts empty with id 1 until processData gives it its list and real section
        // id.
        mBuildingRecy.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(2, true));
        mFurnitureRecy.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, true));
        mElectricalRecy.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(2, true));
        mSoftRecy.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, true));

        mBAdapter = new MyAdapter();
        mFAdapter = new MyAdapter();
        mEAdapter = new MyAdapter();
        mSAdapter = new MyAdapter();
        mBuildingRecy.setAdapter(mBAdapter);
        mFurnitureRecy.setAdapter(mFAdapter);
        mElectricalRecy.setAdapter(mEAdapter);
        mSoftRecy.setAdapter(mSAdapter);
    }


    private void loadData() {
        // Holds the reply from the last successful load, or an empty string if there is none.
        dataJson = SpUtils.getString(activity, mUrl, "");
        // The reload is queued before the cache is drawn. It runs one second later on the
        // handler's thread, after processData has already finished here.
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
        // With a cached reply the sections appear at once. Without one, the spinner runs until the
        // network reply or failure.
        if (!dataJson.equals("")) {
            processData(dataJson);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    private void loadWebData() {
        // Only the success and failure callbacks act. onStart and onHeaders are empty, and neither
        // cacheData argument is used.
        new MyService(activity, Request.Method.GET, mUrl, null, null, false, null) {
            @Override
            public void onStart(String cacheData) {
            }

            @Override
            public void onSuccess(String s, int code_http) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Every successful reply replaces the cached copy, so the next loadData draws it
                // immediately.
                SpUtils.putString(UIUtils.getContext(), mUrl, s);
                // This is compared with what is on screen (the cache read in loadData, or the last
                // reply), so a response equal to it is stored but not parsed again.
                if (!s.equals(dataJson)) {
                    processData(s);
                }
                // What is shown now, so a later failed reload leaves it in place.
                dataJson = s;
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                mSwipeRefreshLayout.setRefreshing(false);
                // The error view replaces the list only when nothing is shown. If cached or loaded
                // data is shown, a failed reload leaves it in place.
                if (dataJson.equals("")) {
                    mLoadingStateView.setLoadState();
                    mLoadingStateView.setTransparentBackground();
                    mListLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }

    private void processData(String json) {

        // Reveals the scroll view if it is still invisible. Nothing in this class hides it again.
        if (start_scrollview.getVisibility() == View.INVISIBLE) {
            start_scrollview.setVisibility(View.VISIBLE);
        }
        mListLayout.setVisibility(View.VISIBLE);
        mLoadingStateView.setViewState();

        // Gson parses the reply into an HTTPResult whose data is a list of sections, each with an
        // id and its own image list.
        HTTPResult<ArrayList<ShopHomeData>> homeData = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<ArrayList<ShopHomeData>>>() {
        }.getType());
        ArrayList<ShopHomeData> data = homeData.getData();
        // An empty list hides the sections and puts the loading view into state 6. The adapters
        // are not cleared and keep whatever they held before.
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // Ids 1, 2 and 3 choose the building, furniture and electrical adapters, and any
                // other id goes to the soft adapter with id 4. If two sections map to the same
                // adapter, the later one wins, because setData replaces the list.
                if (data.get(i).getId() == 1) {
                    ArrayList<ShopHomeData.ImageData> images = data.get(i).getData();
                    // A null is inserted at index 0 so that position 0 becomes the header row, and
                    // onBindViewHolder never reads datas there. For example, a section with 3
                    // images yields 4 items: the header plus 3 images. Each parse builds fresh
                    // lists, so processing again does not stack extra nulls.
                    images.add(0, null);
                    mBAdapter.setData(images, 1);
                } else if (data.get(i).getId() == 2) {
                    ArrayList<ShopHomeData.ImageData> images = data.get(i).getData();
                    images.add(0, null);
                    mFAdapter.setData(images, 2);
                } else if (data.get(i).getId() == 3) {
                    ArrayList<ShopHomeData.ImageData> images = data.get(i).getData();
                    images.add(0, null);
                    mEAdapter.setData(images, 3);
                } else {
                    ArrayList<ShopHomeData.ImageData> images = data.get(i).getData();
                    images.add(0, null);
                    mSAdapter.setData(images, 4);
                }

            }
        } else {
            mListLayout.setVisibility(View.GONE);
            mLoadingStateView.setLoadState();
            mLoadingStateView.setLoadState(6);
        }
    }


    /**
     * Serves one shop section. Position 0 shows an icon picked by id, and each later position
     * shows the image stored at that index of datas.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        /**
         * The section id set by processData, from 1 to 4. It only selects the header icon.
         */
        int id;
        ArrayList<ShopHomeData.ImageData> datas;

        public MyAdapter() {
            datas = new ArrayList<>();
            id = 1;
        }

        /**
         * Keeps the caller's list itself rather than a copy, then redraws every row.
         */
        void setData(ArrayList<ShopHomeData.ImageData> data, int id) {
            this.datas = data;
            this.id = id;
            notifyDataSetChanged();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = null;
            // Picks the header or item layout from the view type returned by getItemViewType.
            // Inflating with a null parent means the root's layout parameters from XML are not
            // applied, so the RecyclerView supplies its own.
            switch (viewType) {
                case 552:   //0
                    view = LayoutInflater.from(activity).inflate(R.layout.shop_head_layout, null);
                    break;
                case 662:   //1
                    view = LayoutInflater.from(activity).inflate(R.layout.shop_list_item, null);
                    break;
            }
            return new MyHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(MyHolder myHolder, final int position) {
            // For the header row, the icon stays the building one if id falls outside 1 to 4.
            if (position == 0) {
                int iconRes = R.mipmap.shop_building;
                switch (id) {
                    case 1:
                        iconRes = R.mipmap.shop_building;
                        break;
                    case 2:
                        iconRes = R.mipmap.shop_furniture;
                        break;
                    case 3:
                        iconRes = R.mipmap.shop_electrical;
                        break;
                    case 4:
                        iconRes = R.mipmap.shop_soft;
                        break;
                }
                myHolder.headIcon.setImageResource(iconRes);
            } else {
                // Items whose image is null are left unbound here, with no image load and no click
                // listener set.
                if (datas.get(position).getImg()!=null){
                    RulerMapping.RenveDorImageUrl(datas.get(position).getImg(), myHolder.itemIcon, 0);
                    myHolder.itemIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item's type kind chooses which activity opens. Its type, name
                            // and url are packed into the bundle passed to it, using the position
                            // captured when this row was bound.
                            int type = datas.get(position).getType().getKind();
                            activity.setIntent(activity, RulerMapping.getActivity(type),
                                    RulerMapping.setBundle(datas.get(position).getType(), datas.get(position).getName(),
                                            datas.get(position).getUrl()), 0);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the header placeholder, so an adapter with no data shows no
            // header either.
            return datas.size();
        }

        /**
         * In the staggered grid the header spans every column while items fill the columns side by
         * side. The flag is set on every attach because a recycled view can move between header
         * and item positions.
         */
        @Override
        public void onViewAttachedToWindow(MyHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams staggeredParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                staggeredParams.setFullSpan((holder.getLayoutPosition() == 0));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the header type, matching the null placeholder inserted in
            // processData.
            return (position == 0) ? 552 : 662;
        }


        class MyHolder extends RecyclerView.ViewHolder {
            //list item
            ImageView itemIcon;
            //--------list item

            //--head view
            ImageView headIcon;

            public MyHolder(View view) {
                super(view);
                itemIcon = (ImageView) view.findViewById(R.id.shop_list_icon);
            }

            /**
             * The view type decides which of the two ImageViews is looked up. The other one stays
             * null.
             */
            public MyHolder(View view, int viewType) {
                super(view);
                init(view, viewType);
            }

            private void init(View view, int viewType) {
                switch (viewType) {
                    case 552:   //0
                        headIcon = (ImageView) view.findViewById(R.id.shop_head_icon);
                        break;
                    case 662:   //1
                        itemIcon = (ImageView) view.findViewById(R.id.shop_list_icon);
                        break;
                }
            }
        }
    }


    // Message 1 reloads the shop data from the network after a one second delay
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled, and any other value is ignored.
            if (msg.what == 1) {
                // Each message posts its own delayed reload, so several refreshes within one
                // second each start a separate request.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadWebData();
                    }
                }, 1000);
            }
        }
    };

}

/*
 * Shows a category browser: a list of category tabs and, beside it, one CateListFragment per
 * category in a shared container. loadData reads the last reply for the category URL from SpUtils,
 * shows it at once if there is one, and always requests a fresh copy. Each successful reply is
 * cached, but the screen is rebuilt only when that reply differs from the cached text. processData
 * builds the fragments and then passes the list to the adapter, which tracks the selected tab in a
 * list of flags. On a tap the adapter swaps the visible fragment using currentTabIndex, which it
 * shares with processData.
 */
package com.renvedor.mobile.activity.shop;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.fragment.shop.CateListFragment;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.CateListData;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.SpUtils;
import com.renvedor.mobile.utils.UIUtils;
import com.renvedor.mobile.views.LoadingStateView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CateActivity extends MyActivity {
    /**
     * Built in initData by pairing mIDs[i] with selectors[i]. For example, id 334 maps to the
     * floor selector. A category whose id is not a key gets no local drawable.
     */
    private Map<Integer, Integer> mMap;

    private RecyclerView mTipRecyclerView;

    private MyAdapter mMyAdapter;

    private LoadingStateView mLoadingStateView;

    private ProgressBar mProgressBar;

    /**
     * Holds the cached reply read in loadData, with "" meaning nothing was cached. Later replies
     * are compared with it, and it is not updated after a fresh reply.
     */
    private String dataJson = "";

    /**
     * Also serves as the SpUtils key under which the reply is cached.
     */
    private String mUrl = Url.getServiceUrl() + Url.catesFirst;

    /**
     * Set to 0 by processData, which shows fragment 0 and hides the rest.
     */
    private int currentTabIndex;    // 当前fragment的index

    /**
     * This array and mIDs are parallel: entry i of each forms one pair, and both hold nine
     * entries.
     */
    private int[] selectors;

    private int[] mIDs;

    /**
     * One fragment per category, in the order the server returned them, so an index here matches
     * an adapter position. It stays null until processData gets a non-empty list.
     */
    CateListFragment[] mFragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cate);
        setActionBarTitle(1, R.mipmap.back_black, "分类",
                null, 0,
                0, R.color.white, true);

        getActionBarBack(this)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }
                );

    }

    @Override
    protected void findId() {
        mTipRecyclerView = (RecyclerView) findViewById(R.id.cate_tip);
        mLoadingStateView = (LoadingStateView) findViewById(R.id.load_view);
        mProgressBar = (ProgressBar) findViewById(R.id.loadding_pb);
    }

    @Override
    protected void action() {

        mTipRecyclerView.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(StaggeredGridLayoutManager.VERTICAL, true));
        mMyAdapter = new MyAdapter(this);
        mTipRecyclerView.setAdapter(mMyAdapter);

        // initData must run before any binding, because onBindViewHolder reads mMap. Binding only
        // starts after setData, which comes later.
        initData();

        loadData();

        initEvent();
    }

    private void initData() {
        mMap = new HashMap<>();
        selectors = new int[9];
        selectors[0] = R.drawable.pro_floor_selector_bg;
        selectors[1] = R.drawable.pro_bathroom_selector_bg;
        selectors[2] = R.drawable.pro_door_selector_bg;
        selectors[3] = R.drawable.pro_kitchen_selector_bg;
        selectors[4] = R.drawable.pro_ceiling_selector_bg;
        selectors[5] = R.drawable.pro_house_selector_bg;
        selectors[6] = R.drawable.pro_appliance_selector_bg;
        selectors[7] = R.drawable.pro_furniture_selector_bg;
        selectors[8] = R.drawable.pro_custom_selector_bg;

        mIDs = new int[9];
        mIDs[0] = 334;// 地板
        mIDs[1] = 344;// 卫浴
        mIDs[2] = 340;// 门窗
        mIDs[3] = 338;// 厨房
        mIDs[4] = 352;// 吊顶
        mIDs[5] = 377;
        mIDs[6] = 432;
        mIDs[7] = 453;
        mIDs[8] = 478;

        // If an id repeated, the later selector would replace the earlier one for that key.
        for (int i = 0; i < mIDs.length; i++) {
            mMap.put(mIDs[i], selectors[i]);
        }
    }

    private void initEvent() {
        // 加载失败，刷新
        mLoadingStateView.setMyOnRefreshListener(new LoadingStateView.MyOnRefreshListener() {
            @Override
            public void myOnRefresh() {
                // A retry clears the error view, shows the spinner and repeats only the network
                // request; the cached copy is not read again.
                mLoadingStateView.setViewState();
                mProgressBar.setVisibility(View.VISIBLE);
                loadTipData();
            }
        });
    }

    private void loadData() {
        dataJson = SpUtils.getString(this, mUrl, "");
        // The fresh request is issued first and the cached copy is then drawn at once. The spinner
        // shows only when there is no cache to draw.
        loadTipData();
        if (!dataJson.equals("")){
            processData(dataJson);
        }else{
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void loadTipData() {
        new MyService(this, Request.Method.GET, mUrl, null, null,false, null) {

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String str, int statusCode) {
                // Every successful reply is stored, including one equal to the cache, before the
                // comparison below.
                SpUtils.putString(UIUtils.getContext(), mUrl, str);
                mProgressBar.setVisibility(View.GONE);
                // An equal reply is already on screen, so the rebuild is skipped. With no cache
                // dataJson is "", so any non-empty reply is drawn.
                if (!str.equals(dataJson)){
                    mLoadingStateView.setLoadState();
                    processData(str);
                }
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                mProgressBar.setVisibility(View.GONE);
                // The error view replaces the list only when nothing is cached; with a cache, the
                // cached categories stay visible.
                if (dataJson.equals("")) {
                    mLoadingStateView.setLoadState();
                    mLoadingStateView.setTransparentBackground();
                    mTipRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }

    private void processData(String str){
        mTipRecyclerView.setVisibility(View.VISIBLE);
        mLoadingStateView.setViewState();
        HTTPResult<ArrayList<CateListData>> httpResult = MyApplication.getMyGson().fromJson(str, new TypeToken<HTTPResult<ArrayList<CateListData>>>() {
        }.getType());
        ArrayList<CateListData> data = httpResult.getData();
        // An empty list changes nothing: no fragments are built and the adapter keeps its old
        // data.
        if (data.size() != 0) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            // A fresh reply that differs from the cached list replaces the cached list's fragments.
            if (mFragments != null) for (CateListFragment old : mFragments) fragmentTransaction.remove(old);
            // For example, three categories give fragments 0 to 2. All three are added to the
            // container, but only 0 is left visible.
            mFragments = new CateListFragment[data.size()];
            for (int i = 0; i < data.size(); i++) {
                Bundle bundle = new Bundle();
                bundle.putInt("gc_id", data.get(i).getCateId());
                mFragments[i] = CateListFragment.newInstance(bundle);
                fragmentTransaction.add(R.id.cate_contact, mFragments[i]);
                if (i > 0) {
                    fragmentTransaction.hide(mFragments[i]);
                } else {
                    fragmentTransaction.show(mFragments[i]);
                }
            }
            // A reply may come after the screen was left and its state saved.
            fragmentTransaction.commitAllowingStateLoss();
            currentTabIndex = 0;
            // The adapter gets the list only after the fragments exist, because its first bind
            // calls mFragments[0].loadData.
            mMyAdapter.setData(data);
        }
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        MyActivity activity;

        List<Boolean> tag;

        ArrayList<CateListData> mData;

        /**
         * Set by setData and reset after the first bind, so only the first view of each list
         * triggers the default page load.
         */
        Boolean isFirst = true;

        MyAdapter(MyActivity activity) {
            this.activity = activity;
            mData = new ArrayList<>();
            tag = new ArrayList<>();
        }

        void setData(ArrayList<CateListData> data) {
            mData = data;
            isFirst = true;
            // Removing the list from itself empties it. The loop then adds one false flag per
            // category, so tag and mData always have the same size.
            tag.removeAll(tag);
            for (int i = 0; i < mData.size(); i++) {
                tag.add(false);
            }
            // The first tab starts selected, matching the fragment shown in processData. This would
            // throw on an empty list; processData never passes one.
            tag.set(0, true);
            notifyDataSetChanged();
        }

        @Override
        public MyAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(activity, R.layout.button_tob_layout, null);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyHolder holder, final int position) {

            /**
             * 第一次绑定时，主动为默认的第0个页面加载数据
             */
            if (isFirst) {
                mFragments[0].loadData(mData.get(0).getCateId(), mData.get(0).getCateName());
                isFirst = false;
            }


            // The selected state comes from tag, not from the view, because recycled holders must
            // be reset on every bind.
            holder.image.setSelected(tag.get(position));

            // The local selector drawable is set first, and RenveDorImageUrl is then given the
            // clicked or unclenched image from the data.
            if (mMap.containsKey(mData.get(position).getCateId())){
                holder.image.setImageResource(mMap.get(mData.get(position).getCateId()));
            }

            // The selected tab gets the clicked image and a white background. Every other tab gets
            // the unclenched image and the background color.
            if (tag.get(position)) {
                RulerMapping.RenveDorImageUrl(mData.get(position).getImg().getClicked(), holder.image, 0);
                holder.layout.setBackgroundResource(R.color.white);
            } else {
                RulerMapping.RenveDorImageUrl(mData.get(position).getImg().getUnclenched(), holder.image, 0);
                holder.layout.setBackgroundResource(R.color.background);
            }

            holder.text.setText(mData.get(position).getCateName());

            // The listener captures this bind's position. Because notifyDataSetChanged() rebinds
            // every row, listeners are recreated with current positions.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one flag stays true: all are cleared and the tapped one is set before
                    // the list redraws.
                    for (int i = 0; i < tag.size(); i++) {
                        tag.set(i, false);
                    }
                    tag.set(position, true);
                    notifyDataSetChanged();
                    // For example, with tab 0 current, tapping 2 hides fragment 0, loads category
                    // 2 by id and name into fragment 2, shows it, and sets currentTabIndex to 2.
                    // Tapping the current tab only redraws the list, with no reload.
                    if (currentTabIndex != position) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.hide(mFragments[currentTabIndex]);
                        if (!mFragments[position].isAdded()) {
                            fragmentTransaction.add(R.id.cate_contact, mFragments[position]);
                        }
                        // loadData runs on every switch, so returning to a tab reloads it.
                        mFragments[position].loadData(mData.get(position).getCateId(), mData.get(position).getCateName());
                        fragmentTransaction.show(mFragments[position]).commit();
                    }
                    currentTabIndex = position;
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is 0 until setData gives the adapter a list, so nothing binds before the
            // fragments exist.
            return mData.size();
        }

        /**
         * Holds the text, image and clickable layout views from button_tob_layout for one category
         * tab.
         */
        class MyHolder extends RecyclerView.ViewHolder {

            TextView text;

            ImageView image;

            View layout;

            public MyHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(R.id.tob_button_text);
                image = (ImageView) itemView.findViewById(R.id.tob_button_image);
                layout = itemView.findViewById(R.id.tob_layout);
            }

        }
    }

}

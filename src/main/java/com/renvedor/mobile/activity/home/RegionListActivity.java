/*
 * Lets the user pick a city from a server-supplied list grouped by pinyin, under a header row that
 * shows the current city and whether it has an experience store. The list's JSON is cached in
 * SpUtils, keyed by its request URL. A cached copy is drawn at once while a fresh copy is fetched,
 * and each successful fetch overwrites the cache and redraws. setCityData flattens the response
 * into Bundles for RegionAdapter, while getStoreHas fills in the header's store status separately.
 * Tapping a city writes it into AllOnly and passes its Bundle to backIntent.
 */
package com.renvedor.mobile.activity.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.StoreCity;
import com.renvedor.mobile.utils.SpUtils;
import com.renvedor.mobile.utils.UIUtils;
import com.renvedor.mobile.views.LoadingStateView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RegionListActivity extends MyActivity {

    FrameLayout start_frame;
    RecyclerView region_recycler;
    TextView title_text;
    RegionAdapter regionAdapter;

    private LoadingStateView mLoadingStateView;//加载页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_list);
        setActionBarTitle(1,R.mipmap.back_black,"城市选择",null,
                0,0,R.color.white,true);
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void findId() {
        start_frame = findViewById(R.id.start_frame);
        region_recycler = findViewById(R.id.region_recycler);
        title_text = findViewById(R.id.title_text);
        mLoadingStateView = findViewById(R.id.load_view);
    }

    @Override
    protected void action() {
        // A one-column grid, so rows stack like a plain vertical list; its first visible position
        // drives the floating title below.
        final GridLayoutManager layoutManager = new GridLayoutManager(this,1,GridLayoutManager.VERTICAL,false);
        region_recycler.setLayoutManager(layoutManager);
        region_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every row past the header carries a pinYin, so the floating title shows the group
                // of whatever row is at the top. At position 0 the header is visible and the title
                // hides.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItem!=0){
                    title_text.setVisibility(View.VISIBLE);
                    title_text.setText(regionAdapter.datas.get(firstVisibleItem).getString("pinYin"));
                }else {
                    title_text.setVisibility(View.GONE);
                }
            }
        });

        String currentCity = AllOnly.getCityName();
        // Falls back to a fixed default city name when AllOnly has none. getStoreHas uses the same
        // fallback, so the header and the store check name the same city.
        String cityName = currentCity != null?currentCity:"中山";
        regionAdapter = new RegionAdapter(cityName);
        region_recycler.setAdapter(regionAdapter);

        // When a cached list exists, it is drawn first and then refreshed with a null view, so a
        // failed fetch leaves the cached rows on screen. Without a cache, start_frame is passed,
        // so a failure shows the error state instead.
        String cities = SpUtils.getString(this, Url.getServiceUrl()+"store/city", "");
        if (cities != null && !cities.equals("")){
            setCityData(cities);
            getData(null);
            mLoadingStateView.setRefresh(false);
        }else {
            getData(start_frame);
        }

        // The store check runs independently of the list request; until it answers, the header
        // shows the checking text.
        getStoreHas();

        mLoadingStateView
                .setMyOnRefreshListener(new LoadingStateView.MyOnRefreshListener() {
                    @Override
                    public void myOnRefresh() {
                        // A retry resets the loading view, checks the store again and repeats the
                        // same cache-or-fetch choice that action makes.
                        mLoadingStateView.setViewState();
                        mLoadingStateView.setRefresh(true);
                        getStoreHas();
                        String cities = SpUtils.getString(RegionListActivity.this, Url.getServiceUrl()+"store/city", "");
                        if (cities != null && !cities.equals("")){
                            setCityData(cities);
                            getData(null);
                        }else {
                            getData(start_frame);
                        }
                    }
                });
    }

    /**
     * Fetches the grouped city list. view is read only as a flag for whether a failure may replace
     * the list with the error state.
     */
    void getData(final View view){

        new MyService(this,Request.Method.GET,Url.getServiceUrl()+"store/city",null,null,false,""){

            @Override
            public void onSuccess(String response, int statusCode) {
                mLoadingStateView.setRefresh(false);
                // The raw response is cached before it is parsed, so the next visit can draw from
                // it at once.
                SpUtils.putString(RegionListActivity.this, Url.getServiceUrl()+"store/city", response);
                setCityData(response);
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                mLoadingStateView.setRefresh(false);
                // The error state replaces the list only when no cached list is drawn (view set).
                if (view != null) {
                    mLoadingStateView.setLoadState();
                    region_recycler.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

        };
    }

    /**
     * Flattens the response into one Bundle per row. Index 0 is null for the header; then each
     * group gets a title Bundle holding only pinYin, followed by one Bundle per city with cityId,
     * name, province and pinYin. Group A with two cities and group B with one give [null, A, a1,
     * a2, B, b1], six rows.
     */
    void setCityData(String response){
        HTTPResult<ArrayList<StoreCity>> data
                = MyApplication.getMyGson().fromJson(response,new TypeToken<HTTPResult<ArrayList<StoreCity>>>(){}.getType());
        ArrayList<Bundle> cities = new ArrayList<>();
        cities.add(null);
        for (int x=0;x < data.getData().size();x++){
            StoreCity storeCity = data.getData().get(x);
            Bundle title_bundle = new Bundle();
            title_bundle.putString("pinYin",storeCity.getPinYin());
            cities.add(title_bundle);
            for (int i=0;i < storeCity.getData().size();i++){
                Bundle bundle = new Bundle();
                bundle.putInt("cityId",storeCity.getData().get(i).getCityId());
                bundle.putString("name",storeCity.getData().get(i).getName());
                bundle.putString("province",storeCity.getData().get(i).getProvince());
                bundle.putString("pinYin",storeCity.getData().get(i).getPinYin());
                cities.add(bundle);
            }
        }
        // The new list is swapped in and shown, and the loading view is switched back to its
        // content state, whether the data came from the cache or the network.
        regionAdapter.setDatas(cities);
        region_recycler.setVisibility(View.VISIBLE);
        mLoadingStateView.setViewState();
    }

    void getStoreHas(){
        Map<String,String> map = new HashMap<>();
        String currentCity = AllOnly.getCityName();
        String cityName = currentCity != null?currentCity:"中山";
        map.put("city", UIUtils.toURLEncoded(cityName));

        new MyService(this,Request.Method.GET,Url.getServiceUrl()+"store/has",map,null,false,""){

            @Override
            public void onSuccess(String response, int statusCode) {
                HTTPResult<Boolean> result
                        = MyApplication.getMyGson().fromJson(response,new TypeToken<HTTPResult<Boolean>>(){}.getType());
                regionAdapter.setCity(result.getData());
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {

            }

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }


        };

    }

    /**
     * The three row kinds are told apart by the Bundle alone: position 0 is the header, a Bundle
     * with no name string is a pinyin section title, and anything else is a city.
     */
    class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.MyHolder>{

        ArrayList<Bundle> datas;
        String cityName;
        boolean has;
        /**
         * isSet stays true until the first store check answers; while it is true, the header shows
         * the checking text and ignores has.
         */
        boolean isSet = true;

        RegionAdapter(String cityName){
            this.cityName = cityName;
            datas = new ArrayList<>();
        }

        public void setDatas(ArrayList<Bundle> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        /**
         * Any answer clears isSet for good and redraws every row, although only the header reads
         * has.
         */
        public void setCity(boolean has){
            this.has = has;
            isSet = false;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = null;
            switch (viewType){
                case 1040:
                    view = LayoutInflater.from(RegionListActivity.this).inflate(R.layout.region_head_item_view,null);
                    break;
                case 552:
                    view = LayoutInflater.from(RegionListActivity.this).inflate(R.layout.region_abc_item_view,null);
                    break;
                case 662:
                    view = LayoutInflater.from(RegionListActivity.this).inflate(R.layout.region_list_item_view,null);
                    break;
            }
            return new MyHolder(view,viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RegionAdapter.MyHolder viewHolder, final int position) {
            if (position==0){
                // The header shows the city name fixed at construction, not a city picked later on
                // this screen.
                viewHolder.current_city_text.setText(cityName);
                if (isSet){
                    viewHolder.hint_text.setText("正在检测当前城市是否开通体验店...");
                }else {
                    if (has){
                        viewHolder.hint_text.setText("已开通体验店");
                    }else {
                        viewHolder.hint_text.setText("您当前的城市暂未开通体验店");
                    }
                }
            }else if (datas.get(position).getString("name")==null){
                viewHolder.title_text.setText(datas.get(position).getString("pinYin"));
            }else {
                viewHolder.region_text.setText(datas.get(position).getString("name"));
                viewHolder.region_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen city's name, province and id are written into AllOnly before
                        // backIntent receives its Bundle.
                        AllOnly.setCityName(datas.get(position).getString("name"));
                        AllOnly.setProvinceName(datas.get(position).getString("province"));
                        AllOnly.setCityId(datas.get(position).getInt("cityId"));
                        backIntent(datas.get(position));
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0)return 1040;
            // Must agree with onBindViewHolder: a city Bundle whose name is null would be laid out
            // as a section title.
            if (datas.get(position).getString("name")==null)return 552;
            return 662;
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder{

            TextView current_city_text,hint_text,title_text,region_text;

            public MyHolder(@NonNull View itemView,int type) {
                super(itemView);
                init(itemView,type);
            }

            /**
             * Looks up only the views that this type uses; the others stay null.
             */
            private void init(View view,int type){
                switch (type){
                    case 662:
                        region_text = view.findViewById(R.id.region_text);
                        break;
                    case 552:
                        title_text = view.findViewById(R.id.title_text);
                        break;
                    case 1040:
                        current_city_text = view.findViewById(R.id.current_city_text);
                        hint_text = view.findViewById(R.id.hint_text);
                        break;
                }
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

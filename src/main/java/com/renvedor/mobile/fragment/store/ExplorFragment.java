/*
 * Store list screen: on first lazy load it builds a titled, pull-to-refresh store list, shows the
 * response cached under the request URL, then fetches pages from the server. Every load goes
 * through mHandler, where LOAD_DATA resets page to 1 and LOAD_MORE increments it, each after a
 * one-second delay, before loadWebData sends city, page and per-page parameters. processData
 * parses a response and appends a null item that the adapter renders as a footer row. mLoadState
 * tells the success and failure handlers whether to replace the list or remove the old footer and
 * append. Tapping the map icon or a store opens ExpMapActivity with a gc_id.
 */
package com.renvedor.mobile.fragment.store;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.fragment.MyFragment;
import com.renvedor.core.utils.OnLoadMoreListener;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.store.ExpMapActivity;
import com.renvedor.mobile.fragment.home.HomeFragment;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.StoreListData;
import com.renvedor.mobile.service.mydata.data;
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

public class ExplorFragment extends MyFragment{

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;//下拉刷新控件
    private MyAdapter mMyAdapter;
    private ImageView mMapIcon;
    private LoadingStateView mLoadingStateView;
    private static final int LOAD_MORE = 0;//加载更多
    private static final int LOAD_DATA = 1;//正常状态
    /**
     * Set to LOAD_MORE by the adapter's load-more callback and back to LOAD_DATA only in
     * refreshData; loadData and the retry listener send LOAD_DATA messages without changing it.
     */
    private int mLoadState = LOAD_DATA;//加载状态
    private TextView mTitleText;//标题
    /**
     * Also the SpUtils key under which the latest full-reload response is stored and read back.
     */
    private String mUrl = Url.getServiceUrl()+"store";
    /**
     * Cached response read in loadData; it stays empty when nothing was cached, and onFailure uses
     * that to decide whether to show an error state.
     */
    private String dataJson = "";
    private boolean isFirstLoad = true;
    public static ExplorFragment newInstance(Bundle bundle) {
        ExplorFragment fragment = new ExplorFragment();
        Bundle bundle_args = new Bundle();
        bundle_args.putBundle("BUNDLE", bundle);
        fragment.setArguments(bundle_args);
        return fragment;
    }
    boolean start = true;

    /**
     * One-based page number sent to the server; after a load-more, processData replaces it with
     * the server's current page.
     */
    private int page = 1;
    private int per_page = 20;
    /**
     * Taken from the last response's meta and passed with page and fail to
     * RulerMapping.RequestSuccessHint whenever the footer is bound.
     */
    private int pageCount;//总页数
    /**
     * Read by the adapter's footer binding; onFailure sets it and the next processData clears it.
     */
    private boolean fail = false;//加载是否失败

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // activity is assigned only when arguments exist, and newInstance always sets them.
            activity = (MyActivity) getActivity();
        }
    }

    @Override
    protected void lazyLoad() {
        // Runs on every lazyLoad, unlike the one-time view setup guarded by start.
        activity.NetworkJudgment();
        if (start) {
            start = false;
            findId();
            action();
        }
        if (HomeFragment.getHomeFragment() != null && !HomeFragment.getHomeFragment().open){
            activity.setStatusBar(-1, true);
        }
    }

    @Override
    protected int setContentView(Bundle savedInstanceState) {
        return R.layout.fragment_explor;
    }

    @Override
    protected void findId() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.explor_recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_lay);
        mMapIcon = (ImageView) view.findViewById(R.id.explor_map_icon);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mLoadingStateView = (LoadingStateView) view.findViewById(R.id.load_view);

    }

    @Override
    protected void action() {
        mTitleText.setText("体验馆");
        mTitleText.getPaint().setFakeBoldText(true);
        mTitleText.setVisibility(View.VISIBLE);
        mLoadingStateView.setTransparentBackground();
        // onViewAttachedToWindow relies on the staggered layout params from this manager to make
        // the footer span the whole row.
        mRecyclerView.setLayoutManager(new MyLayoutManager()
                .setStaggeredGridLayoutManager(1, true));
        mMyAdapter = new MyAdapter(activity, this);
        mRecyclerView.setAdapter(mMyAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        //RecyclerView的加载更多监听
        mMyAdapter.addOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Set before the message is posted so onSuccess and onFailure know to remove the
                // old footer instead of caching the result.
                mLoadState = LOAD_MORE;
                Message message = new Message();
                message.what = LOAD_MORE;
                mHandler.sendMessage(message);

            }
        });
        loadData();//加载本地数据

        mMapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Sends gc_id 0, whereas tapping a store sends that store's code.
                bundle.putInt("gc_id", 0);
                activity.setIntent(activity, ExpMapActivity.class, bundle, 0);
            }
        });

        //自定义可重新刷新加载的监听
        mLoadingStateView.setMyOnRefreshListener(new LoadingStateView.MyOnRefreshListener() {
            @Override
            public void myOnRefresh() {
                // Retry from the load-state view shows the spinner and hides the error state
                // before the first page is requested again.
                mSwipeRefreshLayout.setRefreshing(true);
                mLoadingStateView.setViewState();
                Message message = new Message();
                message.what = LOAD_DATA;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 加载本地数据
     */
    private void loadData() {
        // The network request is always queued; the cached JSON is rendered at once only on the
        // first call with a non-empty cache, otherwise the spinner stays on until the response
        // arrives.
        dataJson = SpUtils.getString(activity, mUrl, "");
        Message message = new Message();
        message.what = LOAD_DATA;
        mHandler.sendMessage(message);
        if (!dataJson.equals("") && isFirstLoad){
            isFirstLoad = false;
            processData(dataJson);
        }else{
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * 刷新
     */
    public void refreshData() {
        // Resetting to LOAD_DATA makes the next success overwrite the cache and replace the whole
        // list.
        mLoadState = LOAD_DATA;
        mSwipeRefreshLayout.setRefreshing(true);
        Message message = new Message();
        message.what = LOAD_DATA;
        mHandler.sendMessage(message);
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
     * and the delayed runnables run there too.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_MORE:
                    // Example: with page 1, a LOAD_MORE message sets page to 2 a second later and
                    // loadWebData then requests page 2.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            loadWebData();
                        }
                    }, 1000);
                    break;
                case LOAD_DATA:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            loadWebData();
                        }
                    }, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Example: a response with 20 stores becomes 21 items once the null footer is added. On page 1
     * they replace the adapter list, and a response with no stores leaves just the footer (size
     * 1), so the list is hidden and load state 6 is shown. For later pages the items are appended,
     * after onSuccess has removed the previous footer.
     */
    private void processData(String result) {
        fail = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mRecyclerView.setVisibility(View.VISIBLE);
        mLoadingStateView.setViewState();
        HTTPResult<data<StoreListData>> httpResult = MyApplication.getMyGson().fromJson(result, new TypeToken<HTTPResult<data<StoreListData>>>() {
        }.getType());
        pageCount = httpResult.getData().get_meta().getPageCount();
        List<StoreListData> data = httpResult.getData().getItems();
        data.add(null);
        if (page > 1){
            // The server's current page replaces the local count, so the next load-more continues
            // from what was actually returned.
            page = httpResult.getData().get_meta().getCurrentPage();
            mMyAdapter.addDatas(data);
        }else{
            mMyAdapter.setDatas(data);
            if (data.size() == 1){
                mRecyclerView.setVisibility(View.GONE);
                mLoadingStateView.setLoadState();
                mLoadingStateView.setLoadState(6);
            }else{
                mRecyclerView.setVisibility(View.VISIBLE);
                mLoadingStateView.setViewState();
            }
        }
    }

    /**
     * Overwritten on every loadWebData before use, so this initial value is never sent.
     */
    private String locationCity = "中山";
    private void loadWebData(){

        Map<String, String> params = new HashMap<>();
        // Order: the stored city name first, then the located city, then "中山市" when both are
        // missing or the chosen value is empty.
        if (AllOnly.getCityName() != null) {
            locationCity = AllOnly.getCityName();
        } else {
            if (AllOnly.getaMapLocation() != null) {
                if (AllOnly.getaMapLocation().getCity() == null || "".equals(AllOnly.getaMapLocation().getCity())) {
                    locationCity = "中山市";
                } else {
                    locationCity = AllOnly.getaMapLocation().getCity();
                }
            } else {
                locationCity = "中山市";
            }
        }
        if (locationCity.equals("")){
            locationCity = "中山市";
        }

        // Only the city is URL-encoded; page and per-page are plain decimal strings.
        params.put("city", UIUtils.toURLEncoded(locationCity));
        params.put("page", page +"");
        params.put("per-page", per_page +"");
        new MyService(activity, Request.Method.GET, mUrl, params, null, false, null){
            // The header and start callbacks are left empty; only success and failure touch the
            // list.
            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String result, int statusCode) {
                // Only full reloads are cached. Before a load-more result is appended, the old
                // footer is removed, because processData adds a new one.
                if (mLoadState != LOAD_MORE){
                    SpUtils.putString(UIUtils.getContext(), mUrl, result);
                }else if (mLoadState == LOAD_MORE) {
                    mMyAdapter.datas.remove(mMyAdapter.datas.size() - 1);
                    mMyAdapter.notifyItemRemoved(mMyAdapter.datas.size());
                }
                processData(result);
            }

            @Override
            public void onFailure(Throwable e, String cacheData) {
                fail = true;
                mSwipeRefreshLayout.setRefreshing(false);
                // On a full reload with cached data shown, a failure only stops the spinner and
                // sets fail, leaving the cached list in place.
                if (dataJson.equals("") || mLoadState == LOAD_MORE){

                    // The old footer is removed first, and the page that was not loaded is asked
                    // for again next time. A list that then holds only a footer is cleared, so it
                    // ends up with exactly one fresh footer.
                    if (mLoadState == LOAD_MORE) {
                        mMyAdapter.datas.remove(mMyAdapter.datas.size() - 1);
                        mMyAdapter.notifyItemRemoved(mMyAdapter.datas.size());
                        page--;
                    }
                    // Example: a load-more for page 2 fails with 20 stores and a footer listed.
                    // The footer is removed, page returns to 1, and a fresh footer is appended as
                    // item 21 and bound with fail set.
                    if (mMyAdapter != null && mMyAdapter.datas.size() == 1){
                        mMyAdapter.datas.remove(mMyAdapter.datas.size() - 1);
                    }
                    List<StoreListData> datas = new ArrayList<>();
                    datas.add(null);
                    // With stores still listed, the footer shows the failure state through the
                    // fail flag: a full reload's list still ends in its footer, which is bound
                    // again. With none, the load-state view replaces the list.
                    if (mLoadState != LOAD_MORE && mMyAdapter.datas.size() > 0) {
                        mMyAdapter.notifyItemChanged(mMyAdapter.datas.size() - 1);
                    } else if (mMyAdapter.datas.size() > 0) {
                        mMyAdapter.addDatas(datas);
                    } else {
                        mMyAdapter.setDatas(datas);
                        mLoadingStateView.setLoadState();
                        mLoadingStateView.setTransparentBackground();
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    /**
     * Items are stores plus null entries for the footer row; view type and binding both branch on
     * whether an entry is null.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        /**
         * setDatas takes the given list by reference, so the fragment's later remove calls act
         * directly on the list the adapter shows.
         */
        List<StoreListData> datas;
        MyActivity activity;
        OnLoadMoreListener mOnLoadMoreListener;//加载更多监听器
        MyHolder holder;
        ExplorFragment fragment;

        MyAdapter(MyActivity activity, ExplorFragment fragment){
            this.activity = activity;
            this.fragment = fragment;
            datas = new ArrayList<>();
        }

        public void setDatas(List<StoreListData> datas){
            this.datas = datas;
            notifyDataSetChanged();
        }

        /**
         * Items are inserted and notified one at a time, so a page of 20 stores plus its footer
         * sends 21 insert notifications.
         */
        public void addDatas(List<StoreListData> datas){
            for (StoreListData data : datas){
                this.datas.add(data);
                notifyItemInserted(this.datas.size() - 1);
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = null;
            switch (viewType){
                // 662 and 552 are the types returned by getItemViewType, for a store row and the
                // footer row.
                case 662:
                    view = LayoutInflater.from(activity).inflate(R.layout.explor_list_item, null);
                break;
                case 552:
                    view = LayoutInflater.from(activity).inflate(R.layout.loadding, null);
                 break;
            }
            return new MyHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {

            this.holder = holder;

            if (datas.get(position) == null) {
                // The load-more listener is handed only to this call, together with pageCount,
                // page and fail, which decide the footer text.
                RulerMapping.RequestSuccessHint(fragment.pageCount, fragment.page, mOnLoadMoreListener, holder.loading_text, fail);
            } else {

                StoreListData data = datas.get(position);
                String title = data.getName();
                holder.title_text.setText(title);
                String service = "";
                // Joins service names with " | ": names A, B and C give "A | B | C", with no
                // separator after the last.
                for (int i=0; i<datas.get(position).getService().size(); i++){
                    service += datas.get(position).getService().get(i).getName();
                    if (i != datas.get(position).getService().size()-1){
                        service += " | ";
                    }
                }
                if (datas.get(position).getService().size() == 0){
                    service = "";
                }
                holder.serviceText.setText(service);
                holder.service_text.setText(data.getAddr());
                // getUrl3d and getImg are compared with equals, so each store needs non-null
                // values for both.
                if (!data.getUrl3d().equals("")){
                    holder.explor_360.setVisibility(View.VISIBLE);
                }else{
                    holder.explor_360.setVisibility(View.GONE);
                }
                // An empty image path shows the default mipmap icon instead of loading a remote
                // image.
                if (!datas.get(position).getImg().equals("")) {
                    RulerMapping.RenveDorImageUrl(datas.get(position).getImg(),
                            holder.explor_image, 0);
                }else{
                    holder.explor_image.setImageResource(R.mipmap.explor_icon);
                }

                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Reads the store at the position captured at bind time.
                        bundle.putInt("gc_id", datas.get(position).getCode());
                        activity.setIntent(activity, ExpMapActivity.class, bundle, 0);
                    }
                });


            }
        }

        @Override
        public int getItemCount() {

            return datas.size();
        }


        @Override
        public void onViewAttachedToWindow(MyHolder holder) {
            super.onViewAttachedToWindow(holder);
            // 最后一项（加载更多）占满整行
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                // Only the last item, which is the footer whenever processData or onFailure has
                // added one, spans the full row.
                if (holder.getLayoutPosition() == datas.size() - 1) {
                    p.setFullSpan(true);
                } else {
                    p.setFullSpan(false);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {

            // A null entry is the footer; every other entry is a store row.
            if (datas.get(position) == null) {
                //加载更多的返回的状态
                return 552;
            } else {
                //普通条目类型
                return 662;
            }
        }

        //设置加载更多的listener
        public void addOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
            this.mOnLoadMoreListener = mOnLoadMoreListener;
        }

        class MyHolder extends RecyclerView.ViewHolder {

            ImageView explor_image;
            TextView explor_360, title_text, loading_text, service_text;
            View itemLayout;
            TextView serviceText;

            public MyHolder(View itemView, int ViewType) {
                super(itemView);
                init(itemView, ViewType);
            }

            private void init(View itemView, int viewType) {
                switch (viewType){
                    case 662:
                        explor_image = (ImageView) itemView.findViewById(R.id.explor_image);
                        explor_360 = (TextView) itemView.findViewById(R.id.explor_360);
                        title_text = (TextView) itemView.findViewById(R.id.title_text);
                        service_text = (TextView) itemView.findViewById(R.id.service_text);
                        itemLayout = (View) itemView.findViewById(R.id.explor_list_layout);
                        serviceText = (TextView)itemView.findViewById(R.id.service_text_view);
                    break;
                    case 552:
                        loading_text = (TextView) itemView.findViewById(R.id.loadding_text);
                    break;
                }

            }
        }


    }

    /**
     * Lists one service name per row from the list given at construction, using the
     * explor_service_item layout.
     */
    class ItemSerAdapter extends RecyclerView.Adapter<ItemSerAdapter.MyHolder>{

        List<StoreListData.service> datas;

        ItemSerAdapter(List<StoreListData.service> datas){
            this.datas = datas;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(View.inflate(UIUtils.getContext(), R.layout.explor_service_item, null));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            holder.itemText.setText(datas.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder{

            TextView itemText;

            public MyHolder(View itemView) {
                super(itemView);
                itemText = (TextView)itemView.findViewById(R.id.explor_service_item_text);
            }
        }
    }
}

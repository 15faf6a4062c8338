/*
 * Shows one category's page: a full-width header with the category name and up to six brand cells,
 * followed by a three-column grid of child categories. The data is a single JSON document per
 * category URL. loadData reads any copy cached in SpUtils and shows it, then mHandler fetches the
 * URL again a second later, stores the reply under the same key and redraws only when the reply
 * differs. Because loadData can run before or after lazyLoad creates the views and adapters,
 * action and loadData each check for the other and show the cache, whichever runs second. dataJson
 * holds what is on screen and decides whether a failure shows the failure view.
 */
package com.renvedor.mobile.fragment.shop;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.fragment.MyFragment;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.brands.BrandDetailsActivity;
import com.renvedor.mobile.activity.brands.BrandsListActivity2;
import com.renvedor.mobile.activity.shop.ShopActivity;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.BrandCateData;
import com.renvedor.mobile.service.mydata.CateChildData;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.SpUtils;
import com.renvedor.mobile.utils.UIUtils;
import com.renvedor.mobile.views.LoadingStateView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CateListFragment extends MyFragment {

    private MyClassifyAdapter mMyClassifyAdapter;
    private MyBrandAdapter mMyBrandAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mCommRecyclerView;
    private LoadingStateView mLoadingStateView;

    /**
     * Built once in loadData and used both as the request URL and as the SpUtils cache key; it is
     * null until loadData runs.
     */
    private String mUrl;
    private HTTPResult<BrandCateData> mHttpResult;


    /**
     * The caller's bundle is nested under "BUNDLE", the same layout OrderRegionFragment uses.
     */
    public static CateListFragment newInstance(Bundle bundle) {
        CateListFragment mCateListFragment = new CateListFragment();
        Bundle b = new Bundle();
        b.putBundle("BUNDLE", bundle);
        mCateListFragment.setArguments(b);
        return mCateListFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activity = (MyActivity) getActivity();
        }
    }

    boolean start = true;

    @Override
    protected void lazyLoad() {
        // Guards findId and action so they run once, even if lazyLoad is called repeatedly.
        if (start) {
            start = false;
            findId();
            action();
        }
    }

    @Override
    protected void findId() {

        //  分类的商品列表
        mCommRecyclerView = (RecyclerView) view.findViewById(R.id.classify_fragment_recyc_commodity);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_lay);

        mLoadingStateView = (LoadingStateView) view.findViewById(R.id.load_view);
    }

    @Override
    protected void action() {

        //设置网格布局管理器
        MyLayoutManager myLayoutManager = new MyLayoutManager();
        //  布局管理器瀑布流的形式，item等内容
        mCommRecyclerView.setLayoutManager(myLayoutManager.setStaggeredGridLayoutManager(3, true));

        mMyClassifyAdapter = new MyClassifyAdapter(activity);
        mMyBrandAdapter = new MyBrandAdapter(activity);

        // Only the category adapter is attached here; the brand adapter is given to the header's
        // nested list when row 0 is bound.
        mCommRecyclerView.setAdapter(mMyClassifyAdapter);


        //  设置swip刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual refresh goes through message 1, which requests mUrl again after one
                // second without rereading the cache.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });

        // 加载界面，用户主动刷新
        mLoadingStateView.setMyOnRefreshListener(new LoadingStateView.MyOnRefreshListener() {
            @Override
            public void myOnRefresh() {
                // A retry from the loading view calls setViewState on it and shows the swipe
                // spinner before the same delayed request.
                mLoadingStateView.setViewState();
                mSwipeRefreshLayout.setRefreshing(true);
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });

        // A cache that loadData read before the adapters existed is shown now.
        if (!dataJson.equals("")) {
            processData(dataJson);
        }
    }

    private int gc_id;
    private String cateName;

    /**
     * Only the first call loads anything. Later calls still overwrite gc_id and cateName, so the
     * header shows the new name the next time row 0 is bound, while mUrl and the data stay on the
     * first id.
     */
    public void loadData(int id, String cateNameStr) {
        gc_id = id;
        cateName = cateNameStr;

        // 只在第一次调用时加载数据
        if (isLoadData) {
            loadData();
            isLoadData = false;
        }
    }

    boolean isLoadData = true;
    private String dataJson = "";

    private void loadData() {

        mUrl = Url.getServiceUrl() + Url.getCate(gc_id);
        // When nothing is cached the default is an empty string, and the checks here, in action
        // and in onFailure treat that as no data on screen.
        dataJson = SpUtils.getString(UIUtils.getContext(), mUrl, "");

        Message message = new Message();
        message.what = 1;
        // The request is queued before the cache is drawn, but it runs a second later through
        // mHandler, so the cached copy is normally shown first.
        mHandler.sendMessage(message);

        // 有缓存先显示缓存，否则显示刷新状态
        if (!dataJson.equals("")) {
            // processData uses the adapters made in action(); before lazyLoad has run, action()
            // shows the cache itself.
            if (null != mMyBrandAdapter) {
                processData(dataJson);
            }
        } else {
            // mSwipeRefreshLayout is assigned only in findId during lazyLoad, so it can still be
            // null here.
            if (null != mSwipeRefreshLayout) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

    }

    // 解析数据进行显示
    private void processData(String jsonStr) {
        // Needs both adapters, so it is only called once action has created them; each call
        // replaces both lists with those of the parsed document.
        mHttpResult = MyApplication.getMyGson().fromJson(jsonStr, new TypeToken<HTTPResult<BrandCateData>>() {
        }.getType());

        List<BrandCateData.Brand.BrandData> brandDataList = mHttpResult.getData().getBrand().getBrand();
        mMyBrandAdapter.setDatas(brandDataList);

        ArrayList<CateChildData> cateChildDataList = mHttpResult.getData().getCate().getCate();
        // Position 0 is always laid out as the header, so a null is inserted there: n categories
        // become n+1 rows.
        cateChildDataList.add(0, null);
        mMyClassifyAdapter.setDatas(cateChildDataList);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled, and each message schedules its own request, so two quick
            // refreshes make two requests.
            if (msg.what == 1) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadWebData();
                    }
                }, 1000);
            }
        }
    };

    private void loadWebData() {

        new MyService(activity, Request.Method.GET, mUrl, null, null, false, null) {

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String json, int statusCode) {
                // Every successful reply is written back under mUrl, replacing the copy that
                // loadData reads.
                SpUtils.putString(UIUtils.getContext(), mUrl, json);
                mSwipeRefreshLayout.setRefreshing(false);
                // 请求的数据和缓存的数据不相同重新设置数据
                if (!json.equals(dataJson)) {
                    processData(json);
                }
                // What is shown now, so a later failed refresh keeps it on screen.
                dataJson = json;
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                // The spinner is stopped on failure as well as on success, whichever way the
                // request was started.
                mSwipeRefreshLayout.setRefreshing(false);
                // 如果是缓存显示中，不显示加载失败界面
                if (dataJson.equals("")) {
                    // Reached only when neither a cached copy nor any successful reply has been
                    // shown.
                    mLoadingStateView.setLoadState();
                }
            }

            @Override
            public void onHeaders(NetworkResponse headers) {

            }
        };
    }

    @Override
    protected int setContentView(Bundle savedInstanceState) {
        return R.layout.fragment_classify;
    }

    /**
     * Adapter for the outer grid. Row 0 holds the category name and the nested brand list; every
     * later row is a child category taken from datas.
     */
    private class MyClassifyAdapter extends RecyclerView.Adapter<MyClassifyAdapter.MyHolder> {

        private static final int ITEM_VIEW_TYPE_HEADER = 0;
        private static final int ITEM_VIEW_TYPE_ITEM = 1;
        private static final int ITEM_VIEW_TYPE_LOAD = 2;

        MyActivity activity;
        List<CateChildData> datas;


        MyClassifyAdapter(MyActivity activity) {
            this.activity = activity;
            datas = new ArrayList<>();
        }

        /**
         * Takes the list reference as given; processData passes the freshly parsed list with its
         * leading null.
         */
        public void setDatas(List<CateChildData> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        public void addDatas(List<CateChildData> newDatas) {
            for (CateChildData data :
                    newDatas) {
                datas.add(data);
                notifyItemInserted(datas.size());
            }
        }


        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {

                case ITEM_VIEW_TYPE_HEADER:
                    view = LayoutInflater.from(activity).inflate(R.layout.fragment_classifty_head, null);
                    break;

                case ITEM_VIEW_TYPE_ITEM:
                    view = LayoutInflater.from(activity).inflate(R.layout.classify_commity_item, null);
                    break;

                case ITEM_VIEW_TYPE_LOAD:
                    view = LayoutInflater.from(activity).inflate(R.layout.loadding, null);
                    break;
            }
            return new MyHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            if (position == 0) {

                // cateName is read at bind time, so it reflects the latest loadData call.
                holder.headText.setText(cateName);

                // Each bind of the header gives the nested list a new three-span layout manager
                // and the shared mMyBrandAdapter.
                holder.brandRecyclerView.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(3, true));
                holder.brandRecyclerView.setAdapter(mMyBrandAdapter);

            } else {

                // datas.get(position) is used directly because the header null sits at index 0, so
                // row n shows the category at index n.
                holder.itemName.setText(datas.get(position).getName());
                RulerMapping.RenveDorImageUrl(datas.get(position).getLogo(), holder.itemIcon, 0);

                holder.classifyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();

                        // A category with an empty child list sends its own getId with category 2;
                        // one with children sends getCateId, the children as a parcelable list and
                        // category 3. Both pass the name as "title" to ShopActivity.
                        if (datas.get(position).getChild().size() == 0) {
                            bundle.putString("cateId", "" + datas.get(position).getId());
                            bundle.putInt("category", 2);

                        } else {
                            bundle.putString("cateId", "" + datas.get(position).getCateId());
                            bundle.putParcelableArrayList("data", datas.get(position).getChild());
                            bundle.putInt("category", 3);
                        }

                        bundle.putString("title", datas.get(position).getName());
                        activity.setIntent(activity, ShopActivity.class, bundle, 0);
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
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                // Only the row at layout position 0 spans all three columns; every other row is
                // set to a single column.
                p.setFullSpan(holder.getLayoutPosition() == 0);
            }
        }

        // position  0 ，头部
        //           其他，cate 列表
        // viewType 0 头部
        //          1 其他
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return ITEM_VIEW_TYPE_HEADER;  // 头部 0
            } else {
                return ITEM_VIEW_TYPE_ITEM;  // item ,1
            }
        }

        class MyHolder extends RecyclerView.ViewHolder {

            TextView itemName;
            ImageView itemIcon;
            View classifyLayout;

            TextView headText;
            RecyclerView brandRecyclerView;


            public MyHolder(View itemView, int viewType) {
                super(itemView);
                init(itemView, viewType);
            }

            private void init(View view, int viewType) {

                // Each holder looks up only the views of its own layout, so header holders have
                // null item fields and item holders have null header fields.
                switch (viewType) {
                    case ITEM_VIEW_TYPE_HEADER:
                        headText = (TextView) view.findViewById(R.id.classify_head_text);
                        brandRecyclerView = (RecyclerView) view.findViewById(R.id.classify_head_recyc);
                        break;
                    case ITEM_VIEW_TYPE_ITEM:
                        itemIcon = (ImageView) view.findViewById(R.id.classify_commity_item_image);
                        itemName = (TextView) view.findViewById(R.id.classify_commity_item_text);
                        classifyLayout = view.findViewById(R.id.classify_commity_item_layout);
                        break;
                }
            }
        }

    }

    /**
     * Adapter for the header's nested brand grid. It shows at most six cells, and the sixth cell,
     * position 5, is a "more" entry instead of a brand.
     */
    private class MyBrandAdapter extends RecyclerView.Adapter<MyBrandAdapter.MyHolder> {
        MyActivity activity;
        List<BrandCateData.Brand.BrandData> datas;

        MyBrandAdapter(MyActivity activity) {
            this.activity = activity;
            datas = new ArrayList<>();
        }

        public void setDatas(List<BrandCateData.Brand.BrandData> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public MyBrandAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.classify_brand_item, null);
            return new MyBrandAdapter.MyHolder(view);
        }

        // 第 6 个位置显示"更多"入口
        @Override
        public void onBindViewHolder(MyBrandAdapter.MyHolder holder, int position) {
            // With ten brands, positions 0 to 4 show brands and 5 shows the more entry. With
            // exactly six brands, the sixth brand is not shown because its cell becomes the more
            // entry. With five or fewer there is no more entry.
            if (position != 5) {
                // A recycled "more" cell shows its brand icon again.
                holder.itemMore.setVisibility(View.GONE);
                holder.itemIcon.setVisibility(View.VISIBLE);
                RulerMapping.RenveDorImageUrl(datas.get(position).getLogo(), holder.itemIcon, 0);

                holder.itemIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The clicked brand's id is passed as "id" to BrandDetailsActivity.
                        bundle.putInt("id", datas.get(position).getId());
                        activity.setIntent(activity, BrandDetailsActivity.class, bundle, 0);
                    }
                });
            } else {

                holder.itemMore.setVisibility(View.VISIBLE);
                holder.itemIcon.setVisibility(View.GONE);

                holder.itemMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The full brand list opens with no bundle, so it does not depend on this
                        // category.
                        activity.setIntent(activity, BrandsListActivity2.class, null, 0);
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            // Same as min(datas.size(), 6): 10 brands give 6 cells, 4 brands give 4, and none give
            // 0.
            if (datas.size() == 0) {
                return 0;
            } else if (datas.size() < 6) {
                return datas.size();
            } else {
                return 6;
            }
        }

        class MyHolder extends RecyclerView.ViewHolder {
            ImageView itemIcon;
            LinearLayout itemMore;

            public MyHolder(View itemView) {
                super(itemView);

                // Every cell inflates both the icon and the more layout, and onBindViewHolder
                // chooses which one is visible.
                itemIcon = (ImageView) itemView.findViewById(R.id.classify_brand_item_image);
                itemMore = (LinearLayout) itemView.findViewById(R.id.classify_brand_item_more);
            }
        }

    }
}

/*
 * Shows a paged list of knowledge articles beneath a banner carousel, first from JSON cached in
 * SpUtils under each request URL and then from the server. action wires the list adapter, the
 * banner pager adapter and three refresh triggers: the load-more footer, pull-to-refresh and the
 * loading-state view's retry. Each trigger posts a message to mHandler, which waits one second
 * before issuing the requests. Successful responses are cached (for the list, only when not
 * loading more) and parsed by processBannerData or processListData, which feed MyCAdapter and
 * MyAdapter. The list keeps a null entry at index 0 for the banner header and a null at the end as
 * the load-more footer, while page, pageCount, mLoadState and fail are shared by the handler, the
 * request callbacks and footer binding.
 */
package com.renvedor.mobile.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.utils.OnLoadMoreListener;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.WoKnow;
import com.renvedor.mobile.service.mydata.data;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.SpUtils;
import com.renvedor.mobile.utils.UIUtils;
import com.renvedor.mobile.views.LoadingStateView;
import com.google.gson.reflect.TypeToken;
import com.ocnyang.pagetransformerhelp.cardtransformer.AlphaAndScalePageTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeActivity extends MyActivity {

    /**
     * Serves both as the banner request URL and as the SpUtils key under which the last banner
     * response is cached.
     */
    private String mBannerUrl;
    private String bannerJson;
    private MyCAdapter mMyCAdapter;
    private ArrayList<WoKnow> mKnowBannerDatas;

    private String dataJson;
    /**
     * Serves both as the list request URL and as the SpUtils key for the cached list response;
     * next-page responses are never written under it.
     */
    private String mUrl;

    private LoadingStateView mLoadingStateView;
    private MyAdapter mMyAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds LOAD_DATA or LOAD_MORE, set by the load-more and pull-to-refresh listeners and read by
     * onSuccess to decide whether to cache and by onFailure to decide how to restore the footer;
     * the loading-state retry leaves it unchanged.
     */
    private int mLoadState = 1;
    private static final int LOAD_MORE = 0;
    private static final int LOAD_DATA = 1;

    /**
     * The page to request. It is reset to 1 on reload and raised before each load-more, while
     * pageCount comes from the last response's meta; footer binding reads both through the
     * activity.
     */
    private int page;
    private int pageCount;
    private int per_page;

    /**
     * Set when the last list request failed and cleared whenever a list response is parsed; footer
     * binding passes it to the hint.
     */
    private boolean fail;

    public KnowledgeActivity() {
        mBannerUrl = Url.getServiceUrl() + "knowledge/banner";
        bannerJson = "";

        mLoadState = 1;

        mUrl = Url.getServiceUrl() + "knowledge";
        dataJson = "";

        isFirstLoad = true;

        page = 1;
        per_page = 20;

        fail = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge);
        setActionBarTitle(1, R.mipmap.back_black, "窝知道", null, 0, 0, R.color.white, true);
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void findId() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_lay);
        mLoadingStateView = (LoadingStateView) findViewById(R.id.load_view);
    }

    @Override
    protected void action() {
        mRecyclerView.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, true));
        mMyAdapter = new MyAdapter(this);
        mRecyclerView.setAdapter(mMyAdapter);

        // The banner adapter must exist before loadBannerData writes into it and before the header
        // row is bound, since header binding hands it to the ViewPager.
        mMyCAdapter = new MyCAdapter();
        loadBannerData();
        loadListData();

        mMyAdapter.addOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Marks the request as a next page, so its response is appended and not cached;
                // the actual work runs in mHandler after the delay.
                mLoadState = LOAD_MORE;
                Message message = new Message();
                message.what = LOAD_MORE;
                mHandler.sendMessage(message);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLoadState = LOAD_DATA;

                Message message = new Message();
                message.what = LOAD_DATA;
                mHandler.sendMessage(message);
            }
        });
        mLoadingStateView.setMyOnRefreshListener(new LoadingStateView.MyOnRefreshListener() {
            @Override
            public void myOnRefresh() {
                // The retry shows the refresh spinner and hides the error view before reloading,
                // and does not touch mLoadState.
                mSwipeRefreshLayout.setRefreshing(true);
                mLoadingStateView.setViewState();
                Message message = new Message();
                message.what = LOAD_DATA;
                mHandler.sendMessage(message);
            }
        });
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 加载轮播图数据
     */
    private void loadBannerData() {
        // Cached banner JSON is drawn at once; the network banner is fetched only on the LOAD_DATA
        // path of mHandler.
        bannerJson = SpUtils.getString(UIUtils.getContext(), mBannerUrl, "");
        if (!bannerJson.equals("")) {
            processBannerData(bannerJson);
        }
    }

    private void processBannerData(String json) {
        // The banner response wraps a plain list in HTTPResult; the anonymous TypeToken keeps that
        // generic type for Gson.
        mKnowBannerDatas = ((HTTPResult<ArrayList<WoKnow>>) MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<ArrayList<WoKnow>>>() {
        }.getType())).getData();
        mMyCAdapter.setDatas(mKnowBannerDatas);
    }

    private void loadBannerWebData() {
        // Only onSuccess acts: the response replaces the cache entry and the carousel, while
        // start, failure and headers are ignored.
        new MyService(this, Request.Method.GET, mBannerUrl, null, null, false, null) {
            @Override
            public void onStart(String cacheData) {
            }

            @Override
            public void onSuccess(String result, int code) {
                SpUtils.putString(UIUtils.getContext(), mBannerUrl, result);
                processBannerData(result);
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
            }

            @Override
            public void onHeaders(NetworkResponse networkResponse) {
            }
        };
    }

    /**
     * Lets the cached list be drawn only once; loadListData clears it after rendering the cache.
     */
    private boolean isFirstLoad;

    private void loadListData() {
        // A network reload is scheduled through LOAD_DATA in every case; the cache, if present on
        // the first call, is drawn while that request is pending, and otherwise the spinner shows
        // until it completes.
        dataJson = SpUtils.getString(UIUtils.getContext(), mUrl, "");
        Message message = new Message();
        message.what = LOAD_DATA;
        mHandler.sendMessage(message);
        if (!dataJson.equals("") && isFirstLoad) {
            isFirstLoad = false;
            processListData(dataJson);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    private void processListData(String json) {
        // Any parsed response clears the failure flag, stops the spinner and shows the list before
        // its content is applied.
        fail = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mRecyclerView.setVisibility(View.VISIBLE);
        mLoadingStateView.setViewState();
        HTTPResult<data<WoKnow>> httpResult = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<data<WoKnow>>>() {}.getType());
        if (httpResult.getData() != null) {
            pageCount = httpResult.getData().get_meta().getPageCount();
            ArrayList<WoKnow> items = httpResult.getData().getItems();
            //加载更多出
            items.add(null);
            // page above 1 means a load-more response, so page is synced to the server's current
            // page and the items plus their new footer are appended after the handler removed the
            // old footer. Example: a first page of 20 becomes [null, 20 items, null], 22 rows, and
            // page 2 then adds 21 rows after 21 remain.
            if (page > 1) {
                page = httpResult.getData().get_meta().getCurrentPage();
                mMyAdapter.addDatas(items);
            } else {
                //头文件占位
                items.add(0, null);
                // A first page replaces the whole list, so a reload drops every earlier page.
                mMyAdapter.setDatas(items);
                if (items.size() == 1) {
                    mRecyclerView.setVisibility(View.GONE);
                    mLoadingStateView.setLoadState();
                    mLoadingStateView.setLoadState(6);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mLoadingStateView.setViewState();
                }
            }
        }
    }

    private void loadListWebData() {
        Map<String, String> map = new HashMap<>();
        // Sent as the page and per-page query values; per_page stays 20.
        map.put("page", "" + page);
        map.put("per-page", "" + per_page);
        new MyService(this, Request.Method.GET, mUrl, map, null, false, null) {
            @Override
            public void onStart(String cacheData) {
            }

            @Override
            public void onSuccess(String result, int code) {
                // Next-page responses are not cached, so the entry under mUrl is replaced only by
                // reload responses.
                if (mLoadState != LOAD_MORE) {
                    SpUtils.putString(UIUtils.getContext(), mUrl, result);
                }
                processListData(result);
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                // The footer hint reads this flag when the footer is bound or rebound below.
                fail = true;
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed load-more puts page back, so the next one asks for the same page.
                if (page > 1) page--;
                // A null footer is added back, because load-more removed the old one; a list that
                // still ends in its footer (a failed pull-to-refresh) has that one bound again.
                // With a cached list and a failed pull-to-refresh, the list already on screen is
                // kept unchanged.
                if (dataJson.equals("") || mLoadState == LOAD_MORE) {
                    ArrayList<WoKnow> nulls = new ArrayList<WoKnow>();
                    nulls.add(null);
                    // A size above 1 with a null last entry means the footer is still there, so
                    // rebinding it is enough for the hint to see fail.
                    if (mMyAdapter.datas.size() > 1 && mMyAdapter.datas.get(mMyAdapter.datas.size() - 1) == null) {
                        mMyAdapter.notifyItemChanged(mMyAdapter.datas.size() - 1);
                    } else if (mMyAdapter.datas.size() > 0) {
                        mMyAdapter.addDatas(nulls);
                    } else {
                        mMyAdapter.setDatas(nulls);
                        mLoadingStateView.setLoadState();
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onHeaders(NetworkResponse networkResponse) {
            }
        };
    }

    /**
     * Created on the thread that builds the activity, so the delayed runnables, and the requests
     * they issue, run on that thread's looper; both cases wait 1000 ms before acting.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_MORE:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // page is raised before the request and lowered again by onFailure.
                            // The footer is removed first so processListData can append the new
                            // page plus a fresh footer; notifyItemRemoved uses the new size, which
                            // is the footer's old index (22 rows: footer 21 removed, size 21,
                            // notify 21).
                            page++;
                            mMyAdapter.datas.remove(mMyAdapter.datas.size() - 1);
                            mMyAdapter.notifyItemRemoved(mMyAdapter.datas.size());
                            loadListWebData();
                        }
                    }, 1000);
                     break;
                case LOAD_DATA:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A reload restarts at page 1 and refetches the banner as well.
                            page = 1;
                            loadBannerWebData();
                            loadListWebData();
                        }
                    }, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Row rules: index 0 is the banner header, a null entry elsewhere is the load-more footer, and
     * anything else is an article. setDatas keeps the list it is given, so processListData's items
     * list becomes the adapter's storage.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        private static final int ITEM_VIEW_TYPE_HEADER = 0;
        private static final int ITEM_VIEW_TYPE_ITEM = 1;
        private static final int ITEM_VIEW_TYPE_LOAD = 2;

        List<WoKnow> datas;
        KnowledgeActivity activity;
        OnLoadMoreListener onLoadMoreListener;
        MyHolder holder;

        MyAdapter(KnowledgeActivity a) {
            this.activity = a;
            this.datas = new ArrayList<WoKnow>();
        }

        public void setDatas(List<WoKnow> data) {
            datas = data;
            notifyDataSetChanged();
        }

        /**
         * Appends one entry at a time, notifying each insert at its own index.
         */
        public void addDatas(List<WoKnow> data) {
            for (WoKnow woKnow : data) {
                datas.add(woKnow);
                notifyItemInserted(datas.size() - 1);
            }
        }

        @Override
        public MyAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case ITEM_VIEW_TYPE_HEADER:
                    view = LayoutInflater.from(activity).inflate(R.layout.know_head_layout, null);
                    break;
                case ITEM_VIEW_TYPE_ITEM:
                    view = LayoutInflater.from(activity).inflate(R.layout.know_list_item, null);
                    break;
                case ITEM_VIEW_TYPE_LOAD:
                    view = LayoutInflater.from(activity).inflate(R.layout.loadding, null);
                    break;
            }
            // MyHolder looks up only the views of its type, so the other view fields stay null.
            final MyHolder myHolder = new MyHolder(view, viewType);
            return myHolder;
        }

        @Override
        public void onBindViewHolder(MyAdapter.MyHolder holder, final int position) {
            this.holder = holder;
            if (position == 0) {
                // The header height keeps a 19:31 ratio to the screen width, dividing in integers
                // first: a width of 1080 gives 1080 / 31 = 34, times 19 = 646 px.
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                float height = width / 31 * 19 ;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.itemVp.getLayoutParams();
                params.height = (int) height;
                holder.itemVp.setLayoutParams(params);

                // The carousel is configured on every header bind; pages sit 10 dp apart and up to
                // three pages are kept alive on each side.
                holder.itemVp.setPageTransformer(true, new AlphaAndScalePageTransformer());
                holder.itemVp.setPageMargin(UIUtils.dip2Px(10));
                holder.itemVp.setOffscreenPageLimit(3);
                holder.itemVp.setAdapter(mMyCAdapter);
                // With more than two banners it starts on the second page, so a page exists on
                // each side of the current one.
                if (mMyCAdapter.mData.size() > 2 ) {
                    holder.itemVp.setCurrentItem(1);
                }
            } else {
                if (datas.get(position) == null) {
                    // The footer hint gets the page numbers, the load-more listener and the
                    // activity's failure flag.
                    RulerMapping.RequestSuccessHint(activity.pageCount, activity.page, onLoadMoreListener, holder.loading_text, fail);
                } else {
                    holder.itemText.setText(datas.get(position).getTitle());
                    if (datas.get(position).getCate().size() > 0) {
                        // Categories are joined as "#" followed by comma-separated names, with no
                        // comma before the first because cateText is still "#"; names A and B give
                        // "#A,B".
                        String cateText = "#";
                        for (int i = 0; i < datas.get(position).getCate().size(); i++) {
                            if (cateText.equals("#")) {
                                cateText = cateText + datas.get(position).getCate().get(i).getName();
                            } else {
                                cateText = cateText + "," + datas.get(position).getCate().get(i).getName();
                            }
                        }
                        holder.itemType.setText(cateText);
                    }
                    RulerMapping.RenveDorImageUrl(datas.get(position).getImg(), holder.itemIcon, 0);
                    // The listener captures the bound position and reads datas at click time to
                    // open Web with the article's detail URL, title, icons, image and id.
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle b = new Bundle();
                            b.putString("URL", Url.getWoKnow() + "know.html#/knowdetail?" + Url.WoKnows(datas.get(position).getId()));
                            b.putString("TITLE", datas.get(position).getTitle());
                            b.putInt("ONE", R.mipmap.share_1);
                            b.putInt("TWO", R.mipmap.follow_web);
                            b.putString("CONTENT", datas.get(position).getTitle());
                            b.putString("IMG", datas.get(position).getImg());
                            b.putInt("ID", datas.get(position).getId());
                            setIntent(activity, Web.class, b, 0);
                        }
                    });
                }
            }
        }

        public void addOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the header whatever its entry holds; later null entries are footers.
            if (position == 0){
                return ITEM_VIEW_TYPE_HEADER;
            }else if(datas.get(position)==null){
                return ITEM_VIEW_TYPE_LOAD;
            }else{
                return ITEM_VIEW_TYPE_ITEM;
            }
        }

        class MyHolder extends RecyclerView.ViewHolder {

            ImageView itemIcon;
            TextView itemText, itemType, loading_text;
            View itemLayout;
            ViewPager itemVp;

            public MyHolder(View itemView, int ViewType) {
                super(itemView);
                init(itemView, ViewType);
            }

            private void init(View view, int ViewType) {
                switch (ViewType) {
                    case ITEM_VIEW_TYPE_HEADER:
                        itemVp = (ViewPager) view.findViewById(R.id.know_c_vp);
                        break;
                    case ITEM_VIEW_TYPE_ITEM:
                        itemIcon = (ImageView) view.findViewById(R.id.know_list_icon);
                        itemText = (TextView) view.findViewById(R.id.know_list_text);
                        itemType = (TextView) view.findViewById(R.id.know_list_type);
                        itemLayout = view.findViewById(R.id.know_list_layout);
                        break;
                    case ITEM_VIEW_TYPE_LOAD:
                        loading_text = (TextView) view.findViewById(R.id.loadding_text);
                        break;
                }
            }
        }
    }

    /**
     * Pager adapter for the banner carousel; each page's view is its own key object, which
     * isViewFromObject compares by identity.
     */
    class MyCAdapter extends PagerAdapter {
        List<WoKnow> mData = new ArrayList<>();

        public void setDatas(List<WoKnow> datas) {
            // Replaces the list reference, so getCount follows the new list.
            mData = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A fresh view is inflated for each page and added to the container; destroyItem
            // removes it again.
            View item = View.inflate(KnowledgeActivity.this, R.layout.know_c_item, null);
            ImageView iv = (ImageView) item.findViewById(R.id.know_c_icon);
            TextView tv = (TextView) item.findViewById(R.id.know_c_text);

            RulerMapping.RenveDorImageUrl(mData.get(position).getImg(), iv, 0);

            // A banner click opens Web with the same extras as a list row, read from mData at
            // click time.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("URL", Url.getWoKnow() + "know.html#/knowdetail?" + Url.WoKnows(mData.get(position).getId()));
                    b.putString("TITLE", mData.get(position).getTitle());
                    b.putInt("ONE", R.mipmap.share_1);
                    b.putInt("TWO", R.mipmap.follow_web);
                    b.putString("CONTENT", mData.get(position).getTitle());
                    b.putString("IMG", mData.get(position).getImg());
                    b.putInt("ID", mData.get(position).getId());
                    setIntent(KnowledgeActivity.this, Web.class, b, 0);
                }
            });
            container.addView(item);
            return item;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

/*
 * Shows a list of construction entries, each with an image, name and description, and opens a Web
 * screen for an entry when its image is tapped. The last successful reply is stored in SpUtils
 * under the request URL. On the first load this cached JSON is shown at once, while a network
 * reload runs in the background. Every load goes through handler message 1, which waits one second
 * before calling loadWebData; swipe-to-refresh and the loading view's retry take the same path.
 * processData turns a JSON reply into adapter data and switches between the list, the empty state
 * and the error state.
 */
package com.renvedor.mobile.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.utils.AccountValidatorUtil;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.CraftListData;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.SpUtils;
import com.renvedor.mobile.utils.UIUtils;
import com.renvedor.mobile.views.LoadingStateView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CraftActivity extends MyActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LoadingStateView mLoadingStateView;
    private MyAdapter mMyAdapter;
    /**
     * Set by a failed request and cleared whenever data is rendered.
     */
    private boolean fail = false;
    /**
     * Starts as LOAD_DATA, which refresh also sets. With LOAD_MORE a reply is not cached, and a
     * failure always shows the error view.
     */
    private int mLoadState = 1;
    private static final int LOAD_MORE = 0, LOAD_DATA = 1;
    private String mUrl = Url.getServiceUrl() + Url.tech;
    /**
     * Cached reply read in loadData; an empty string means no cache. In that case a failed request
     * replaces the list with the error view.
     */
    private String dataJson = "";
    /**
     * Makes the cache render only once per activity, even if loadData runs again.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_craft);
        setActionBarTitle(1, R.mipmap.back_black, "施工工艺间", null, 0, 0, R.color.white, true);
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
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLoadState = LOAD_DATA;
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });
        mLoadingStateView.setMyOnRefreshListener(new LoadingStateView.MyOnRefreshListener() {
            @Override
            public void myOnRefresh() {
                // Retrying shows the refresh spinner and restores the normal view state before the
                // delayed reload.
                mSwipeRefreshLayout.setRefreshing(true);
                mLoadingStateView.setViewState();
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });
        loadData();
    }

    // Message 1 loads the list from the server after a one second delay
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Each message schedules its own request, so two quick refreshes send two
                // requests.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadWebData();
                    }
                }, 1000);
            }
        }
    };

    /**
     * The network reload is always scheduled. The cached list is shown right away only on the
     * first load with a non-empty cache; otherwise the spinner runs until processData or the
     * failure callback stops it.
     */
    private void loadData() {
        dataJson = SpUtils.getString(UIUtils.getContext(), mUrl, "");
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
        if (!dataJson.equals("") && isFirstLoad) {
            isFirstLoad = false;
            processData(dataJson);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Stops the spinner and hands the parsed list to the adapter. An empty list hides the
     * RecyclerView and puts the loading view into state 6; any other list makes the RecyclerView
     * visible again.
     */
    private void processData(String json) {
        fail = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mRecyclerView.setVisibility(View.VISIBLE);
        mLoadingStateView.setViewState();
        Type type = new TypeToken<HTTPResult<ArrayList<CraftListData>>>() {
        }.getType();
        HTTPResult<ArrayList<CraftListData>> mResult = MyApplication.getMyGson().fromJson(json, type);
        ArrayList<CraftListData> datas = mResult.getData();
        mMyAdapter.setDatas(datas);
        if (datas.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mLoadingStateView.setLoadState();
            mLoadingStateView.setLoadState(6);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLoadingStateView.setViewState();
        }
    }

    private void loadWebData() {
        HashMap<String, String> map = new HashMap<>();
        new MyService(this, Request.Method.GET, mUrl, map, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String json, int code) {
                // Only replies that are not LOAD_MORE replace the cache that loadData reads on the
                // next visit.
                if (mLoadState != LOAD_MORE) {
                    SpUtils.putString(UIUtils.getContext(), mUrl, json);
                }
                processData(json);
            }

            @Override
            public void onFailure(Throwable t, String cacheData) {
                fail = true;
                mSwipeRefreshLayout.setRefreshing(false);
                // When a cached list was shown, a failed refresh keeps it on screen. dataJson is
                // read only in loadData, so a reply cached later does not change this check.
                if (dataJson.equals("") || mLoadState == LOAD_MORE) {
                    mLoadingStateView.setLoadState();
                    mRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }

    /**
     * Binds CraftListData entries to the craft_list_item views and starts the Web screen on an
     * image tap.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        CraftActivity activity;
        List<CraftListData> mDatas;

        MyAdapter(CraftActivity activity) {
            this.activity = activity;
            mDatas = new ArrayList<>();
        }

        public void setDatas(List<CraftListData> datas) {
            // The adapter keeps the given list itself, so getItemCount and the click handlers read
            // that same list.
            mDatas = datas;
            this.notifyDataSetChanged();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.craft_list_item, null);
            MyHolder holder = new MyHolder(view, viewType);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            RulerMapping.RenveDorImageUrl(mDatas.get(position).getImg(), holder.itemIcon, 0);
            holder.itemTitle.setText(mDatas.get(position).getName());
            holder.itemText.setText(mDatas.get(position).getDesc());
            holder.itemIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // position is fixed when the row is bound, and the entry is looked up only at
                    // click time.
                    String url = mDatas.get(position).getUrl();
                    if (!AccountValidatorUtil.isUrl(url)) {
                        url = "http:" + url;
                    }
                    // The Web screen receives the address under "URL" and the entry's name under
                    // "TITLE".
                    bundle.putString("URL", url);
                    bundle.putString("TITLE", mDatas.get(position).getName());
                    activity.setIntent(activity, Web.class, bundle, 0);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            ImageView itemIcon;
            TextView itemTitle, itemText;

            public MyHolder(View itemView, int viewType) {
                super(itemView);
                init(itemView, viewType);
            }

            /**
             * viewType is passed through but not used for the lookups; every row uses the same
             * three views.
             */
            private void init(View itemView, int viewType) {
                itemIcon = (ImageView) itemView.findViewById(R.id.craft_item_icon);
                itemTitle = (TextView) itemView.findViewById(R.id.craft_item_title);
                itemText = (TextView) itemView.findViewById(R.id.craft_item_text);
            }
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of furniture styles for the style id passed in the launch
 * extras. The list is fetched with GET requests that carry page, per-page and style parameters.
 * Every load goes through mHandler, which waits one second, then resets or advances page and calls
 * loadWebData; processData or onFailure then updates the adapter and the empty or error view. Each
 * successful load leaves a null entry at the end of the adapter list, which renders as a footer
 * that hands paging state and the load-more listener to RulerMapping.RequestSuccessHint. Tapping
 * an item's image opens FuStyleDetailActivity with a shared-element transition.
 */
package com.renvedor.mobile.activity.shop;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityOptionsCompat;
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
import com.renvedor.core.utils.OnLoadMoreListener;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.FuStyleListData;
import com.renvedor.mobile.service.mydata.data;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.UIUtils;
import com.renvedor.mobile.views.LoadingStateView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FuStyleListActivity extends MyActivity {

    /**
     * LOAD_MORE and LOAD_DATA serve both as Message.what codes for mHandler and as values of
     * mLoadState; LOAD_VIEW and ITEM_LAYOUT are the adapter's view types for the footer and for a
     * style row.
     */
    private final static int LOAD_MORE = 0;
    private final static int LOAD_DATA = 1;
    private final static int LOAD_VIEW = 110;
    private final static int ITEM_LAYOUT = 662;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * page is 1-based: LOAD_DATA resets it to 1, LOAD_MORE increments it before each request, and
     * a later page then takes the server's currentPage. pageCount holds the server's page total
     * from the last success.
     */
    private int page = 1;
    private int per_page = 20;
    private int pageCount;
    /**
     * fail is set by onFailure and cleared by processData; the footer binding reads it to tell the
     * hint helper whether the last request failed.
     */
    private boolean fail = false;

    /**
     * mLoadState tells onFailure whether the failed request was a load-more, which decides how the
     * list is restored.
     */
    private int mLoadState = LOAD_DATA;
    private MyAdapter mMyAdapter;
    private LoadingStateView mLoadingStateView;

    private String mUrl = Url.getServiceUrl() + Url.shop_furniture;
    private String style = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_craft);
        setActionBarTitle(1, R.mipmap.back_black, "家具风格列表", null, 0, 0, R.color.white, true);

        getActionBarBack(FuStyleListActivity.this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Relies on findId having assigned the three views, then wires the adapter, listeners and
     * title, and starts the first load. The "name" extra, when present, replaces the fixed title
     * set in onCreate.
     */
    @Override
    protected void action() {
        mRecyclerView.setPadding(UIUtils.dip2Px(16), UIUtils.dip2Px(16), UIUtils.dip2Px(16), UIUtils.dip2Px(4));
        mRecyclerView.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, true));

        mMyAdapter = new MyAdapter(FuStyleListActivity.this);

        mRecyclerView.setAdapter(mMyAdapter);


        getActionBarBack(FuStyleListActivity.this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getIn().getString("name") != null) {
            getActionBarTitleTextView(FuStyleListActivity.this).setText(getIn().getString("name"));
        }

        mSwipeRefreshLayout.setOnRefreshListener(new RefreshListener());
        mMyAdapter.addOnLoadMoreListener(new LoadMoreListener());
        mLoadingStateView.setMyOnRefreshListener(new MyRefreshListener());

        loadData();
    }

    /**
     * Starts the refresh spinner at once, although the request itself only starts after mHandler's
     * one-second delay.
     */
    private void loadData() {
        mSwipeRefreshLayout.setRefreshing(true);
        Message msg = new Message();
        msg.what = LOAD_DATA;
        mHandler.sendMessage(msg);
    }

    /**
     * Parses the response as an HTTPResult wrapping data<FuStyleListData>, whose meta gives the
     * page count and current page. page is still above 1 only for a load-more, since LOAD_DATA
     * resets it to 1 before requesting, so page 1 replaces the list and later pages append.
     * Example: a first page of 20 items becomes 21 entries with the footer; a later page of 20
     * appends to the 20 items left after the footer was removed, giving 41.
     */
    private void processData(String json) {
        fail = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mRecyclerView.setVisibility(View.VISIBLE);
        mLoadingStateView.setViewState();
        HTTPResult<data<FuStyleListData>> httpResults = null;
        httpResults = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<data<FuStyleListData>>>() {
        }.getType());

        pageCount = httpResults.getData().get_meta().getPageCount();

        ArrayList<FuStyleListData> datas = httpResults.getData().getItems();
        // a trailing null entry is shown as the load-more footer
        datas.add(null);
        if (page > 1) {
            page = httpResults.getData().get_meta().getCurrentPage();
            mMyAdapter.addDatas(datas);
        } else {
            mMyAdapter.setDatas(datas);
            // Size 1 means the server returned no items and only the footer is present, so the
            // list is hidden and the empty state is shown.
            if (datas.size() == 1) {
                mRecyclerView.setVisibility(View.GONE);
                mLoadingStateView.setLoadState();
                mLoadingStateView.setLoadState(6);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mLoadingStateView.setViewState();
            }
        }
    }

    /**
     * Builds and sends the request, reading the style id from the "id" extra each time; the result
     * comes back through onSuccess or onFailure below.
     */
    private void loadWebData() {
        style = getIn().getString("id");
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("per-page", per_page + "");
        map.put("style", style);
        new MyService(FuStyleListActivity.this, Request.Method.GET, mUrl, map, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String response, int result) {
                processData(response);
            }

            @Override
            public void onHeaders(NetworkResponse headers) {

            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                fail = true;
                mSwipeRefreshLayout.setRefreshing(false);
                // A load-more request removed the footer before sending, so a null footer is put
                // back for the footer to show the failure. If the adapter holds nothing, the
                // footer becomes the only entry and the error view replaces the list. A failed
                // first load or refresh hides the list behind the error view.
                if (mLoadState == LOAD_MORE) {

                    List<FuStyleListData> mDatas = new ArrayList<FuStyleListData>();
                    mDatas.add(null);
                    if (mMyAdapter.mDatas.size() > 0) {
                        mMyAdapter.addDatas(mDatas);
                    } else {
                        mMyAdapter.setDatas(mDatas);
                        mLoadingStateView.setLoadState();
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    mLoadingStateView.setLoadState();
                    mRecyclerView.setVisibility(View.GONE);
                }
            }

        };
    }

    /**
     * Holds the style rows plus null footer entries; getItemViewType maps each null to LOAD_VIEW
     * and every other entry to ITEM_LAYOUT.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        MyHolder holder;
        FuStyleListActivity activity;
        List<FuStyleListData> mDatas;
        private OnLoadMoreListener mOnLoadMoreListener;

        MyAdapter(FuStyleListActivity activity) {
            this.activity = activity;
            mDatas = new ArrayList<>();
        }

        /**
         * Replaces the list with the caller's list object itself and redraws every row.
         */
        public void setDatas(List<FuStyleListData> datas) {
            this.mDatas = datas;
            notifyDataSetChanged();
        }

        /**
         * Appends one entry at a time, announcing each insertion at the new last index so existing
         * rows are not rebound.
         */
        public void addDatas(List<FuStyleListData> datas) {
            for (FuStyleListData m : datas) {
                mDatas.add(m);
                notifyItemInserted(mDatas.size() - 1);
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = null;
            switch (viewType) {
                case LOAD_VIEW:
                    v = LayoutInflater.from(activity).inflate(R.layout.loadding, null);
                    break;
                case ITEM_LAYOUT:
                    v = LayoutInflater.from(activity).inflate(R.layout.fu_style_list_item, null);
                    break;
            }
            return new MyHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(final MyHolder holder, final int position) {
            this.holder = holder;
            // A null entry is the footer: it passes pageCount, page, the load-more listener, its
            // text view and fail to RulerMapping.RequestSuccessHint. This is the only place the
            // adapter uses mOnLoadMoreListener.
            if (mDatas.get(position) == null) {
                RulerMapping.RequestSuccessHint(activity.pageCount, activity.page, mOnLoadMoreListener, holder.loading_text, fail);
            } else {
                final String img = mDatas.get(position).getBanner();
                RulerMapping.RenveDorImageUrl(img, holder.itemIcon, 0);
                holder.itemTitle.setText(mDatas.get(position).getTitle());
                holder.itemText.setText(mDatas.get(position).getDesc());
                // The click opens FuStyleDetailActivity with the banner image, id and title as
                // extras. On Lollipop and later the image view gets the transition name "image",
                // matching the name given to makeSceneTransitionAnimation.
                holder.itemIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(activity, FuStyleDetailActivity.class);
                        in.putExtra("image", img);
                        in.putExtra("id", mDatas.get(position).getId());
                        in.putExtra("title", mDatas.get(position).getTitle());

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            holder.itemIcon.setTransitionName("image");
                        }

                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, holder.itemIcon, "image");
                        activity.startActivity(in, options.toBundle());
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        public void addOnLoadMoreListener(OnLoadMoreListener listener) {
            mOnLoadMoreListener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            if (mDatas.get(position) == null) {
                return LOAD_VIEW;
            } else {
                return ITEM_LAYOUT;
            }
        }

        class MyHolder extends RecyclerView.ViewHolder {
            ImageView itemIcon;
            TextView itemTitle, itemText, loading_text;

            public MyHolder(View view, int type) {
                super(view);
                init(view, type);
            }

            /**
             * Each holder looks up only the views of its own type, so a footer holder has only
             * loading_text and a row holder has the other three; onBindViewHolder depends on the
             * view type matching the entry.
             */
            private void init(View view, int type) {

                switch (type) {
                    case LOAD_VIEW:
                        loading_text = (TextView) view.findViewById(R.id.loadding_text);
                        break;
                    case ITEM_LAYOUT:
                        itemIcon = (ImageView) view.findViewById(R.id.fu_style_item_icon);
                        itemTitle = (TextView) view.findViewById(R.id.fu_style_item_title);
                        itemText = (TextView) view.findViewById(R.id.fu_style_item_text);
                        break;
                }
            }

        }

    }

    /**
     * Each message schedules its work one second later on this same handler. LOAD_DATA sets page
     * to 1 before requesting; LOAD_MORE increments page and first removes the trailing footer, so
     * processData can append the next page and its own footer. Example: with 21 entries, index 20
     * is removed and notifyItemRemoved(20) uses the new size.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            loadWebData();
                        }
                    }, 1000);

                    break;
                case LOAD_MORE:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            mMyAdapter.mDatas.remove(mMyAdapter.mDatas.size() - 1);
                            mMyAdapter.notifyItemRemoved(mMyAdapter.mDatas.size());
                            loadWebData();
                        }
                    }, 1000);
                    break;
            }
        }
    };

    /**
     * Pull-to-refresh sets mLoadState to LOAD_DATA, so a failure is handled as a full-list
     * failure.
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            mLoadState = LOAD_DATA;
            Message msg = new Message();
            msg.what = LOAD_DATA;
            mHandler.sendMessage(msg);
        }
    }

    private class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void loadMore() {
            mLoadState = LOAD_MORE;
            Message msg = new Message();
            msg.what = LOAD_MORE;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Retry from the error view shows the spinner and the list state again before queuing a
     * LOAD_DATA message. Unlike RefreshListener, it leaves mLoadState as it was.
     */
    private class MyRefreshListener implements LoadingStateView.MyOnRefreshListener {
        @Override
        public void myOnRefresh() {
            mSwipeRefreshLayout.setRefreshing(true);
            mLoadingStateView.setViewState();
            Message msg = new Message();
            msg.what = LOAD_DATA;
            mHandler.sendMessage(msg);
        }
    }
}

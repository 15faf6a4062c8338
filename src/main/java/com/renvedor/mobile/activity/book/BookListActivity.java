/*
 * Shows the user's bookings as a paged list with pull-to-refresh and load-more. loadData renders
 * the first-page JSON cached in SharedPreferences under the request URL, and every refresh or
 * load-more goes through mHandler, which waits one second, sets page and calls loadWebData.
 * processData parses a successful response and replaces or extends MyAdapter's rows, keeping a
 * null row as a footer when there is more than one page; onFailure steps page back and shows that
 * footer with fail set. Rows open BookInfoActivity, and the empty state opens BookTextActivity,
 * whose OK result triggers a refresh.
 */
package com.renvedor.mobile.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.renvedor.mobile.service.mydata.BookListData;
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

/**
 * 预约列表
 */
public class BookListActivity extends MyActivity {

    /**
     * Message codes for mHandler, also stored in mLoadState so the response handlers can tell a
     * load-more request from a refresh.
     */
    private static final int LOAD_MORE = 0x00;
    private static final int LOAD_DATA = 0x01;

    private RecyclerView mRecyclerView;
    /**
     * page is the page being requested or last loaded, starting at 1; per_page is sent as
     * per-page; pageCount comes from each response's meta and is read by the footer binding.
     */
    private int page = 1, per_page = 20, pageCount;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MyAdapter mMyAdapter;
    /**
     * Set by each request's callbacks and passed to the footer binding in onBindViewHolder.
     */
    private boolean fail = false;
    private LoadingStateView mLoadingStateView;
    /**
     * Decides whether a success is cached and whether a failure reaches the footer handling; set
     * by the refresh and load-more listeners.
     */
    private int mLoadState = LOAD_DATA;
    /**
     * Used both as the request URL and as the SharedPreferences key of the cached response.
     */
    private String mUrl = Url.getServiceUrl() + "booking";
    /**
     * The cached JSON read in loadData; an empty string means nothing was cached, which lets a
     * failed refresh show the footer.
     */
    private String dataJson = "";
    /**
     * Lets the cache be rendered only once per activity instance.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_list);

        setActionBarTitle(4, R.mipmap.back_black, "我的预约", null, 0, 0, R.color.white, true);

    }

    @Override
    protected void findId() {

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_lay);
        mLoadingStateView = (LoadingStateView) findViewById(R.id.load_view);
    }


    @Override
    protected void action() {

        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRecyclerView.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, true));
        mMyAdapter = new MyAdapter(BookListActivity.this);
        mRecyclerView.setAdapter(mMyAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // mLoadState is set before the message so the response handlers know this was a
                // refresh.
                mLoadState = LOAD_DATA;
                Message message = new Message();
                message.what = LOAD_DATA;
                mHandler.sendMessage(message);
            }
        });
        mMyAdapter.addOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Marked as load-more so the response is not cached and a failure appends the
                // footer.
                mLoadState = LOAD_MORE;
                Message message = new Message();
                message.what = LOAD_MORE;
                mHandler.sendMessage(message);
            }
        });
        // Needs mMyAdapter already set, since rendering cached JSON fills it.
        loadData();
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_MORE:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // page is raised before the request and lowered again in onFailure, so
                            // it names the page being fetched.
                            page++;
                            // The last row is the null footer added by processData; removing it
                            // lets the next page follow the real items. Example: 20 rows plus
                            // footer (21) become 20, and the next page's 20 plus footer make 41.
                            mMyAdapter.datas.remove(mMyAdapter.datas.size() - 1);
                            mMyAdapter.notifyItemRemoved(mMyAdapter.datas.size());
                            loadWebData();
                        }
                    }, 1000);
                    break;
                case LOAD_DATA:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A refresh always restarts from page 1, which makes processData
                            // replace the list instead of appending.
                            page = 1;
                            loadWebData();
                        }
                    }, 1000);
                    break;
            }
        }
    };

    private void loadData() {
        // Reads the response saved by the last cached refresh, or an empty string if there is
        // none.
        dataJson = SpUtils.getString(UIUtils.getContext(), mUrl, "");
        Message message = new Message();
        message.what = LOAD_DATA;
        // The network refresh is queued first but runs after the one-second delay, so cached rows
        // appear at once and are replaced when it returns.
        mHandler.sendMessage(message);
        if (!dataJson.equals("") && isFirstLoad) {
            isFirstLoad = false;
            processData(dataJson);
        } else {
            // Without cached data, or on any later call, the spinner shows until the request ends.
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    private void processData(String result) {
        mSwipeRefreshLayout.setRefreshing(false);
        //将json数据变为实体类(建造类型匹配对象，调用泛型)
        HTTPResult<data<BookListData>> listData = MyApplication.getMyGson().fromJson(result, new TypeToken<HTTPResult<data<BookListData>>>() {
        }.getType());
        mRecyclerView.setVisibility(View.VISIBLE);
        mLoadingStateView.setViewState();
        // Stored for the footer binding, which receives it together with page.
        pageCount = listData.getData().get_meta().getPageCount();
        //实体类中提取数据到List
        List<BookListData> items = listData.getData().getItems();
        //页数大于1添加null脚标 页数小于于1不添加脚标
        if (listData.getData().get_meta().getPageCount() > 1) {
            // The footer row is added whenever there is more than one page, the last page
            // included; with a single page the list has no footer.
            items.add(null);
        }
        // page is above 1 only during a load-more, because refreshes set it to 1 first; the
        // server's currentPage then replaces the local count.
        if (page > 1) {
            //获取当前页面
            page = listData.getData().get_meta().getCurrentPage();
            mMyAdapter.addDatas(items);
        } else {
            if (items.size() == 0) {
                // An empty first page hides the list and gives the loading-state view a refresh
                // action that opens BookTextActivity with source 3 and request code 1, answered in
                // onActivityResult.
                mLoadingStateView.setLoadState(5);
                mLoadingStateView.setLoadState();
                mRecyclerView.setVisibility(View.GONE);
                mLoadingStateView.setMyOnRefreshListener(new LoadingStateView.MyOnRefreshListener() {
                    @Override
                    public void myOnRefresh() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("source", 3);
                        setIntent(BookListActivity.this, BookTextActivity.class, bundle, 1);
                    }
                });
            } else {
                mLoadingStateView.setLoadState(0);
                mLoadingStateView.setViewState();
                mRecyclerView.setVisibility(View.VISIBLE);
                // With rows present, the loading-state view's refresh reloads the first page
                // through mHandler, as pull-to-refresh does.
                mLoadingStateView.setMyOnRefreshListener(new LoadingStateView.MyOnRefreshListener() {
                    @Override
                    public void myOnRefresh() {
                        mSwipeRefreshLayout.setRefreshing(true);
                        mLoadingStateView.setViewState();
                        Message message = new Message();
                        message.what = LOAD_DATA;
                        mHandler.sendMessage(message);
                    }
                });
            }
            // The adapter keeps this list object itself, so later addDatas calls append to it.
            mMyAdapter.setDatas(items);
        }
    }

    private void loadWebData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("per-page", per_page + "");
        new MyService(this, Request.Method.GET, mUrl, map, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }
            @Override
            public void onSuccess(String result, int code) {
                fail = false;
                // Load-more responses are not saved, so a later page does not overwrite the cached
                // first page.
                if (mLoadState != LOAD_MORE) {
                    //保存一下数据
                    SpUtils.putString(UIUtils.getContext(), mUrl, result);
                }
                processData(result);
            }
            @Override
            public void onFailure(Throwable t, String cacheData) {
                fail = true;
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed load-more steps page back, so the next load asks for the same page.
                if (page > 1) {
                    page--;
                }
                // With cached rows on screen, a failed refresh leaves them as they are; the footer
                // handling runs only without a cache or during load-more.
                if (dataJson.equals("") || mLoadState == LOAD_MORE) {
                    //删除最后一个，添加一个显示错误提示的脚标
                    if (mMyAdapter != null) {
                        // A single remaining row is dropped so the footer alone takes its place;
                        // the list is then empty and the last branch below shows the loading
                        // state.
                        if (mMyAdapter.datas.size() == 1) {
                            mMyAdapter.datas.remove(mMyAdapter.datas.size() - 1);
                        }
                    }
                    List<BookListData> datas = new ArrayList<>();
                    //添加null脚标
                    datas.add(null);
                    // A list that already ends in its footer (a failed refresh) binds it again.
                    if (mMyAdapter.datas.size() > 0 && mMyAdapter.datas.get(mMyAdapter.datas.size() - 1) == null) {
                        // Rebinding the existing footer passes the fail flag, now true, to its
                        // binding.
                        mMyAdapter.notifyItemChanged(mMyAdapter.datas.size() - 1);
                    } else if (mMyAdapter.datas.size() > 0) {
                        // After a load-more the handler has already removed the footer, so a new
                        // one is appended after the real rows.
                        mMyAdapter.addDatas(datas);
                    } else {
                        mMyAdapter.setDatas(datas);
                        // With no rows at all, the loading-state view is shown and the list
                        // hidden.
                        mLoadingStateView.setLoadState();
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }

    /**
     * Holds booking rows plus null footers; getItemViewType maps a null row to view type 110 and
     * any other row to 662, and onCreateViewHolder and MyHolder.init switch on the same two codes.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        BookListActivity activity;
        List<BookListData> datas;
        /**
         * Refers to the holder bound most recently; it is overwritten on every bind.
         */
        MyHolder holder;
        OnLoadMoreListener mOnLoadMoreListener;

        MyAdapter(BookListActivity activity) {
            this.activity = activity;
            datas = new ArrayList<>();
        }

        public void setDatas(List<BookListData> list) {
            this.datas = list;
            notifyDataSetChanged();
        }

        public void addDatas(List<BookListData> list) {
            // Inserts are announced one by one, each at the position the row has just taken.
            for (BookListData data : list) {
                this.datas.add(data);
                notifyItemInserted(this.datas.size() - 1);
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 110:
                    view = LayoutInflater.from(activity).inflate(R.layout.loadding, null);
                    break;
                case 662:
                    view = LayoutInflater.from(activity).inflate(R.layout.book_list_item, null);
                    break;
            }
            // The view type goes to the holder so it looks up only the views that layout contains.
            return new MyHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(final MyHolder holder, int position) {
            this.holder = holder;
            if (datas.get(position) == null) {
                // The footer's text view, the paging counters, the load-more listener and the fail
                // flag are handed to RulerMapping.RequestSuccessHint, which sets up the footer
                // from them.
                RulerMapping.RequestSuccessHint(pageCount, page, mOnLoadMoreListener, holder.loading_text, fail);
            } else {
                final BookListData data = datas.get(position);
                if (data.getStore() != null) {
                    holder.itemExp.setText(data.getStore().getName());
                    holder.itemExpAddress.setText(data.getStore().getAddr());
                }
                // Same decision order as BookInfoActivity: a non-zero status means used, otherwise
                // the expiry date chooses expired or pending, each with its own text colour and
                // tag background.
                if (data.getStatus() != 0) {
                    holder.itemState.setText("已使用");
                    holder.itemState.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    holder.itemState.setBackgroundResource(R.drawable.tag_gree_null_frame);
                } else {
                    if (UIUtils.isDated(UIUtils.changeTime(data.getExpire()))) {
                        holder.itemState.setText("已失效");
                        holder.itemState.setTextColor(ContextCompat.getColor(activity, R.color.tag_text_gre));
                        holder.itemState.setBackgroundResource(R.drawable.tag_gre_null_frame);
                    } else {
                        holder.itemState.setText("待使用");
                        holder.itemState.setTextColor(ContextCompat.getColor(activity, R.color.white));
                        holder.itemState.setBackgroundResource(R.drawable.tag_red_null_frame);
                    }
                }
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // BookInfoActivity reads this under the same bookingId key.
                        bundle.putInt("bookingId", data.getId());
                        activity.setIntent(activity, BookInfoActivity.class, bundle, 0);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (datas.get(position) == null) {
                return 110;
            } else {
                return 662;
            }
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView loading_text;
            TextView itemExp;
            TextView itemExpAddress;
            View itemLayout;
            TextView itemState;

            public MyHolder(View itemView, int viewtype) {
                super(itemView);
                init(itemView, viewtype);
            }

            private void init(View v, int viewtype) {
                switch (viewtype) {
                    case 110:
                        // Only the fields for this view type are set; the others stay null, so a
                        // holder is bound only with rows of its own type.
                        loading_text = (TextView) v.findViewById(R.id.loadding_text);
                        break;
                    case 662:
                        itemExp = (TextView) v.findViewById(R.id.book_list_item_exp);
                        itemExpAddress = (TextView) v.findViewById(R.id.book_list_item_exp_address);
                        itemState = (TextView) v.findViewById(R.id.book_list_item_state);
                        itemLayout = v.findViewById(R.id.book_list_item_layout);
                        break;
                }
            }
        }

        public void addOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
            // Keeps a single listener; a later call replaces it.
            this.mOnLoadMoreListener = loadMoreListener;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the BookTextActivity launch from the empty state; an OK result shows
        // the spinner and refreshes from page 1.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mSwipeRefreshLayout.setRefreshing(true);
            mLoadingStateView.setViewState();
            Message message = new Message();
            message.what = LOAD_DATA;
            mHandler.sendMessage(message);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

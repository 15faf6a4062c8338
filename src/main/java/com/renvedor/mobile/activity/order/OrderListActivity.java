/*
 * Shows the user's orders as a paged list with pull-to-refresh, load-more and a retry view,
 * fetched from the "orders" endpoint. Every load goes through mHandler: message 1 resets page to 1
 * and message 0 increments it, each one second later, and then getMyOrderList requests that page.
 * On success the page either replaces the adapter's list (page 1) or is appended to it, always
 * followed by a null entry that the adapter draws as a footer row. The activity and MyAdapter
 * share page, pageCount, fail and the adapter's datas list, and the callbacks remove that trailing
 * null before appending or retrying.
 */
package com.renvedor.mobile.activity.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renvedor.mobile.service.mydata.Orders;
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

public class OrderListActivity extends MyActivity {
    SwipeRefreshLayout swipe_lay;
    RecyclerView order_recycler;
    MyAdapter myAdapter;
    private LoadingStateView mLoadingStateView;
    /**
     * page is the 1-based page most recently requested, pageCount is read from the last successful
     * reply's meta, and per_page is sent as the "per-page" query value.
     */
    private int page = 1,pageCount,per_page = 20;
    /**
     * Set true by onFailure and false by onSuccess, and passed to RequestSuccessHint whenever the
     * footer row is bound.
     */
    private boolean fail = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        setActionBarTitle(1,R.mipmap.back_black,"我的订单",null,0,0,R.color.white,true);
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void findId() {
        swipe_lay = (SwipeRefreshLayout) findViewById(R.id.swip_lay);
        order_recycler = (RecyclerView) findViewById(R.id.order_recycler);
        mLoadingStateView = (LoadingStateView) findViewById(R.id.load_view);
    }

    @Override
    protected void action() {
        order_recycler.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1,true));
        myAdapter = new MyAdapter(this);
        order_recycler.setAdapter(myAdapter);
        // The adapter hands this listener to RequestSuccessHint when the footer binds, and a call
        // sends message 0, which fetches the next page.
        myAdapter.addOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        });
        swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                firstLoad();
            }
        });
        // Retry from the loading-state view: it shows the refresh spinner, resets the view state
        // and reloads from page 1 through message 1, the same path firstLoad takes.
        mLoadingStateView.setMyOnRefreshListener(new LoadingStateView.MyOnRefreshListener() {
            @Override
            public void myOnRefresh() {
                swipe_lay.setRefreshing(true);
                mLoadingStateView.setViewState();
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });
        firstLoad();
    }
    public void firstLoad(){
        swipe_lay.setRefreshing(true);
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
    }
    /**
     * postDelayed here is the Handler's own method, so page changes only when the runnable runs
     * one second after the message, not when the message arrives.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            getMyOrderList();
                        }
                    }, 1000);
                    break;
                case 1:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            getMyOrderList();
                        }
                    }, 1000);
                    break;
            }
        }
    };
    /**
     * A null entry in datas stands for the footer row and gets view type 110; every order gets
     * 662, and onCreateViewHolder and MyHolder.init pick the layout and views by that type.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder>{
        OnLoadMoreListener onLoadMoreListener;
        MyActivity activity;
        List<Orders> datas;
        MyAdapter(MyActivity activity){
            this.activity = activity;
            datas = new ArrayList<>();
        }
        /**
         * Keeps the caller's list itself, not a copy, so later changes to datas, such as the
         * footer removal in the callbacks, act on that list.
         */
        public void setDatas(List<Orders> datas){
            this.datas = datas;
            this.notifyDataSetChanged();
        }
        /**
         * Appends one item at a time and notifies each insertion at its own position; with 20
         * entries and 2 added, positions 20 and 21 are notified.
         */
        void addDatas(List<Orders> adds) {
            for (int i = 0; i < adds.size(); i++) {
                datas.add(adds.get(i));
                notifyItemInserted(datas.size() - 1);
            }
        }
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 110:
                    view = LayoutInflater.from(activity).inflate(R.layout.loadding,null);
                    break;
                case 662:
                    view = LayoutInflater.from(activity).inflate(R.layout.my_order_item_view, null);
                    break;
            }
            return new MyHolder(view,viewType);

        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {

            int type = getItemViewType(position);
            switch (type){
                case 662:
                    holder.service_text.setText(RulerMapping.getBusinessType(datas.get(position).getOrderBusinessType()));
                    // The bundle supplies background, textColor, text and image; a textColor of 0
                    // falls back to R.color.text_black.
                    Bundle bundle = RulerMapping.getOrderState(datas.get(position).getOrderState());
                    holder.state_frame.setBackgroundResource(bundle.getInt("background"));
                    holder.state_text.setTextColor(ContextCompat.getColor(activity,bundle.getInt("textColor") != 0 ? bundle.getInt("textColor") : R.color.text_black));
                    holder.state_text.setText(bundle.getString("text"));
                    holder.state_image.setImageResource(bundle.getInt("image"));
                    holder.shop_text.setText(datas.get(position).getStore());
                    // createTime is turned into a string before UIUtils.changeTime formats it.
                    holder.time_text.setText(UIUtils.changeTime(datas.get(position).getCreateTime()+""));
                    holder.hint_text.setVisibility(View.GONE);
                    holder.price_text.setVisibility(View.GONE);

                    // The listener captures the position at bind time and opens
                    // OrderDetailsActivity with that order's id under the key "id".
                    holder.order_linear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("id",datas.get(position).getOrderId());
                            setIntent(OrderListActivity.this,OrderDetailsActivity.class,bundle,0);
                        }
                    });
                    break;
                case 110:
                    // The footer text comes from RequestSuccessHint using the current page,
                    // pageCount and fail flag, together with the load-more listener.
                    RulerMapping.RequestSuccessHint(pageCount,page,onLoadMoreListener,holder.loading_text,fail);
                    break;
            }

        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
        public void addOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }
        @Override
        public int getItemViewType(int position) {
            if (datas.get(position) == null){
                return 110;
            }
            return 662;
        }
        class MyHolder extends RecyclerView.ViewHolder{
            TextView loading_text;
            //消息框
            LinearLayout order_linear;
            TextView service_text;
            TextView shop_text;
            TextView time_text;
            TextView price_text;
            TextView hint_text;
            FrameLayout state_frame;
            TextView state_text;
            ImageView state_image;
            public MyHolder(View itemView,int type) {
                super(itemView);
                init(itemView,type);
            }

            private void init(View itemView, int type) {
                switch (type){
                    // 加载框
                    case 110:
                        loading_text = (TextView) itemView.findViewById(R.id.loadding_text);
                        break;
                    // 消息框
                    case 662:
                        order_linear = (LinearLayout) itemView.findViewById(R.id.order_linear);
                        service_text = (TextView) itemView.findViewById(R.id.service_text);
                        shop_text = (TextView) itemView.findViewById(R.id.shop_text);
                        time_text = (TextView) itemView.findViewById(R.id.time_text);
                        price_text = (TextView) itemView.findViewById(R.id.price_text);
                        hint_text = (TextView) itemView.findViewById(R.id.hint_text);
                        state_frame = (FrameLayout) itemView.findViewById(R.id.state_frame);
                        state_text = (TextView) itemView.findViewById(R.id.state_text);
                        state_image = (ImageView) itemView.findViewById(R.id.state_image);
                        break;
                }
            }
        }
    }
    /**
     * Sends a GET for the current page with page and per-page as query values, and the callbacks
     * of this MyService subclass update the list.
     */
    void getMyOrderList(){
        Map<String,String> params = new HashMap<>();
        params.put("page",""+page);
        params.put("per-page",""+per_page);
        new MyService(OrderListActivity.this, Request.Method.GET, Url.getServiceUrl()+"orders", params, null,false, null) {
            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String data, int statusCode) {
                fail = false;
                swipe_lay.setRefreshing(false);
                // Gson needs the TypeToken to keep the nested generic types
                // HTTPResult<data<Orders>> when parsing.
                HTTPResult<data<Orders>> result  = MyApplication.getMyGson().fromJson(data, new TypeToken<HTTPResult<data<Orders>>>() {}.getType());
                // When appending, the old footer is dropped first: with 20 orders plus a footer,
                // removing index 20 leaves 20 entries and notifies position 20.
                if (page > 1){
                    myAdapter.datas.remove(myAdapter.datas.size()-1);
                    myAdapter.notifyItemRemoved(myAdapter.datas.size());
                }
                order_recycler.setVisibility(View.VISIBLE);
                mLoadingStateView.setViewState();
                // Refreshed on every success, so the next footer bind compares page with the
                // latest page count.
                pageCount = result.getData().get_meta().getPageCount();

                List<Orders> list = result.getData().getItems();
                // An empty page shows the loading-state view in state 1 and hides the recycler;
                // otherwise state 0 is set and the recycler is shown.
                if (list.size() == 0) {
                    mLoadingStateView.setLoadState(1);
                    mLoadingStateView.setLoadState();
                    order_recycler.setVisibility(View.GONE);
                }else {
                    mLoadingStateView.setLoadState(0);
                    mLoadingStateView.setViewState();
                    order_recycler.setVisibility(View.VISIBLE);
                }
                // The footer goes after the page's orders, so even an empty page gives a list of
                // one entry, the footer.
                list.add(null);
                if (page > 1){
                    // Only an appended page syncs page with the server's currentPage; a first-page
                    // load keeps page at 1.
                    page = result.getData().get_meta().getCurrentPage();
                    myAdapter.addDatas(list);
                }else {
                    myAdapter.setDatas(list);
                }
            }

            @Override
            public void onFailure(Throwable ex, String cacheData) {
                fail = true;
                swipe_lay.setRefreshing(false);
                // Removes the old footer when appending, and steps page back so the next load asks
                // for the same page. A list left with a single entry is also cleared, so only
                // orders that were already loaded survive.
                if (myAdapter != null){
                    if (page > 1){
                        myAdapter.datas.remove(myAdapter.datas.size()-1);
                        myAdapter.notifyItemRemoved(myAdapter.datas.size());
                        page--;
                    }
                    if (myAdapter.datas.size() == 1){
                        myAdapter.datas.remove(myAdapter.datas.size()-1);
                    }
                }
                // A list holding only a footer entry, used either to add a footer under the
                // remaining orders or to become the whole list.
                List<Orders> list = new ArrayList<>();
                list.add(null);
                // If orders remain, a failed footer is added under them, or their footer (after a
                // failed refresh) is bound again to show it. Otherwise the list holds only the
                // footer and the loading-state view is shown instead of the recycler.
                if (myAdapter.datas.size() > 0 && myAdapter.datas.get(myAdapter.datas.size()-1) == null){
                    myAdapter.notifyItemChanged(myAdapter.datas.size()-1);
                }else if (myAdapter.datas.size() > 0 ){
                    myAdapter.addDatas(list);
                }else {
                    myAdapter.setDatas(list);
                    mLoadingStateView.setLoadState();
                    order_recycler.setVisibility(View.GONE);
                }
            }
        };
    }
}

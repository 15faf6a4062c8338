/*
 * Shows one order's sub-orders for an area as a paged, single-column list with a header row and a
 * loading footer row. The first lazyLoad binds the views and wires the list. Pull-to-refresh and
 * scrolling to the end both go through mHandler, which waits one second, sets page and then calls
 * getSuborders. The reply either replaces the adapter's list (page 1) or is appended to it, with a
 * null first entry as the header and a null last entry as the footer. The footer is bound from the
 * shared page, pageCount and fail fields that the request callbacks write.
 */
package com.renvedor.mobile.fragment.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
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
import com.renvedor.core.utils.OnLoadMoreListener;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.shop.GoodsDetailsActivity;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.OrdersIdSubOrders;
import com.renvedor.mobile.service.mydata.data;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class OrderRegionFragment extends MyFragment{

    @Override
    protected void lazyLoad() {
        // start makes lazyLoad do its work once per fragment instance, so views are looked up and
        // listeners attached a single time even if lazyLoad is called again.
        if (start) {
            start=false;
            findId();
            action();
        }
    }

    boolean start =true;

    RecyclerView region_recycler;
    SwipeRefreshLayout swipe_lay;
    MyAdapter myAdapter;


    /**
     * The caller's bundle is nested under the key "BUNDLE" instead of becoming the arguments
     * itself, so reading it back needs getArguments().getBundle("BUNDLE").
     */
    public  static  OrderRegionFragment  newInstance(Bundle bundle){
        OrderRegionFragment orderRegionFragment = new OrderRegionFragment();
        Bundle args = new Bundle();
        args.putBundle("BUNDLE", bundle);
        orderRegionFragment.setArguments(args);
        return orderRegionFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is assigned only when arguments exist, which newInstance always provides; the
        // adapter inflates rows with it and MyService requests are built with it.
        if (getArguments() != null) {
            activity= (MyActivity) getActivity();
        }
    }

    @Override
    protected void findId() {
        swipe_lay= (SwipeRefreshLayout) view.findViewById(R.id.swip_lay);
        region_recycler= (RecyclerView) view.findViewById(R.id.region_recycler);
    }

    @Override
    protected void action() {

        // A one-span staggered grid, so every row, header and footer included, takes the full
        // width.
        region_recycler.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1,true));
        myAdapter=new MyAdapter();
        region_recycler.setAdapter(myAdapter);
        // Reaching the end asks for the next page through message 0 rather than requesting
        // directly, so the delay and the footer removal in mHandler happen first.
        myAdapter.addOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                Message message=new Message();
                message.what=0;
                mHandler.sendMessage(message);
            }
        });
        // Pull-to-refresh uses the same message 1 path as the first load, which resets page to 1.
        swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                firstLoad();
            }
        });
        // 显示刷新状态并加载第一页
        swipe_lay.setRefreshing(true);
        firstLoad();
    }

    public   void firstLoad(){
        Message message=new Message();
        message.what=1;
        mHandler.sendMessage(message);
    }

    // 0：加载下一页，1：重新加载第一页
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both cases defer their work by 1000 ms with postDelayed on this same handler, so the
            // runnables run on the handler's thread, where the adapter is also touched.
            switch (msg.what){

                case 0:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The old footer null is dropped before the request because a
                            // successful page appends its own footer. For example, 22 entries
                            // (header, 20 items, footer) become 21, and a 20-item page 2 plus its
                            // new footer brings the list to 42.
                            page++;
                            myAdapter.datas.remove(myAdapter.datas.size()-1);
                            myAdapter.notifyItemRemoved(myAdapter.datas.size());
                            getSuborders(bundle.getInt("id"),bundle.getInt("area_id"));
                        }
                    },1000);

                    break;

                case 1:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A refresh always restarts from page 1, and onSuccess then replaces
                            // the whole list, header included.
                            page=1;
                            getSuborders(bundle.getInt("id"),bundle.getInt("area_id"));
                        }
                    },1000);

            }
        }
    };

    /**
     * page must already hold the wanted page number when this is called, because it goes straight
     * into the query string together with per_page.
     */
    void getSuborders(int idValue, int area_idValue){
        new MyService(activity,Request.Method.GET, Url.getServiceUrl()+Url.orders_id_sub_orders(idValue,area_idValue)+"&page="+page+"&per-page="+per_page,null,null, false,null){

            @Override
            public void onSuccess(String json, int statusCode) {

                // fail is cleared first, so the footer bound after this reply receives fail as
                // false.
                fail=false;
                swipe_lay.setRefreshing(false);
                HTTPResult<data<OrdersIdSubOrders>> httpResult= MyApplication.getMyGson().fromJson(json,new TypeToken<HTTPResult<data<OrdersIdSubOrders>>>(){}.getType());
                // pageCount comes from the reply's _meta and is handed to the footer binding
                // alongside page.
                pageCount=httpResult.getData().get_meta().getPageCount();
                List<OrdersIdSubOrders> ordersIdSubOrders= httpResult.getData().getItems();
                // Index 0 is reserved for the header row, because getItemViewType treats position
                // 0 as the header regardless of its content. For example, 20 items become 22
                // entries. Later pages are appended below it.
                if (page==1) ordersIdSubOrders.add(0,null);
                // Every successful page ends with a null entry, which getItemViewType turns into
                // the loading footer.
                ordersIdSubOrders.add(null);

                // 加载更多时以服务端返回的当前页为准，并追加数据
                if (page>1){
                    page=httpResult.getData().get_meta().getCurrentPage();
                    myAdapter.addDatas(ordersIdSubOrders);
                }else{
                    // On page 1 the adapter takes this parsed list object itself, so later
                    // addDatas calls append to it.
                    myAdapter.setDatas(ordersIdSubOrders);
                }

            }

            @Override
            public void onFailure(Throwable error, String cacheData) {

                // fail stays true until the next success and is passed to the footer each time it
                // is bound.
                fail=true;
                swipe_lay.setRefreshing(false);
                // A failed load-more steps page back, so the next load asks for the same page.
                if (page>1) page--;

                // On failure only a single null footer is added, and a list that already ends in
                // one (a failed refresh) binds it again. When the list is still empty, that null
                // sits at position 0 and is laid out as the header.
                List<OrdersIdSubOrders> ordersIdSubOrders=new ArrayList<>();
                ordersIdSubOrders.add(null);

                // size>1 leaves out a list holding only the header: [null] takes the append branch
                // and becomes [null, null], header plus footer.
                if (myAdapter.datas.size()>1 && myAdapter.datas.get(myAdapter.datas.size()-1)==null){
                    myAdapter.notifyItemChanged(myAdapter.datas.size()-1);
                }else if (myAdapter.datas.size()>0){
                    // After a failed load-more the footer was already removed in mHandler, so the
                    // last entry is a real row and one new footer is appended, for example 21
                    // entries become 22.
                    myAdapter.addDatas(ordersIdSubOrders);
                }else{
                    myAdapter.setDatas(ordersIdSubOrders);

                }

            }

            @Override
            public void onHeaders(NetworkResponse headers) {

            }

            @Override
            public void onStart(String cacheData) {

            }
        };
    }



    /**
     * pageCount, page and fail are written by the request callbacks and read when the footer is
     * bound; page starts at 1 and per_page fixes the per-page query value at 20.
     */
    private int pageCount;
    private int page=1;
    private int per_page=20;
    private boolean fail=false;
    @Override
    protected int setContentView(Bundle savedInstanceState) {
        return R.layout.fragment_order_region;
    }


    /**
     * Row kinds come only from position and content: position 0 is the header (552), a null is a
     * footer (110) and anything else is a sub-order (662).
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder>{

        List<OrdersIdSubOrders> datas=new ArrayList<>();
        OnLoadMoreListener onLoadMoreListener;

        /**
         * Keeps the given list reference rather than copying it, then redraws every row.
         */
        void setDatas(List<OrdersIdSubOrders> ordersIdSubOrders){
            this.datas = ordersIdSubOrders;

            notifyDataSetChanged();
        }

        /**
         * Adds one element at a time with a matching insert notice; datas.size()-1 is the index
         * that was just filled.
         */
        void addDatas(List<OrdersIdSubOrders> ordersIdSubOrders){
            for (OrdersIdSubOrders subOrder :
                    ordersIdSubOrders) {
                datas.add(subOrder);
                notifyItemInserted(datas.size()-1);
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType){

                case 552: // 头部

                    view = LayoutInflater.from(activity).inflate(R.layout.fragment_regment_header_item, null);
                    break;
                case 662: // 子订单

                    view=LayoutInflater.from(activity).inflate(R.layout.fragment_region_item_view,null);
                    break;
                case 110: // 加载

                    view=LayoutInflater.from(activity).inflate(R.layout.loadding,null);
                    break;

            }
            return new MyHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // The header row gets no binding; its only setup happens once in MyHolder.init.
            if(position!=0){
                if (datas.get(position)==null){
                    // The footer passes pageCount, page, the load-more listener, its text view and
                    // fail to RulerMapping.RequestSuccessHint.
                    RulerMapping.RequestSuccessHint(pageCount,page,onLoadMoreListener,holder.loading_text,fail);
                }else{
                    // Only the first element of getItem() supplies the state, name, price and
                    // image, so get(0) needs each sub-order to carry at least one item.
                    holder.goods_class_text.setText(datas.get(position).getCate());

                    holder.state_text.setText(RulerMapping.getOrderText(datas.get(position)
                            .getItem()
                            .get(0).getState()));

                    holder.goods_name_text.setText(datas.get(position).getItem().get(0).getGoodsName());
                    holder.price_text.setText("￥"+datas.get(position).getItem().get(0).getAmount());
                    // The price is filled and then hidden, and spec_text is made invisible, so
                    // neither shows in this list.
                    holder.price_text.setVisibility(View.GONE);
                    RulerMapping.RenveDorImageUrl(datas
                            .get(position)
                            .getItem()
                            .get(0)
                            .getGoodsImage(),holder.goods_image, 0);
                    holder.spec_text.setVisibility(View.INVISIBLE);
                    // When clicked, the goods id is read from datas at the position this row was
                    // bound to and passed as "goodsId" to GoodsDetailsActivity.
                    holder.goods_linear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle=new Bundle();
                            bundle.putInt("goodsId",datas.get(position).getItem().get(0).getGoodsId());
                            activity.setIntent(activity, GoodsDetailsActivity.class,bundle,0);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        public void addOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
            this.onLoadMoreListener=onLoadMoreListener;
        }

        @Override
        public int getItemViewType(int position) {

            // Position is checked before content, so a null at index 0 is laid out as the header,
            // and only later nulls are footers.
            if (position==0){

                return 552;  // 头部
            }else if (datas.get(position)==null){

                return 110;  // 加载
            }else {

                return 662;  // 子订单
            }

        }

        class MyHolder extends RecyclerView.ViewHolder{
            ImageView goods_image;
            TextView goods_name_text;
            TextView spec_text;
            TextView price_text;
            TextView goods_class_text;
            TextView state_text;

            TextView houses_text;

            TextView loading_text;
            LinearLayout goods_linear;

            public MyHolder(View itemView,int viewType) {
                super(itemView);
                init(itemView,viewType);
            }

            private void init(View view, int viewType) {

                switch (viewType){

                    // The header hides houses_text once, when its holder is created.
                    case 552:


                        houses_text= (TextView) view.findViewById(R.id.houses_text);
                        houses_text.setVisibility(View.GONE);
                        break;
                    case 662:

                        goods_linear= (LinearLayout) itemView.findViewById(R.id.goods_linear);
                        goods_name_text= (TextView) itemView.findViewById(R.id.goods_name_text);
                        spec_text= (TextView) itemView.findViewById(R.id.spec_text);
                        price_text= (TextView) itemView.findViewById(R.id.price_text);

                        goods_image= (ImageView) itemView.findViewById(R.id.goods_image);

                        goods_class_text= (TextView) view.findViewById(R.id.goods_class_text);
                        state_text= (TextView) view.findViewById(R.id.state_text);
                        break;
                    case 110:
                        loading_text= (TextView) view.findViewById(R.id.loadding_text);
                        break;

                }

            }
        }
    }
}

/*
 * Lists activity entries with pull-to-refresh and paged loading from the service's activity
 * endpoint. Pull-down, the first load and the adapter's load-more callback all post a message to
 * mHandler. After one second, the handler sets page to 1 or raises it by one and calls loadData. A
 * successful first page replaces the list, and later pages drop the old trailing null and append.
 * Every batch ends in a null entry that the adapter binds as a footer, passing pageCount, page,
 * fail and the load-more listener to RulerMapping.RequestSuccessHint.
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
import com.renvedor.core.utils.OnLoadMoreListener;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.ActListData;
import com.renvedor.mobile.service.mydata.data;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActActivity extends MyActivity {
    /**
     * Page number, starting at 1. It is reset on refresh, raised on load-more, set from the
     * server's currentPage after a later page loads, and lowered again when a later page fails.
     */
    private int page=1;
    /**
     * Sent as the per-page query value on every request.
     */
    private int per_page=20;
    /**
     * Taken from the response meta on each success and read when the footer is bound.
     */
    private int pageCount;
    /**
     * Outcome of the last request, set in both callbacks before the footer is bound or rebound.
     */
    private boolean fail=false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyAdapter mMyAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act);
        setActionBarTitle(1,R.mipmap.back_black,"精彩活动",null,0,0,R.color.white,true);
    }

    @Override
    protected void findId() {
        mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swip_lay);
        mRecyclerView=(RecyclerView)findViewById(R.id.recycler);
    }

    @Override
    protected void action() {
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1,true));
        mMyAdapter=new MyAdapter(this);
        mRecyclerView.setAdapter(mMyAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh() {
                Message message=new Message();
                message.what=1;
                mHandler.sendMessage(message);
            }
        });
        mMyAdapter.addOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                Message message=new Message();
                message.what=0;
                mHandler.sendMessage(message);
            }
        });
        // The spinner is shown by hand, and the first load uses the same message as pull-down, so
        // it also waits the one-second delay.
        mSwipeRefreshLayout.setRefreshing(true);
        Message message=new Message();
        message.what=1;
        mHandler.sendMessage(message);

    }

    /**
     * Created with no Looper while the activity is being built, so it posts to that thread, and
     * loadData and the adapter updates run there. what 0 loads the next page and what 1 reloads
     * from page 1.
     */
    Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // page changes only when the delayed runnable fires, not when the
                            // message arrives.
                            page++;
                            loadData();
                        }
                    },1000);
                    break;
                case 1:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page=1;
                            loadData();
                        }
                    },1000);
                    break;
            }
        }
    };

    private void loadData() {
        Map<String,String> map=new HashMap<>();
        map.put("page",page+"");
        map.put("per-page",per_page+"");

        // GET request to Url.getServiceUrl() plus "activity" with the page parameters; the outcome
        // arrives in onSuccess or onFailure.
        new MyService(this,Request.Method.GET,Url.getServiceUrl()+"activity",map,null,false,"") {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String json, int code) {
                fail=false;
                mSwipeRefreshLayout.setRefreshing(false);
                HTTPResult<data<ActListData>> result=MyApplication.getMyGson().fromJson(json
                        ,new TypeToken<HTTPResult<data<ActListData>>>(){}.getType());
                // Later pages first drop the footer at the end, so the list keeps one footer.
                // After removal, size equals the removed index: with 21 entries the footer at 20
                // is removed and notifyItemRemoved(20) is sent.
                if (page>1){
                    mMyAdapter.datas.remove(mMyAdapter.datas.size()-1);
                    mMyAdapter.notifyItemRemoved(mMyAdapter.datas.size());
                }
                pageCount=result.getData().get_meta().getPageCount();
                List<ActListData> myActListDatas=result.getData().getItems();
                // This null becomes the footer row after the new items, e.g. 20 items plus the
                // footer gives 21 entries.
                myActListDatas.add(null);

                if (page>1){
                    page=result.getData().get_meta().getCurrentPage();
                    mMyAdapter.addDatas(myActListDatas);
                }else {
                    // Page 1 replaces the whole list, old footer included, and redraws everything.
                    mMyAdapter.setDatas(myActListDatas);
                }
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                fail=true;
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed later page is asked for again by the next load-more.
                if (page>1)page--;
                // A list holding only the footer is emptied first, so a failure then leaves a
                // single footer row. A longer list already ends in its footer, which is bound
                // again to show the failure.
                if (mMyAdapter!=null && mMyAdapter.datas.size()==1)
                    mMyAdapter.datas.remove(mMyAdapter.datas.size()-1);
                List<ActListData> temp=new ArrayList<>();
                temp.add(null);
                if (mMyAdapter.datas.size()>0){
                    mMyAdapter.notifyItemChanged(mMyAdapter.datas.size()-1);
                }else {
                    mMyAdapter.setDatas(temp);
                }
            }
        };
    }

    /**
     * Holds entries in which null marks the footer row; getItemViewType maps each entry to one of
     * the two layouts.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        private ActActivity activity;
        private List<ActListData> datas=new ArrayList<>();
        private OnLoadMoreListener mOnLoadMoreListener;
        MyAdapter(ActActivity activity){
            this.activity=activity;
        }

        /**
         * The given list becomes the adapter's own list, and addDatas and the footer removals in
         * the callbacks later change it in place.
         */
        public void setDatas(List<ActListData> datas){
            this.datas=datas;
            notifyDataSetChanged();
        }

        /**
         * Appends item by item, sending one insert notification for each new last index.
         */
        public void addDatas(List<ActListData> datas){
            for (ActListData item:datas){
                this.datas.add(item);
                notifyItemInserted(this.datas.size()-1);
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType){
                case 662:
                    view= LayoutInflater.from(activity).inflate(R.layout.act_list_item,null);
                    break;
                case 110:
                    view=LayoutInflater.from(activity).inflate(R.layout.loadding,null);
                    break;
            }

            MyHolder myHolder=new MyHolder(view,viewType);
            return myHolder;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // The footer holder has only loading_text, so binding stops here before itemIcon is
            // touched.
            if(datas.get(position)==null) {
                RulerMapping.RequestSuccessHint(pageCount,page,mOnLoadMoreListener,holder.loading_text,fail);
                return;
            }

            // Entries with no image keep whatever the recycled icon view last showed.
            if (datas.get(position).getImg()!=null){
                RulerMapping.RenveDorImageUrl(datas.get(position).getImg(),holder.itemIcon,0);
            }

            // The click reads datas at the bound position and passes its URL and TITLE in a Bundle
            // to open the Web activity.
            holder.itemIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putString("URL",datas.get(position).getUrl());
                    bundle.putString("TITLE",datas.get(position).getTitle());
                    activity.setIntent(activity,Web.class,bundle,0);
                }
            });
        }

        // 110: loading row, 662: activity item
        @Override
        public int getItemViewType(int position) {
            if (datas.get(position)==null)return 110;
            return 662;
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder{

            ImageView itemIcon;
            TextView loading_text;

            public MyHolder(View itemView, int viewType) {
                super(itemView);
                init(itemView,viewType);
            }

            /**
             * Only the view for this holder's type is looked up; the other field stays null.
             */
            private void init(View itemView,final int viewType) {
                switch (viewType){
                    case 662:
                        itemIcon=(ImageView)itemView.findViewById(R.id.act_list_icon);
                        break;
                    case 110:
                        loading_text=(TextView)itemView.findViewById(R.id.loadding_text);
                        break;
                }
            }
        }

        /**
         * Keeps a single listener; a later call replaces the earlier one.
         */
        public void addOnLoadMoreListener(OnLoadMoreListener listener){
            this.mOnLoadMoreListener=listener;
        }
    }
}

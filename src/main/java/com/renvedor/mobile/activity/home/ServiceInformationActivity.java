/*
 * Shows the user's notification messages as a paged, pull-to-refresh list, and sends the ids of
 * each non-empty fetched page to the server to be marked read. Refresh and load-more both go
 * through mHandler. After one second it calls getNoticeMess, with page reset to 1 for a refresh or
 * advanced by one for load-more. getNoticeMess fetches that page and hands the items to MyAdapter,
 * whose list keeps a null spacer at position 0 and a null footer at the end. The shared fields
 * page, pageCount and fail connect the request callbacks to the footer binding.
 */
package com.renvedor.mobile.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.utils.DensityUtil;
import com.renvedor.core.utils.ItemDivider;
import com.renvedor.core.utils.OnLoadMoreListener;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.book.BookInfoActivity;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.MSG;
import com.renvedor.mobile.service.mydata.data;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.UIUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceInformationActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_information);
        setActionBarTitle(1, R.mipmap.back_black,"消息通知",null,0,0,R.color.white,true);
        // Tapping the action bar's back view closes this screen.
        getActionBarBack(ServiceInformationActivity.this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Assigned in findId and used afterwards by action and by the request callbacks.
     */
    SwipeRefreshLayout swipe_lay;
    RecyclerView service_information_recycler;

    @Override
    protected void findId() {
        swipe_lay= (SwipeRefreshLayout) findViewById(R.id.swip_lay);
        service_information_recycler= (RecyclerView) findViewById(R.id.service_information_recycler);
    }
    MyAdapter myAdapter;
    @Override
    protected void action() {
        // The divider width is 20dp converted to pixels for the device's density, drawn in the
        // trans_color resource.
        service_information_recycler.addItemDecoration(new ItemDivider().setMode(1).setDividerWidth(DensityUtil.dip2px(ServiceInformationActivity.this,20))
                .setDividerColor(ContextCompat.getColor(ServiceInformationActivity.this,R.color.trans_color)));
        service_information_recycler.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, true));
        myAdapter=new MyAdapter(ServiceInformationActivity.this);
        service_information_recycler.setAdapter(myAdapter);
        // The adapter stores this listener and passes it to the footer binding. When it fires, it
        // posts a what=0 (load more) message instead of fetching directly.
        myAdapter.addOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                Message message=new Message();
                message.what=0;
                mHandler.sendMessage(message);
            }
        });
        // Pulling down posts a what=1 message, the same path the first load uses.
        swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Message message=new Message();
                message.what=1;
                mHandler.sendMessage(message);
            }
        });
        // The first load shows the spinner by hand and sends the refresh message, so the first
        // page goes through the same code as a pull-to-refresh.
        swipe_lay.setRefreshing(true);
        Message message=new Message();
        message.what=1;
        mHandler.sendMessage(message);
    }
    /**
     * page is the 1-based page number the next request asks for. per_page is sent as per-page.
     * pageCount holds the page count from the last successful response.
     */
    int page=1;
    int per_page=6;
    int pageCount;
    /**
     * Set by onFailure and cleared by onSuccess. The footer binding reads it to tell whether the
     * last request failed.
     */
    private boolean fail=false;
    /**
     * Created as a field on the UI thread, so its delayed runnables run there, where the adapter's
     * list may be changed.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // page is advanced before the request is made. If the request fails,
                            // onFailure steps it back.
                            page++;
                            myAdapter.datas.remove(myAdapter.datas.size() - 1);//移除底部提示
                            // After the removal, size() equals the removed footer's old index.
                            // With 8 rows the footer sat at 7, and the new size is 7.
                            myAdapter.notifyItemRemoved(myAdapter.datas.size());
                            getNoticeMess(null);
                        }
                    },1000);
                    break;
                case 1:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A refresh always restarts at page 1, so onSuccess replaces the whole
                            // list instead of appending.
                            page=1;
                            getNoticeMess(null);
                        }
                    },1000);
                    break;
            }
        }
    };
    /**
     * datas holds a null spacer at index 0, then the messages, then a null footer. Three messages
     * give [null, m1, m2, m3, null], so getItemCount is 5.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder>{
        MyActivity activity;
        List<MSG> datas;
        OnLoadMoreListener onLoadMoreListener;
        MyAdapter(MyActivity a){
            activity=a;
            datas=new ArrayList<>();
        }

        /**
         * Takes the given list itself as the backing list and redraws every row.
         */
        void setDatas(List<MSG> msgs){
            this.datas=msgs;
            notifyDataSetChanged();
        }
        /**
         * Appends in order and reports each insertion at its new last index. A null in msgs
         * becomes a footer row.
         */
        void addDatas(List<MSG> msgs){
            for (MSG msg:msgs){
                datas.add(msg);
                notifyItemInserted(datas.size()-1);
            }
        }
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The type codes are the ones getItemViewType returns. Views are inflated with no
            // parent, so the root layout params of the item layouts are not applied.
            View view=null;
            switch (viewType){
                case 662://有数据
                    view= LayoutInflater.from(activity).inflate(R.layout.service_information_item_view,null);
                    break;
                case 110://加载更多
                    view= LayoutInflater.from(activity).inflate(R.layout.loadding,null);
                    break;
                case 1040://顶部距离
                    view= LayoutInflater.from(activity).inflate(R.layout.list_item_null,null);
                    break;
            }
            return new MyHolder(view,viewType);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            // Position 0 is the spacer. Its slot is null, so without this guard it would be bound
            // as a footer.
            if (position>0){
                if (datas.get(position)==null){//加载更多
                    // The footer's text is left to RulerMapping.RequestSuccessHint, which is given
                    // the page count, the current page, the load-more listener and the fail flag.
                    RulerMapping.RequestSuccessHint(pageCount,page,onLoadMoreListener,holder.loading_text,fail);
                }else{
                    holder.time_text.setText(UIUtils.changeTime(datas.get(position).getUpdated()));
                    holder.title_text.setText(datas.get(position).getTitle());
                    holder.content_text.setText(datas.get(position).getContent());
                    // A click only navigates when the message has a url of kind 1. It then opens
                    // BookInfoActivity with the url's id under "bookingId". Other kinds do
                    // nothing.
                    holder.service_linear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (datas.get(position).getUrl()!=null){
                                Bundle bundle=new Bundle();
                                bundle.putInt("bookingId",datas.get(position).getUrl().getId());
                                if (datas.get(position).getUrl().getKind()==1){
                                    activity.setIntent(activity,BookInfoActivity.class,bundle,0);
                                }
                            }
                        }
                    });
                    // Rows without a url hide the divider line and the link area, and rows with one
                    // show them again on a recycled holder.
                    if (datas.get(position).getUrl()==null){
                        holder.segmenting_line_view.setVisibility(View.GONE);
                        holder.service_information_linear.setVisibility(View.GONE);
                    }else{
                        holder.segmenting_line_view.setVisibility(View.VISIBLE);
                        holder.service_information_linear.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        @Override
        public int getItemCount() {
            return datas.size();
        }
        @Override
        public int getItemViewType(int position) {
            // The spacer check must come first, because slot 0 is null and the next check would
            // report it as a footer.
            if (position==0)return 1040;
            if (datas.get(position)==null)return 110;
            else return 662;
        }

        /**
         * Only one listener is kept, so a later call replaces the earlier one.
         */
        public void addOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
            this.onLoadMoreListener=onLoadMoreListener;
        }

        /**
         * A holder looks up only the views of its own type. Fields for other types stay null, and
         * the spacer type looks up none.
         */
        class MyHolder extends RecyclerView.ViewHolder{
            TextView loading_text;
            TextView time_text,title_text,content_text;
            LinearLayout service_linear,service_information_linear;
            View segmenting_line_view;
            public MyHolder(View itemView,int type) {
                super(itemView);
                init(itemView,type);

            }

            private void init(View itemView,int type) {
                switch(type){
                    case 662:
                        time_text= (TextView) itemView.findViewById(R.id.time_text);
                        title_text= (TextView) itemView.findViewById(R.id.title_text);
                        content_text= (TextView) itemView.findViewById(R.id.content_text);
                        service_linear= (LinearLayout) itemView.findViewById(R.id.service_linear);
                        segmenting_line_view=  itemView.findViewById(R.id.segmenting_line_view);
                        service_information_linear= (LinearLayout) itemView.findViewById(R.id.service_information_linear);
                        break;
                    case 110:
                        loading_text= (TextView) itemView.findViewById(R.id.loadding_text);
                        break;
                }
            }
        }
    }
    /**
     * Every caller passes null for read, so no read filter is sent. Requests always ask for type
     * 1, the current page and per_page items.
     */
    void getNoticeMess(String read){
        Map<String,String> params=new HashMap<>();
        params.put("type","1");
        if (read!=null){
            params.put("read",read);
        }
        params.put("page",""+page);
        params.put("per-page",""+per_page);
        // GET request to the service's msg endpoint. The anonymous subclass supplies the callbacks
        // that update the list.
        new MyService(ServiceInformationActivity.this, Request.Method.GET, Url.getServiceUrl()+"msg",params,null,
                false,null) {
            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String result, int code) {
                fail=false;
                // The spinner is stopped for both refresh and load-more responses.
                swipe_lay.setRefreshing(false);
                // The TypeToken keeps the nested generic type, so Gson can build the MSG items
                // inside data.
                HTTPResult<data<MSG>> bean= MyApplication.getMyGson().fromJson(result,
                        new TypeToken<HTTPResult<data<MSG>>>() {}.getType());
                if (bean.getData().getItems().size()>0){
                    String msgIds=null;//消息id实例
                    // Joins the ids with commas and no trailing separator. For ids 5, 8 and 9 the
                    // result is "5,8,9".
                    for (int i=0;i<bean.getData().getItems().size();i++){
                        if (i==0){
                            msgIds=""+bean.getData().getItems().get(i).getId();
                        }else{
                            msgIds+=","+bean.getData().getItems().get(i).getId();
                        }
                    }
                    setMsgRead(msgIds);
                }
                // pageCount is updated on every success, including empty pages, so the footer
                // binding compares against the latest total.
                pageCount=bean.getData().get_meta().getPageCount();
                List<MSG> list = bean.getData().getItems();
                // The response's own list is modified here and then becomes, or is copied into,
                // the adapter's list.
                list.add(null);//末尾加一个null作为底部加载提示
                // page>1 means a load-more. page is then reset to the currentPage the server
                // reports.
                if (page>1){
                    page=bean.getData().get_meta().getCurrentPage();
                    myAdapter.addDatas(list);
                }else{
                    // For a refresh the spacer goes in front. Two items a and b become [null, a,
                    // b, null].
                    list.add(0,null);
                    myAdapter.setDatas(list);
                }
            }

            @Override
            public void onFailure(Throwable t, String cacheData) {
                fail=true;
                swipe_lay.setRefreshing(false);
                // A failed load-more puts page back, so the next one asks for the same page.
                if (page>1) page--;
                // A list that already ends in a footer after the spacer (a failed refresh) drops
                // it first, so the result is a single status row rather than two.
                if (myAdapter!=null&&myAdapter.datas.size()>1&&myAdapter.datas.get(myAdapter.datas.size() - 1)==null){
                    myAdapter.datas.remove(myAdapter.datas.size() - 1);//移除底部提示
                    myAdapter.notifyItemRemoved(myAdapter.datas.size());
                }
                List<MSG> list = new ArrayList<>();
                list.add(null);
                // A lone null is appended as the footer. An empty list gets the spacer before it,
                // as row 0 always shows as the spacer. The fail flag set above tells the footer
                // binding that this request failed.
                if (myAdapter.datas.size() > 0) {
                    myAdapter.addDatas(list);
                } else {
                    list.add(0,null);
                    myAdapter.setDatas(list);
                }
            }

        };
    }
    //设置已阅
    void setMsgRead(String msgIds){
        // The ids travel as one comma-separated msgId value in a PUT to msg/read. Both callbacks
        // are empty, so the outcome is ignored and the list is not redrawn.
        Map<String,String> params=new HashMap<>();
        params.put("msgId",msgIds);
        new MyService(ServiceInformationActivity.this, Request.Method.PUT, Url.getServiceUrl()+"msg/read",params,null,
                false,null) {
            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String result, int code) {
            }

            @Override
            public void onFailure(Throwable t, String cacheData) {
            }

        };
    }
}

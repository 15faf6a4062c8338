/*
 * Shows a paged list of activity messages with a swipe-to-refresh header and a load-more footer,
 * and above it a notice strip with an unread-count badge. Refresh and load-more both post a
 * message to mHandler, which waits a second and then resets or advances page before calling
 * getData; only a refresh also calls getNoticeMess. getData's callbacks either rebuild the
 * adapter's list or extend it, using null entries as placeholders for the header at index 0 and
 * the footer at the end. The shared fields page, pageCount and fail carry paging state from those
 * callbacks into the footer's binding.
 */
package com.renvedor.mobile.activity.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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
import com.renvedor.core.utils.DensityUtil;
import com.renvedor.core.utils.ItemDivider;
import com.renvedor.core.utils.OnLoadMoreListener;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.NetworkState;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.MsgCountAndTitle;
import com.renvedor.mobile.service.mydata.activity_list;
import com.renvedor.mobile.service.mydata.data;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.UIUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsActivity extends MyActivity {

    RecyclerView activity_recycler;
    TextView service_hint_text,service_mess_text;
    LinearLayout service_linear;
    SwipeRefreshLayout swipe_lay;

    MyAdapter myAdapter;

    /**
     * page is the next page to request: reset to 1 on refresh, raised by load-more, and lowered
     * again by a failed load-more. per_page is sent as per-page. pageCount is copied from the meta
     * of the last successful response.
     */
    int page=1,per_page=6,pageCount;
    /**
     * Set by every getData callback, true on failure and false on success, and passed to the
     * footer binding along with the paging state.
     */
    private boolean fail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setActionBarTitle(1,R.mipmap.back_black,"消息通知",null,
                0,0,R.color.white,true);
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void findId() {
        activity_recycler = findViewById(R.id.activity_recycler);
        service_hint_text = findViewById(R.id.service_hint_text);
        service_mess_text = findViewById(R.id.service_mess_text);
        service_linear = findViewById(R.id.service_linear);
        swipe_lay = findViewById(R.id.swip_lay);
    }

    @Override
    protected void action() {
        activity_recycler.setLayoutManager(new MyLayoutManager()
                .setStaggeredGridLayoutManager(1,true));
        // Adds an 8dp gap between rows, converted to pixels for this screen's density, drawn in
        // the trans_color colour.
        activity_recycler.addItemDecoration(new ItemDivider().setMode(1)
                .setDividerWidth(DensityUtil.dip2px(this,8))
                .setDividerColor(ContextCompat.getColor(this,R.color.trans_color)));
        myAdapter = new MyAdapter(this);
        activity_recycler.setAdapter(myAdapter);

        service_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the notice strip opens ServiceInformationActivity.
                setIntent(NewsActivity.this,ServiceInformationActivity.class,null,0);
            }
        });

        // Load-more and refresh never call getData directly: each posts a message to mHandler (0
        // for more, 1 for refresh), so both run one at a time on the handler's thread after its
        // delay.
        myAdapter.addOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                Message message = new Message();
                message.what=0;
                mHandler.sendMessage(message);
            }
        });

        swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Message message = new Message();
                message.what=1;
                mHandler.sendMessage(message);
            }
        });

        // The first load starts the same way as a swipe. The spinner is shown by hand, because
        // setRefreshing does not fire onRefresh, and then a refresh message is sent.
        swipe_lay.setRefreshing(true);
        Message message = new Message();
        message.what=1;
        mHandler.sendMessage(message);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity, which for an Android activity is the main thread. Both cases wait 1000 ms
     * through postDelayed before they touch page or the adapter.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Refresh starts again from page 1 and reloads the notice strip; with page at 1,
                // getData's success path replaces the whole list.
                case 1:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            getData(null);
                            getNoticeMess();
                        }
                    },1000);
                    break;
                case 0:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Load-more asks for the next page. The server's currentPage can
                            // overwrite this value on success, and onFailure takes it back on
                            // failure.
                            page++;
                            // The footer is dropped before the request, because a successful page
                            // appends its own footer. With datas [header, a, b, footer] (size 4),
                            // index 3 is removed and notifyItemRemoved(3) is sent, since the new
                            // size equals the removed index.
                            myAdapter.datas.remove(myAdapter.datas.size() - 1);
                            myAdapter.notifyItemRemoved(myAdapter.datas.size());
                            getData(null);
                        }
                    },1000);
                    break;
            }
        }
    };

    /**
     * Keeps one flat list in which null entries are placeholders: index 0 is the header view, any
     * later null is the loading footer, and non-null entries are message rows.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder>{

        /**
         * Set through addOnLoadMoreListener and read only when a footer row is bound.
         */
        OnLoadMoreListener onLoadMoreListener;

        MyActivity activity;
        List<activity_list> datas;

        MyAdapter(MyActivity activity){
            this.activity = activity;
            // Starts with only the header placeholder, so before any data arrives the list shows
            // just the header row.
            datas = new ArrayList<>();
            datas.add(null);
        }

        /**
         * Replaces the list reference outright, so the caller's list becomes the adapter's, and
         * then redraws every row. Used for page 1 and when a failure finds an empty list.
         */
        public void setDatas(List<activity_list> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        /**
         * Appends one entry at a time, each with its own insert notice, so existing rows are not
         * rebound; an empty input changes nothing.
         */
        void addDatas(List<activity_list> activity_lists){
            for (activity_list message:activity_lists) {
                datas.add(message);
                notifyItemInserted(datas.size() - 1);
            }
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = null;
            switch (viewType){
                // The view-type codes must match getItemViewType and MyHolder.init: 1040 is the
                // header, 662 a message row and 110 the loading footer.
                case 1040:
                    view = LayoutInflater.from(activity).inflate(R.layout.list_item_null,null);
                    break;
                case 662:
                    view = LayoutInflater.from(activity).inflate(R.layout.activity_mess_item_view,null);
                    break;
                case 110:
                    view = LayoutInflater.from(activity).inflate(R.layout.loadding,null);
                    break;
            }
            return new MyHolder(view,viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyHolder viewHolder, final int position) {
            // Position 0 is the header and needs no binding.
            if (position>0){
                if (datas.get(position)==null){
                    // Footer binding is handed to RulerMapping together with pageCount, page, the
                    // load-more listener, the footer text and fail. This is the only place the
                    // listener is passed on, so any further load starts from binding a footer.
                    RulerMapping.RequestSuccessHint(pageCount,page
                            ,onLoadMoreListener,viewHolder.loading_text,fail);
                }else {
                    viewHolder.time_text.setText(UIUtils.changeTime(datas.get(position).getTime()));
                    viewHolder.title_text.setText(datas.get(position).getTitle());
                    viewHolder.content_text.setText(datas.get(position).getContent());
                    RulerMapping.RenveDorImageUrl(datas.get(position).getImg(),viewHolder.activity_image,0);
                    // The click handler reads datas.get(position) at tap time and opens Web with
                    // that row's URL and title.
                    viewHolder.click_linear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("URL",datas.get(position).getUrl());
                            bundle.putString("TITLE",datas.get(position).getTitle());
                            activity.setIntent(activity,Web.class,bundle,0);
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
            this.onLoadMoreListener = onLoadMoreListener;
        }

        /**
         * The type comes from the list alone: index 0 is the header whatever it holds, any other
         * null is the footer, and everything else is a message.
         */
        @Override
        public int getItemViewType(int position) {
            if (position==0)return 1040;
            else if (datas.get(position)==null) return 110;
            else return 662;
        }

        class MyHolder extends RecyclerView.ViewHolder{

            TextView time_text,title_text,content_text,loading_text;
            LinearLayout click_linear;
            ImageView activity_image;

            public MyHolder(@NonNull View itemView,int type) {
                super(itemView);
                init(itemView,type);
            }

            /**
             * Looks up only the views that this type uses. The rest stay null, and the header type
             * looks up none, which matches what onBindViewHolder reads.
             */
            private void init(View view,int type){
                switch (type){
                    case 662:
                        time_text = view.findViewById(R.id.time_text);
                        title_text = view.findViewById(R.id.title_text);
                        content_text = view.findViewById(R.id.content_text);
                        click_linear = view.findViewById(R.id.click_linear);
                        activity_image = view.findViewById(R.id.activity_image);
                        break;
                    case 110:
                        loading_text = view.findViewById(R.id.loadding_text);
                        break;
                }
            }

        }

    }

    /**
     * Requests one page of type 2 messages from msg/activity-list, sending page and per-page, plus
     * read only when it is non-null.
     */
    void getData(String read){
        Map<String,String> map = new HashMap<>();
        map.put("type","2");
        if (read != null)map.put("read",read);
        map.put("page",""+page);
        map.put("per-page",""+per_page);

        new MyService(this,Request.Method.GET,Url.getServiceUrl() + "msg/activity-list",map,null,false,null){

            @Override
            public void onSuccess(String response, int statusCode) {
                // fail and the spinner are reset before parsing, so both are cleared whichever
                // branch runs next.
                fail = false;
                swipe_lay.setRefreshing(false);
                HTTPResult<data<activity_list>> data
                        = MyApplication.getMyGson().fromJson(response,new TypeToken<HTTPResult<data<activity_list>>>(){}.getType());
                pageCount = data.getData().get_meta().getPageCount();
                ArrayList<activity_list> list = data.getData().getItems();
                // A null is appended as the new footer. For a later page, page is taken from the
                // server's currentPage, and the items plus footer are appended to a list the
                // handler has already stripped of its footer. For page 1, a header null is put
                // first and the whole list is replaced, so 6 items become [null, i1..i6, null],
                // size 8.
                list.add(null);
                if (page > 1){
                    page = data.getData().get_meta().getCurrentPage();
                    myAdapter.addDatas(list);
                }else {
                    list.add(0,null);
                    myAdapter.setDatas(list);
                }
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                fail = true;
                swipe_lay.setRefreshing(false);
                // A failed load-more puts page back, so the next one asks for the same page.
                if (page > 1) page--;
                // A list that already ends in a footer after the header (a failed refresh, or
                // header plus footer with no items) drops it, so that repeated failures keep one
                // footer instead of stacking them.
                if (myAdapter != null && myAdapter.datas.size() > 1 && myAdapter.datas.get(myAdapter.datas.size()-1) == null){
                    myAdapter.datas.remove(myAdapter.datas.size()-1);
                    myAdapter.notifyItemRemoved(myAdapter.datas.size());
                }
                // A new footer null is then added for the failed state. After a failed first load
                // the list is [header], nothing is removed above, and it becomes [header, footer].
                // After a failed load-more the handler has already removed the footer, so [header,
                // a, b] becomes [header, a, b, footer].
                List<activity_list> list = new ArrayList<>();
                list.add(null);
                if (myAdapter.datas.size() > 0){
                    myAdapter.addDatas(list);
                }else {
                    // When the list is empty, a header null goes in before the footer and the list
                    // is replaced.
                    list.add(0,null);
                    myAdapter.setDatas(list);
                }
            }

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

        };
    }

    /**
     * Fetches the unread count and latest notice only when AllOnly holds a token; otherwise no
     * request is sent. Failures are ignored, so the strip stays as it was.
     */
    void getNoticeMess(){
        if (AllOnly.getToken()!=null){
            Map<String,String> map = new HashMap<>();
            map.put("type","1");
            new MyService(this,Request.Method.GET,Url.getServiceUrl()+ "msg/count-and-title",map,null,false,null){
                @Override
                public void onFailure(Throwable error, String cacheData) {

                }

                @Override
                public void onStart(String cacheData) {

                }

                @Override
                public void onSuccess(String response, int statusCode) {
                    HTTPResult<MsgCountAndTitle> result =
                            MyApplication.getMyGson().fromJson(response,new TypeToken<HTTPResult<MsgCountAndTitle>>(){}.getType());
                    // With no latest item the notice text is hidden. Otherwise its content is
                    // shown and the badge follows count.
                    if (result.getData().getItem() != null){
                        service_mess_text.setText(result.getData().getItem().getContent());
                        if (result.getData().getCount() > 0){
                            service_hint_text.setVisibility(View.VISIBLE);
                            // Counts from 1 to 98 show the number, 99 or more shows an ellipsis,
                            // and 0 or less hides the badge.
                            if (result.getData().getCount() < 99){
                                service_hint_text.setText(""+result.getData().getCount());
                            }else {
                                service_hint_text.setText("...");
                            }
                            service_mess_text.setText(result.getData().getItem().getContent());
                        }else {
                            service_hint_text.setVisibility(View.GONE);
                        }
                    }else {
                        service_mess_text.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onHeaders(NetworkResponse response) {

                }
            };
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkState.onDestroy();
    }
}

/*
 * Shows a paged list of knowledge articles under a swipeable image banner, with pull-to-refresh
 * and a load-more footer. Refresh and load-more both go through mHandler, which waits one second,
 * sets page and calls getData (and getBanner on refresh). The callbacks of getData then fill
 * MyAdapter, stop the refresh spinner and clear the loading flag. Once loaded, MyAdapter.datas
 * holds a null at index 0 for the banner row and a null at the end for the footer, with articles
 * between. The fields page, pageCount, fail and loading are shared by the handler, the request
 * callbacks and the footer binding, and HintAdapter draws the dots under the banner that follow
 * the pager's selected page.
 */
package com.renvedor.mobile.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import com.renvedor.core.utils.DensityUtil;
import com.renvedor.core.utils.DetailsAdapter;
import com.renvedor.core.utils.MyViewPager;
import com.renvedor.core.utils.OnLoadMoreListener;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.fragment.home.BannerFragment;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.WoKnow;
import com.renvedor.mobile.service.mydata.data;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WoKnowListActivity extends MyActivity {
    RecyclerView wo_know_recycler;
    MyAdapter myAdapter;
    SwipeRefreshLayout swipe_lay;
    /**
     * One-based number of the last page asked for: reset to 1 on refresh, raised before each
     * load-more and then corrected by the response.
     */
    private int page = 1;
    /**
     * Sent as the per-page parameter of every list request.
     */
    private int per_page = 20;
    /**
     * Total page count from the meta of the last successful list response, handed to the footer
     * binding together with page.
     */
    private int pageCount;
    /**
     * True after the last list request failed and false after one succeeded; the footer binding
     * receives it.
     */
    private boolean fail = false;
    /**
     * Set while the next page is asked for, so a footer bound again meanwhile asks no more.
     */
    private boolean loading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo_know_list);
        setActionBarTitle(0, R.mipmap.back_black, "窝知道", null, 0, 0, R.color.white, true);
        // The action bar's back icon closes the screen.
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WoKnowListActivity.this.finish();
            }
        });
    }

    @Override
    protected void findId() {
        wo_know_recycler = (RecyclerView) findViewById(R.id.wo_know_recycler);
        swipe_lay = (SwipeRefreshLayout) findViewById(R.id.swip_lay);
    }

    @Override
    protected void action() {
        // Uses wo_know_recycler as looked up in findId, laid out as a single-span staggered grid.
        wo_know_recycler.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, true));
        myAdapter = new MyAdapter();
        wo_know_recycler.setAdapter(myAdapter);
        myAdapter.addOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (loading) return;
                loading = true;
                Message message = new Message();
                message.what = 0;
                // Message 0 asks the handler for the next page.
                mHandler.sendMessage(message);
            }
        });
        swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Message message = new Message();
                message.what = 1;
                // Message 1 asks the handler for a full reload from page 1.
                mHandler.sendMessage(message);
            }
        });
        // Shows the spinner before the first request; only the callbacks of getData turn it off.
        swipe_lay.setRefreshing(true);
        firstLoad();
    }

    /**
     * Asks for the banner at once and queues a refresh, which one second later asks for the banner
     * again along with page 1.
     */
    public void firstLoad() {
        getBanner();
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);

    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, and both
     * delayed runnables change page and the adapter on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Load-more: the handler's postDelayed holds the next-page request back for one
                // second.
                case 0:
                    //上拉加载更多
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The page is advanced before the request. A successful response
                            // overwrites it with the server's current page, and a failure puts it
                            // back.
                            page++;
                            getData();
                        }
                    }, 1000);
                    break;
                case 1:
                    //下拉刷新
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Starting again at page 1 makes the success branch of getData replace
                            // the whole list instead of appending.
                            page = 1;
                            getBanner();
                            getData();

                        }
                    }, 1000);
                    break;
            }
        }
    };


    /**
     * Fetches the banner entries with no parameters; only the result is used, and nothing else
     * waits on it.
     */
    void getBanner() {
        new MyService(this, Request.Method.GET,
                Url.getServiceUrl() + "knowledge/banner", null, null, false, "") {
            @Override
            public void onSuccess(String data, int statusCode) {
                HTTPResult httpResult = MyApplication.getMyGson()
                        .fromJson(data, new TypeToken<HTTPResult<ArrayList<WoKnow>>>() {
                        }.getType());
                // The raw HTTPResult is cast to the list type named in the TypeToken; setBanner
                // redraws only when rows already exist.
                myAdapter.setBanner((List<WoKnow>) httpResult.getData());
            }

            // A failed banner request leaves bannerData as it was.
            @Override
            public void onFailure(Throwable error, String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse networkResponse) {
            }

            @Override
            public void onStart(String cacheData) {
            }
        };
    }


    /**
     * Requests one page of articles with the current page and per_page values.
     */
    void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("per-page", "" + per_page);
        new MyService(this, Request.Method.GET, Url.getServiceUrl()
                + "knowledge", params, null, false, "") {
            @Override
            public void onStart(String cacheData) {
            }

            @Override
            public void onSuccess(String data, int statusCode) {
                // Both flags are cleared before parsing, so a response with null data still stops
                // the spinner and lets the footer ask again.
                fail = false;
                loading = false;
                swipe_lay.setRefreshing(false);
                HTTPResult httpResult = MyApplication.getMyGson().fromJson(data, new
                        TypeToken<HTTPResult<data<WoKnow>>>() {
                        }.getType());
                // Null data leaves the list unchanged.
                if (httpResult.getData() != null) {
                    pageCount = ((data<WoKnow>) httpResult.getData()).get_meta().getPageCount();
                    ArrayList<WoKnow> result = ((data<WoKnow>) httpResult.getData()).getItems();
                    // The trailing null becomes the footer row of the new list or of the appended
                    // block.
                    result.add(null);
                    if (page > 1) {
                        // Drops the old footer before appending. With 20 articles per page, the
                        // list is 22 rows after page 1; removing the footer gives 21,
                        // notifyItemRemoved(21) names the removed index, and the 21 new rows bring
                        // it to 42.
                        myAdapter.datas.remove(myAdapter.datas.size() - 1);
                        myAdapter.notifyItemRemoved(myAdapter.datas.size());
                        // The server's current page replaces the local guess, so page keeps
                        // matching what was actually loaded.
                        page = ((data<WoKnow>) httpResult.getData()).get_meta().getCurrentPage();
                        myAdapter.addDatas(result);

                    } else {
                        // For page 1 a null is also put at index 0 to hold the banner row: 20
                        // articles become 22 rows.
                        result.add(0, null);
                        myAdapter.setDatas(result);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                fail = true;
                loading = false;
                swipe_lay.setRefreshing(false);
                // Undoes the page++ done before a failed load-more, so the next attempt asks for
                // the same page again; page 1 stays 1.
                if (page > 1) page--;
                // A list with rows already ends in its footer, which is bound again with fail set
                // to true. An empty list gets the banner row and a footer.
                ArrayList<WoKnow> woKnowArrayList = new ArrayList<>();
                woKnowArrayList.add(null);
                if (myAdapter.datas.size() > 0) {
                    myAdapter.notifyItemChanged(myAdapter.datas.size() - 1);
                } else {
                    woKnowArrayList.add(0, null);
                    myAdapter.setDatas(woKnowArrayList);
                }
            }

            @Override
            public void onHeaders(NetworkResponse networkResponse) {

            }
        };
    }

    /*轮播图指示点*/
    class HintAdapter extends RecyclerView.Adapter<HintAdapter.MyHolder> {
        /**
         * Number of dots; getItemCount reports this value.
         */
        int size = 0;
        /**
         * One flag per dot; true marks the dot of the selected banner page.
         */
        ArrayList<Boolean> booleans = new ArrayList<>();

        /**
         * Appends one flag per banner page with only the first set, matching the pager's first
         * page; the list is added to, not cleared.
         */
        void setDatas(int Size) {
            this.size = Size;
            for (int i = 0; i < Size; i++) {
                if (i == 0) {
                    booleans.add(true);
                } else {
                    booleans.add(false);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Sets only the flag at current; if current is outside the list, every flag becomes false.
         */
        void setBooleans(int current) {
            for (int i = 0; i < booleans.size(); i++) {
                if (i == current) {
                    booleans.set(i, true);
                } else {
                    booleans.set(i, false);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(WoKnowListActivity.this).inflate(R.layout
                    .banner_hint_item_view, null));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // The selected dot shows current_view and hides empty_view; every other dot does the
            // reverse.
            if (booleans.get(position)) {
                holder.empty_view.setVisibility(View.INVISIBLE);
                holder.current_view.setVisibility(View.VISIBLE);
            } else {
                holder.empty_view.setVisibility(View.VISIBLE);
                holder.current_view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return size;
        }

        class MyHolder extends RecyclerView.ViewHolder {
            View empty_view;
            View current_view;

            public MyHolder(View itemView) {
                super(itemView);
                empty_view = itemView.findViewById(R.id.empty_view);
                current_view = itemView.findViewById(R.id.current_view);
                // Every dot's empty view is drawn with the same gray circle background.
                empty_view.setBackgroundResource(R.drawable.gray_circular);
            }
        }

    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        /**
         * Banner entries used only when the banner holder is created; null until getBanner
         * succeeds.
         */
        List<WoKnow> bannerData;
        /**
         * Rows of the list, including the null banner and footer slots; it may be the list object
         * passed to setDatas.
         */
        List<WoKnow> datas = new ArrayList<>();
        /**
         * Called from the footer binding to start the next page.
         */
        OnLoadMoreListener onLoadMoreListener;


        /**
         * Keeps the given list itself as the data and redraws every row.
         */
        public void setDatas(List<WoKnow> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        /**
         * With no rows yet nothing is drawn, so the redraw waits for the first setDatas.
         */
        public void setBanner(List<WoKnow> banner) {
            this.bannerData = banner;
            if (datas.size() > 0) {
                notifyDataSetChanged();
            }
        }

        /**
         * Appends one row at a time, notifying each insert at its own index.
         */
        public void addDatas(List<WoKnow> addData) {
            for (WoKnow woKnow : addData) {
                datas.add(woKnow);
                notifyItemInserted(datas.size() - 1);
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The three cases match the three values getItemViewType returns.
            View view = null;
            switch (viewType) {
                case 110://加载更多
                    view = LayoutInflater.from(WoKnowListActivity.this).inflate(R.layout
                            .loadding, null);
                    break;
                case 552://banner
                    view = LayoutInflater.from(WoKnowListActivity.this).inflate(R.layout
                            .wo_know_banner, null);
                    break;
                case 662:
                    view = LayoutInflater.from(WoKnowListActivity.this).inflate(R.layout
                            .wo_know_list_item, null);
                    break;
            }
            return new MyHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            // Position 0 is the banner; its pager and dots are built when its holder is created,
            // so binding does nothing there.
            if (position != 0) {
                if (datas.get(position) == null) {
                    // A null row is the footer: the page count, current page, listener and failure
                    // flag go to RulerMapping.RequestSuccessHint along with the footer text.
                    RulerMapping.RequestSuccessHint(pageCount, page, onLoadMoreListener, holder
                            .loading_text, fail);
                } else {
                    holder.title_text.setText(datas.get(position).getTitle());
                    String attribute = null;

                    // Joins the category names with " | ": categories "A" and "B" give "A | B";
                    // with none, attribute stays null.
                    for (int i = 0; i < datas.get(position).getCate().size(); i++) {
                        if (i == 0) {
                            attribute = datas.get(position).getCate().get(i).getName();
                        } else {
                            attribute = attribute + " | " + datas.get(position).getCate().get(i)
                                    .getName();
                        }
                    }

                    holder.attribute_text.setText(attribute);
                    RulerMapping.RenveDorImageUrl(datas.get(position).getImg(), holder
                            .wo_know_image, 0);
                    // A tap opens Web with the article's URL, title, image and id; the two icons
                    // are passed as ONE and TWO.
                    holder.click_linear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("URL", datas.get(position).getUrl());
                            bundle.putString("TITLE", datas.get(position).getTitle());
                            bundle.putInt("ONE", R.mipmap.share_1);
                            bundle.putInt("TWO", R.mipmap.follow_web);
                            bundle.putString("CONTENT", datas.get(position).getTitle());
                            bundle.putString("IMG", datas.get(position).getImg());
                            bundle.putInt("ID", datas.get(position).getId());
                            setIntent(WoKnowListActivity.this, Web.class, bundle, 0);
                        }
                    });
                }

            }
        }


        public void addOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        /**
         * Any null row after position 0 counts as a footer row.
         */
        public int getItemViewType(int position) {
            if (position == 0) {
                return 552;//banner
            }
            if (datas.get(position) == null) {
                return 110;//加载更多
            }
            return 662;//正常数据
        }

        @Override
        public int getItemCount() {
            // Counts the banner and footer slots too, so a loaded list has two more rows than
            // articles.
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            MyViewPager wo_banner_viewpager;
            RecyclerView hint_recycler;
            TextView loading_text;
            TextView title_text, attribute_text;
            ImageView wo_know_image;
            LinearLayout click_linear;

            /**
             * Set only in banner holders that had banner data when created.
             */
            HintAdapter hintAdapter;
            DetailsAdapter detailsAdapter;


            public MyHolder(View view, int ViewType) {
                super(view);
                // Views are looked up once per holder, by the view type it was created for.
                init(view, ViewType);
            }

            private void init(View view, int ViewType) {
                switch (ViewType) {
                    case 110://加载更多
                        loading_text = (TextView) view.findViewById(R.id.loadding_text);
                        break;
                    case 552://banner
                        wo_banner_viewpager = (MyViewPager) view.findViewById(R.id
                                .wo_banner_viewpager);
                        // Makes the pager two-thirds as tall as the width less a 16 dp margin: if
                        // the screen is 1080 px wide and 16 dp converts to 48 px, it is (1080 −
                        // 48) / 3 × 2 = 688 px tall.
                        float pagerHeight = ((MyApplication.getScreenWidth() - DensityUtil.dip2px
                                (WoKnowListActivity.this, 16)) / 3) * 2.0f;
                        RulerMapping.setDynamicViewHeight(wo_banner_viewpager, (int) pagerHeight);
                        // Without banner data the pager gets no adapter and the dots list is left
                        // unset.
                        if (bannerData != null && bannerData.size() > 0) {
                            ArrayList<MyFragment> imagesFragmentList = new ArrayList<MyFragment>();
                            for (int i = 0; i < bannerData.size(); i++) {
                                Bundle bundle = new Bundle();
                                bundle.putString("URL", bannerData.get(i).getUrl());
                                bundle.putString("TITLE", bannerData.get(i).getTitle());
                                bundle.putInt("ONE", R.mipmap.share_1);
                                bundle.putInt("TWO", R.mipmap.follow_web);
                                bundle.putString("CONTENT", bannerData.get(i).getTitle());
                                bundle.putString("IMG", bannerData.get(i).getImg());
                                bundle.putInt("ID", bannerData.get(i).getId());
                                bundle.putString("image", bannerData.get(i).getImg());
                                imagesFragmentList.add(BannerFragment.newInstance(bundle));
                            }
                            // Keeps every banner page alive, whatever their count.
                            wo_banner_viewpager.setOffscreenPageLimit(imagesFragmentList.size());
                            detailsAdapter = new DetailsAdapter(getSupportFragmentManager(),
                                    imagesFragmentList, new CharSequence[0]);
                            wo_banner_viewpager.setAdapter(detailsAdapter);
                            wo_banner_viewpager.addOnPageChangeListener(new ViewPager
                                    .OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int i, float v, int i2) {

                                }

                                @Override
                                public void onPageSelected(int i) {
                                    // Guards against page changes that arrive before hintAdapter
                                    // is assigned further down.
                                    if (hintAdapter != null) {
                                        hintAdapter.setBooleans(i);
                                    }
                                }

                                @Override
                                public void onPageScrollStateChanged(int i) {

                                }
                            });
                            hint_recycler = (RecyclerView) view.findViewById(R.id.hint_recycler);
                            hint_recycler.setLayoutManager(new MyLayoutManager()
                                    .setStaggeredGridLayoutManager(1, false));
                            hintAdapter = new HintAdapter();
                            hint_recycler.setAdapter(hintAdapter);
                            // One dot per banner fragment, the first one marked.
                            hintAdapter.setDatas(imagesFragmentList.size());
                        }
                        break;
                    case 662://正常数据
                        click_linear = (LinearLayout) view.findViewById(R.id.click_linear);
                        title_text = (TextView) view.findViewById(R.id.title_text);
                        attribute_text = (TextView) view.findViewById(R.id.attribute_text);
                        wo_know_image = (ImageView) view.findViewById(R.id.wo_know_image);
                        break;
                }
            }
        }
    }
}

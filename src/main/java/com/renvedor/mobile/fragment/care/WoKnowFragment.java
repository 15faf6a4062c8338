/*
 * Shows a paged list of favorited items fetched from the server, with pull-to-refresh, load-more
 * and a manage mode for picking items whose favorites get removed. lazyLoad runs findId and action
 * once, and action wires the adapter and listeners and then calls firstLoad. A refresh or a
 * load-more request posts a message to mHandler, which waits 1000 ms, sets page and calls
 * getWebData; the response is turned into Bundles with a null footer entry appended. The adapter
 * keeps the parallel lists bundles and booleans, and the fragment's Ids holds the ids of checked
 * entries. cancelFavorite sends those ids in a DELETE request and reloads from page 1 on success.
 */
package com.renvedor.mobile.fragment.care;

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
import com.renvedor.mobile.activity.Web;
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
import java.util.Map;

public class WoKnowFragment extends MyFragment {
    SwipeRefreshLayout swipe_lay;
    RecyclerView know_recycler;
    public MyAdapter myAdapter;

    /**
     * Ids of the entries checked in manage mode. Item clicks and setSelectedAll fill it, setDatas
     * clears it, and cancelFavorite reads it.
     */
    ArrayList<Integer> Ids = new ArrayList();
    /**
     * Page number sent as the "page" parameter. A reload resets it to 1 and load-more increments
     * it; on later pages it is then overwritten with the server's current page.
     */
    private int page = 1;
    private int per_page = 20;
    /**
     * Page count from the last successful response's meta, passed along with page when the footer
     * is bound.
     */
    private int pageCount;

    /**
     * Whether the last request failed; the footer binding receives it so it can react to an error.
     */
    private boolean fail = false;

    /**
     * Wraps the caller's bundle under "BUNDLE". onCreate only sets activity when arguments exist,
     * which always holds for an instance created here.
     */
    public static WoKnowFragment newInstance(Bundle bundle) {
        WoKnowFragment fragment = new WoKnowFragment();
        Bundle args = new Bundle();
        args.putBundle("BUNDLE", bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activity = (MyActivity) getActivity();
        }
    }

    /**
     * Guard so that lazyLoad looks up the views and wires the list only the first time it runs.
     */
    boolean start = true;

    @Override
    protected void lazyLoad() {
        if (start) {
            start = false;
            findId();
            action();
        }
    }

    @Override
    protected int setContentView(Bundle savedInstanceState) {
        return R.layout.fragment_wo_know;
    }

    @Override
    protected void findId() {
        swipe_lay = (SwipeRefreshLayout) view.findViewById(R.id.swip_lay);
        know_recycler = (RecyclerView) view.findViewById(R.id.know_recycler);
    }

    @Override
    protected void action() {
        MyLayoutManager myLayoutManager = new MyLayoutManager();
        know_recycler.setLayoutManager(myLayoutManager.setStaggeredGridLayoutManager(1, true));
        myAdapter = new MyAdapter();
        know_recycler.setAdapter(myAdapter);

        swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                firstLoad();
            }
        });

        // Load-more goes through the same handler as refresh, with what 0, so it gets the same
        // 1000 ms delay.
        myAdapter.addOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        });
        // The initial load uses the same path as a pull-to-refresh.
        firstLoad();
    }

    /**
     * Shows the refresh spinner before the delayed request; onSuccess and onFailure both hide it
     * again.
     */
    void firstLoad() {
        swipe_lay.setRefreshing(true);
        Message msg = new Message();
        msg.what = 1;
        mHandler.sendMessage(msg);
    }

    // what 0 loads the next page, what 1 reloads from the first page
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // page is changed inside the delayed runnable, so it keeps its old value for
                    // the 1000 ms before the request is built.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            getWebData();
                        }
                    }, 1000);
                    break;
                case 1:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            getWebData();
                        }
                    }, 1000);
                    break;
            }
        }
    };

    /**
     * Builds the query from the current page and per_page, for example page=3 and per-page=20, and
     * passes it to MyService as a GET to the favorite list URL; the callbacks below update the
     * adapter.
     */
    void getWebData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("per-page", per_page + "");

        new MyService(activity, Request.Method.GET, Url.getServiceUrl() + Url.favorite_know, params, null, false, null) {
            @Override
            public void onSuccess(String response, int statusCode) {
                fail = false;
                swipe_lay.setRefreshing(false);
                HTTPResult<data<WoKnow>> result = MyApplication.getMyGson().fromJson(response, new TypeToken<HTTPResult<data<WoKnow>>>() {
                }.getType());
                ArrayList<Bundle> bundles = new ArrayList();
                // Each item becomes a Bundle whose keys ("id", "img", "title", "url",
                // "isFavorite", "attribute") are the ones the adapter later reads.
                for (int i = 0; i < result.getData().getItems().size(); i++) {
                    WoKnow woKnow = result.getData().getItems().get(i);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", woKnow.getId());
                    bundle.putString("img", woKnow.getImg());
                    bundle.putString("title", woKnow.getTitle());
                    bundle.putString("url", woKnow.getUrl());
                    bundle.putBoolean("isFavorite", woKnow.getFavorite());
                    bundle.putString("url", woKnow.getUrl());
                    // Joins the category names into one label: categories A and B give "# A | B".
                    // With no categories the label stays null.
                    String attribute = null;
                    for (int j = 0; j < woKnow.getCate().size(); j++) {
                        if (j == 0) {
                            attribute = "# " + woKnow.getCate().get(j).getName();
                        } else {
                            attribute += " | " + woKnow.getCate().get(j).getName();
                        }
                    }
                    bundle.putString("attribute", attribute);
                    bundles.add(bundle);
                }
                // drop the loading footer of the previous page, with its selection flag
                if (page > 1) {
                    myAdapter.bundles.remove(myAdapter.bundles.size() - 1);
                    myAdapter.booleans.remove(myAdapter.booleans.size() - 1);
                    myAdapter.notifyItemRemoved(myAdapter.bundles.size());
                }
                // Updated on every successful page so the footer sees the latest count.
                pageCount = result.getData().get_meta().getPageCount();
                // null entry is shown as the loading footer
                bundles.add(null);
                // Later pages are appended after the existing entries. Page 1 replaces the whole
                // list through setDatas, which also clears the selection. Example: 20 items plus a
                // footer is 21 entries; when page 2 brings 20 items, the footer is removed (20),
                // then 20 items and a new footer are added (41).
                if (page > 1) {
                    page = result.getData().get_meta().getCurrentPage();
                    myAdapter.addDatas(bundles);
                } else {
                    myAdapter.setDatas(bundles);
                }
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                // Set before the footer is removed so that the next footer binding sees the
                // failure.
                fail = true;
                swipe_lay.setRefreshing(false);
                // On later pages the old footer entry and its flag are dropped; a failed first page
                // leaves the list unchanged.
                if (page > 1) {
                    myAdapter.bundles.remove(myAdapter.bundles.size() - 1);
                    myAdapter.booleans.remove(myAdapter.booleans.size() - 1);
                    myAdapter.notifyItemRemoved(myAdapter.bundles.size());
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
     * Joins the selected ids with commas, so [5, 9] becomes "5,9", and sends them as "konwId" in a
     * DELETE request. On success it shows a toast and reloads from page 1, and that reload empties
     * Ids through setDatas. With nothing selected it only shows a different toast and sends no
     * request.
     */
    public void cancelFavorite() {
        String id = null;
        if (Ids.size() > 0) {
            for (int i = 0; i < Ids.size(); i++) {
                if (i == 0) {
                    id = "" + Ids.get(i);
                } else {
                    id += "," + Ids.get(i);
                }
            }
            Map<String, String> params = new HashMap<>();
            params.put("konwId", id);
            new MyService(activity, Request.Method.DELETE, Url.getServiceUrl() + Url.favorite, params, null, false, null) {
                @Override
                public void onSuccess(String response, int statusCode) {
                    HTTPResult<Boolean> result = MyApplication.getMyGson().fromJson(response, new TypeToken<HTTPResult<Boolean>>() {
                    }.getType());
                    setToast(activity, "\u53d6\u6d88\u5173\u6ce8");
                    firstLoad();
                }

                @Override
                public void onFailure(Throwable error, String cacheData) {

                }

                @Override
                public void onHeaders(NetworkResponse headers) {

                }

                @Override
                public void onStart(String cacheData) {

                }
            };
        } else {
            setToast(activity, "\u8bf7\u9009\u62e9\u7a9d\u77e5\u9053");
        }
    }

    /**
     * bundles and booleans are parallel lists: the flag at index i is the check state of entry i,
     * the null footer included. Every add and remove in this class changes both lists together to
     * keep their lengths equal.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        /**
         * In manage mode a click toggles an entry's check; outside it, a click opens the entry's
         * web page.
         */
        boolean administration = false;
        /**
         * Holds the last value passed to setSelectedAll; clicks on single items do not update it.
         */
        boolean selected = false;
        ArrayList<Bundle> bundles = new ArrayList();
        ArrayList<Boolean> booleans = new ArrayList<>();
        OnLoadMoreListener onLoadMoreListener;

        MyAdapter() {
        }

        public boolean getAdministration() {
            return administration;
        }

        public boolean getSelectedAll() {
            return selected;
        }

        void setDatas(ArrayList<Bundle> bundles) {
            this.bundles = bundles;
            // Empties the list in place before it is refilled to match the new bundles; the
            // selected ids go with it.
            booleans.removeAll(booleans);
            Ids.clear();
            for (int i = 0; i < bundles.size(); i++) {
                booleans.add(false);
            }
            notifyDataSetChanged();
        }

        /**
         * Appends each bundle with an unchecked flag and notifies one insertion per entry, at the
         * index it just took.
         */
        void addDatas(ArrayList<Bundle> bundles) {
            for (Bundle bundle : bundles) {
                this.bundles.add(bundle);
                booleans.add(false);
                notifyItemInserted(this.bundles.size() - 1);
            }
        }

        /**
         * Rebinds every row, so each one switches between showing the check image and opening the
         * page.
         */
        public void setAdministration(boolean administration) {
            this.administration = administration;
            notifyDataSetChanged();
        }

        /**
         * Rebuilds Ids from scratch: every flag is set, the footer's included, and when selecting,
         * the id of each non-null entry is added. Deselecting leaves Ids empty.
         */
        public void setSelectedAll(boolean selected) {
            this.selected = selected;
            Ids.removeAll(Ids);
            for (int i = 0; i < bundles.size(); i++) {
                booleans.set(i, selected);
                if (selected) {
                    if (bundles.get(i) != null) {
                        Ids.add(bundles.get(i).getInt("id"));
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // The view types match getItemViewType: 101 inflates the item layout and 110 inflates
            // the loading layout.
            switch (viewType) {
                case 101:
                    view = LayoutInflater.from(activity).inflate(R.layout.care_wokonw_item, null);
                    break;
                case 110:
                    view = LayoutInflater.from(activity).inflate(R.layout.loadding, null);
                    break;
            }
            return new MyHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(final MyHolder holder, final int position) {
            if (bundles.get(position) == null) {
                // The footer row passes the paging state, the load-more listener and the fail flag
                // to RulerMapping.RequestSuccessHint. Requesting the next page therefore depends
                // on this footer row being bound.
                RulerMapping.RequestSuccessHint(pageCount, page, onLoadMoreListener, holder.loading_text, fail);
            } else {
                RulerMapping.RenveDorImageUrl(bundles.get(position).getString("img"), holder.woknow_image, 0);
                holder.woknow_title_text.setText(bundles.get(position).getString("title"));
                holder.woknow_style_text.setText(bundles.get(position).getString("attribute"));
                // In manage mode the icon shows the entry's flag. A click flips the flag, adds or
                // removes the entry's id in Ids, and redraws the whole list.
                if (administration) {
                    holder.manage_image.setVisibility(View.VISIBLE);
                    if (booleans.get(position)) {
                        holder.manage_image.setImageResource(R.mipmap.house_check);
                    } else {
                        holder.manage_image.setImageResource(R.mipmap.house_uncheck);
                    }
                    holder.click_linear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (booleans.get(position)) {
                                booleans.set(position, false);
                                for (int i = 0; i < Ids.size(); i++) {
                                    if (bundles.get(position).getInt("id") == Ids.get(i)) {
                                        Ids.remove(i);
                                    }
                                }
                            } else {
                                booleans.set(position, true);
                                Ids.add(bundles.get(position).getInt("id"));
                            }
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    holder.manage_image.setVisibility(View.GONE);
                    // Outside manage mode a click opens Web with the entry's url, title (also sent
                    // as CONTENT), image and id, plus two icon resources.
                    holder.click_linear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("URL", bundles.get(position).getString("url"));
                            bundle.putString("TITLE", bundles.get(position).getString("title"));
                            bundle.putInt("ONE", R.mipmap.share_1);
                            bundle.putInt("TWO", R.mipmap.follow_web);
                            bundle.putString("CONTENT", bundles.get(position).getString("title"));
                            bundle.putString("IMG", bundles.get(position).getString("img"));
                            bundle.putInt("ID", bundles.get(position).getInt("id"));
                            activity.setIntent(activity, Web.class, bundle, 0);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return bundles.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry is the footer. onBindViewHolder checks null in the same way, so a
            // footer holder is never bound as an item.
            if (bundles.get(position) == null) {
                return 110;
            } else {
                return 101;
            }
        }

        class MyHolder extends RecyclerView.ViewHolder {
            LinearLayout click_linear;
            ImageView manage_image;
            ImageView woknow_image;
            TextView woknow_title_text, woknow_style_text;

            TextView loading_text;

            public MyHolder(View view, int item_type) {
                super(view);
                init(view, item_type);
            }

            /**
             * Looks up only the views of its own type, so a footer holder leaves the item fields
             * null and an item holder leaves loading_text null.
             */
            private void init(View view, int item_type) {
                switch (item_type) {
                    case 101:
                        click_linear = (LinearLayout) view.findViewById(R.id.click_linear);
                        manage_image = (ImageView) view.findViewById(R.id.manage_image);
                        woknow_image = (ImageView) view.findViewById(R.id.wokonw_image);
                        woknow_title_text = (TextView) view.findViewById(R.id.wokonw_titile_text);
                        woknow_style_text = (TextView) view.findViewById(R.id.wokonw_style_text);
                        break;
                    case 110:
                        loading_text = (TextView) view.findViewById(R.id.loadding_text);
                        break;
                }
            }
        }

        /**
         * Stores a single listener; a later call replaces the earlier one.
         */
        public void addOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }
    }
}

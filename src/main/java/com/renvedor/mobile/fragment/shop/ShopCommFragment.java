/*
 * Shows one category page: a header made of a brand-logo grid that can fold and a banner, followed
 * by a two-column grid of sub-categories. The parent calls loadData(id, name). On the first call
 * it builds the URL, reads any cached JSON stored under that URL through SpUtils, shows it if the
 * adapter already exists, and posts message 1; the handler then runs loadWebData after 1000 ms. A
 * successful response is written back to the cache and rendered only when it differs from the
 * cached text; a failure shows the load-state view only when there was no cache. lazyLoad creates
 * the views and adapters and renders any cache that was read before they existed. The brand grid's
 * fold state lives in fragment fields (foldHeight, unfoldHeight, isOpen, isFirst) that every bind
 * of the header shares.
 */
package com.renvedor.mobile.fragment.shop;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.fragment.MyFragment;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.brands.BrandDetailsActivity;
import com.renvedor.mobile.activity.shop.ShopActivity;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.BrandCateData;
import com.renvedor.mobile.service.mydata.CateChildData;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.SpUtils;
import com.renvedor.mobile.utils.UIUtils;
import com.renvedor.mobile.views.LoadingStateView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ShopCommFragment extends MyFragment {
    boolean start = true;
    private RecyclerView mRecyclerView;
    private LoadingStateView mLoadingStateView;
    private MyAdapter mMyAdapter;
    private MyBrandAdapter mMyBrandAdapter;
    /**
     * Stays true until the first loadData(id, name) call. Later calls only update gc_id and
     * cateName and do not fetch again.
     */
    private boolean isLoadData = true;
    private int gc_id;
    /**
     * Cached response for mUrl, or "" when there is none. It decides whether cache is rendered and
     * whether a failed request shows the load-state view.
     */
    private String dataJson = "";
    private String cateName;
    /**
     * Request URL, and also the SpUtils key under which the response is cached.
     */
    private String mUrl;

    public static ShopCommFragment newInstance(Bundle b) {
        ShopCommFragment mFragment = new ShopCommFragment();
        Bundle bundle = new Bundle();
        bundle.putBundle("BUNDLE", b);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activity = (MyActivity) getActivity();
        }
    }

    @Override
    protected void lazyLoad() {
        if (start) {
            start = false;
            findId();
            action();
        }
    }


    @Override
    protected void findId() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mLoadingStateView = (LoadingStateView) view.findViewById(R.id.load_view);
    }

    @Override
    protected void action() {
        // Two columns; onViewAttachedToWindow makes the header row span both of them.
        mRecyclerView.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(2, true));
        mMyAdapter = new MyAdapter(activity);
        mRecyclerView.setAdapter(mMyAdapter);
        // Created here, but attached to the header's inner RecyclerView only when position 0
        // binds.
        mMyBrandAdapter = new MyBrandAdapter(activity);
        mLoadingStateView.setMyOnRefreshListener(new LoadingStateView.MyOnRefreshListener() {
            @Override
            public void myOnRefresh() {
                // A pull-to-refresh resets the view state, shows the spinner and then goes through
                // the same delayed fetch as loadData.
                mLoadingStateView.setViewState();
                mLoadingStateView.setRefresh(true);
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });
        // A cache that loadData() read before the adapter existed is shown now.
        if (!dataJson.equals(""))
            processData(dataJson);
    }

    // Message 1 starts the network request after a short delay
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes other than 1 are ignored.
            if (msg.what == 1) {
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
     * Called when this page's tab is chosen. id and name are always stored, but loading runs only
     * on the first call; after that, new data comes from the refresh listener.
     */
    public void loadData(int id, String cateName) {
        gc_id = id;
        this.cateName = cateName;
        if (isLoadData) {
            loadData();
            isLoadData = false;
        }
    }

    private void loadData() {
        // The service base URL plus the category path. The same string serves as the cache key on
        // the next line.
        mUrl = Url.getServiceUrl() + Url.getCate(gc_id);
        dataJson = SpUtils.getString(UIUtils.getContext(), mUrl, "");
        // The fetch is scheduled whether or not there is a cache, so cached content is shown at
        // once and can then be replaced by the network result.
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
        if (!dataJson.equals("")) {
            // Before lazyLoad() has made the adapter, action() shows the cache itself.
            if (mMyAdapter != null)
                processData(dataJson);
        } else {
            // mLoadingStateView is still null until lazyLoad() has run findId(), so the spinner is
            // skipped in that case.
            if (mLoadingStateView != null)
                mLoadingStateView.setRefresh(true);
        }

    }

    private void processData(String jsonData) {
        // Parses the JSON as HTTPResult<BrandCateData> with the application's Gson and passes the
        // data to the adapter. mMyAdapter must already exist, which both callers in loadData and
        // action make sure of.
        HTTPResult httpResult = MyApplication.getMyGson().fromJson(jsonData, new TypeToken<HTTPResult<BrandCateData>>() {
        }.getType());
        mMyAdapter.setDatas((BrandCateData) httpResult.getData());

    }

    private void loadWebData() {

        // Builds a GET request for mUrl through an anonymous MyService; the callbacks below handle
        // its outcome.
        new MyService(activity, Request.Method.GET, mUrl, null, null, false, null) {

            @Override
            public void onSuccess(String response, int statusCode) {
                // Every successful response is cached under mUrl, even when it matches the cached
                // copy.
                SpUtils.putString(UIUtils.getContext(), mUrl, response);
                mLoadingStateView.setRefresh(false);
                // The response is rendered only when it differs from the cached text already
                // shown. With no cache, dataJson is "", so any non-empty response is rendered.
                if (!response.equals(dataJson)) {
                    processData(response);
                }
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                mLoadingStateView.setRefresh(false);
                // When a cache exists, a failure only stops the spinner and leaves the cached
                // content visible. Without a cache, the load-state view is shown instead.
                if (dataJson.equals("")) {
                    mLoadingStateView.setLoadState();
                }
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onStart(String cacheData) {


            }
        };
    }

    /**
     * Folded and unfolded pixel heights of the brand grid, set on its first global layout.
     */
    private int foldHeight, unfoldHeight;

    /**
     * The first call waits for layout and measures the brand grid. Folded height is two rows of
     * three. For example, 7 brands makes 3 rows, so a 300 px grid folds to 300 * 2 / 3 = 200 px;
     * a grid of one or two rows keeps its full height. Unfolded height is the full laid-out height.
     */
    private void measureHeight(final View view, final View arrow, final List data) {
        if (isFirst) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.measure(0, 0);
                    // Row count is the ceiling of size / 3: for example 7 brands give 7 / 3 = 2,
                    // plus 1 for the remainder, which makes 3 rows.
                    int length = data.size() / 3;
                    if (data.size() % 3 > 0) {
                        length++;
                    }
                    if (length > 0) {
                        foldHeight = view.getHeight() * Math.min(length, 2) / length;
                    } else {
                        foldHeight = 0;
                    }
                    unfoldHeight = view.getHeight();
                    // isOpen is still true at this point, so the grid jumps without animation to
                    // foldHeight, the arrow turns to 0 and isOpen becomes false.
                    toggleAnimation(false, view, arrow);
                    // The listener removes itself, so the heights are measured only once.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            // Flipped as soon as the listener is registered, so every later bind takes the else
            // branch.
            isFirst = !isFirst;
        } else {
            // Later binds keep the current state: its stored height, and the arrow turned to match.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = isOpen ? unfoldHeight : foldHeight;
            view.setLayoutParams(layoutParams);
            arrow.setRotation(isOpen ? 180 : 0);
        }
    }

    /**
     * isOpen starts true because the grid first lays out at full height; the first measurement
     * folds it. isFirst makes only the first header bind measure.
     */
    private boolean isOpen = true, isFirst = true;

    /**
     * Moves the grid from its current state to the other one, either animated or immediately, then
     * flips isOpen. rotationArrow reads isOpen before the flip: an open grid turns the arrow from
     * 180 to 0, and a folded grid turns it from 0 to 180.
     */
    private void toggleAnimation(boolean isAnimation, final View view, final View arrow) {

        if (isOpen) {
            int start = unfoldHeight;
            int end = foldHeight;
            if (isAnimation) {
                doAnimator(start, end, view, arrow);
            } else {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = end;
                view.setLayoutParams(layoutParams);
                rotationArrow(arrow);
            }

        } else {
            int start = foldHeight;
            int end = unfoldHeight;
            if (isAnimation) {
                doAnimator(start, end, view, arrow);
            } else {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = end;
                view.setLayoutParams(layoutParams);
                rotationArrow(arrow);
            }
        }
        isOpen = !isOpen;
    }

    private void doAnimator(int start, int end, final View view, final View arrow) {
        // Each animated value is written into the layout params as the height, so the grid resizes
        // frame by frame between start and end.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = currentValue;
                view.setLayoutParams(layoutParams);
            }
        });
        // The arrow rotates at the same time as the height animation, and before the caller flips
        // isOpen.
        rotationArrow(arrow);
    }

    private void rotationArrow(View arrow) {
        if (isOpen) {
            ObjectAnimator.ofFloat(arrow, "rotation", 180, 0).start();
        } else {
            ObjectAnimator.ofFloat(arrow, "rotation", 0, 180).start();
        }
    }

    @Override
    protected int setContentView(Bundle savedInstanceState) {
        return R.layout.fragment_shop_comm;
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {


        /**
         * Index 0 is a null placeholder for the header; sub-categories start at index 1.
         */
        ArrayList<CateChildData> datas;
        MyActivity activity;
        BrandCateData mData;


        MyAdapter(MyActivity activity) {
            this.activity = activity;
            datas = new ArrayList<>();
        }

        public void setDatas(BrandCateData datas) {
            this.mData = datas;
            // The null is inserted into the list held by BrandCateData itself, and datas then
            // refers to that same list.
            ArrayList<CateChildData> cates = mData.getCate().getCate();
            // placeholder entry for the brand header at position 0
            cates.add(0, null);
            this.datas = cates;
            notifyDataSetChanged();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            ImageView itemIcon, headBanner, headMoreArrow;
            TextView itemName;
            View itemLayout, headBrandLayout, headMoreBtn;
            RecyclerView headBrandRecycler;

            public MyHolder(View itemView, int itemType) {
                super(itemView);
                init(itemView, itemType);
            }

            private void init(View itemView, int type) {
                switch (type) {
                    case BRAND:
                        headBrandLayout = itemView.findViewById(R.id.cate_head_brand_layout);
                        headBanner = (ImageView) itemView.findViewById(R.id.cate_head_banner);
                        headBrandRecycler = (RecyclerView) itemView.findViewById(R.id.cate_head_recycler);
                        headMoreBtn = itemView.findViewById(R.id.cate_head_more);
                        headMoreArrow = (ImageView) itemView.findViewById(R.id.cate_head_more_arrow);
                        break;
                    case CATE:
                        itemIcon = (ImageView) itemView.findViewById(R.id.cate_list_item_icon);
                        itemName = (TextView) itemView.findViewById(R.id.cate_list_item_name);
                        itemLayout = itemView.findViewById(R.id.cate_list_item_layout);
                        break;
                }
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = null;
            switch (i) {
                case BRAND:
                    view = LayoutInflater.from(activity).inflate(R.layout.cate_list_head_layout, null);
                    break;
                case CATE:
                    view = LayoutInflater.from(activity).inflate(R.layout.cate_list_item, null);
                    break;
            }
            return new MyHolder(view, i);
        }

        @Override
        public void onBindViewHolder(final MyHolder myHolder, final int i) {

            // getItemViewType maps position 0 to BRAND, so this holder has the header views.
            if (i == 0) {
                myHolder.headBrandRecycler.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(3, true));
                myHolder.headBrandRecycler.setAdapter(mMyBrandAdapter);
                // Measuring is set up before the brands are supplied, and its listener runs on a
                // later layout pass.
                measureHeight(myHolder.headBrandRecycler, myHolder.headMoreArrow, mData.getBrand().getBrand());
                mMyBrandAdapter.setDatas(mData.getBrand().getBrand());
                // More than 6 brands (two rows of three) shows the more button. 1 to 6 brands
                // hides the button, and for those the fold height equals the full height. 0 brands
                // hides the whole brand block.
                if (mData.getBrand().getBrand().size() > 6){
                    myHolder.headMoreBtn.setVisibility(View.VISIBLE);
                }else{
                    myHolder.headMoreBtn.setVisibility(View.GONE);
                    if (mData.getBrand().getBrand().size() == 0){
                        myHolder.headBrandLayout.setVisibility(View.GONE);
                    }
                }

                myHolder.headMoreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleAnimation(true, myHolder.headBrandRecycler, myHolder.headMoreArrow);
                    }
                });


                // The banner image is requested only for a non-null, non-empty banner value.
                if (mData.getBanner() != null && !"".equals(mData.getBanner())) {
                    RulerMapping.RenveDorImageUrl(mData.getBanner(), myHolder.headBanner, 0);
                }
            } else {
                myHolder.itemName.setText(datas.get(i).getName());
                RulerMapping.RenveDorImageUrl(datas.get(i).getLogo(), myHolder.itemIcon, 0);
                myHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        // A sub-category with no children opens ShopActivity with its getId and
                        // category 2. One with children passes getCateId, its child list and
                        // category 3. Both pass the name as the title.
                        if (datas.get(i).getChild().size() == 0) {
                            b.putString("cateId", datas.get(i).getId() + "");
                            b.putInt("category", 2);
                        } else {
                            b.putString("cateId", datas.get(i).getCateId() + "");
                            b.putParcelableArrayList("data", datas.get(i).getChild());
                            b.putInt("category", 3);
                        }
                        b.putString("title", datas.get(i).getName());
                        activity.setIntent(activity, ShopActivity.class, b, 0);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public void onViewAttachedToWindow(MyHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Only the header row at layout position 0 gets full span; every other row takes one
            // of the two columns.
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(holder.getLayoutPosition() == 0);
            }
        }

        /**
         * View-type codes; getItemViewType returns BRAND only for position 0.
         */
        private final static int BRAND = 552;
        private final static int CATE = 662;

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return BRAND;
            } else {
                return CATE;
            }
        }
    }

    private class MyBrandAdapter extends RecyclerView.Adapter<MyBrandAdapter.MyHolder> {
        /**
         * Replaced as a whole by setDatas; it starts as an empty list so getItemCount is 0 before
         * any data arrives.
         */
        List<BrandCateData.Brand.BrandData> datas;
        MyActivity activity;

        MyBrandAdapter(MyActivity activity) {
            this.activity = activity;
            datas = new ArrayList<>();
        }

        public void setDatas(List<BrandCateData.Brand.BrandData> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            ImageView itemIcon;

            public MyHolder(View itemView) {
                super(itemView);
                itemIcon = (ImageView) itemView.findViewById(R.id.cate_list_head_icon);
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(activity).inflate(R.layout.cate_list_head_litem, null);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder myHolder, final int i) {

            RulerMapping.RenveDorImageUrl(datas.get(i).getLogo(), myHolder.itemIcon, 0);
            myHolder.itemIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    // Opens BrandDetailsActivity with the brand's id under the key "id".
                    b.putInt("id", datas.get(i).getId());
                    activity.setIntent(activity, BrandDetailsActivity.class, b, 0);
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }
}

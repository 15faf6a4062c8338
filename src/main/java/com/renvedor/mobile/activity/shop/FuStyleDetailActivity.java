/*
 * Shows the detail page of one furniture style: a collapsing header with the title and cover image
 * passed in the launching Intent, a list of the style's spaces with their goods, and a list of
 * other styles at the end. action() sets up the title, then initData builds the request URL from
 * the "id" extra and sends message 0 to mHandler, which waits 1000 ms and calls loadData; the
 * pull-to-refresh listener takes the same path. On success the parsed FuStyleData is stored in
 * mData and wrapped into a list with a null at each end, which MyAdapter turns into a header row,
 * one row per space and a footer row. Each space row nests MyItemAdapter for its goods, and each
 * good nests ItemTagAdapter for its tags. The footer nests MyBAdapter, whose rows open this same
 * activity for another style.
 */
package com.renvedor.mobile.activity.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.utils.AccountValidatorUtil;
import com.renvedor.core.utils.DensityUtil;
import com.renvedor.core.utils.ItemDivider;
import com.renvedor.core.utils.MyAnimation;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.book.BookTextActivity;
import com.renvedor.mobile.activity.brands.BrandDetailsActivity;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.FuStyleData;
import com.renvedor.mobile.service.mydata.FuStyleListData;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.UIUtils;
import com.renvedor.mobile.views.LoadingStateView;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FuStyleDetailActivity extends MyActivity {

    /**
     * Last style loaded by loadData; MyAdapter's header and footer rows read it directly. It stays
     * null until the first success, and no row is bound before then because the adapter list stays
     * empty until that same callback fills it.
     */
    private FuStyleData mData;
    private RecyclerView mRecyclerView;//item 列表
    private MyAdapter mMyAdapter;//适配器（居室类型列表）
    private NestedScrollView mNestedScrollView;//实际显示界面
    /**
     * Built in initData from the "id" extra; loadData requests it on the first load and on every
     * refresh.
     */
    private String mUrl = "";//详情url
    private ImageView mTitleIcon;//标题图标
    private Toolbar mToolbar;//toolbar
    private CollapsingToolbarLayout mCollapsingToolbarLayout;//标题
    /**
     * Bottom order button; the scroll listener slides it out and back in, and its click opens
     * BookTextActivity.
     */
    private View mBookBtn;
    private LoadingStateView mLoadingStateView;


    /**
     * Only sets the layout and the status bar style; view lookup and data loading happen in findId
     * and action.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fu_style_detail);

        transparencyBar();
        setStatusBar(Color.WHITE, true);
    }

    /**
     * Caches the views every later step uses; initTitle, initData and initEvent dereference these
     * fields, so they need this method to have run first.
     */
    @Override
    protected void findId() {
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.fu_style_toolbar);
        mLoadingStateView= (LoadingStateView) findViewById(R.id.load_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mNestedScrollView = (NestedScrollView) findViewById(R.id.scoorllview);
        mTitleIcon = (ImageView) findViewById(R.id.fu_style_title_icon);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mBookBtn = findViewById(R.id.fu_style_book_btn);
    }

    /**
     * initTitle runs first, so the header shows the Intent's title and cover while the data loads;
     * initData then starts the first request and initEvent wires the listeners.
     */
    @Override
    protected void action() {
        initTitle();
        initData();
        initEvent();
    }

    private void initData() {
        // A missing "id" extra falls back to 0, which still builds a URL and sends a request.
        mUrl = Url.getServiceUrl() + Url.getShopFurniture(getIntent().getIntExtra("id", 0));
        mRecyclerView.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, true));
        mMyAdapter = new MyAdapter(this);
        mRecyclerView.setAdapter(mMyAdapter);

        // The loading view is put into its refreshing state here and taken out of it in onSuccess,
        // onFailure and onRestart.
        mLoadingStateView.setRefresh(true);
        mLoadingStateView.setTransparentBackground();

        // Loading goes through message 0 rather than a direct loadData call, so the first load and
        // a refresh share the same 1000 ms delay in mHandler.
        Message msg = new Message();
        msg.what = 0;
        mHandler.sendMessage(msg);

    }

    private void initEvent() {

        //返回事件
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //滚动监听
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.d("dx,dy", "scrollY:" + scrollY + ",oldScrollY:" + oldScrollY);
                // A positive offset means the page moved further down: scrollY 300 after 280 gives
                // 20 and hides the button, while 280 after 300 gives -20 and brings it back.
                int offset = scrollY - oldScrollY;
                // The visibility checks stop an animation from restarting on every scroll event;
                // BottomOut starts only while the button is VISIBLE and BottomIn only while it is
                // GONE.
                if (offset > 0 && mBookBtn.getVisibility() == View.VISIBLE) {//下滑隐藏
                    MyAnimation.BottomOut(FuStyleDetailActivity.this, mBookBtn);
                } else if (offset < 0 && mBookBtn.getVisibility() == View.GONE) {//上滑出现
                    MyAnimation.BottomIn(FuStyleDetailActivity.this, mBookBtn);
                }
            }
        });


        //下单预约按钮
        mBookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                //源头标识：风格拎包底部"立即购买”按钮
                bundle.putInt("source",8);
                setIntent(FuStyleDetailActivity.this, BookTextActivity.class, bundle, 0);
            }
        });

        // Retry path: resets the loading view and reuses message 0, so a retry also waits 1000 ms
        // before loadData runs.
        mLoadingStateView.setMyOnRefreshListener(new LoadingStateView.MyOnRefreshListener() {
            @Override
            public void myOnRefresh() {
                mLoadingStateView.setViewState();
                mLoadingStateView.setRefresh(true);
                //更新数据
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // White title over the expanded cover image, black once it collapses into the toolbar.
        mCollapsingToolbarLayout.setExpandedTitleColor(UIUtils.getColor(R.color.white));
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(UIUtils.getColor(R.color.black));
        // The Intent's title is shown at once and is replaced by the server's title when loadData
        // succeeds.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            mCollapsingToolbarLayout.setTitle(title);
        }
        String url = getIntent().getStringExtra("image");
        //加载封面
        if (url != null) {
            if(!AccountValidatorUtil.isUrl(url)){
                url= "http:"+url;
            }

            ImageLoader.getInstance().displayImage(
                    url,
                    mTitleIcon, MyApplication.setNetworkImage(Key.OVERALL_IMAGE_WANE, 0),
                    MyApplication.getAnimateFirstListener());
        }
    }

    /**
     * Message 0 is the only case handled: it schedules loadData 1000 ms later on this same
     * handler, and any other what value does nothing. Each send schedules its own call, so two
     * quick refreshes lead to two requests.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    }, 1000);
                    break;
            }
        }
    };

    /**
     * 加载数据
     */
    private void loadData() {
        // Requests mUrl with GET through a MyService subclass; only onSuccess and onFailure act,
        // while onStart and onHeaders do nothing.
        new MyService(FuStyleDetailActivity.this, Request.Method.GET, mUrl, null, null, false, null) {

            @Override
            public void onSuccess(String response, int code) {
                // Refreshing ends before the body is parsed, so the spinner is cleared even when
                // parsing or the later steps fail.
                mLoadingStateView.setRefresh(false);
                mLoadingStateView.setViewState();

                // The TypeToken subclass keeps the generic HTTPResult<FuStyleData> type at
                // runtime, so Gson builds the nested data object instead of a map.
                HTTPResult<FuStyleData> data = MyApplication.getMyGson().fromJson(response, new TypeToken<HTTPResult<FuStyleData>>() {
                }.getType());
                // The title, the spaces and the other styles used in the adapters all come from
                // this one object.
                mData = data.getData();
                //刷新标题
                mCollapsingToolbarLayout.setTitle(mData.getTitle());
                // The nulls are markers: index 0 becomes the header and the trailing null the
                // footer. With three spaces the list is [null, s1, s2, s3, null], so there are
                // five rows and positions 1 to 3 are space rows.
                List<FuStyleData.Space> list = new ArrayList<FuStyleData.Space>();
                list.add(0, null);
                list.addAll(mData.getSpace());
                list.add(null);
                mMyAdapter.setDatas(list);
            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {
                // Ends refreshing and switches the loading view to its load state; mData and the
                // adapter list keep whatever they held before.
                mLoadingStateView.setRefresh(false);
                mLoadingStateView.setLoadState();
            }

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears any refreshing state when the user comes back from another screen, such as one
        // opened from this page.
        mLoadingStateView.setRefresh(false);

    }

    /**
     * 主适配器：用来显示外部列表数据
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        FuStyleDetailActivity activity;
        /**
         * Rows as built by loadData, with null entries marking the header and footer; it starts
         * empty, so getItemCount is 0 until setDatas runs.
         */
        List<FuStyleData.Space> datas;

        MyAdapter(FuStyleDetailActivity activity) {
            this.activity = activity;
            datas = new ArrayList<>();
        }

        /**
         * Replaces the list reference as a whole and redraws every row; the list passed in is
         * kept, not copied.
         */
        public void setDatas(List<FuStyleData.Space> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is one of the three codes returned by getItemViewType; each code picks the
            // layout, and MyHolder looks up only that layout's views.
            View v = null;
            switch (viewType) {
                case 552:
                    v = LayoutInflater.from(activity).inflate(R.layout.fu_style_head, null);
                    break;
                case 662:
                    v = LayoutInflater.from(activity).inflate(R.layout.fu_style_item, null);
                    break;
                case 110:
                    v = LayoutInflater.from(activity).inflate(R.layout.fu_style_bottom, null);
                    break;
            }

            return new MyHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // Header text comes from mData, not from datas, whose entry 0 is null.
            if (position == 0) {//头部
                holder.headTitle.setText(mData.getDesc());

                // Without a brand the block is hidden, though its icon and texts are still filled.
                if (mData.getBrand() != null) {
                    holder.headBrandLayout.setVisibility(View.VISIBLE);
                    //品牌图标
                    RulerMapping.RenveDorImageUrl(mData.getBrand().getIcon(), holder.headBrandIcon, 0);
                    //品牌标识
                    holder.headBrandtext.setText(mData.getBrand().getName());
                    //品牌在售商品数量
                    holder.headBrandCount.setText("在售商品" + mData.getBrand().getSaleNum() + "件");
                } else {
                    holder.headBrandLayout.setVisibility(View.GONE);
                    //品牌图标
                    holder.headBrandIcon.setImageResource(R.mipmap.ic_launcher);
                    //品牌标识
                    holder.headBrandtext.setText("没有品牌数据");
                    //品牌在售商品数量
                    holder.headBrandCount.setText("请添加品牌数据");
                }

                // The listener checks the brand again at click time and shows a toast instead of
                // opening BrandDetailsActivity when it is null; otherwise it passes the brand id
                // under "id".
                holder.headBrandLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mData.getBrand() == null) {
                            setToast(FuStyleDetailActivity.this, "品牌数据为null，请检查数据");
                            return;
                        }
                        Bundle b = new Bundle();
                        b.putInt("id",mData.getBrand().getId());
                        activity.setIntent(activity,BrandDetailsActivity.class,b,0);
                    }
                });

            } else if (datas.get(position) == null) {//尾部

                // An empty list of other styles hides the footer block; its inner list still gets
                // an adapter holding that empty list.
                if (mData.getOther().size() == 0) {
                    holder.bottomLayout.setVisibility(View.GONE);
                }

                // A new MyBAdapter is made on every bind of the footer and filled with
                // mData.getOther().
                holder.bottomRecycle.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, true));
                MyBAdapter adapter = new MyBAdapter(activity);
                holder.bottomRecycle.setAdapter(adapter);
                adapter.setDatas(mData.getOther());
            } else {
                FuStyleData.Space space = datas.get(position);
                //图标
                RulerMapping.RenveDorImageUrl(space.getImg(), holder.itemIcon, 0);
                //标题
                holder.itemTitle.setText(space.getName());

                // A space's goods scroll sideways in their own list, with a new MyItemAdapter on
                // each bind.
                LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                holder.itemRecycle.setLayoutManager(manager);
                // A recycled holder keeps the divider of its first bind.
                if (holder.itemRecycle.getItemDecorationCount() == 0) holder.itemRecycle.addItemDecoration(new ItemDivider()
                        .setDividerWidth(DensityUtil.dip2px(activity, 8))
                        .setDividerColor(ContextCompat.getColor(activity, R.color.white))
                );
                MyItemAdapter adapter = new MyItemAdapter(activity);
                holder.itemRecycle.setAdapter(adapter);
                // After the goods are set, the count label joins the space name and the number of
                // goods, so a space named "Living" with 4 goods shows "Living4件套".
                adapter.setDatas(space.getSubGoods());
                //总数量（几件套）
                holder.itemNum.setText(space.getName() + space.getSubGoods().size() + "件套");
                //总价格
                holder.itemPrice.setText(space.getPrice());

            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The order of the tests matters: position 0 returns the header code before the null
            // test, because datas.get(0) is also null. Any other null gives the footer code, and
            // every remaining row is a space row.
            if (position == 0) {
                return 552;
            }
            if (datas.get(position) == null) {
                return 110;
            }
            return 662;
        }

        /**
         * One holder class serves all three row kinds; only the fields for its viewType are set
         * and the rest stay null, so onBindViewHolder must touch only the fields of the row kind
         * it is binding.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            ImageView itemIcon;
            TextView itemTitle;
            TextView itemNum;
            TextView itemPrice;
            RecyclerView itemRecycle;

            TextView headTitle;
            ImageView headBrandIcon;
            TextView headBrandtext;
            TextView headBrandCount;
            View headBrandLayout;

            RecyclerView bottomRecycle;
            View bottomLayout;

            public MyHolder(View itemView, int viewType) {
                super(itemView);
                init(itemView, viewType);
            }

            private void init(View itemView, int viewType) {
                switch (viewType) {
                    case 552:

                        headTitle = (TextView) itemView.findViewById(R.id.fu_style_text);
                        headBrandIcon = (ImageView) itemView.findViewById(R.id.fu_style_brand_icon);
                        headBrandtext = (TextView) itemView.findViewById(R.id.fu_style_brand_text);
                        headBrandCount = (TextView) itemView.findViewById(R.id.fu_style_brand_sell_count);
                        headBrandLayout = itemView.findViewById(R.id.fu_style_brand_layout);

                        break;
                    case 662:
                        //图标
                        itemIcon = (ImageView) itemView.findViewById(R.id.fu_style_item_icon);
                        //标题
                        itemTitle = (TextView) itemView.findViewById(R.id.fu_style_item_title);
                        itemNum = (TextView) itemView.findViewById(R.id.fu_style_item_num);
                        itemPrice = (TextView) itemView.findViewById(R.id.fu_style_item_price);
                        itemRecycle = (RecyclerView) itemView.findViewById(R.id.fu_style_item_recycle);
                        break;
                    case 110:
                        bottomRecycle = (RecyclerView) itemView.findViewById(R.id.fu_style_bottom_recyc);
                        bottomLayout = itemView.findViewById(R.id.fu_style_bottom_layout);
                        break;
                }
            }
        }
    }

    /**
     * Lists the goods of one space; each row nests ItemTagAdapter for that good's tags and opens
     * GoodsDetailsActivity when its image is tapped.
     */
    class MyItemAdapter extends RecyclerView.Adapter<MyItemAdapter.MyHolder> {
        FuStyleDetailActivity activity;
        List<FuStyleData.Space.SubGoods> datas;

        MyItemAdapter(FuStyleDetailActivity activity) {
            this.activity = activity;
            datas = new ArrayList<>();
        }

        public void setDatas(List<FuStyleData.Space.SubGoods> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.fu_style_item_item, null);
            return new MyHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            //图片
            RulerMapping.RenveDorImageUrl(datas.get(position).getImg(), holder.itemIcon, 0);
            //标题
            holder.itemTitle.setText(datas.get(position).getTitle());
            // A new tag adapter is built on each bind from the good's current tag list.
            ItemTagAdapter adapter = new ItemTagAdapter(activity, datas.get(position).getTags());
            LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            holder.itemRecycle.setLayoutManager(manager);
            // A recycled holder keeps the divider of its first bind.
            if (holder.itemRecycle.getItemDecorationCount() == 0) holder.itemRecycle.addItemDecoration(new ItemDivider()
                    .setDividerWidth(DensityUtil.dip2px(activity, 8))
                    .setDividerColor(ContextCompat.getColor(activity, R.color.white))
            );
            holder.itemRecycle.setAdapter(adapter);
            holder.itemIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The goods id arrives as a string and is parsed only on tap; a non-numeric id
                    // makes Integer.parseInt throw NumberFormatException at that point.
                    bundle.putInt("goodsId", Integer.parseInt(datas.get(position).getGoodsId()));
                    activity.setIntent(activity, GoodsDetailsActivity.class, bundle, 0);

                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {

            ImageView itemIcon;
            TextView itemTitle;
            RecyclerView itemRecycle;

            public MyHolder(View itemView, int viewType) {
                super(itemView);

                //图标
                itemIcon = (ImageView) itemView.findViewById(R.id.fu_style_item_item_icon);
                //标题
                itemTitle = (TextView) itemView.findViewById(R.id.fu_style_item_item_title);
                itemRecycle = (RecyclerView) itemView.findViewById(R.id.fu_style_item_item_recc);

            }
        }
    }


    /**
     * Shows the tag names of one good. The list is fixed at construction and there is no setter,
     * so new tags need a new adapter, which MyItemAdapter builds on every bind.
     */
    class ItemTagAdapter extends RecyclerView.Adapter<ItemTagAdapter.MyHolder> {
        FuStyleDetailActivity activity;
        List<FuStyleData.Space.SubGoods.Tags> datas;

        public ItemTagAdapter(FuStyleDetailActivity activity, List<FuStyleData.Space.SubGoods.Tags> tags) {
            this.activity = activity;
            // Stored as given; getItemCount reads its size.
            this.datas = tags;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.fu_style_item_tag, null);
            return new MyHolder(v);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            //标签
            holder.tagView.setText(datas.get(position).getName());
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            TextView tagView;

            public MyHolder(View itemView) {
                super(itemView);
                tagView = (TextView) itemView.findViewById(R.id.fu_style_item_text);
            }
        }

    }


    /**
     * Lists the other styles in the footer; tapping a banner opens this activity again for the
     * chosen style.
     */
    class MyBAdapter extends RecyclerView.Adapter<MyBAdapter.MyHolder> {
        FuStyleDetailActivity activity;
        List<FuStyleListData> datas;

        MyBAdapter(FuStyleDetailActivity activity) {
            this.activity = activity;
            datas = new ArrayList<>();
        }

        public void setDatas(List<FuStyleListData> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.fu_style_list_item, null);
            return new MyHolder(v, viewType);
        }

        @Override
        public void onBindViewHolder(final MyHolder holder, final int position) {
            //图标
            final String img = datas.get(position).getBanner();
            // img is final and captured, so the click passes the same banner that this row
            // displays.
            RulerMapping.RenveDorImageUrl(img, holder.itemIcon, 0);
            holder.itemTitle.setText(datas.get(position).getTitle());
            holder.itemText.setText(datas.get(position).getDesc());
            holder.itemIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras use the keys that initTitle and initData read: "image" for the
                    // cover, "id" for the request URL and "title" for the header.
                    Intent intent = new Intent(MyBAdapter.this.activity, FuStyleDetailActivity.class);
                    intent.putExtra("image", img);
                    intent.putExtra("id", datas.get(position).getId());
                    intent.putExtra("title", datas.get(position).getTitle());

                    // Animates the tapped icon under the shared-element name "image"; the target
                    // view in the new screen needs the same transition name for the two views to
                    // be matched.
                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            activity,
                            holder.itemIcon, "image");
                    activity.startActivity(intent, compat.toBundle());
                }
            });
        }


        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {

            ImageView itemIcon;
            TextView itemTitle;
            TextView itemText;

            public MyHolder(View itemView, int viewType) {
                super(itemView);
                //图标
                itemIcon = (ImageView) itemView.findViewById(R.id.fu_style_item_icon);
                //标题
                itemTitle = (TextView) itemView.findViewById(R.id.fu_style_item_title);
                //描述
                itemText = (TextView) itemView.findViewById(R.id.fu_style_item_text);
            }
        }
    }
}

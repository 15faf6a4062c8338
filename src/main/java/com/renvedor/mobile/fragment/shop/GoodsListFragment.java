/*
 * Shows a paged list of goods in a RecyclerView with a staggered grid, pull-to-refresh and
 * load-more. Refresh and load-more both go through mHandler, which waits 1000 ms. Message 1 resets
 * page to 1 and message 0 adds one to it, and both then call getData. getData sends a GET to the
 * "goods" service with paging values and optional filters taken from the bundle. The adapter list
 * ends in a null entry that is drawn as the footer row. The fields page, pageCount and fail are
 * read when that footer is bound, so the request callbacks must update them before they change the
 * list. The flag one chooses the item layout and whether goods rows span the full width.
 */
package com.renvedor.mobile.fragment.shop;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.renvedor.core.utils.ItemDivider;
import com.renvedor.core.utils.OnLoadMoreListener;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.shop.GoodsDetailsActivity;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.GoodsData;
import com.renvedor.mobile.service.mydata.data;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsListFragment extends MyFragment {
    MyAdapter myAdapter;
    ItemDivider itemDivider;

    RecyclerView goods_recycler;
    public SwipeRefreshLayout swipe_lay;
    /**
     * Total page count from the _meta of the last successful response; read only when the footer
     * row is bound.
     */
    private int pageCount;

    /**
     * Page number of the current or last request. It is set to 1 on refresh and raised by one on
     * load-more. onSuccess replaces it with the server's currentPage for later pages, and
     * onFailure steps it back by one after a failed later page.
     */
    private int page = 1;
    /**
     * Sent as "per-page" with every request.
     */
    private int per_page = 40;

    /**
     * True after the last request failed and false after it succeeded; the footer binding receives
     * it together with page and pageCount.
     */
    private boolean fail = false;
    public boolean one = true;//true一排1个

    /**
     * Cleared by the first lazyLoad, so views are looked up and the first load starts once per
     * instance.
     */
    boolean start = true;

    /**
     * The wrapped bundle is stored under "BUNDLE". The fragment's bundle field is later read for
     * cateId, brandId and attr in getData and for brand_details in onBindViewHolder.
     */
    public static GoodsListFragment newInstance(Bundle bundle) {
        GoodsListFragment goodsListFragment = new GoodsListFragment();
        Bundle arguments = new Bundle();
        arguments.putBundle("BUNDLE", bundle);
        goodsListFragment.setArguments(arguments);
        return goodsListFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activity = (MyActivity) getActivity();
        }
    }

    protected void lazyLoad() {
        if (this.start) {
            this.start = false;
            findId();
            action();
        }
    }

    protected int setContentView(Bundle savedInstanceState) {
        return R.layout.fragment_goods_list;
    }

    protected void findId() {
        this.swipe_lay = (SwipeRefreshLayout) this.view.findViewById(R.id.swip_lay);
        this.goods_recycler = (RecyclerView) this.view.findViewById(R.id.goods_recycler);
    }

    /**
     * The steps run in a fixed order. The divider must exist before setMode so that setMode can
     * configure it. Both listeners are wired before firstLoad queues the first request.
     * setRefreshing(true) shows the spinner for that load, and onSuccess or onFailure turns it
     * off.
     */
    protected void action() {
        this.itemDivider = new ItemDivider();
        setMode(this.one);
        this.goods_recycler.addItemDecoration(this.itemDivider);
        this.goods_recycler.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(2, true));
        this.myAdapter = new MyAdapter();
        this.goods_recycler.setAdapter(this.myAdapter);
        // This listener is handed to RequestSuccessHint when the footer row is bound. It only
        // posts message 0, so the page number changes on the handler after the delay and not
        // during binding.
        this.myAdapter.addOnLoadMoreListener(new OnLoadMoreListener() {
            public void loadMore() {
                Message msg = new Message();
                msg.what = 0;
                GoodsListFragment.this.mHandler.sendMessage(msg);
            }
        });
        this.swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                GoodsListFragment.this.firstLoad();
            }
        });
        this.swipe_lay.setRefreshing(true);
        firstLoad();
    }

    /**
     * When called before action, there is no divider or adapter yet, so only the flag is stored
     * and action applies it later. Both modes use a 10dp white divider and differ only in the mode
     * number given to ItemDivider. notifyDataSetChanged rebinds the rows so getItemViewType can
     * switch goods rows between 101 and 120.
     */
    public void setMode(boolean one) {
        this.one = one;
        if (this.itemDivider != null) {
            if (one) {
                this.itemDivider.setMode(1).setDividerWidth(DensityUtil.dip2px(this.activity, 10.0f)).setDividerColor(ContextCompat.getColor(this.activity, R.color.white));
            } else {
                this.itemDivider.setMode(2).setDividerWidth(DensityUtil.dip2px(this.activity, 10.0f)).setDividerColor(ContextCompat.getColor(this.activity, R.color.white));
            }
        }
        if (this.myAdapter != null) {
            this.myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The handler serves as a queue for both load kinds. Each message waits 1000 ms, then changes
     * page and calls getData on the handler's thread. Message 0 is load-more (page + 1) and
     * message 1 is refresh (page = 1). Any other message is ignored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    postDelayed(new Runnable() {
                        public void run() {
                            GoodsListFragment.this.page = GoodsListFragment.this.page + 1;
                            GoodsListFragment.this.getData();
                        }
                    }, 1000);
                    return;
                case 1:
                    postDelayed(new Runnable() {
                        public void run() {
                            GoodsListFragment.this.page = 1;
                            GoodsListFragment.this.getData();
                        }
                    }, 1000);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Used for the first load from action and for every pull-to-refresh.
     */
    public void firstLoad() {
        Message msg = new Message();
        msg.what = 1;
        this.mHandler.sendMessage(msg);
    }

    /**
     * Builds the request parameters. cateId, brandId and attr are added only when present in the
     * bundle, and page and per-page are always added. For example, a load-more after page 2 sends
     * page "3" and per-page "40". The anonymous MyService subclass receives the results of the
     * request.
     */
    void getData() {
        Map<String, String> map = new HashMap();
        if (this.bundle != null) {
            if (this.bundle.getString("cateId") != null) {
                map.put("cateId", this.bundle.getString("cateId"));
            }
            if (this.bundle.getString("brandId") != null) {
                map.put("brandId", this.bundle.getString("brandId"));
            }
            if (this.bundle.getString("attr") != null) {
                map.put("attr", this.bundle.getString("attr"));
            }
        }
        map.put("page", "" + this.page);
        map.put("per-page", "" + this.per_page);
        new MyService(this.activity, Request.Method.GET, Url.getServiceUrl() + "goods", map, null, false, null) {
            public void onSuccess(String result, int statusCode) {
                GoodsListFragment.this.fail = false;
                GoodsListFragment.this.swipe_lay.setRefreshing(false);
                // The anonymous TypeToken keeps the nested generic types so Gson can build
                // HTTPResult<data<GoodsData>>.
                HTTPResult<data<GoodsData>> httpResult = MyApplication.getMyGson().fromJson(result, new TypeToken<HTTPResult<data<GoodsData>>>() {
                }.getType());
                // For a later page, the old footer at the end is removed before the new items are
                // appended, so only the new page's footer stays at the end of the list.
                if (GoodsListFragment.this.page > 1) {
                    GoodsListFragment.this.myAdapter.datas.remove(GoodsListFragment.this.myAdapter.datas.size() - 1);
                    GoodsListFragment.this.myAdapter.notifyItemRemoved(GoodsListFragment.this.myAdapter.datas.size());
                }
                GoodsListFragment.this.pageCount = httpResult.getData().get_meta().getPageCount();
                List<GoodsData> list = httpResult.getData().getItems();
                // The null entry becomes the footer row (view type 110) after this page's goods.
                list.add(null);
                if (GoodsListFragment.this.page > 1) {
                    // Later pages take their page number from the server's currentPage and are
                    // appended to the list.
                    GoodsListFragment.this.page = httpResult.getData().get_meta().getCurrentPage();
                    GoodsListFragment.this.myAdapter.addDatas(list);
                    return;
                }
                // A first page replaces the whole list, which also discards the old footer and any
                // earlier pages.
                GoodsListFragment.this.myAdapter.setDatas(list);
            }

            public void onStart(String cacheData) {
            }

            public void onFailure(Throwable t, String cacheData) {
                GoodsListFragment.this.fail = true;
                GoodsListFragment.this.swipe_lay.setRefreshing(false);
                // On failure the old footer is dropped first, and a later page's number goes back
                // so that the next load-more asks for it again. If that leaves exactly one item,
                // that item is dropped as well. Then a single null footer is added, so the failed
                // state is shown in the footer row; a list that still ends in its footer (a failed
                // first page) only rebinds that footer.
                if (GoodsListFragment.this.page > 1) {
                    GoodsListFragment.this.myAdapter.datas.remove(GoodsListFragment.this.myAdapter.datas.size() - 1);
                    GoodsListFragment.this.myAdapter.notifyItemRemoved(GoodsListFragment.this.myAdapter.datas.size());
                    GoodsListFragment.this.page = GoodsListFragment.this.page - 1;
                }
                if (GoodsListFragment.this.myAdapter != null && GoodsListFragment.this.myAdapter.datas.size() == 1) {
                    GoodsListFragment.this.myAdapter.datas.remove(GoodsListFragment.this.myAdapter.datas.size() - 1);
                }
                List<GoodsData> list = new ArrayList();
                list.add(null);
                // Example: a failed first load on an empty list gives last = -1, so setDatas
                // leaves only a footer. On a failed page 3, 80 goods plus a footer lose the footer
                // and page drops to 2. The last entry is then a goods item, so a new footer is
                // appended, giving 81 entries again.
                int last = GoodsListFragment.this.myAdapter.datas.size() - 1;
                if (last >= 0 && GoodsListFragment.this.myAdapter.datas.get(last) == null) {
                    GoodsListFragment.this.myAdapter.notifyItemChanged(last);
                } else if (GoodsListFragment.this.myAdapter.datas.size() > 0) {
                    GoodsListFragment.this.myAdapter.addDatas(list);
                } else {
                    GoodsListFragment.this.myAdapter.setDatas(list);
                }
            }

            public void onHeaders(NetworkResponse networkResponse) {
            }
        };
    }

    /**
     * datas holds the goods and ends in a null footer. getItemViewType maps the entries to three
     * view types: 101 for one goods item per row, 120 for two per row, and 110 for the footer.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        List<GoodsData> datas = new ArrayList();
        /**
         * Holds the holder bound most recently.
         */
        MyHolder holder;
        OnLoadMoreListener onLoadMoreListener;

        class MyHolder extends RecyclerView.ViewHolder {
            TextView collection;
            TextView decimal_text;
            ImageView goods_image;
            LinearLayout item_linear;
            TextView loading_text;
            View marksprice_layout;
            TextView name_text;
            AutoFlowLayout packages_auto_flow;
            View price_layout;
            TextView price_text;
            TextView sale_marksprice;
            TextView sale_taocan;
            TextView sales_text;
            LinearLayout sell_layout;
            ImageView type_image;
            TextView type_text;

            public MyHolder(View itemView, int viewType) {
                super(itemView);
                init(itemView, viewType);
            }

            /**
             * Each view type looks up only its own views, and all other fields of the holder stay
             * null. For 110, only loading_text is set. Any unknown view type sets nothing.
             */
            private void init(final View itemView, int viewType) {
                switch (viewType) {
                    case 101:
                        this.type_image = (ImageView) itemView.findViewById(R.id.type_image);
                        this.collection = (TextView) itemView.findViewById(R.id.collection);
                        this.type_text = (TextView) itemView.findViewById(R.id.type_text);
                        this.sales_text = (TextView) itemView.findViewById(R.id.sales_text);
                        this.sale_marksprice = (TextView) itemView.findViewById(R.id.sale_marksprice);
                        this.price_text = (TextView) itemView.findViewById(R.id.price_text);
                        this.decimal_text = (TextView) itemView.findViewById(R.id.decimal_text);
                        this.item_linear = (LinearLayout) itemView.findViewById(R.id.item_linear);
                        this.goods_image = (ImageView) itemView.findViewById(R.id.goods_image);
                        this.name_text = (TextView) itemView.findViewById(R.id.name_text);
                        this.sale_taocan = (TextView) itemView.findViewById(R.id.sale_taocan);
                        this.packages_auto_flow = (AutoFlowLayout) itemView.findViewById(R.id.packages_auto_flow);
                        return;
                    case 110:
                        this.loading_text = (TextView) itemView.findViewById(R.id.loadding_text);
                        return;
                    case 120:
                        this.collection = (TextView) itemView.findViewById(R.id.collection);
                        this.type_image = (ImageView) itemView.findViewById(R.id.type_image);
                        this.type_text = (TextView) itemView.findViewById(R.id.type_text);
                        this.sales_text = (TextView) itemView.findViewById(R.id.sales_text);
                        this.sale_marksprice = (TextView) itemView.findViewById(R.id.sale_marksprice);
                        this.price_text = (TextView) itemView.findViewById(R.id.price_text);
                        this.decimal_text = (TextView) itemView.findViewById(R.id.decimal_text);
                        this.item_linear = (LinearLayout) itemView.findViewById(R.id.item_linear);
                        this.goods_image = (ImageView) itemView.findViewById(R.id.goods_image);
                        this.name_text = (TextView) itemView.findViewById(R.id.name_text);
                        this.sale_taocan = (TextView) itemView.findViewById(R.id.sale_taocan);
                        this.packages_auto_flow = (AutoFlowLayout) itemView.findViewById(R.id.packages_auto_flow);
                        this.sell_layout = (LinearLayout) itemView.findViewById(R.id.sell_layout);
                        this.price_layout = itemView.findViewById(R.id.price_layout);
                        this.marksprice_layout = itemView.findViewById(R.id.marksprice_layout);
                        return;
                    default:
                        return;
                }
            }
        }

        /**
         * Keeps the passed list itself as the backing list, so the lists built in onSuccess and
         * onFailure become datas.
         */
        void setDatas(List<GoodsData> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        /**
         * Adds entries one at a time and notifies each new last index. For example, 41 entries
         * added to a list of 40 notify positions 40 through 80.
         */
        void addDatas(List<GoodsData> datas) {
            for (GoodsData data : datas) {
                this.datas.add(data);
                notifyItemInserted(this.datas.size() - 1);
            }
        }

        /**
         * Layouts are inflated with no parent, so the RecyclerView's layout manager supplies their
         * LayoutParams when the views are added.
         */
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 101:
                    view = LayoutInflater.from(GoodsListFragment.this.activity).inflate(R.layout.goods_item_one, null);
                    break;
                case 110:
                    view = LayoutInflater.from(GoodsListFragment.this.activity).inflate(R.layout.loadding, null);
                    break;
                case 120:
                    view = LayoutInflater.from(GoodsListFragment.this.activity).inflate(R.layout.goods_item_two, null);
                    break;
            }
            return new MyHolder(view, viewType);
        }

        /**
         * A null entry is the footer. Its loading_text, the load-more listener, page, pageCount
         * and fail all go to RequestSuccessHint, and no goods fields are read for it.
         */
        public void onBindViewHolder(MyHolder holder, int position) {
            this.holder = holder;
            if (this.datas.get(position) == null) {
                RulerMapping.RequestSuccessHint(GoodsListFragment.this.pageCount, GoodsListFragment.this.page, this.onLoadMoreListener, holder.loading_text, GoodsListFragment.this.fail);
                return;
            }
            final GoodsData goodsData = this.datas.get(position);
            if (goodsData.getIsTotalCollectionBuy() == 0) {
                holder.collection.setVisibility(View.GONE);
            } else {
                holder.collection.setVisibility(View.VISIBLE);
            }
            RulerMapping.RenveDorImageUrl(goodsData.getImg(), holder.goods_image,0);
            holder.name_text.setText(goodsData.getGoodsName());
            // The flow layout is cleared first so a recycled holder does not keep the package
            // views of the item it showed before.
            holder.packages_auto_flow.clearViews();
            holder.packages_auto_flow.setAdapter(new PackagesAdapter(this.datas.get(position).getPackages()));
            holder.item_linear.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("goodsId", goodsData.getGoodsId());
                    GoodsListFragment.this.activity.setIntent(GoodsListFragment.this.activity, GoodsDetailsActivity.class, bundle, 0);
                }
            });
            String price;
            String unit;
            int priceType;
            // If any cabinet prices exist, the first one supplies the label, the price and the
            // unit, and " 起" is added to the unit. Otherwise the goods' own price type, float
            // price and float price unit are used.
            ArrayList<GoodsData.CabinetPrice> cabinetPrice = goodsData.getCabinetPrice();
            if (cabinetPrice.size() > 0) {
                priceType = cabinetPrice.get(0).getLable();
                price = cabinetPrice.get(0).getPrice();
                unit = cabinetPrice.get(0).getUnit() + " 起";
            } else {
                priceType = goodsData.getPriceType();
                price = goodsData.getFloatPrice();
                unit = goodsData.getFloatPriceUnit();
            }
            // The bundle from getIndex gives the label text ("txt"), the colour used for the label
            // and both price texts ("color"), and the tag image ("tab").
            Bundle bundle = RulerMapping.getIndex(priceType);
            holder.type_text.setText(bundle.getString("txt"));
            holder.type_text.setTextColor(ContextCompat.getColor(GoodsListFragment.this.activity, bundle.getInt("color")));
            holder.type_image.setImageResource(bundle.getInt("tab"));
            if (priceType == 4) {
                holder.sale_taocan.setVisibility(View.GONE);
            } else {
                holder.sale_taocan.setVisibility(View.VISIBLE);
            }
            RulerMapping.SizeNumber(price, holder.price_text, holder.decimal_text, unit);
            holder.price_text.setTextColor(ContextCompat.getColor(GoodsListFragment.this.activity, bundle.getInt("color")));
            holder.decimal_text.setTextColor(ContextCompat.getColor(GoodsListFragment.this.activity, bundle.getInt("color")));
            holder.decimal_text.setText(holder.decimal_text.getText());
            String sale_num = "";
            // Counts of 10000 or more are shown in 万 with a "+" suffix, for example 25300 gives
            // "2万+" when the count is an integer. Smaller counts are shown as they are.
            if (goodsData.getSaleNum() >= 10000) {
                sale_num = (goodsData.getSaleNum() / 10000) + "万+";
            } else {
                sale_num = sale_num + goodsData.getSaleNum();
            }
            holder.sales_text.setText(sale_num + "已售");
            holder.sale_marksprice.setText("¥" + goodsData.getMarketPrice());
            // This strikes through the market price.
            holder.sale_marksprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // sell_layout, price_layout and marksprice_layout are only looked up for view type
            // 120; a one-per-row holder (101) has none of them.
            if (GoodsListFragment.this.bundle.getBoolean("brand_details")) {
                holder.type_image.setVisibility(View.GONE);
                holder.type_text.setVisibility(View.GONE);
                holder.price_text.setVisibility(View.GONE);
                holder.decimal_text.setVisibility(View.GONE);
                if (holder.getItemViewType() == 120) {
                    holder.sell_layout.setVisibility(View.VISIBLE);
                    holder.price_layout.setVisibility(View.GONE);
                    holder.marksprice_layout.setVisibility(View.GONE);
                }
                holder.packages_auto_flow.setVisibility(View.GONE);
            }
        }

        public int getItemCount() {
            return this.datas.size();
        }

        /**
         * The footer is 110 in either mode. Only goods rows depend on one, which is why setMode
         * can switch their layout with a rebind.
         */
        public int getItemViewType(int position) {
            if (this.datas.get(position) == null) {
                return 110;
            }
            if (GoodsListFragment.this.one) {
                return 101;
            }
            return 120;
        }

        public void addOnLoadMoreListener(OnLoadMoreListener listener) {
            this.onLoadMoreListener = listener;
        }

        /**
         * Under a staggered grid, the last position (normally the footer) spans the full width,
         * and so does every row in one-per-row mode. For example, with 41 entries and one set to
         * false, position 40 spans the full width while positions 0 to 39 each take one column.
         */
        public void onViewAttachedToWindow(MyHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams != null && (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams)) {
                boolean isFullSpan;
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                if (holder.getLayoutPosition() == this.datas.size() - 1 || GoodsListFragment.this.one) {
                    isFullSpan = true;
                } else {
                    isFullSpan = false;
                }
                p.setFullSpan(isFullSpan);
            }
        }
    }

    /**
     * Shows each package's name in its own gray_circular_item view inside the AutoFlowLayout. The
     * list is passed to FlowAdapter and also kept here so getView can read the names by position.
     */
    class PackagesAdapter extends FlowAdapter {
        ArrayList<GoodsData.packages> datas;

        public PackagesAdapter(ArrayList<GoodsData.packages> datas) {
            super(datas);
            this.datas = datas;
        }

        public View getView(int position) {
            View view = LayoutInflater.from(GoodsListFragment.this.activity).inflate(R.layout.gray_circular_item, null);
            ((TextView) view.findViewById(R.id.packages_text)).setText(this.datas.get(position).getName());
            return view;
        }
    }
}

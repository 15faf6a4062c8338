/*
 * Shows one product's details: the goods id comes from intent extras or a link's query string,
 * getData fetches the goods record, and its success callback flattens it into an ordered list of
 * Bundles whose "icon" value doubles as the view type for MyAdapter. MyAdapter's holders build
 * each section once, when created, reading that list by position, and nested adapters drive the
 * banner page dots, SKU thumbnails, price tiers, spec rows and outfit cards. The administer flag,
 * shared by the scroll listener and the two animation methods, decides when the bottom bar may
 * slide in or out, while collection tracks the favorite state that follow_frame toggles.
 */
package com.renvedor.mobile.activity.shop;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.utils.MyViewPager;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.activity.book.BookTextActivity;
import com.renvedor.mobile.fragment.shop.GoodsBannerFragment;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.AddFavoriteGoods;
import com.renvedor.mobile.service.mydata.data;
import com.renvedor.mobile.service.mydata.goods_details_info;
import com.renvedor.mobile.service.mydata.match_by_goods_id;
import com.renvedor.core.utils.DetailsAdapter;
import com.renvedor.mobile.utils.MyDialog;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.WrapContentStaggeredGridLayoutManager;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//商品详情页
public class GoodsDetailsActivity extends MyActivity{
    RecyclerView goods_details_recycler;
    /**
     * Share bitmap, filled by a background thread in getData; the share button does nothing while
     * it is still null.
     */
    Bitmap img = null;
    ImageView back_image, share_image, follow_image;
    /**
     * Whole goods record from the last successful load; setPrice reads its SKU and goods-level
     * price tiers from here, so it must be set before the sales-info holder is built.
     */
    goods_details_info mData;
    FrameLayout follow_frame, booking_frame, entrance_frame;
    /**
     * Share link, title and text taken from the goods record; sharing needs all three to be
     * non-null.
     */
    String url = null,title = null,content = null;
    /**
     * administer is true only when the bottom bar may be animated: a drag sets it, a fling clears
     * it, and each bar animation clears it while running. collection mirrors whether the goods are
     * in the user's favorites.
     */
    boolean administer = true, collection = false;
    LinearLayout entrance_linear;
    TextView lower_text;
    WrapContentStaggeredGridLayoutManager myLayoutManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        transparencyBar();
        setStatusBar(Color.WHITE, true);
        // Extras take priority over a link. With extras, a missing goodsId key yields 0 from
        // getInt, and skuId may be null, meaning no SKU is preselected.
        if (getIn() != null){
            goodsId = getIn().getInt("goodsId");
            skuId = getIn().getString("skuId");
        }else{
            // Without extras the id comes from the launching URI; with no URI either, goodsId
            // keeps its field default of 8888.
            getWebGoodsId();
        }
    }
    void getWebGoodsId(){
        // The link must carry a numeric goodsId query parameter, since parseInt throws on a
        // missing or non-numeric value.
        Uri uri = getIntent().getData();
        Map<String, String> query = new HashMap<String, String>();
        if (uri != null) {
            query.put("goodsId", uri.getQueryParameter("goodsId"));
            goodsId = Integer.parseInt(query.get("goodsId"));
        }
    }
    @Override
    protected void findId() {
        back_image = (ImageView) findViewById(R.id.back_image);
        share_image = (ImageView) findViewById(R.id.share_image);
        follow_image = (ImageView) findViewById(R.id.follow_image);
        follow_frame = (FrameLayout) findViewById(R.id.follow_frame);
        booking_frame = (FrameLayout) findViewById(R.id.booking_frame);
        goods_details_recycler = (RecyclerView) findViewById(R.id.goods_details_recycler);
        entrance_frame = (FrameLayout) findViewById(R.id.entrance_frame);
        entrance_linear = (LinearLayout) findViewById(R.id.entrance_linear);
        lower_text = (TextView) findViewById(R.id.lower_text);
    }

    @Override
    protected void action() {
        back_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four share inputs must be loaded; img arrives on a separate thread, so a tap
                // just after the page fills in is ignored until the bitmap is ready.
                if (img != null && url != null && title != null && content != null) {
                    MyDialog.Share(GoodsDetailsActivity.this, url, title, content, img);
                }
            }
        });
        goods_details_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only drags permit bar animation and a fling turns it off; the idle state leaves
                // the flag as it was, so after a fling the bar stays put until the next drag or an
                // animation end sets the flag again.
                switch (newState){
                    //停止 滑动
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                    //拖动状态
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        administer = true;
                        break;
                    //飞滑状态 RecyclerView.SCROLL_STATE_SETTLING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        administer = false;
                        break;
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("dy","===="+dy+"=====");
                // Movements of 7 pixels or less per callback leave the bar alone. Example: a drag
                // reporting dy = 12 while the bar is visible slides it out, dy = -12 while it is
                // gone slides it back, and dy = 5 does nothing. The visibility check keeps the
                // same direction from being started twice.
                if(dy >7 && entrance_frame.getVisibility() == View.VISIBLE && administer){
                    GoodsDetailsBottomOut(GoodsDetailsActivity.this,entrance_frame);
                }else if(dy <-7 && entrance_frame.getVisibility() == View.GONE && administer){
                    GoodsDetailsBottomIn(GoodsDetailsActivity.this,entrance_frame);
                }
            }
        });
        follow_frame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice between add and delete comes from the cached flag, which changes only
                // in the success callbacks of those two requests.
                if (collection) {
                    cancelCollection();//执行取消收藏
                } else {
                    addCollection();//执行添加收藏
                }
            }
        });
        booking_frame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens BookTextActivity with fixed extras: source 4, gc_id 0 and an empty name.
                Bundle bundle = new Bundle();
                bundle.putInt("source",4);
                bundle.putInt("gc_id",0);
                bundle.putString("name","");
                setIntent(GoodsDetailsActivity.this,BookTextActivity.class,bundle,0);
            }
        });
        // The adapter is attached empty and filled by getData's success callback, so the list
        // shows nothing until the response arrives.
        myLayoutManager = new MyLayoutManager().setStaggeredGridLayoutManager(1,true);
        goods_details_recycler.setLayoutManager(myLayoutManager);
        myAdapter = new MyAdapter();
        goods_details_recycler.setAdapter(myAdapter);
        getData();
    }
    /**
     * Slides the bottom bar in. The view becomes visible as the animation starts so the whole
     * slide is seen, and administer stays false until the end so scroll events cannot start the
     * opposite animation mid-way.
     */
    public void GoodsDetailsBottomIn(final MyActivity curContext, final View view) {
        Animation myAnimation = AnimationUtils.loadAnimation(curContext, R.transition.goods_details_bottom_in);
        myAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
                administer = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                administer = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(myAnimation);
    }
    /**
     * Slides the bottom bar out. The view stays visible through the animation and becomes GONE
     * only at its end; until then onScrolled still sees it as shown, and the cleared administer
     * flag is what stops repeat triggers.
     */
    public void GoodsDetailsBottomOut(final MyActivity curContext, final View view) {
        Animation myAnimation = AnimationUtils.loadAnimation(curContext, R.transition.goods_details_bottom_out);
        myAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                administer = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                administer = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(myAnimation);
    }
    /**
     * Default id used when neither extras nor a link supply one; every request URL below is built
     * from this field.
     */
    int goodsId = 8888;
    String skuId = null;
    /**
     * Loads the goods record with a loading message and turns it into the section list for
     * MyAdapter; on failure a no-network dialog offers a retry that calls this method again.
     */
    void getData(){
        new MyService(this, Request.Method.GET, Url.getServiceUrl() + Url.getGoods(goodsId), null,null,true, "加载中...") {
            @Override
            public void onSuccess(String t, int code) {
                // The response JSON is parsed into HTTPResult<goods_details_info>; mData keeps the
                // record for later price switches between SKUs.
                final HTTPResult<goods_details_info> result = MyApplication.getMyGson().fromJson(t, new TypeToken<HTTPResult<goods_details_info>>() {
                }.getType());
                mData = result.getData();
                // The share bitmap is fetched off the main thread; an exception is only printed,
                // leaving img null and sharing disabled.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            img = RulerMapping.getBitmap(result.getData().getImg(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                url = result.getData().getUrl();
                title = result.getData().getGoodsName();
                content = result.getData().getJingle();
                collection = result.getData().getFavorite();
                if (result.getData().getFavorite()) {
                    follow_image.setImageResource(R.mipmap.already_collected);
                } else {
                    follow_image.setImageResource(R.mipmap.not_collection);
                }
                // Any status other than 1 hides the entrance buttons and turns the bottom bar into
                // a notice with a different background and fixed text.
                if(result.getData().getStatus() != 1){
                    entrance_linear.setVisibility(View.GONE);
                    entrance_frame.setBackgroundResource(R.drawable.goods_info_frame_lower);
                    lower_text.setText("该商品已下架");

                }
                // bundles is the outer section list; skus holds one entry per banner page and
                // sku_hint one entry per thumbnail under the banner.
                ArrayList<Bundle> bundles = new ArrayList<Bundle>();
                ArrayList<Bundle> skus = new ArrayList<Bundle>();
                Bundle skus_bundle = null;
                {
                    // The goods' own image is always banner page 0, tagged skuId 1 so that page 0
                    // matches the first thumbnail when pages and thumbnails are synced.
                    skus_bundle = new Bundle();
                    skus_bundle.putString("img", result.getData().getImg());
                    skus_bundle.putString("image", result.getData().getImg());
                    skus_bundle.putInt("skuId",1);
                    skus.add(skus_bundle);
                }
                ArrayList<Bundle> sku_hint =  new ArrayList<Bundle>();
                {
                    // The first thumbnail describes the goods itself: index 999 makes setPrice use
                    // goods-level tiers, and click true marks it selected. It uses the same keys
                    // as the SKU entries, so setPrice accepts either kind. It has no icon key, so
                    // tapping it yields page 0.
                    Bundle hint = new Bundle();
                    hint.putString("image",result.getData().getImg());
                    hint.putInt("skuId",1);
                    hint.putBoolean("click",true);
                    hint.putString("label_price", result.getData().getLabelPrice());
                    hint.putInt("label", result.getData().getLabel());
                    hint.putString("unit", result.getData().getUnit());
                    hint.putString("goods_name", result.getData().getGoodsName());
                    hint.putString("mark_price", result.getData().getMarketPrice());
                    hint.putInt("sale_num", result.getData().getSaleNum());
                    hint.putInt("index",999);
                    sku_hint.add(hint);
                }
                //添加sku
                if (result.getData().getSku().size() > 0) {
                    // Each SKU adds one thumbnail and then its images as banner pages. The
                    // thumbnail's icon is skus.size() before those pages are added, which is the
                    // page index of its first image. Example: with the main image and SKU A of
                    // three images, A's icon is 1 and its pages are 1 to 3; SKU B's icon is then
                    // 4.
                    for (int i = 0; i < result.getData().getSku().size(); i++) {
                        goods_details_info.sku data = result.getData().getSku().get(i);
                        Bundle hint = new Bundle();
                        hint.putString("image", data.getCover());
                        hint.putInt("skuId", data.getSkuId());
                        hint.putBoolean("click",false);
                        hint.putInt("icon", skus.size());
                        hint.putString("label_price", data.getFloatPrice());
                        hint.putInt("label", data.getPriceType());
                        hint.putString("unit", data.getFloatPriceUnit());
                        hint.putString("goods_name", data.getGoodsName());
                        hint.putString("mark_price", data.getMarketPrice());
                        hint.putInt("sale_num", data.getSaleNum());
                        hint.putInt("index",i);
                        sku_hint.add(hint);
                        for (int j = 0; j < data.getImgs().size(); j++) {
                            goods_details_info.sku.imgs img = data.getImgs().get(j);
                            skus_bundle = new Bundle();
                            skus_bundle.putString("img", img.getImg());
                            skus_bundle.putInt("skuId", data.getSkuId());
                            skus.add(skus_bundle);
                        }
                    }
                }
                // Item 0, view type 1553: the banner holding both lists. The key suk_hint must
                // match the one read back in MyHolder.init.
                Bundle hrl_one = new Bundle();
                hrl_one.putParcelableArrayList("skus", skus);
                hrl_one.putParcelableArrayList("suk_hint",sku_hint);
                hrl_one.putInt("icon", 1553);
                bundles.add(hrl_one);
                // Item 1, view type 1557: title, slogan, price and sales fields, plus packages and
                // specs. MyHolder.init reads it at position 1, so it must stay second.
                Bundle two = new Bundle();
                two.putString("goods_name", result.getData().getGoodsName());
                two.putString("jingle", result.getData().getJingle());
                two.putInt("label", result.getData().getLabel());
                two.putString("label_price", result.getData().getLabelPrice());
                two.putString("mark_price", result.getData().getMarketPrice());
                two.putString("unit", result.getData().getUnit());
                two.putInt("sale_num", result.getData().getSaleNum());
                two.putInt("is_total_collection_buy", result.getData().getIsTotalCollectionBuy());
                two.putInt("icon", 1557);
                two.putInt("index", 999);
                ArrayList<Bundle> packages = new ArrayList<Bundle>();
                for (int i = 0; i < result.getData().getPackages().size(); i++) {
                    goods_details_info.packages data = result.getData().getPackages().get(i);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", data.getId());
                    bundle.putString("name", data.getName());
                    packages.add(bundle);
                }
                two.putParcelableArrayList("packages", packages);
                ArrayList<Bundle> spec = new ArrayList<Bundle>();
                String spec_id = null;
                // spec_id summarizes every spec as its option count, a space, the spec id and a
                // fixed suffix, with parts joined by " | ". Example: specs with 3 and 2 options
                // give two parts starting "3 " and "2 ". With no specs it stays null and the spec
                // block is hidden anyway.
                for (int i = 0; i < result.getData().getSpec().size(); i++) {
                        goods_details_info.spec data = result.getData().getSpec().get(i);
                        Bundle bundle = new Bundle();
                        if(i == 0){
                            spec_id = "" + data.getName().size() + " " + data.getId() + "可选";
                        }else{
                            spec_id += " | " + data.getName().size() + " " + data.getId() + "可选";
                        }
                        bundle.putString("id", data.getId());
                        String name = null;
                        // Option names are joined with an ideographic comma; a spec with no
                        // options leaves name null.
                        for (int j = 0; j < data.getName().size(); j++)
                        {
                            if(j == 0){
                                name = data.getName().get(j).getName();
                            }else{
                                name += "、" + data.getName().get(j).getName();
                            }
                        }
                        bundle.putString("name", name);
                    spec.add(bundle);
                }
                two.putString("spec_id", spec_id);
                two.putParcelableArrayList("spec", spec);
                bundles.add(two);
                // Item 2, view type 1558, is a header for the attribute rows (1600) that follow
                // it, one per goodsAttr entry.
                Bundle three = new Bundle();
                three.putString("title", "规格参数");
                three.putInt("icon", 1558);
                bundles.add(three);
                for (int i = 0; i < result.getData().getGoodsAttr().size(); i++) {
                    goods_details_info.goodsAttr data = result.getData().getGoodsAttr().get(i);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", data.getId());
                    bundle.putString("name", data.getName());
                    bundle.putInt("icon", 1600);
                    bundles.add(bundle);
                }
                // Each body entry becomes a 1601 image row; after them, 1602 holds the outfit
                // section and 2022 ends the list.
                for (int i = 0; i < result.getData().getBody().size(); i++) {
                    goods_details_info.body data = result.getData().getBody().get(i);
                    Bundle bundle = new Bundle();
                    bundle.putString("value",data.getValue());
                    bundle.putInt("icon", 1601);
                    bundles.add(bundle);
                }
                Bundle six = new Bundle();
                six.putInt("icon", 1602);
                bundles.add(six);
                Bundle seven = new Bundle();
                seven.putInt("icon", 2022);
                bundles.add(seven);
                // Replaces the adapter's list and redraws; holders of types 1553 and 1557 copy
                // their data from this list only when created.
                myAdapter.setDatas(bundles);
            }

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onFailure(Throwable t, String cacheData) {
                // The retry button dismisses the dialog before reloading, so a repeated failure
                // opens a fresh dialog.
                MyDialog.NoNetwork(GoodsDetailsActivity.this, R.mipmap.no_network, "您的网络断开了哦,快刷新一下吧!").setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog.CancelNoNetwork();
                        getData();
                    }
                });
            }

            @Override
            public void onHeaders(NetworkResponse headers) {

            }
        };
    }
    MyAdapter myAdapter;
    //获取穿搭
    void getWoCollocation(final LinearLayout woknow_linear,final RecyclerView woknow_six_recycle,final CollocationAdapter collocationAdapter) {
        // Loads outfits for this goods id without a loading dialog. Called from the holder of view
        // type 1602 with that holder's views and the adapter it just created.
        new MyService(this, Request.Method.GET, Url.getServiceUrl() + Url.getMatchByGoodsId(goodsId), null,null,false, null) {
            @Override
            public void onSuccess(String t, int code) {
                final HTTPResult<data<match_by_goods_id>> result = MyApplication.getMyGson().fromJson(t, new TypeToken<HTTPResult<data<match_by_goods_id>>>() {
                }.getType());
                // With items, the section is shown and its list height set to two thirds of the
                // screen width in integer arithmetic, e.g. 1080 / 3 * 2 = 720. With none, the
                // whole section is hidden; a failed request changes nothing.
                if (result.getData().getItems().size() > 0) {
                    woknow_linear.setVisibility(View.VISIBLE);
                    RulerMapping.setDynamicViewHeight(woknow_six_recycle, MyApplication.getScreenWidth() / 3 * 2);
                    woknow_six_recycle.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, false));
                    woknow_six_recycle.setAdapter(collocationAdapter);
                    // Data goes through myAdapter.collocationAdapter, which init sets to the same
                    // adapter just before calling this method.
                    if(myAdapter.collocationAdapter != null){
                        myAdapter.collocationAdapter.setData(result.getData().getItems());
                    }
                }else{
                    woknow_linear.setVisibility(View.GONE);
                }
            }
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onFailure(Throwable t, String cacheData) {
            }

            @Override
            public void onHeaders(NetworkResponse headers) {

            }
        };
    }
    //执行添加收藏
    void addCollection() {
        // Adds the goods to favorites with a POST form holding goodsId; only a successful reply
        // flips collection and the icon, and a failure leaves both as they were.
        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsId", "" + goodsId);
        new MyService(this, Request.Method.POST, Url.getServiceUrl() + Url.favorite_goods, map, null,false, null) {
            @Override
            public void onSuccess(String t, int code) {
                final HTTPResult<AddFavoriteGoods> result = MyApplication.getMyGson().fromJson(t, new TypeToken<HTTPResult<AddFavoriteGoods>>() {
                }.getType());
                follow_image.setImageResource(R.mipmap.already_collected);
                collection = true;
                setToast(GoodsDetailsActivity.this,"关注成功");
            }

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onFailure(Throwable t, String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse headers) {

            }
        };
    }
    //执行取消收藏
    void cancelCollection() {
        // Removes the favorite with a DELETE whose URL carries the id; as with adding, state
        // changes only in onSuccess.
        new MyService(this, Request.Method.DELETE, Url.getServiceUrl() + Url.favorite_goods(goodsId), null,null,false, null) {
            @Override
            public void onSuccess(String t, int code) {
                collection = false;
                setToast(GoodsDetailsActivity.this,"取消成功");
                follow_image.setImageResource(R.mipmap.not_collection);
            }

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onFailure(Throwable t, String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse headers) {

            }
        };
    }
    /**
     * Outer list adapter: each Bundle's icon is its view type, and sections are built in
     * MyHolder.init when a holder is created rather than on every bind.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder>{
        ArrayList<Bundle> bundles = new ArrayList<Bundle>();
        void setDatas(ArrayList<Bundle> bundles){
            this.bundles = bundles;
            notifyDataSetChanged();
        }
        /**
         * Set by the banner holder; setViewPagerIcon and the page listener use it.
         */
        MyViewPager hrl_one_viewpager;
        HintAdapter hintAdapter;
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each known view type inflates its own layout; with no parent passed to inflate, the
            // root layout parameters from the XML are not applied.
            View itemView = null;
            switch (viewType) {
                case 1553:{
                    itemView = LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.goods_details_one, null);
                }break;
                case 1557: {
                    itemView = LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.goods_details_two, null);
                }break;
                case 1558:{
                    itemView = LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.goods_details_three, null);
                }break;
                case 1600:{
                    itemView = LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.goods_details_four, null);
                }break;
                case 1601:{
                    itemView = LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.goods_details_five, null);
                }break;
                case 1602: {
                    itemView = LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.goods_details_six, null);
                }break;
                case 2022:{
                    itemView = LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.goods_details_seven, null);
                }break;
            }
            return new MyHolder(itemView, viewType);
        }
        /**
         * Latest bound sales-info holder; BroadcastHintAdapter.setDisplay calls setPrice on it, so
         * a thumbnail selection needs item 1 to have been bound.
         */
        MyHolder myHolder;
        /**
         * Whether the spec list is expanded; shared by the layout listener and the click handler
         * in the sales-info holder.
         */
        boolean isOpen = false;
        //穿搭
        CollocationAdapter collocationAdapter;
        /**
         * Banner pager adapter, created in the banner holder.
         */
        DetailsAdapter detailsAdapter;
        @Override
        public void onBindViewHolder(final MyHolder myHolder, final int position) {
            // Binding item 0 or the last item shows the bottom bar again if it was hidden, so
            // reaching either end of the list restores it.
            Bundle bundle = bundles.get(position);
            switch (bundle.getInt("icon")){
                case 1553:{
                    if (entrance_frame.getVisibility() == View.GONE && administer) {
                        GoodsDetailsBottomIn(GoodsDetailsActivity.this, entrance_frame);
                    }
                }break;
                case 1557: {
                    this.myHolder = myHolder;
                }break;
                case 2022:{
                    if (entrance_frame.getVisibility() == View.GONE && administer) {
                        GoodsDetailsBottomIn(GoodsDetailsActivity.this, entrance_frame);
                    }
                }break;
                case 1600:{
                    myHolder.name_four_text.setText(bundle.getString("id"));
                    myHolder.value_four_text.setText(bundle.getString("name"));
                }break;
                case 1601:{
                    // The divider above a body image shows only when the row before it is an
                    // attribute row. Example: types [1600, 1601, 1601] show it on the first image
                    // only.
                    if (bundles.get(position - 1).getInt("icon") == 1600) {
                        myHolder.top_five_view.setVisibility(View.VISIBLE);
                    } else {
                        myHolder.top_five_view.setVisibility(View.GONE);
                    }
                    RulerMapping.RenveDorGoodsDetails(bundle.getString("value"),myHolder.info_five_image,0);

                }break;
            }
        }

        @Override
        public int getItemCount() {
            return bundles.size();
        }
        @Override
        public int getItemViewType(int position) {

            // View type is read straight from the icon key, so every Bundle in the list needs one
            // of the types handled in onCreateViewHolder.
            return bundles.get(position).getInt("icon");
        }
        /**
         * Animates the banner to a page; thumbnails pass their icon value, the index of their
         * first page.
         */
        void setViewPagerIcon(int position){
            hrl_one_viewpager.setCurrentItem(position,true);
        }
        class MyHolder extends RecyclerView.ViewHolder{
            RecyclerView hrl_one_recycler,sku_hint_recycler;
            //销售信息
            TextView title_two_text,price_two_text,type_two_text,decimal_two_text,sales_two_text,synopsis_two_text,collection,sale_taocan;
            ImageView type_two_image;
            //规格参数
            TextView name_four_text,value_four_text;
            //规格参数之后的分割线
            View top_five_view;
            //包装
            AutoFlowLayout service_auto_flow;
            TextView  title_text,sale_marksprice;
            ImageView open_image;
            RecyclerView style_recycler,woknow_six_recycle, price_recycler;
            LinearLayout click_info_linear,woknow_linear, price_one_layout, style_linear;
            ImageView info_five_image;
            PriceAdapter priceAdapter;
            StyleAdapter styleAdapter;
            BroadcastHintAdapter broadcastHintAdapter;
            /**
             * Last banner page seen, used to tell paging forward from paging back.
             */
            int lastPosition = 0;
            public MyHolder(View itemView,int viewType) {
                super(itemView);
                init(itemView,viewType);
            }
            /**
             * Fills the price area from a sales-info or thumbnail Bundle. label selects text,
             * color and icon through RulerMapping.getIndex. An index other than 999 picks that
             * SKU's tiers from mData, otherwise the goods-level ones are used. Non-empty tiers go
             * into price_recycler and hide the single price; an empty list shows the single label
             * price instead.
             */
            public void setPrice(Bundle two) {
                Bundle type = RulerMapping.getIndex(two.getInt("label"));
                title_two_text.setText(two.getString("goods_name"));
                sale_marksprice.setText("¥" + two.getString("mark_price"));
                sales_two_text.setText(two.getInt("sale_num") + "已售");
                ArrayList<goods_details_info.CabinetPrice>  prices;
                if (two.getInt("index")  != 999 && mData.getSku().size() != 0){
                    prices = mData.getSku().get(two.getInt("index")).getCabinetPrice();
                }else{
                    prices = mData.getCabinetPrice();
                }

                if(prices.size() > 0 ){
                    price_recycler.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1,true));
                    priceAdapter = new PriceAdapter();
                    price_recycler.setAdapter(priceAdapter);
                    priceAdapter.setDatas(prices);
                    price_one_layout.setVisibility(View.GONE);
                    price_recycler.setVisibility(View.VISIBLE);
                }else{
                    type_two_text.setText(type.getString("txt"));
                    type_two_text.setTextColor(ContextCompat.getColor(GoodsDetailsActivity.this, type.getInt("color")));
                    type_two_image.setImageResource(type.getInt("tab"));

                    // Label 4 hides sale_taocan; every other label shows it.
                    if(two.getInt("label") == 4){
                        sale_taocan.setVisibility(View.GONE);
                    }else{
                        sale_taocan.setVisibility(View.VISIBLE);
                    }

                    RulerMapping.SizeNumber(two.getString("label_price"),price_two_text,decimal_two_text,two.getString("unit"));
                    price_two_text.setTextColor(ContextCompat.getColor(GoodsDetailsActivity.this, type.getInt("color")));
                    decimal_two_text.setTextColor(ContextCompat.getColor(GoodsDetailsActivity.this, type.getInt("color")));
                    price_one_layout.setVisibility(View.VISIBLE);
                    price_recycler.setVisibility(View.GONE);
                }
            }
            /**
             * Finds views and builds the section for one view type, reading the outer list at
             * fixed positions: 0 for the banner, 1 for sales info. Types 1600 and 1601 only find
             * views here and get their data in onBindViewHolder.
             */
            public void init(View itemView, int viewType){
                switch (viewType) {
                    case 1553: {
                        hrl_one_viewpager = (MyViewPager)itemView.findViewById(R.id.hrl_one_viewpager);
                        RulerMapping.setDynamicViewHeight(hrl_one_viewpager,MyApplication.getScreenWidth());

                        //初始化fragment集合
                        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
                        //初始化banner的内容数据
                        final ArrayList<Bundle> carousel = bundles.get(0).getParcelableArrayList("skus");
                        // One banner fragment per skus entry, each given that entry's image URL.
                        for (int i = 0; i < carousel.size(); i++) {
                            Bundle data = new Bundle();
                            data.putString("url", carousel.get(i).getString("img"));
                            fragments.add(GoodsBannerFragment.newInstance(data));
                        }
                        // The offscreen limit equals the page count, so every page stays alive
                        // once created.
                        hrl_one_viewpager.setOffscreenPageLimit(fragments.size());
                        //initialise the Adapter for ViewPager
                        detailsAdapter = new DetailsAdapter(getSupportFragmentManager(),fragments,new CharSequence[0]);
                        hrl_one_viewpager.setAdapter(detailsAdapter);
                        hrl_one_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // On each page change the dots mark the new page. From page 2
                                // onward, while position + 2 is below bundles.size(), the dot
                                // strip scrolls two places ahead when paging forward and two
                                // behind when paging back.
                                if(hintAdapter != null){
                                        hintAdapter.setBooleans(position);
                                    if(position >= 2 && position+2 < bundles.size()) {
                                        if(lastPosition < position){
                                            hrl_one_recycler.smoothScrollToPosition(position+2);
                                        }else {
                                            hrl_one_recycler.smoothScrollToPosition(position-2);
                                        }
                                    }
                                    lastPosition = position;
                                }
                                // Each page carries its SKU's skuId, so swiping to a SKU's image
                                // selects its thumbnail and shows its prices; the main image's
                                // skuId 1 matches the first thumbnail.
                                if(broadcastHintAdapter !=null){
                                    broadcastHintAdapter.setDisplay(carousel.get(position).getInt("skuId"));
                                }
                            }
                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                        hrl_one_recycler = (RecyclerView) itemView.findViewById(R.id.hrl_one_recycler);
                        hrl_one_recycler.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1,false));
                        hintAdapter = new HintAdapter();
                        hrl_one_recycler.setAdapter(hintAdapter);
                        hintAdapter.setDatas(fragments.size());
                        // Returning true consumes every touch, so the dot strip moves only through
                        // smoothScrollToPosition.
                        hrl_one_recycler.setOnTouchListener(new RecyclerView.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        ArrayList<Bundle> sku_hint = bundles.get(0).getParcelableArrayList("suk_hint");
                        sku_hint_recycler = (RecyclerView) itemView.findViewById(R.id.sku_hint_recycler);
                        // More than one hint means at least one SKU, so the thumbnail strip is
                        // shown; otherwise it is hidden.
                        if(sku_hint.size() > 1) {
                            sku_hint_recycler.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, false));
                            broadcastHintAdapter = new BroadcastHintAdapter();
                            sku_hint_recycler.setAdapter(broadcastHintAdapter);
                            broadcastHintAdapter.setDatas(sku_hint);
                            // One-shot listener: after the first layout, a skuId passed in the
                            // extras preselects that SKU, and it must parse as an int. The
                            // listener removes itself on its first call.
                            goods_details_recycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if(skuId != null){
                                        if(broadcastHintAdapter != null) {
                                            broadcastHintAdapter.setDisplay(Integer.parseInt(skuId));
                                        }
                                    }
                                    goods_details_recycler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            });
                        }else{
                            sku_hint_recycler.setVisibility(View.GONE);
                        }
                    }break;
                    case 1557: {
                        title_two_text = (TextView) itemView.findViewById(R.id.title_two_text);
                        collection = (TextView) itemView.findViewById(R.id.collection);
                        type_two_text = (TextView) itemView.findViewById(R.id.type_two_text);
                        price_two_text = (TextView) itemView.findViewById(R.id.price_two_text);
                        decimal_two_text = (TextView) itemView.findViewById(R.id.decimal_two_text);
                        sales_two_text = (TextView) itemView.findViewById(R.id.sales_two_text);
                        synopsis_two_text = (TextView) itemView.findViewById(R.id.synopsis_two_text);
                        type_two_image = (ImageView) itemView.findViewById(R.id.type_two_image);
                        sale_taocan = (TextView) itemView.findViewById(R.id.sale_taocan);
                        service_auto_flow = (AutoFlowLayout) itemView.findViewById(R.id.service_auto_flow);
                        title_text = (TextView) itemView.findViewById(R.id.titile_text);
                        open_image = (ImageView) itemView.findViewById(R.id.open_imgage);
                        style_recycler = (RecyclerView) itemView.findViewById(R.id.style_recycler);
                        click_info_linear = (LinearLayout) itemView.findViewById(R.id.click_info_linear);
                        style_linear = (LinearLayout) itemView.findViewById(R.id.style_linear);
                        sale_marksprice = (TextView) itemView.findViewById(R.id.sale_marksprice);
                        price_recycler = (RecyclerView) itemView.findViewById(R.id.price_recycler);
                        price_one_layout = (LinearLayout) itemView.findViewById(R.id.price_one_layout);
                        // Item 1 is read by position; when is_total_collection_buy is 0 the
                        // collection label is hidden.
                        final Bundle two = bundles.get(1);
                        if(two.getInt("is_total_collection_buy") == 0){
                            collection.setVisibility(View.GONE);
                        }
                        title_two_text.setText(two.getString("goods_name"));
                        // A null or empty slogan hides its text view instead of leaving blank
                        // space.
                        if (two.getString("jingle") == null || two.getString("jingle").equals("")) {
                            synopsis_two_text.setVisibility(View.GONE);
                        } else {
                            synopsis_two_text.setText(two.getString("jingle"));
                        }
                        // setPrice already writes sales and market price; the next two lines set
                        // the same values, and the market price then gets a strike-through.
                        setPrice(two);
                        sales_two_text.setText(two.getInt("sale_num") + "已售");
                        sale_marksprice.setText("¥" + two.getString("mark_price"));
                        sale_marksprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        final ArrayList<Bundle> packages = two.getParcelableArrayList("packages");
                        // One pill per package name, laid out by AutoFlowLayout.
                        service_auto_flow.setAdapter(new FlowAdapter(packages) {
                            @Override
                            public View getView(int position) {
                                View itemView = LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.gray_circular_item,null);
                                TextView packages_text = (TextView) itemView.findViewById(R.id.packages_text);
                                packages_text.setText(packages.get(position).getString("name"));
                                return itemView;
                            }
                        });
                        final ArrayList<Bundle> spec = two.getParcelableArrayList("spec");
                        // With specs, the title shows the spec_id summary and the list starts
                        // collapsed; without specs the whole spec block is hidden.
                        if(spec.size() > 0) {
                            style_recycler.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1,true));
                            styleAdapter = new StyleAdapter();
                            style_recycler.setAdapter(styleAdapter);
                            styleAdapter.setDatas(spec);
                            title_text.setText(two.getString("spec_id"));
                            // This listener stays registered, so every layout pass re-applies
                            // visibility from isOpen and sets the click handler again.
                            style_recycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if(isOpen){
                                        style_recycler.setVisibility(View.VISIBLE);
                                    }else{
                                        style_recycler.setVisibility(View.GONE);
                                    }
                                    click_info_linear.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Each tap flips isOpen, rotates the arrow between 0
                                            // and 180 degrees, and shows or hides the spec list to
                                            // match.
                                            if(isOpen){
                                                isOpen = false;
                                                ObjectAnimator.ofFloat(open_image, "rotation", 180, 0).start();
                                                style_recycler.setVisibility(View.GONE);
                                            }else{
                                                isOpen = true;
                                                ObjectAnimator.ofFloat(open_image, "rotation", 0, 180).start();
                                                style_recycler.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                }
                            });
                        }else{
                            style_linear.setVisibility(View.GONE);
                        }
                    }break;
                    case 1600:{
                        name_four_text = (TextView) itemView.findViewById(R.id.name_four_text);
                        value_four_text = (TextView) itemView.findViewById(R.id.value_four_text);
                    }break;
                    case 1601:{
                        top_five_view = (View) itemView.findViewById(R.id.top_five_view);
                        info_five_image = (ImageView) itemView.findViewById(R.id.info_five_image);
                    }break;
                    case 1602: {
                        woknow_linear = (LinearLayout) itemView.findViewById(R.id.wokonw_linear);
                        woknow_six_recycle = (RecyclerView) itemView.findViewById(R.id.wokonw_six_recycle);
                        // The outfit adapter is stored on MyAdapter before the request, because
                        // getWoCollocation feeds data through that field.
                        collocationAdapter = new CollocationAdapter();
                        getWoCollocation(woknow_linear, woknow_six_recycle, collocationAdapter);
                    }break;
                }
            }
        }
    }
    /**
     * Banner page dots: one flag per page, and setBooleans leaves only the given page true.
     */
    class HintAdapter extends RecyclerView.Adapter<HintAdapter.MyHolder>{
        int size = 0;
        ArrayList<Boolean> booleans  = new ArrayList();
        /**
         * Appends size flags with the first set, so page 0 starts highlighted; getItemCount
         * reports size.
         */
        void setDatas(int size){
            this.size = size;
            for (int i =0;i<size;i++){
                if(i== 0){
                    booleans.add(true);
                }else{
                    booleans.add(false);
                }
            }
            notifyDataSetChanged();
        }
        /**
         * Marks only position as current. Example: with 4 pages and position 2, the flags become
         * false, false, true, false.
         */
        void setBooleans(int position){
            for (int i =0;i<booleans.size();i++){
                if(i == position){
                    booleans.set(i,true);
                }else{
                    booleans.set(i,false);
                }
            }
            notifyDataSetChanged();
        }
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.banner_hint_item_view,null));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // The current page shows current_view and hides empty_view; INVISIBLE keeps both
            // views' space so the dots don't shift.
            if(booleans.get(position)){
                holder.empty_view.setVisibility(View.INVISIBLE);
                holder.current_view.setVisibility(View.VISIBLE);
            }else{
                holder.empty_view.setVisibility(View.VISIBLE);
                holder.current_view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return size;
        }
        class MyHolder extends RecyclerView.ViewHolder{
            View empty_view,current_view;
            public MyHolder(View itemView) {
                super(itemView);
                empty_view = (View) itemView.findViewById(R.id.empty_view);
                current_view = (View) itemView.findViewById(R.id.current_view);
                empty_view.setBackgroundResource(R.drawable.gray_circular);
            }
        }
    }
    /**
     * SKU thumbnail strip: entries come from sku_hint with a null placeholder added at index 1,
     * and the selected entry drives the price display.
     */
    class BroadcastHintAdapter extends RecyclerView.Adapter<BroadcastHintAdapter.MyHolder>{
        ArrayList<Bundle> bundles = new ArrayList();
        void setDatas(ArrayList<Bundle> bundles){
            this.bundles = bundles;
            // Inserts null after the goods entry, into the list it was given. Example: [goods, A,
            // B] becomes [goods, null, A, B]. The list must hold at least one entry.
            bundles.add(1,null);
            notifyDataSetChanged();
        }
        /**
         * Selects every entry whose skuId matches and calls setPrice on the sales-info holder for
         * each match; the null placeholder is skipped. myAdapter.myHolder must already be bound.
         */
        void setDisplay(int skuId){
            for (int i = 0;i<bundles.size();i++){
                if(bundles.get(i) != null){
                    if(bundles.get(i).getInt("skuId") == skuId){
                        bundles.get(i).putBoolean("click",true);
                        myAdapter.myHolder.setPrice(bundles.get(i));
                    }else{
                        bundles.get(i).putBoolean("click",false);
                    }
                }
            }
            notifyDataSetChanged();
        }
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.goods_broadcast_hint_item,null));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            final Bundle bundle = bundles.get(position);
            // The placeholder shows a fixed drawable on white and gets no click; real entries show
            // their image with a black frame when selected and tag_gray otherwise.
            if(bundle == null){
                ImageLoader.getInstance().displayImage("drawable://2131230862", holder.hint_image,MyApplication.setNetworkImage(Key.OVERALL_IMAGE_WANE, R.drawable.loading),MyApplication.getAnimateFirstListener());
                holder.hint_frame.setBackgroundResource(R.color.white);
            }else{
                RulerMapping.RenveDorGoodsDetails(bundle.getString("image"),holder.hint_image,0);
                if(bundle.getBoolean("click")){
                    holder.hint_frame.setBackgroundResource(R.color.black);
                }else{
                    holder.hint_frame.setBackgroundResource(R.color.tag_gray);
                }
                // Tapping jumps the banner to the entry's icon, its first page; the goods entry
                // has no icon, so getInt returns 0 and page 0 is shown.
                holder.hint_image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myAdapter.setViewPagerIcon(bundle.getInt("icon"));
                    }
                });
            }
            // The last entry shows the right spacer; otherwise the first entry shows the left
            // spacer and the rest hide it.
            if(bundles.size() - 1 == position){
                holder.right_view.setVisibility(View.VISIBLE);
            }else{
                holder.right_view.setVisibility(View.GONE);
                if(position == 0){
                    holder.left_view.setVisibility(View.VISIBLE);
                }else{
                    holder.left_view.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return bundles.size();
        }
        class MyHolder extends RecyclerView.ViewHolder{
            View left_view,right_view,hint_view;
            FrameLayout hint_frame;
            ImageView hint_image;
            public MyHolder(View itemView) {
                super(itemView);
                hint_frame = (FrameLayout) itemView.findViewById(R.id.hint_frame);
                hint_view = (View) itemView.findViewById(R.id.hint_view);
                hint_image =(ImageView) itemView.findViewById(R.id.hint_image);
                left_view = (View) itemView.findViewById(R.id.left_view);
                right_view = (View) itemView.findViewById(R.id.right_view);
            }
        }
    }
    /**
     * Tiered prices for the goods or the chosen SKU; each row colors its title, label and price by
     * its own label.
     */
    class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.MyHolder>{
        ArrayList<goods_details_info.CabinetPrice> mData = new ArrayList();
        void setDatas(ArrayList<goods_details_info.CabinetPrice> mData){
            this.mData = mData;
            notifyDataSetChanged();
        }
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.price_layout, null));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            // getLable selects text, color and icon through RulerMapping.getIndex, as in setPrice;
            // label 4 hides floor_taocan.
            Bundle type = RulerMapping.getIndex(mData.get(position).getLable());
            holder.floorTitleText.setText(mData.get(position).getTitle() + "：");
            holder.floorTitleText.setTextColor(ContextCompat.getColor(GoodsDetailsActivity.this, type.getInt("color")));
            holder.typeFloorText.setText(type.getString("txt"));
            holder.typeFloorText.setTextColor(ContextCompat.getColor(GoodsDetailsActivity.this, type.getInt("color")));
            holder.floorIcon.setImageResource(type.getInt("tab"));
            if(mData.get(position).getLable() == 4){
                holder.floor_taocan.setVisibility(View.GONE);
            }else{
                holder.floor_taocan.setVisibility(View.VISIBLE);
            }
            RulerMapping.SizeNumber(mData.get(position).getPrice(), holder.priceFloorText, holder.decimalFloorText,mData.get(position).getUnit());
            holder.priceFloorText.setTextColor(ContextCompat.getColor(GoodsDetailsActivity.this, type.getInt("color")));
            holder.decimalFloorText.setTextColor(ContextCompat.getColor(GoodsDetailsActivity.this, type.getInt("color")));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
        class MyHolder extends RecyclerView.ViewHolder{
            TextView floorTitleText,typeFloorText,priceFloorText,decimalFloorText,floor_taocan;
            ImageView floorIcon;
            public MyHolder(View itemView) {
                super(itemView);
                floorTitleText = (TextView) itemView.findViewById(R.id.floor_title_text);
                floorIcon = (ImageView) itemView.findViewById(R.id.type_floor_icon);
                typeFloorText = (TextView) itemView.findViewById(R.id.type_floor_text);
                priceFloorText = (TextView) itemView.findViewById(R.id.price_floor_text);
                decimalFloorText = (TextView) itemView.findViewById(R.id.decimal_floor_text);
                floor_taocan = (TextView) itemView.findViewById(R.id.floor_taocan);
            }
        }
    }

    /**
     * One row per spec: its id as the title and the joined option names as content.
     */
    class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.MyHolder> {
        ArrayList<Bundle> bundles = new ArrayList();
        void setDatas(ArrayList<Bundle> bundles) {
            this.bundles = bundles;
            notifyDataSetChanged();
        }
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.goods_style_info_item, null));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            holder.info_title_text.setText(bundles.get(position).getString("id"));
            holder.info_content_text.setText(bundles.get(position).getString("name"));
        }

        @Override
        public int getItemCount() {
            return bundles.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView info_title_text, info_content_text;
            public MyHolder(View itemView) {
                super(itemView);
                info_title_text = (TextView) itemView.findViewById(R.id.info_title_text);
                info_content_text = (TextView) itemView.findViewById(R.id.info_content_text);
            }
        }
    }
    /**
     * Outfit cards with a null spacer at each end; null entries get view type 110 and bind
     * nothing.
     */
    class CollocationAdapter extends RecyclerView.Adapter<CollocationAdapter.MyHolder> {
        ArrayList<Bundle> bundles = new ArrayList();
        void setData(ArrayList<match_by_goods_id> items) {
            // Clears previous cards, then builds each card's style from scope names followed by
            // style names, joined by " | ". Example: scope [a] and style [b, c] give "a | b | c";
            // no tags give an empty string.
            bundles.removeAll(bundles);
            for (int i = 0; i < items.size(); i++) {
                Bundle bundle = new Bundle();
                bundle.putString("title", items.get(i).getTitle());
                bundle.putString("img", items.get(i).getImg());
                bundle.putString("url", items.get(i).getUrl());
                ArrayList<String> tags = new ArrayList();
                for (int j = 0; j < items.get(i).getScope().size(); j++) {
                    tags.add(items.get(i).getScope().get(j).getName());
                }
                for (int j = 0; j < items.get(i).getStyle().size(); j++) {
                    tags.add(items.get(i).getStyle().get(j).getName());
                }
                String style = "";
                for (int c = 0; c < tags.size(); c++) {
                    if (c == 0) {
                        style = tags.get(c);
                    } else {
                        style += " | " + tags.get(c);
                    }
                }
                bundle.putString("style", style);
                bundles.add(bundle);
            }
            // Adding a null at both ends makes the count n + 2 for n items.
            bundles.add( 0,null);
            bundles.add(null);
            notifyDataSetChanged();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = null;
            switch (viewType) {
                case 101: {
                    itemView = LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.wo_collocation_item_view, null);
                }break;
                case 110:{
                    itemView = LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.list_item_left_eight, null);
                }break;
            }
            return new MyHolder(itemView, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // null marks a spacer (110); anything else is a card (101).
            if(bundles.get(position) == null){
                return 110;
            }
            return 101;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            if(bundles.get(position) != null) {
                RulerMapping.RenveDorImageUrl(bundles.get(position).getString("img"), holder.collocation_image, 0);
                holder.collocation_text.setText(bundles.get(position).getString("title"));
                holder.style_text.setText(bundles.get(position).getString("style"));
                // Tapping a card opens Web with the card's url and title under the URL and TITLE
                // keys.
                holder.collocation_linear.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle ubundle = new Bundle();
                        ubundle.putString("URL", bundles.get(position).getString("url"));
                        ubundle.putString("TITLE",bundles.get(position).getString("title"));
                        setIntent(GoodsDetailsActivity.this, Web.class, ubundle, 0);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return bundles.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            ImageView collocation_image;
            LinearLayout collocation_linear;
            TextView style_text, collocation_text;
            public MyHolder(View itemView, int type) {
                super(itemView);
                init(itemView, type);
            }

            /**
             * Only cards look up views; spacer holders keep every field null, and onBindViewHolder
             * never touches them for null entries.
             */
            private void init(View itemView, int type) {
                switch (type) {
                    case 101: {
                        collocation_linear = (LinearLayout) itemView.findViewById(R.id.collocation_linear);
                        collocation_image = (ImageView) itemView.findViewById(R.id.collocation_iamge);
                        style_text = (TextView) itemView.findViewById(R.id.style_text);
                        collocation_text = (TextView) itemView.findViewById(R.id.collocation_text);
                    }
                    break;
                }

            }
        }
    }

}

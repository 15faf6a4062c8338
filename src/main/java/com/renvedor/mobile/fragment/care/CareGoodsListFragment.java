/*
 * Shows the user's paginated favorite goods, with a category filter panel and a management mode
 * for removing several favorites at once. Setup runs once on lazy load: it binds the views, builds
 * both adapters and calls firstLoad(). firstLoad() fetches the category list and, through
 * mHandler, reloads goods page 1; further pages come from the adapter's load-more listener. Goods
 * responses go to MyAdapter, which keeps a trailing null entry as a loading footer. The fields
 * page, cateId, fail and pageCount, and the list goodsIds, are shared by the request callbacks,
 * both adapters and the delete request.
 */
package com.renvedor.mobile.fragment.care;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.fragment.MyFragment;
import com.renvedor.core.utils.MyAnimation;
import com.renvedor.core.utils.OnLoadMoreListener;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.shop.GoodsDetailsActivity;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.data;
import com.renvedor.mobile.service.mydata.favorite_goods;
import com.renvedor.mobile.service.mydata.favorite_goods_cate;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CareGoodsListFragment extends MyFragment {
    SwipeRefreshLayout swipe_lay;
    RecyclerView care_goods_recycler, classification_recycler;

    TextView show_text;
    ImageView open_image;
    FrameLayout classification_frame, classification_background_frame;
    ClassificationAdapter classificationAdapter;
    public MyAdapter myAdapter;


    /**
     * Guards lazyLoad() so findId() and action() run only on the first call.
     */
    boolean start = true;
    /**
     * page is 1-based; the handler resets it to 1 or increments it, and a successful later page
     * overwrites it with the server's current page.
     */
    int page = 1, per_page = 20;
    /**
     * Set by the last goods request's outcome and passed to the footer binding, so the footer can
     * reflect a failed load.
     */
    boolean fail = false;
    /**
     * -1 means no category filter: getFavoriteGoods() then omits the cateId parameter, and the
     * category panel highlights its prepended "all" entry, which also uses -1.
     */
    int cateId = -1;
    /**
     * Tracks whether the category panel is shown, so the same header tap can alternate between
     * opening and closing it.
     */
    boolean open_classification = false;
    /**
     * Total page count from the last successful goods response, handed to the footer binding
     * together with page.
     */
    int pageCount;

    /**
     * Goods ids the user has checked in management mode; filled by MyAdapter and sent as one
     * comma-joined value by setDeleteCareGoods().
     */
    ArrayList<Integer> goodsIds  = new ArrayList<>();

    /**
     * Nests the caller's bundle under the "BUNDLE" key, so the fragment always has non-null
     * arguments.
     */
    public static CareGoodsListFragment newInstance(Bundle bundles) {
        CareGoodsListFragment myFragment = new CareGoodsListFragment();
        Bundle bundle = new Bundle();
        bundle.putBundle("BUNDLE", bundles);
        myFragment.setArguments(bundle);

        return myFragment;

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is only assigned when arguments exist, which newInstance() guarantees; a
        // fragment created another way would keep activity unset for every later call that uses
        // it.
        if (getArguments() != null) {
            activity = (MyActivity) getActivity();
        }
    }

    @Override
    protected int setContentView(Bundle savedInstanceState) {
        return R.layout.fragment_care_goods_list;
    }

    @Override
    protected void lazyLoad() {
        // Views and listeners are set up on the first lazy load only; later calls do nothing.
        if(start) {
            start = false;
            findId();
            action();
        }

    }

    @Override
    protected void findId() {
        swipe_lay = (SwipeRefreshLayout) view.findViewById(R.id.swip_lay);
        care_goods_recycler = (RecyclerView) view.findViewById(R.id.care_goods_recycler);
        classification_recycler = (RecyclerView) view.findViewById(R.id.classification_recycler);
        show_text = (TextView) view.findViewById(R.id.show_text);
        open_image = (ImageView) view.findViewById(R.id.open_image);
        classification_frame = (FrameLayout) view.findViewById(R.id.classification_frame);
        classification_background_frame = (FrameLayout) view.findViewById(R.id.classification_background_frame);
    }

    @Override
    protected void action() {
        // Categories are laid out four per row in a staggered grid.
        classification_recycler.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(4, true));
        classificationAdapter = new ClassificationAdapter();
        classification_recycler.setAdapter(classificationAdapter);

        classification_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening rotates the arrow from 0 to 180 degrees and closing rotates it back, so
                // the arrow's angle follows open_classification.
                if(open_classification) {
                    open_classification = false;
                    ObjectAnimator.ofFloat(open_image, "rotation", 180f, 0f).start();
                    MyAnimation.FadeOut(activity, classification_background_frame);
                    MyAnimation.TopOut(activity, classification_recycler);
                }else {
                    open_classification = true;
                    ObjectAnimator.ofFloat(open_image, "rotation", 0f, 180f).start();
                    MyAnimation.FadeIn(activity, classification_background_frame);
                    TopIn(activity, classification_recycler);
                }
            }
        });
        // A tap on the dimmed background always closes the panel, resetting the flag and arrow
        // just like the header's closing branch.
        classification_background_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open_classification = false;
                ObjectAnimator.ofFloat(open_image, "rotation", 180f, 0f).start();
                MyAnimation.FadeOut(activity, classification_background_frame);
                TopOut(activity, classification_recycler);

            }
        });

        // Goods are shown one per row.
        care_goods_recycler.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, true));
        myAdapter = new MyAdapter();
        care_goods_recycler.setAdapter(myAdapter);


        // Pull-to-refresh takes the same path as the first load, so it also clears the category
        // filter.
        swipe_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                firstLoad();
            }
        });
        // Load-more is routed through mHandler as message 0, which increments page after a
        // one-second delay.
        myAdapter.addOnLoadMoreListener(new OnLoadMoreListener(){
            @Override
            public void loadMore() {
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);

            }
        });
        firstLoad();

    }
    /**
     * Plays the top_in animation on the view; the listener callbacks are empty, so nothing runs
     * when it starts or ends.
     */
    public void TopIn(MyActivity activity, View view) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.transition.top_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(animation);

    }


    /**
     * Plays the top_out animation on the view; as in TopIn(), the empty listener adds no
     * behaviour.
     */
    public void TopOut(MyActivity activity, View view) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.transition.top_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(animation);

    }
    // 0: load the next page, 1: reload from the first page
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

                case 0:
                    // Both cases wait one second before requesting, and cateId is read when the
                    // runnable runs, not when the message was sent.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            getFavoriteGoods(cateId);

                        }
                    },1000);

                    break;
                case 1:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page = 1;
                            getFavoriteGoods(cateId);

                        }
                    },1000);

                    break;
            }

        }

    };

    /**
     * Resets the filter to "all" in both state and header text, reloads the categories, shows the
     * spinner, then queues message 1 so page 1 is fetched after the handler delay.
     */
    void firstLoad(){
        cateId = -1;
        show_text.setText("全部");
        getFavoriteGoodsCate();
        swipe_lay.setRefreshing(true);
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
    }

    /**
     * The parsed category list goes straight to ClassificationAdapter.setDatas(), which prepends
     * the "all" entry; a failure leaves the panel as it was.
     */
    void getFavoriteGoodsCate(){
        new MyService(activity, Request.Method.GET, Url.getServiceUrl() + Url.favorite_goods_cate, null, null, false, null) {
            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onSuccess(String s, int statusCode) {
                HTTPResult<ArrayList<favorite_goods_cate>> result = MyApplication.getMyGson().fromJson(s, new TypeToken<HTTPResult<ArrayList<favorite_goods_cate>>>(){}.getType());
                classificationAdapter.setDatas(result.getData());

            }

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {

            }
        };

    }
    /**
     * Builds the query from cate, page and per_page. With cate -1 only the paging parameters are
     * sent, for example page=3 and per-page=20.
     */
    void getFavoriteGoods(int cate){
        Map map = new HashMap();
        if(cate != -1){
            map.put("cateId", "" + cate);

        }
        map.put("page", "" + page);
        // Page size is fixed at per_page (20) per request.
        map.put("per-page", "" + per_page);

        new MyService(activity, Request.Method.GET, Url.getServiceUrl() + Url.favorite_goods, map, null, false, null) {
            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onSuccess(String s, int statusCode) {
                fail = false;
                swipe_lay.setRefreshing(false);
                // The body is parsed as an HTTPResult whose data holds the items and a _meta block
                // with page information.
                HTTPResult<data<favorite_goods>> result = MyApplication.getMyGson().fromJson(s, new TypeToken<HTTPResult<data<favorite_goods>>>(){}.getType());
                // On later pages the old footer (the trailing null) is still the last item, so it
                // and its check flag are removed before the new page and its own footer are
                // appended, keeping exactly one footer at the end. Page 1 replaces the whole list,
                // so nothing is removed.
                if(page > 1){
                    myAdapter.datas.remove(myAdapter.datas.size()  -1) ;
                    myAdapter.booleans.remove(myAdapter.booleans.size() - 1);
                    myAdapter.notifyItemRemoved(myAdapter.datas.size());
                }
                // Read on every success, so the footer always sees the page count of the latest
                // response.
                pageCount = result.getData().get_meta().getPageCount();
                List<favorite_goods> favorite_goodsList = result.getData().getItems();
                // null entry marks the loading footer
                favorite_goodsList.add(null);


                if(page > 1){
                    // Example of a later page: 20 items plus the footer (21 entries) shrink to 20
                    // when the footer is removed, then 20 new items plus a new footer are
                    // appended, giving 41 entries and 41 check flags.
                    page = result.getData().get_meta().getCurrentPage();
                    myAdapter.addDatas(favorite_goodsList);
                }else {
                    myAdapter.setDatas(favorite_goodsList);
                }
            }

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {
                fail = true;
                swipe_lay.setRefreshing(false);
                // A failed later page drops the footer and its check flag so the list ends on real
                // items; page keeps the value that was incremented for this request.
                if(page > 1){
                    myAdapter.datas.remove(myAdapter.datas.size()  -1) ;
                    myAdapter.booleans.remove(myAdapter.booleans.size() - 1);
                    myAdapter.notifyItemRemoved(myAdapter.datas.size());
                }

            }
        };

    }
    /**
     * Sends every checked id in one DELETE request; when nothing is checked it only shows a prompt
     * toast.
     */
    public void setDeleteCareGoods(){
        if(goodsIds.size() > 0){

            String goodsId = null;
            // Joins ids in selection order without a trailing separator, so [3, 7, 9] becomes
            // "3,7,9".
            for(int i = 0; i < goodsIds.size(); i ++){
                if(i == 0){
                    goodsId = "" + String.valueOf(goodsIds.get(i));
                }else {
                    goodsId = goodsId + "," + String.valueOf(goodsIds.get(i));
                }

            }



            Map map = new HashMap();
            map.put("goodsId", goodsId);
            new MyService(activity, Request.Method.DELETE, Url.getServiceUrl() + Url.favorite, map, null, false, null) {


                @Override
                public void onHeaders(NetworkResponse networkResponse) {

                }

                @Override
                public void onStart(String cacheData) {

                }

                @Override
                public void onSuccess(String s, int statusCode) {
                    HTTPResult<String> result = MyApplication.getMyGson().fromJson(s, new TypeToken<HTTPResult<String>>(){}.getType());
                    // A null data field counts as success: a toast is shown and the selection is
                    // cleared.
                    if(result.getData() == null){
                        setToast(activity, "取消成功");
                        goodsIds.removeAll(goodsIds);
                    }
                    // The list is reloaded from page 1 whatever the data field held; setDatas()
                    // also clears goodsIds on that reload.
                    firstLoad();
                }

                @Override
                public void onFailure(Throwable throwable, String cacheData) {

                }
            };
        }else {
            setToast(activity, "请选择商品");
        }
    }


    /**
     * Drives the category panel. Tapping an entry filters the goods list directly, without going
     * through the handler delay.
     */
    class ClassificationAdapter extends RecyclerView.Adapter<ClassificationAdapter.MyHolder> {
        ArrayList<favorite_goods_cate> datas = new ArrayList<>();
        public void setDatas(ArrayList<favorite_goods_cate> newDatas){
            datas = newDatas;
            favorite_goods_cate goods_cate = new favorite_goods_cate();
            goods_cate.setCateId(-1);
            goods_cate.setCateName("全部");

            // The "all" entry with id -1 is inserted at index 0 of the given list, so it is always
            // first and matches the reset that firstLoad() performs.
            datas.add(0, goods_cate);
            notifyDataSetChanged();

        }
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LinearLayout.inflate(activity, R.layout.care_goods_classification_item, null);
            return new MyHolder(inflate);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            holder.classification_item_text.setText(datas.get(position).getCateName());
            // Only the entry whose id equals the fragment's cateId gets the highlighted style; all
            // others get the gray style.
            if(cateId == datas.get(position).getCateId()){
                holder.classification_item_text.setTextColor(ContextCompat.getColor(activity, R.color.text_black));
                holder.classification_item_text.setBackgroundResource(R.drawable.yellow_frame);

            }else {
                holder.classification_item_text.setTextColor(ContextCompat.getColor(activity, R.color.text_gray));
                holder.classification_item_text.setBackgroundResource(R.drawable.gray_frame);

            }
            holder.classification_item_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time. It sets the filter and header text,
                    // restarts at page 1 and rebinds every entry so the highlight moves to the
                    // tapped one.
                    cateId = datas.get(position).getCateId();
                    show_text.setText(datas.get(position).getCateName());

                    swipe_lay.setRefreshing(true);
                    page = 1;
                    getFavoriteGoods(cateId);
                    notifyDataSetChanged();
                }
            });


        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView classification_item_text;
            public MyHolder(View itemView) {
                super(itemView);
                classification_item_text = (TextView) itemView.findViewById(R.id.classification_item_text);

            }
        }

    }
    /**
     * Binds the goods list plus one null footer entry. Each entry in datas has a check flag at the
     * same index in booleans, so every add or remove must change both lists together.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        /**
         * Holds goods items, with null marking the loading footer; getFavoriteGoods() removes and
         * appends footers directly on this list.
         */
        List<favorite_goods> datas = new ArrayList<>();
        ArrayList<Boolean> booleans = new ArrayList<>();
        /**
         * Overwritten on every bind, so it holds the most recently bound holder.
         */
        MyAdapter.MyHolder holder;
        boolean administration = false;
        /**
         * Set only by setSelectedAll(); checking items one by one does not change it.
         */
        boolean selected = false;
        OnLoadMoreListener onLoadMoreListener;

        MyAdapter() {
        }

        public boolean getAdministration(){
            return administration;
        }
        public boolean getSelectedAll(){
            return selected;
        }

        /**
         * Takes the given list as-is and resets every check to false and the selected ids, so
         * earlier selections are lost on reload.
         */
        void setDatas(List<favorite_goods> newDatas){
            datas = newDatas;
            booleans.removeAll(booleans);
            goodsIds.clear();
            for (int i = 0; i < datas.size(); i ++){

                booleans.add(false);
            }

            notifyDataSetChanged();
        }
        /**
         * Appends each entry with an unchecked flag and reports one insertion per entry at the new
         * last index.
         */
        void addDatas(List<favorite_goods> newDatas){
            for (favorite_goods data : newDatas){
                datas.add(data);
                booleans.add(false);
                notifyItemInserted(datas.size() - 1);
            }
        }
        /**
         * Changing the mode closes the category panel if it is open, then rebinds everything so
         * the check icons appear or hide.
         */
        public void setAdministration(boolean administration){
            this.administration = administration;
            if(open_classification) {
                open_classification = false;
                ObjectAnimator.ofFloat(open_image, "rotation", 180f, 0f).start();
                MyAnimation.FadeOut(activity, classification_background_frame);
                MyAnimation.TopOut(activity, classification_recycler);
            }
            notifyDataSetChanged();

        }
        /**
         * Clears goodsIds and then sets every flag, the footer's included, to the given value. The
         * footer's null entry is skipped when ids are collected, so selecting all never adds an id
         * for it.
         */
        public void setSelectedAll(boolean selectedAll){
            selected = selectedAll;
            goodsIds.removeAll(goodsIds);
            for (int i = 0; i < datas.size(); i ++){
                booleans.set(i, selectedAll);
                if(selectedAll){
                    if(datas.get(i) != null) {
                        goodsIds.add(datas.get(i).getGoodsId());
                    }

                }
            }

            notifyDataSetChanged();
        }


        @Override
        public MyAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate  = null;
            // 101 is a goods row and 110 the loading footer; these must match getItemViewType()
            // and MyHolder.init().
            switch (viewType){
                case 101:

                    inflate = LayoutInflater.from(activity).inflate(R.layout.care_goods_item_view, null);

                    break;
                case 110:
                    inflate = LayoutInflater.from(activity).inflate(R.layout.loadding, null);

                    break;
            }

            return new MyAdapter.MyHolder(inflate, viewType);
        }

        @Override
        public void onBindViewHolder(final MyAdapter.MyHolder holder, final int position) {
            this.holder = holder;
            // The footer state is left to RulerMapping, which receives pageCount, page, fail and
            // the load-more listener; this is the only place that listener is passed on.
            if(datas.get(position) == null){
                RulerMapping.RequestSuccessHint(pageCount, page, onLoadMoreListener, holder.loading_text, fail);
            }else {
                RulerMapping.RenveDorImageUrl(datas.get(position).getImg(), holder.goods_image, 0);
                holder.goods_name_text.setText(datas.get(position).getGoodsName());
                // The label lookup returns a Bundle whose "txt", "color" and "tab" entries give
                // the tag text, a color resource and an image resource.
                Bundle index = RulerMapping.getIndex(datas.get(position).getLabel());
                holder.add_text.setText(index.getString("txt"));
                holder.add_text.setTextColor(ContextCompat.getColor(activity, index.getInt("color")));
                holder.label_image.setImageResource(index.getInt("tab"));
                // The label price is split into two text views, and both are then colored with the
                // label's color.
                RulerMapping.SizeNumber(datas.get(position).getLabelPrice(), holder.difference_text, holder.decimal_text, null);
                holder.difference_text.setTextColor(ContextCompat.getColor(activity, index.getInt("color")));
                holder.decimal_text.setTextColor(ContextCompat.getColor(activity, index.getInt("color")));
                holder.selected_text.setText(datas.get(position).getSelected() + "人已选");


                if(administration){
                    holder.manage_image.setVisibility(View.VISIBLE);
                    if(booleans.get(position)){
                        holder.manage_image.setImageResource(R.mipmap.house_check);
                    }else {
                        holder.manage_image.setImageResource(R.mipmap.house_uncheck);
                    }
                    holder.click_linear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Unchecking removes the matching id from goodsIds and checking
                            // appends it, so goodsIds mirrors the checked flags that reach this
                            // listener.
                            if(booleans.get(position)){
                                booleans.set(position, false);
                                for (int i = 0; i < goodsIds.size(); i ++){
                                    if(datas.get(position).getGoodsId() == goodsIds.get(i)){
                                        goodsIds.remove(i);
                                    }

                                }

                            }else {
                                booleans.set(position, true);
                                goodsIds.add(datas.get(position).getGoodsId());

                            }
                            notifyDataSetChanged();
                        }
                    });

                }else {
                    holder.manage_image.setVisibility(View.GONE);
                    // Outside management mode a tap opens the goods details screen, passing this
                    // item's id under "goodsId".
                    holder.click_linear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("goodsId", datas.get(position).getGoodsId());
                            activity.setIntent(activity, GoodsDetailsActivity.class,  bundle, 0);
                        }
                    });
                }

            }


        }

        @Override
        public int getItemViewType(int position) {
            // A null entry is the footer, type 110; any real item is type 101.
            if(datas.get(position) == null){
                return 110;
            }else {
                return 101;
            }

        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        public void addOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        class MyHolder extends RecyclerView.ViewHolder {

            ImageView manage_image, goods_image, label_image;
            TextView goods_name_text, add_text, difference_text, decimal_text, selected_text;
            LinearLayout click_linear;

                TextView loading_text;


            public MyHolder(View itemView, int viewType) {
                super(itemView);
                init(itemView, viewType);
            }

            /**
             * Only the views that belong to the given type are looked up; the rest stay null, so
             * binding must branch on the same null check that getItemViewType() uses.
             */
            private void init(View itemView, int viewType) {
                switch (viewType) {
                    case 101:
                        click_linear = (LinearLayout) itemView.findViewById(R.id.click_linear);
                        manage_image = (ImageView) itemView.findViewById(R.id.manage_image);
                        goods_image = (ImageView) itemView.findViewById(R.id.goods_image);
                        label_image = (ImageView) itemView.findViewById(R.id.label_image);
                        goods_name_text = (TextView) itemView.findViewById(R.id.goods_name_text);
                        add_text = (TextView) itemView.findViewById(R.id.add_text);
                        difference_text = (TextView) itemView.findViewById(R.id.difference_text);
                        decimal_text = (TextView) itemView.findViewById(R.id.decimal_text);
                        selected_text = (TextView) itemView.findViewById(R.id.selected_text);


                        break;
                    case 110:
                        loading_text = (TextView) itemView.findViewById(R.id.loadding_text);

                        break;
                }

            }

        }

    }
}

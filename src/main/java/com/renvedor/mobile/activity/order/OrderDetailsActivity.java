/*
 * Shows one order's details, loaded by the int "id" extra, under a collapsing app bar whose
 * colours follow the scroll position. getOrderInformation fills the header texts, then builds one
 * OrderRegionFragment page per area config and a horizontal tab row from the same list.
 * RegionAdapter's list is padded with a null at each end, so the tab at adapter position p matches
 * pager page p - 1. Tapping a tab moves the pager, and selecting a page moves the highlight
 * through the shared clicks list.
 */
package com.renvedor.mobile.activity.order;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.renvedor.core.utils.ItemDivider;
import com.renvedor.core.utils.MyViewPager;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.fragment.order.OrderRegionFragment;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.OrderId;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsActivity extends MyActivity
{
    AppBarLayout app_bar ;
    Toolbar toolbar;
    ImageView back_image;
    TextView title_text,state_text,mess_text,price_text,home_text,size_text,address_text;
    LinearLayout order_mess_linear;
    RecyclerView region_recycler;
    MyViewPager region_viewpager;
    /**
     * Created in the load callback. The page listener reads its clicks list, so it is only used
     * after a successful load.
     */
    RegionAdapter regionAdapter;
    int orderId = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

    }

    @Override
    protected void findId()
    {
        app_bar = (AppBarLayout) findViewById(R.id.app_bar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        back_image = (ImageView) findViewById(R.id.back_image);
        title_text = (TextView) findViewById(R.id.title_text);
        state_text = (TextView) findViewById(R.id.state_text);
        mess_text = (TextView) findViewById(R.id.mess_text);
        price_text = (TextView) findViewById(R.id.price_text);

        order_mess_linear = (LinearLayout) findViewById(R.id.order_mess_linear);

        home_text = (TextView) findViewById(R.id.home_text);
        size_text = (TextView) findViewById(R.id.size_text);
        address_text = (TextView) findViewById(R.id.address_text);

        region_recycler = (RecyclerView) findViewById(R.id.region_recycler);
        region_viewpager = (MyViewPager) findViewById(R.id.region_viewpager);

    }

    @Override
    protected void action()
    {
        // The screen starts in the expanded red style, the same one the offset listener applies at
        // offset 0.
        setStatusBar(R.color.red_background,false);
        setSupportActionBar(toolbar);

        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });




        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {

                // verticalOffset is 0 when the bar is fully expanded and reaches minus the total
                // scroll range when it is fully collapsed. The two ends always set the red and
                // white styles.
                if (verticalOffset == 0){
                    //展开

                    toolbar.setBackgroundColor(ContextCompat.getColor(OrderDetailsActivity.this,R.color.red_background));
                    back_image.setImageResource(R.mipmap.back_white);
                    title_text.setTextColor(ContextCompat.getColor(OrderDetailsActivity.this,R.color.white));
                    setStatusBar(R.color.red_background,false);


                }else if (Math.abs(verticalOffset)>=appBarLayout.getTotalScrollRange()){
                    //收起
                    toolbar.setBackgroundColor(ContextCompat.getColor(OrderDetailsActivity.this,R.color.white));
                    back_image.setImageResource(R.mipmap.back_black);
                    title_text.setTextColor(ContextCompat.getColor(OrderDetailsActivity.this,R.color.text_black));
                    setStatusBar(R.color.white,true);



                }else {
                    //开合中

                    int unit = appBarLayout.getTotalScrollRange()/100;
                    // Between the ends, unit is 1% of the scroll range, and colours change only
                    // when the offset falls on a whole percent. Past 60% collapsed the bar turns
                    // white with dark icons, otherwise it stays red. Example: a range of 500 gives
                    // a unit of 5. An offset of -305 is 61%, which gives white. -300 is 60%, which
                    // gives red. -303 changes nothing. A range under 100 has no whole unit, and only
                    // the two ends change the colours.
                    if (unit != 0 && verticalOffset%unit == 0){

                        if (Math.abs(verticalOffset/unit)>60){

                            toolbar.setBackgroundColor(ContextCompat.getColor(OrderDetailsActivity.this,R.color.white));
                            back_image.setImageResource(R.mipmap.back_black);
                            title_text.setTextColor(ContextCompat.getColor(OrderDetailsActivity.this,R.color.text_black));
                            setStatusBar(R.color.white,true);
                        }else {
                            toolbar.setBackgroundColor(ContextCompat.getColor(OrderDetailsActivity.this,R.color.red_background));
                            back_image.setImageResource(R.mipmap.back_white);
                            title_text.setTextColor(ContextCompat.getColor(OrderDetailsActivity.this,R.color.white));
                            setStatusBar(R.color.red_background,false);
                        }


                    }
                }



            }
        });

        getOrderInformation();
    }
    void getOrderInformation(){

        // Loads the order whose id comes from the launch extras. On failure the screen stays
        // unfilled, since onFailure does nothing.
        new MyService(this, Request.Method.GET, Url.getServiceUrl() + Url.orders_id(getIn().getInt("id")), null, null, false, "") {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String result, int statusCode) {
                Gson gson = MyApplication.getMyGson();
                HTTPResult<OrderId> httpResult = gson.fromJson(result, new TypeToken<HTTPResult<OrderId>>() {}.getType());
                // getOrderState turns the numeric state into a bundle whose "text" entry is the
                // label shown.
                Bundle bundle = RulerMapping.getOrderState(httpResult.getData().getOrderState());
                state_text.setText(bundle.getString("text"));
                // The order number and the creation time share one line, separated by spaces.
                mess_text.setText(httpResult.getData().getOrderSn()+"        "+ UIUtils.changeTime(httpResult.getData().getCreateTime()+""));
                home_text.setText(httpResult.getData().getRecAddr());
                size_text.setText(RulerMapping.getHomeMess(httpResult.getData().getStructInfo()));
                address_text.setText(httpResult.getData().getRecArea());
                // INVISIBLE hides the block but keeps its space in the layout.
                order_mess_linear.setVisibility(View.INVISIBLE);

                //region_recycler

                GridLayoutManager gridLayoutManager = new GridLayoutManager(OrderDetailsActivity.this,1,GridLayoutManager.HORIZONTAL,false);

                region_recycler.setLayoutManager(gridLayoutManager);
                // Transparent 10 dp dividers leave gaps between the tabs.
                region_recycler.addItemDecoration(new ItemDivider().setMode(1).setDividerWidth(DensityUtil.dip2px(OrderDetailsActivity.this,10.0F)).setDividerColor(ContextCompat.getColor(OrderDetailsActivity.this,R.color.trans_color)));


                ArrayList<OrderId.areaConfig> areaConfigs = httpResult.getData().getAreaConfig();
                ArrayList<MyFragment> myFragments = new ArrayList<>();

                // Fragments are built before the padding nulls are added, so page i belongs to
                // area config i. Each page gets the order id plus that area's id and measurements.
                for (int i = 0; i <areaConfigs.size() ; i++) {
                    Bundle args = new Bundle();
                    args.putInt("id",OrderDetailsActivity.this.getIn().getInt("id"));

                    args.putInt("area_id",areaConfigs.get(i).getId());
                    args.putFloat("area",areaConfigs.get(i).getArea());
                    args.putFloat("perimeter",areaConfigs.get(i).getPerimeter());
                    args.putFloat("wallHeight",areaConfigs.get(i).getWallHeight());
                    args.putFloat("topArea",areaConfigs.get(i).getTopArea());
                    myFragments.add(OrderRegionFragment.newInstance(args));
                }
                // Padding example: for areas A, B and C the adapter sees [null, A, B, C, null].
                // That puts A at position 1 for page 0 and C at position 3 for page 2.
                areaConfigs.add(0,null);
                areaConfigs.add(null);


                regionAdapter = new RegionAdapter(areaConfigs);
                region_recycler.setAdapter(regionAdapter);



                region_viewpager.setCanScroll(true);
                // The offscreen limit equals the number of fragments, so every region page stays
                // alive once it is created.
                region_viewpager.setOffscreenPageLimit(myFragments.size());
                region_viewpager.setAdapter(new DetailsAdapter(getSupportFragmentManager(),myFragments,new CharSequence[]{}));

                region_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                    {

                    }

                    @Override
                    public void onPageSelected(int position)
                    {

                        // Page p highlights adapter position p + 1 and clears every other flag,
                        // including those of the two null ends. For example, page 2 lights
                        // position 3.
                        for (int i = 0; i <regionAdapter.clicks.size() ; i++) {
                            if (position+1 == i){
                                regionAdapter.clicks.set(i,true);
                            }else {
                                regionAdapter.clicks.set(i,false);
                            }


                        }
                        regionAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state)
                    {

                    }
                });

            }

            @Override
            public void onFailure(Throwable t, String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }

    /**
     * Adapter for the region tab row. datas is the padded area list, and clicks holds one
     * highlight flag per position, changed after construction only by onPageSelected.
     */
    class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.MyHolder>{


        List<OrderId.areaConfig> datas;

        List<Boolean> clicks;

        /**
         * clicks has one flag per entry, nulls included. Position 1, the first real area, starts
         * selected to match the pager's initial page 0.
         */
        RegionAdapter(List<OrderId.areaConfig> datas) {
            this.datas = datas;

            clicks = new ArrayList<>();
            for (int i = 0; i <datas.size() ; i++) {
                        if (i==1)
                            clicks.add(true);
                    else
                            clicks.add(false);

            }

        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView  = null ;
            switch (viewType){
                // getItemViewType returns 662 for a real area, which gets the region tab layout,
                // and 1040 for a null padding entry, which gets the empty item layout.
                case 662:
                    itemView  = LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.order_region_item_view, null);
                    break;
                case 1040:
                    itemView  = LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.list_item_null, null);
                    break;
            }


            return new MyHolder(itemView,viewType);

        }

        @Override
        public void onBindViewHolder(final MyHolder holder, final int position)
        {


            // Null padding entries get no text, highlight or click handling.
            if (datas.get(position)!=null){


                OrderId.areaConfig areaConfig = datas.get(position);
                holder.region_text.setText(areaConfig.getName());



                // The selected tab is drawn with the black frame and white text, the others with
                // the background frame and dark text.
                if (clicks.get(position))
                {
                    holder.region_text.setBackgroundResource(R.drawable.black_frame);
                    holder.region_text.setTextColor(ContextCompat.getColor(OrderDetailsActivity.this,R.color.white));
                } else
                {
                    holder.region_text.setBackgroundResource(R.drawable.background_frame);
                    holder.region_text.setTextColor(ContextCompat.getColor(OrderDetailsActivity.this,R.color.text_black));
                }

                holder.region_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Position p opens page p - 1 without animation, and onPageSelected then
                        // moves the highlight to this tab.
                        region_viewpager.setCurrentItem(position-1,false);


                    }
                });
            }

        }




        @Override
        public int getItemCount(){
            // The count includes the two padding entries, so n areas give n + 2 items.
            return datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (datas.get(position)==null){

                return 1040;
            }else {

                return 662;
            }

        }

        class MyHolder extends RecyclerView.ViewHolder{
            TextView region_text;



            public MyHolder(View itemView, int viewType)
            {
                super(itemView);


                init(itemView,viewType);

            }

            /**
             * Only tab holders look up region_text. For padding holders it stays null, and
             * onBindViewHolder skips null entries, so it is never read for them.
             */
            private  void init(View itemView, int viewType){
                switch (viewType){
                    case 662:
                        region_text = (TextView) itemView.findViewById(R.id.region_text);
                        break;
                }
            }
        }
    }

}

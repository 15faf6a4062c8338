/*
 * Shows one brand's detail screen: banner, logo, name, a collapsible description, a flow of
 * category chips and one goods-list tab per category. findId binds every view to a field, and
 * action relies on those fields, so findId must run before action. action wires the toolbar, the
 * collapse listener and the expand arrow, then calls getData. getData requests the brand by the
 * "id" int from getIn(), and its success callback fills the views and builds the tab pages. The
 * `title` field links the response to the collapse listener, which shows it in the toolbar once
 * the header is mostly collapsed.
 */
package com.renvedor.mobile.activity.brands;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.fragment.MyFragment;
import com.renvedor.core.utils.DensityUtil;
import com.renvedor.core.utils.DetailsAdapter;
import com.renvedor.core.utils.MyViewPager;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.fragment.shop.GoodsListFragment;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.brand_topic_brandId;
import com.renvedor.mobile.utils.RulerMapping;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BrandDetailsActivity extends MyActivity {

    CoordinatorLayout start_coordinator;
    AppBarLayout app_bar;
    Toolbar toolbar;
    ImageView background_image;
    ImageView logo_image;
    ImageView open_image;
    ImageView back_image;
    TextView title_text;
    TextView content_text;
    TextView title_text_bar;
    AutoFlowLayout brand_af;
    FrameLayout message_frame;
    TabLayout title_tab;
    MyViewPager goods_viewpager;
    String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_details_view);
    }

    @Override
    protected void findId() {
        start_coordinator = (CoordinatorLayout) this.findViewById(R.id.start_coordinator);
        app_bar = (AppBarLayout) this.findViewById(R.id.app_bar);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        background_image = (ImageView) this.findViewById(R.id.background_image);
        logo_image = (ImageView) this.findViewById(R.id.logo_image);
        open_image = (ImageView) this.findViewById(R.id.open_image);
        back_image = (ImageView) this.findViewById(R.id.back_image);
        title_text = (TextView) this.findViewById(R.id.title_text);
        content_text = (TextView) this.findViewById(R.id.content_text);
        title_text_bar = (TextView) this.findViewById(R.id.title_text_bar);
        brand_af = (AutoFlowLayout) this.findViewById(R.id.brand_af);
        message_frame = (FrameLayout) this.findViewById(R.id.message_frame);
        title_tab = (TabLayout) this.findViewById(R.id.title_tab);
        goods_viewpager = (MyViewPager) this.findViewById(R.id.goods_viewpager);
    }

    @Override
    protected void action() {
        toolbar.setTitle("");
        this.setSupportActionBar(toolbar);
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrandDetailsActivity.this.finish();
            }
        });
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // An offset of 0 means the app bar is fully expanded, so the toolbar goes
                // transparent with a light back icon and no title.
                if (i == 0) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(BrandDetailsActivity.this, R.color.trans_color));
                    back_image.setImageResource(R.mipmap.back);
                    title_text_bar.setText("");
                    setStatusBar(R.color.trans_color, false);
                } else {
                    // Offsets are zero or negative, so an absolute value at or past the total
                    // scroll range means fully collapsed.
                    if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setBackgroundColor(ContextCompat.getColor(BrandDetailsActivity.this, R.color.white));
                        back_image.setImageResource(R.mipmap.back_black);
                        title_text_bar.setText(title);
                        setStatusBar(R.color.white, true);
                    } else {
                        // Checked at each 1% step of the collapse; past 75% the toolbar turns solid
                        int range = appBarLayout.getTotalScrollRange();
                        // With a range of 400, step is 4. An offset of -320 divides evenly and
                        // gives 80, which is above 75, so the toolbar turns white. An offset of
                        // -300 gives 75 and stays transparent. An offset of -321 is not a multiple
                        // of 4, so the toolbar keeps whatever state it last had.
                        int step = range / 100;
                        if (i % step == 0) {
                            if (Math.abs(i / step) > 75) {
                                toolbar.setBackgroundColor(ContextCompat.getColor(BrandDetailsActivity.this, R.color.white));
                                back_image.setImageResource(R.mipmap.back_black);
                                title_text_bar.setText(title);
                                setStatusBar(R.color.white, true);
                            } else {
                                toolbar.setBackgroundColor(ContextCompat.getColor(BrandDetailsActivity.this, R.color.trans_color));
                                back_image.setImageResource(R.mipmap.back);
                                title_text_bar.setText("");
                                setStatusBar(R.color.trans_color, false);
                            }
                        }
                    }
                }
            }
        });
        open_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The description toggles between 2 and 10 lines, and the arrow rotates 180
                // degrees to match. Any max-lines value other than 2 is treated as expanded.
                if (content_text.getMaxLines() == 2) {
                    content_text.setMaxLines(10);
                    ObjectAnimator.ofFloat(open_image, "rotation", 0, 180).start();
                } else {
                    content_text.setMaxLines(2);
                    ObjectAnimator.ofFloat(open_image, "rotation", 180, 0).start();
                }
            }
        });
        // Integer math: a 1080-wide screen gives 1080/3*2 = 720. If dip2px returns 204 for 68,
        // padd is 516, and that value is passed to RulerMapping.setMargins for message_frame.
        int padd = MyApplication.getScreenWidth() / 3 * 2 - DensityUtil.dip2px(this, 68);
        RulerMapping.setMargins(message_frame, 0, padd, 0, 0);
        getData();

    }

    void getData() {
        // A GET to the service base URL plus the brand path for the incoming "id". The start,
        // headers and failure callbacks do nothing, so on failure the views stay as the layout
        // leaves them.
        new MyService(BrandDetailsActivity.this, Request.Method.GET, Url.getServiceUrl() + Url.getBrandsTopicBrandId(getIn().getInt("id")), null, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse headers) {

            }

            @Override
            public void onSuccess(String t, int code) {
                // The body is parsed into HTTPResult<brand_topic_brandId> through a TypeToken, so
                // Gson keeps the generic data type.
                HTTPResult<brand_topic_brandId> re = MyApplication.getMyGson().fromJson(t, new TypeToken<HTTPResult<brand_topic_brandId>>() {
                }.getType());
                RulerMapping.RenveDorImageUrl(re.getData().getBanner(), background_image, 0);
                RulerMapping.RenveDorImageUrl(re.getData().getLogo(), logo_image, 0);
                // Stored in the field so the collapse listener can put the brand name in the
                // toolbar later.
                title = re.getData().getBrandName();
                title_text.setText(title);
                title_text_bar.setText(title);
                content_text.setText(re.getData().getContent());
                // The chip flow and the tabs below are both built from the same getCates() list,
                // so chip i and tab i refer to the same category.
                brand_af.setAdapter(new CatesAdapter(re.getData().getCates()));
                // A new list is built for each response, and the adapter below is replaced with
                // it.
                fragments = new ArrayList<>();
                // This local array shadows the `title` field inside this method, so from here
                // `title` means the tab labels and not the brand name.
                CharSequence[] title = new CharSequence[re.getData().getCates().size()];
                for (int index = 0; index < re.getData().getCates().size(); index++) {
                    title[index] = re.getData().getCates().get(index).getCateName();
                    Bundle fragmentBundle = new Bundle();
                    // Both ids are passed as strings, and the "brand_details" flag is also set in
                    // each fragment's arguments.
                    fragmentBundle.putString("cateId", re.getData().getCates().get(index).getCateId() + "");
                    fragmentBundle.putString("brandId", getIn().getInt("id") + "");
                    fragmentBundle.putBoolean("brand_details",true);
                    GoodsListFragment goodsListFragment=GoodsListFragment.newInstance(fragmentBundle);
                    goodsListFragment.setMode(false);
                    fragments.add(goodsListFragment);
                }
                goods_viewpager.setCanScroll(true);
                // The limit equals the page count, so every category page stays alive once created
                // instead of being rebuilt when swiped away.
                goods_viewpager.setOffscreenPageLimit(fragments.size());
                goods_viewpager.setAdapter(new DetailsAdapter(getSupportFragmentManager(), fragments, title));
                // Called after the adapter is set, so the tabs take their labels from the title
                // array passed to DetailsAdapter.
                title_tab.setupWithViewPager(goods_viewpager);

            }

            @Override
            public void onFailure(Throwable e, String cacheData) {

            }
        };
    }

    /**
     * Goods-list pages, one per category, in the order of the response's cates list. Assigned in
     * onSuccess and null until then.
     */
    ArrayList<MyFragment> fragments;

    /**
     * Supplies one chip view per category to AutoFlowLayout, using the same list that was passed
     * to FlowAdapter.
     */
    class CatesAdapter extends FlowAdapter {
        List<brand_topic_brandId.cates> datas;
        public CatesAdapter(List<brand_topic_brandId.cates> datas) {
            super(datas);
            this.datas = datas;
        }

        @Override
        public View getView(int position) {
            // A fresh style_item view is inflated for every position, with no view reuse.
            View view = View.inflate(BrandDetailsActivity.this, R.layout.style_item, null);
            TextView style_text = (TextView) view.findViewById(R.id.style_text);
            // A null category entry still produces a chip, just with the layout's default text.
            if (datas.get(position) != null) {
                style_text.setText(datas.get(position).getCateName());
            }
            return view;
        }
    }
}

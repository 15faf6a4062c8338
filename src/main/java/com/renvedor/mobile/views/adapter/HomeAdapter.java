/*
 * Builds the home screen as a list of sections, each chosen by the name of a HomeListData entry:
 * "activity", "packages", "brand" or "match". Each name maps to its own layout. Holders find their
 * views by type, and the brand and match holders each create a nested RecyclerView with its own
 * HomeBrandAdapter or CollocationAdapter. The section data reaches a holder through the shared
 * field num. getItemViewType and onBindViewHolder set it to the current position, and the holder's
 * setView reads datas.get(num). This means the setView call during holder construction sees the
 * position last passed to getItemViewType.
 */
package com.renvedor.mobile.views.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.utils.MarqueeText;
import com.renvedor.core.utils.MyDivider;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.brands.BrandsListActivity2;
import com.renvedor.mobile.activity.home.ActActivity;
import com.renvedor.mobile.activity.home.WoCollocationActivity;
import com.renvedor.mobile.service.mydata.HomeListData;
import com.renvedor.mobile.service.mydata.activity;
import com.renvedor.mobile.service.mydata.packages;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyHolder> {

    /**
     * Type ids 1 to 4 pair with the section names below; getItemViewType returns 0 for any other
     * name, and onCreateViewHolder has no case for it.
     */
    private final int ITEM_VIEW_TYPE_ACTIVITY = 1;
    private final int ITEM_VIEW_TYPE_PACKAGES = 2;
    private final int ITEM_VIEW_TYPE_BRAND = 3;
    private final int ITEM_VIEW_TYPE_MATCH = 4;
    private final String ACTIVITY = "activity";
    private final String PACKAGES = "packages";
    private final String BRAND = "brand";
    private final String MATCH = "match";

    MyActivity activity;
    ArrayList<HomeListData> datas;
    /**
     * Position of the row being typed or bound; setView reads its data from here rather than
     * taking a position argument.
     */
    int num;

    public HomeAdapter(MyActivity activity) {
        this.activity = activity;
        datas = new ArrayList<>();
    }

    public void setDatas(ArrayList<HomeListData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case ITEM_VIEW_TYPE_ACTIVITY:
                view = LayoutInflater.from(activity).inflate(R.layout.home_activity_item, null);
                break;
            case ITEM_VIEW_TYPE_PACKAGES:
                view = LayoutInflater.from(activity).inflate(R.layout.home_packages_item, null);
                break;
            case ITEM_VIEW_TYPE_BRAND:
                view = LayoutInflater.from(activity).inflate(R.layout.home_brand_item, null);
                break;
            case ITEM_VIEW_TYPE_MATCH:
                view = LayoutInflater.from(activity).inflate(R.layout.home_collocation_item, null);
                break;
        }


        return new MyHolder(view, viewType);
    }

    /**
     * Fills the row from its position, so a recycled or rebound holder shows its own row.
     */
    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // num is set before setView runs, because setView reads datas.get(num) and not the
        // position directly.
        num = position;
        holder.setView(datas.get(position).getName());
    }

    @Override
    public int getItemViewType(int position) {

        // A String switch throws NullPointerException on a null name, so each entry needs a
        // non-null name.
        String name = datas.get(position).getName();
        // Setting num here lets the setView call inside the holder's constructor fill the new
        // holder from this row.
        num = position;
        switch (name) {

            case ACTIVITY:
                return ITEM_VIEW_TYPE_ACTIVITY;
            case PACKAGES:
                return ITEM_VIEW_TYPE_PACKAGES;
            case BRAND:
                return ITEM_VIEW_TYPE_BRAND;
            case MATCH:
                return ITEM_VIEW_TYPE_MATCH;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        MarqueeText activity_text;

        ImageView one_image, two_image, three_image;

        RecyclerView collocation_recycler;
        TextView collocation_more_text, brand_more_text;
        HomeBrandAdapter homeBrandAdapter;
        CollocationAdapter homeCollocationAdapter;

        RecyclerView brand_recycler;

        LinearLayout collocation_more_layout, brand_more_layout, activity_layout;


        public MyHolder(View itemView, int viewType) {
            super(itemView);
            init(itemView, viewType);

        }


        private void init(View itemView, int viewType) {
            switch (viewType) {
                case ITEM_VIEW_TYPE_ACTIVITY:
                    activity_text = (MarqueeText) itemView.findViewById(R.id.activity_text);
                    activity_layout = (LinearLayout) itemView.findViewById(R.id.activity_layout);
                    // Calling setView during construction fills a new holder immediately;
                    // onBindViewHolder later calls it again for each bound position.
                    setView(ACTIVITY);
                    break;
                case ITEM_VIEW_TYPE_PACKAGES:
                    one_image = (ImageView) itemView.findViewById(R.id.one_image);
                    two_image = (ImageView) itemView.findViewById(R.id.two_image);
                    three_image = (ImageView) itemView.findViewById(R.id.three_image);
                    setView(PACKAGES);
                    break;
                case ITEM_VIEW_TYPE_BRAND:
                    brand_more_text = (TextView) itemView.findViewById(R.id.brand_more_text);
                    brand_more_layout = (LinearLayout) itemView.findViewById(R.id.brand_more_layout);
                    brand_recycler = (RecyclerView) itemView.findViewById(R.id.brand_recycler);
                    // Each brand holder gets its own layout manager, divider and adapter once;
                    // later binds only pass new data through setDatas.
                    brand_recycler.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, false));
                    brand_recycler.addItemDecoration(new MyDivider(activity).setHomeBrandDivider());
                    homeBrandAdapter = new HomeBrandAdapter(activity);
                    brand_recycler.setAdapter(homeBrandAdapter);
                    setView(BRAND);
                    break;
                case ITEM_VIEW_TYPE_MATCH:
                    collocation_more_layout = (LinearLayout) itemView.findViewById(R.id.collocation_more_layout);
                    collocation_more_text = (TextView) itemView.findViewById(R.id.collocation_more_text);
                    collocation_recycler = (RecyclerView) itemView.findViewById(R.id.collocation_recycler);
                    collocation_recycler.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, false));
                    collocation_recycler.addItemDecoration(new MyDivider(activity).setHomeBrandDivider());
                    homeCollocationAdapter = new CollocationAdapter(activity);
                    collocation_recycler.setAdapter(homeCollocationAdapter);
                    setView(MATCH);
                    break;
            }
        }



            /*
            *
            * 设置不同布局的点击事件与基本数据
            * */

        void setView(String style) {

            switch (style) {

                case ACTIVITY:
                    activity_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.setIntent(activity, ActActivity.class, null, 0);
                        }
                    });

                    //动态设置添加活动标题
                    String temp_text = null;
                    // Titles are joined with a bullet prefix and a long run of spaces for the
                    // marquee. For example, titles A and B give "▪ A", the spaces, then "▪ B". An
                    // empty list leaves temp_text null.
                    for (int i = 0; i < datas.get(num).getData().getActivity().size(); i++) {
                        if (i == 0) {
                            temp_text = "▪ " + datas.get(num).getData().getActivity().get(i).getTitle();
                        } else {
                            temp_text += "                                      " + "▪ " + datas.get(num).getData().getActivity().get(i).getTitle();
                        }
                    }
                    activity_text.setText(temp_text);
                    break;
                case PACKAGES:
                    for (int i = 0; i < datas.get(num).getData().getPackages().size(); i++) {
                        // The package is held in a final local so each image's click listener
                        // keeps its own package.
                        final packages _packages = datas.get(num).getData().getPackages().get(i);
                        String imgURL = null;
                        ImageView imageView = null;

                        // The package id, not its list index, picks the slot: id 1 fills
                        // one_image, 2 two_image and 3 three_image. Any other id leaves imageView
                        // and imgURL null.
                        switch (datas.get(num).getData().getPackages().get(i).getId()) {
                            case 1:
                                imageView = one_image;
                                imgURL = _packages.getUrl();
                                break;
                            case 2:
                                imageView = two_image;
                                imgURL = _packages.getUrl();
                                break;
                            case 3:
                                imageView = three_image;
                                imgURL = _packages.getUrl();
                                break;
                        }
                        RulerMapping.RenveDorImageUrl(imgURL, imageView, 0);

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // RulerMapping picks the target activity from the package type's
                                // kind and builds the Bundle from that type and the package name.
                                activity.setIntent(activity,RulerMapping.getActivity(_packages.getType().getKind()),RulerMapping.setBundle(_packages.getType(),_packages.getName(),null),0);
                            }
                        });


                    }
                    break;
                case BRAND:
                    // The label is the literal prefix plus the count from the brand data, not the
                    // size of the item list. For example, a count of 12 gives "更多12个".
                    brand_more_text.setText("更多" + datas.get(num).getData().getBrand().getCount() + "个");
                    brand_more_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.setIntent(activity, BrandsListActivity2.class, null, 0);
                        }
                    });
                    // The item list is handed over by reference; HomeBrandAdapter shows it as is,
                    // with no header slot.
                    homeBrandAdapter.setDatas(datas.get(num).getData().getBrand().getItems());
                    break;
                case MATCH:
                    collocation_more_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.setIntent(activity, WoCollocationActivity.class, null, 0);
                        }
                    });
                    // CollocationAdapter rebuilds its Bundles on every bind, including fresh blank
                    // rows at the top and bottom.
                    homeCollocationAdapter.setDatas(datas.get(num).getData().getMatch());
                    break;
            }
        }


    }
}

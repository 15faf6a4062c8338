/*
 * Shows a list of brand logos for the home screen's brand section, one row per item with no header
 * slot. setDatas adopts the given list and refreshes. Each bind loads the logo through
 * RulerMapping and wires a tap that opens BrandDetailsActivity with the brand id under "id".
 */
package com.renvedor.mobile.views.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.brands.BrandDetailsActivity;
import com.renvedor.mobile.service.mydata.brand;
import com.renvedor.mobile.utils.RulerMapping;

import java.util.ArrayList;
import java.util.List;

public class HomeBrandAdapter extends RecyclerView.Adapter<HomeBrandAdapter.MyHolder> {

    MyActivity activity;
    List<brand.items> datas;


    public HomeBrandAdapter(MyActivity activity) {
        datas = new ArrayList<>();
        this.activity = activity;
    }

    /**
     * The list is stored by reference, so getItemCount and binding read the caller's list; a null
     * list would make getItemCount throw.
     */
    public void setDatas(ArrayList<brand.items> list) {
        datas = list;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.home_brand_list_item, null));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        // Adapter positions map directly to list indexes here, unlike BrandStreetAdapter, whose
        // null header shifts every item by one.
        RulerMapping.RenveDorImageUrl(datas.get(position).getLogo(), holder.brand_item_image, 0);

        holder.brand_item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Bundle bundle = new Bundle();
                // The id is read when the tap happens, through the position captured at bind time,
                // so it reflects whatever list datas holds then.
                bundle.putInt("id", datas.get(position).getId());
                activity.setIntent(activity, BrandDetailsActivity.class, bundle, 0);


            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        ImageView brand_item_image;

        public MyHolder(View itemView) {
            super(itemView);
            brand_item_image = (ImageView) itemView.findViewById(R.id.brand_item_image);
        }
    }
}

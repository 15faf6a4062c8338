/*
 * Shows brand logos with an empty header slot at position 0. setDatas takes the brand's item list
 * and inserts a null at the front. getItemViewType maps that first position to the blank layout
 * and every other position to the logo layout. Binding then loads each logo and wires a tap that
 * opens BrandDetailsActivity with the brand id.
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

public class BrandStreetAdapter extends RecyclerView.Adapter<BrandStreetAdapter.MyHolder> {

    MyActivity activity;
    ArrayList<brand.items> datas;

    public BrandStreetAdapter(MyActivity activity) {
        datas = new ArrayList<>();
        this.activity = activity;
    }

    /**
     * The list from getItems is used directly and the null goes into it, so the brand at index k
     * appears at adapter position k+1. For example, with items [X, Y], datas becomes [null, X, Y]
     * and the count is 3.
     */
    public void setDatas(brand brand) {
        datas = brand.getItems();
        datas.add(0, null);
        notifyDataSetChanged();
    }


    // view types: 101 = brand item, 120 = empty header
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only 101 and 120 are produced by getItemViewType below; no other type reaches this
        // switch.
        View view = null;
        switch (viewType) {
            case 101:
                view = LayoutInflater.from(activity).inflate(R.layout.brand_street_item_view, null);
                break;
            case 120:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_null, null);
                break;
        }
        return new MyHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        // Position 0 holds the null header, so skipping it keeps getLogo from being called on
        // null; the header holder also has no brand_image.
        if (position != 0) {
            RulerMapping.RenveDorImageUrl(datas.get(position).getLogo(), holder.brand_image, 0);
            holder.brand_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    // The id is read from datas when the tap happens, using the position captured
                    // at bind time.
                    bundle.putInt("id", datas.get(position).getId());
                    activity.setIntent(activity, BrandDetailsActivity.class, bundle, 0);

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    @Override
    public int getItemViewType(int position) {

        // The header is chosen by position, not by a null check, which matches the single null
        // inserted at index 0 in setDatas.
        if (position == 0) {
            return 120;
        }
        return 101;
    }

    class MyHolder extends RecyclerView.ViewHolder {

        ImageView brand_image;

        public MyHolder(View itemView, int viewType) {
            super(itemView);
            init(itemView, viewType);
        }

        private void init(View itemView, int viewType) {
            // For type 120, brand_image stays null; that is safe only because onBindViewHolder
            // never touches position 0.
            switch (viewType) {
                case 101:
                    brand_image = (ImageView) itemView.findViewById(R.id.brand_image);
                    break;
            }

        }
    }
}

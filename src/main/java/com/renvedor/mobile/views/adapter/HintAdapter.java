/*
 * Drives a row of indicator dots, one per banner page. One Boolean per dot marks the current one.
 * setDatas rebuilds the flags with the first dot current, and setBooleans moves the mark to a
 * given position. Binding shows one of two overlapping views per dot: the current marker or the
 * empty gray circle.
 */
package com.renvedor.mobile.views.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.R;

import java.util.ArrayList;

public class HintAdapter extends RecyclerView.Adapter<HintAdapter.MyHolder> {

    /**
     * Each index is one dot; true means it is the current page, and normally at most one entry is
     * true.
     */
    ArrayList<Boolean> booleans;
    MyActivity activity;

    public HintAdapter(MyActivity activity) {
        this.activity = activity;
        booleans = new ArrayList<>();
    }

    public void setDatas(int length) {
        // The list is emptied before refilling, so calling setDatas again replaces the dots
        // instead of appending to them.
        booleans.removeAll(booleans);
        booleans.clear();
        for (int i = 0; i < length; i++) {
            booleans.add(false);
        }
        // The first dot is current; a length of 0 (no images) leaves no dots.
        if (length > 0) booleans.set(0, true);
        notifyDataSetChanged();
    }

    public void setBooleans(int position) {

        // For example, with three dots and position 1, the flags become [false, true, false].
        for (int i = 0; i < booleans.size(); i++) {

            // A position outside the range leaves every dot unselected.
            if (i == position) {
                booleans.set(i, true);
            } else {
                booleans.set(i, false);
            }

        }

        notifyDataSetChanged();

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.banner_hint_item_view, null));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Both views keep their space with INVISIBLE rather than GONE, so switching the current
        // dot does not shift the row's layout.
        if (booleans.get(position)) {
            holder.empty_view.setVisibility(View.INVISIBLE);
            holder.current_view.setVisibility(View.VISIBLE);
        } else {
            holder.empty_view.setVisibility(View.VISIBLE);
            holder.current_view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return booleans.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        View empty_view, current_view;

        public MyHolder(View itemView) {
            super(itemView);
            empty_view = itemView.findViewById(R.id.empty_view);
            current_view = itemView.findViewById(R.id.current_view);
            // Every dot gets the gray circular background once, when its holder is created;
            // binding only toggles visibility.
            empty_view.setBackgroundResource(R.drawable.gray_circular);
        }
    }

}

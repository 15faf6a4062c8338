/*
 * Turns match objects into display Bundles for a collocation list, framed by one empty row at the
 * top and one at the bottom. setDatas copies title, img and url into each Bundle. It also builds a
 * "style" line from up to three scope and style names joined by " | ". Null entries become blank
 * rows through getItemViewType. Real rows show image, title and style, and a tap opens Web with
 * the match's url and title. HomeAdapter also uses this adapter for its match section.
 */
package com.renvedor.mobile.views.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.service.mydata.match;
import com.renvedor.mobile.utils.RulerMapping;

import java.util.ArrayList;
import java.util.List;

public class CollocationAdapter extends RecyclerView.Adapter<CollocationAdapter.MyHolder> {

    MyActivity activity;
    List<Bundle> bundles;

    public CollocationAdapter(MyActivity activity) {
        bundles = new ArrayList<>();
        this.activity = activity;
    }

    public void setDatas(ArrayList<match> matches) {

        // Removing the list's own contents empties it, including the null header and footer from a
        // previous call, so repeated calls rebuild from scratch instead of accumulating rows.
        bundles.removeAll(bundles);


        for (int i = 0; i < matches.size(); i++) {

            Bundle bundle = new Bundle();
            bundle.putString("title", matches.get(i).getTitle());
            bundle.putString("img", matches.get(i).getImg());
            bundle.putString("url", matches.get(i).getUrl());
            // Scope names are collected first and style names after them, so the caption favours
            // scope names when there are more than three in total.
            ArrayList<String> text = new ArrayList<>();
            //accuracy 准确性
            String accuracy = "";
            for (int j = 0; j < matches.get(i).getScope().size(); j++) {
                text.add(matches.get(i).getScope().get(j).getName());
            }
            for (int j = 0; j < matches.get(i).getStyle().size(); j++) {
                text.add(matches.get(i).getStyle().get(j).getName());
            }

            // Both branches join with " | " and the first stops after three names. For example,
            // scope [A, B] with style [C, D] gives "A | B | C", while scope [A] with no styles
            // gives "A". With no names at all, the caption stays "".
            if (text.size() > 3) {
                for (int j = 0; j < 3; j++) {

                    if (j == 0) {
                        accuracy = text.get(j);
                    } else {
                        accuracy += " | " + text.get(j);
                    }


                }
            } else {
                for (int j = 0; j < text.size(); j++) {

                    if (j == 0) {
                        accuracy = text.get(j);
                    } else {
                        accuracy += " | " + text.get(j);
                    }


                }
            }

            bundle.putString("style", accuracy);

            bundles.add(bundle);

        }

        // A null header goes at index 0 and a null footer at the end, so n matches yield n+2 rows;
        // an empty match list still shows two blank rows.
        bundles.add(0, null);
        bundles.add(null);
        notifyDataSetChanged();

    }


    // view types: 101 = collocation item, 110 = empty header/footer
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 101:
                view = LayoutInflater.from(activity).inflate(R.layout.wo_collocation_item_view, null);
                break;
            case 110:
                view = LayoutInflater.from(activity).inflate(R.layout.list_item_null, null);

                break;
        }


        return new MyHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {

        // The type is decided by a null check rather than by position, so both the header and the
        // footer get the blank layout.
        if (bundles.get(position) == null) {

            return 110;
        }
        return 101;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Null rows are the blank header and footer and carry no data to bind.
        if (bundles.get(position) != null) {
            RulerMapping.RenveDorImageUrl(bundles.get(position).getString("img"), holder.collocation_image, 0);
            holder.collocation_text.setText(bundles.get(position).getString("title"));
            holder.style_text.setText(bundles.get(position).getString("style"));
            holder.collocation_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    // Web receives upper-case "URL" and "TITLE" keys built here, not the
                    // lower-case keys stored in the row's Bundle.
                    bundle.putString("URL", bundles.get(position).getString("url"));
                    bundle.putString("TITLE", bundles.get(position).getString("title"));
                    activity.setIntent(activity, Web.class, bundle, 0);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return bundles.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        LinearLayout collocation_linear;
        ImageView collocation_image;
        TextView style_text, collocation_text;
        View view_item;

        public MyHolder(View itemView, int viewType) {
            super(itemView);
            init(itemView, viewType);
        }

        /**
         * Views are looked up only for type 101; blank rows leave every field null, and
         * onBindViewHolder never uses them.
         */
        private void init(View itemView, int viewType) {
            switch (viewType) {
                case 101:
                    collocation_linear = (LinearLayout) itemView.findViewById(R.id.collocation_linear);
                    collocation_image = (ImageView) itemView.findViewById(R.id.collocation_iamge);
                    style_text = (TextView) itemView.findViewById(R.id.style_text);
                    collocation_text = (TextView) itemView.findViewById(R.id.collocation_text);
                    break;
            }
        }
    }
}

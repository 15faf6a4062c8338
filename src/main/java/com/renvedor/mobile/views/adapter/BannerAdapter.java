/*
 * Shows a list of Bundles as banner pages in a ViewPager. Each page inflates the banner layout and
 * loads the Bundle's "img" URL through RulerMapping, and tapping the image opens Web with that
 * page's Bundle. The inflated page view is also the key object handed back to the pager, which
 * lets destroyItem remove it directly and isViewFromObject compare by identity.
 */
package com.renvedor.mobile.views.adapter;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.utils.RulerMapping;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {


    MyActivity activity;
    ArrayList<Bundle> bundles;

    public BannerAdapter(MyActivity activity) {
        this.activity = activity;
        bundles = new ArrayList<>();
    }

    /**
     * Stores the caller's list reference rather than a copy, so getCount and every page read from
     * that same list; notifyDataSetChanged makes the pager rebuild its pages.
     */
    public void setDatas(ArrayList<Bundle> bundles) {
        this.bundles = bundles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bundles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // The image is loaded with a final argument of 0, the same value every adapter here passes
        // to RulerMapping.RenveDorImageUrl.
        View view = LayoutInflater.from(activity).inflate(R.layout.banner_image, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.banner_image);
        RulerMapping.RenveDorImageUrl(bundles.get(position).getString("img"), imageView, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The page's whole Bundle is forwarded unchanged, so Web receives "img" and any
                // other keys the caller put into it.
                activity.setIntent(activity, Web.class, bundles.get(position), 0);


            }
        });

        container.addView(view);
        // Returning the view itself as the page key is what lets isViewFromObject below use a
        // plain reference comparison.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

/*
 * Shows one banner image in the fragment_goods_banner layout. newInstance stores the caller's
 * Bundle in the arguments under "BUNDLE". The first lazyLoad call finds the ImageView, then passes
 * the "url" string from the fragment's bundle field and that view to
 * RulerMapping.RenveDorImageUrl. The start flag limits this work to one run per instance.
 */
package com.renvedor.mobile.fragment.shop;

import android.os.Bundle;
import android.widget.ImageView;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.fragment.MyFragment;
import com.renvedor.mobile.R;
import com.renvedor.mobile.utils.RulerMapping;

public class GoodsBannerFragment extends MyFragment {
    ImageView goods_banner_image;

    /**
     * Cleared by the first lazyLoad, so later calls skip the view lookup and the image load.
     */
    boolean start = true;

    public static GoodsBannerFragment newInstance(Bundle bundle) {
        GoodsBannerFragment goodsBannerFragment = new GoodsBannerFragment();
        Bundle arguments = new Bundle();
        arguments.putBundle("BUNDLE", bundle);
        goodsBannerFragment.setArguments(arguments);
        return goodsBannerFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activity = (MyActivity) getActivity();
        }
    }

    protected void lazyLoad() {
        if (this.start) {
            this.start = false;
            findId();
            action();
        }
    }

    protected int setContentView(Bundle savedInstanceState) {
        return R.layout.fragment_goods_banner;
    }

    protected void findId() {
        this.goods_banner_image = (ImageView) this.view.findViewById(R.id.goods_banner_image);
    }

    protected void action() {
        RulerMapping.RenveDorImageUrl(this.bundle.getString("url"), this.goods_banner_image,0);
    }
}

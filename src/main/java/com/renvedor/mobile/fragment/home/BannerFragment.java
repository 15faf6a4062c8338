/*
 * One page of a banner pager. newInstance nests the caller's bundle under "BUNDLE" in the
 * arguments. On the first lazyLoad the fragment binds its image view, loads the bundle's "image"
 * address into it, and makes a tap open Web with that same bundle as its extras. The start flag
 * makes this binding and loading happen once, however often lazyLoad runs.
 */
package com.renvedor.mobile.fragment.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.fragment.MyFragment;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.utils.RulerMapping;

/**
 * One banner page: shows the bundle's "image" and, when tapped, opens Web with the whole bundle.
 */
public class BannerFragment extends MyFragment {
    ImageView banner_image;

    /**
     * True until the first lazyLoad; later calls skip findId and action, so the image load and the
     * click listener are not repeated.
     */
    boolean start = true;

    public static BannerFragment newInstance(Bundle bundle) {
        BannerFragment bannerFragment = new BannerFragment();
        Bundle arguments = new Bundle();
        // The caller's bundle is stored as one nested value rather than merged into the arguments.
        arguments.putBundle("BUNDLE", bundle);
        bannerFragment.setArguments(arguments);
        return bannerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MyActivity) getActivity();
    }

    @Override
    protected void lazyLoad() {
        if (start) {
            start = false;
            findId();
            action();
        }
    }

    @Override
    protected int setContentView(Bundle savedInstanceState) {
        return R.layout.banner_image;
    }

    @Override
    protected void findId() {
        banner_image = (ImageView) view.findViewById(R.id.banner_image);
    }

    @Override
    protected void action() {
        RulerMapping.RenveDorImageUrl(bundle.getString("image"), banner_image, 0);
        banner_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setIntent(activity, Web.class, bundle, 0);
            }
        });
    }
}

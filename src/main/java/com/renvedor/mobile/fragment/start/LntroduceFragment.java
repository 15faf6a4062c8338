/*
 * One page of an introduction pager: it shows a drawable whose resource id is the "image" int in
 * its bundle. A tap moves the host activity's pager to the next page, or on the last page leaves
 * the introduction. The view lookup and click setup run once, on the first lazyLoad, guarded by
 * start. It reads the host's image array and introduce_viewpager directly, so it must be hosted by
 * LntroduceActivity.
 */
package com.renvedor.mobile.fragment.start;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renvedor.core.fragment.MyFragment;
import com.renvedor.core.utils.Info;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.home.HomeActivity;
import com.renvedor.mobile.activity.start.LntroduceActivity;
import com.renvedor.mobile.utils.Key;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LntroduceFragment extends MyFragment{
    ImageView introduce_image;
    LntroduceActivity lntroduceActivity;
    /**
     * Cleared on the first lazyLoad so findId and action run only once per fragment instance,
     * however often lazyLoad is called.
     */
    boolean start = true;

    /**
     * 展示Fragment 方法 return Fragment 对象
     */
    public static LntroduceFragment newInstance(Bundle bundle) {
        LntroduceFragment fragment = new LntroduceFragment();
        Bundle bundle_args = new Bundle();
        // The caller's bundle is nested under the "BUNDLE" key rather than used as the arguments
        // themselves.
        bundle_args.putBundle("BUNDLE", bundle);
        fragment.setArguments(bundle_args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException under any other host activity, and the click handler
        // depends on this reference.
        lntroduceActivity = (LntroduceActivity) getActivity();
        open = true;
    }

    @Override
    protected void lazyLoad() {
        if (start){
            start = false;
            findId();
            action();
        }
    }

    @Override
    protected void action() {
        ImageLoader.getInstance().displayImage("drawable://" + bundle.getInt("image"), introduce_image, MyApplication.setNetworkImage(Key.OVERALL_IMAGE_WANE, R.drawable.loading),
                MyApplication.getAnimateFirstListener());
        introduce_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With image.length 3, taps on pages 0 and 1 advance one page; page 2 is the last
                // and falls through to the else branch.
                if (lntroduceActivity.image.length-1 > lntroduceActivity.introduce_viewpager.getCurrentItem()){
                    lntroduceActivity.introduce_viewpager.setCurrentItem(lntroduceActivity.introduce_viewpager.getCurrentItem()+1);
                }else{
                    // A null result opens HomeActivity; any other result only finishes the
                    // introduction activity.
                    if (Info.CheckStartFirst(lntroduceActivity) == null){
                        lntroduceActivity.setIntent(lntroduceActivity, HomeActivity.class, null, 0);
                    }else{
                        lntroduceActivity.finish();
                    }

                }

            }
        });

    }

    @Override
    protected void findId() {
        introduce_image = (ImageView) view.findViewById(R.id.introduce_image);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected int setContentView(Bundle savedInstanceState) {
        return R.layout.fragment_lntroduce;
    }
}

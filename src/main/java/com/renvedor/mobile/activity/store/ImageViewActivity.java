/*
 * Shows a swipeable full-screen viewer for a list of image URLs passed in the launch extras under
 * "image", opening at the index given by "key" and showing a "current/total" counter. findId
 * builds the pager and adapter, and action then loads the data and attaches listeners, so action
 * depends on findId having run first. Each page change rewrites the counter, and both the close
 * icon and a tap on any image finish the activity.
 */
package com.renvedor.mobile.activity.store;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.R;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.views.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends MyActivity {
    private ViewPager mViewPager;
    private TextView mCount;
    private TextView mSCount;
    private ImageView mBack;
    private MyAdapter mMyAdapter;
    /**
     * URL list read from the extras; the adapter is given this same list reference rather than a
     * copy.
     */
    private List<String> datas;//图片数据集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);

    }

    @Override
    protected void findId() {
        mViewPager = (ViewPager) findViewById(R.id.image_vp);
        mSCount = (TextView) findViewById(R.id.image_s_count);
        mCount = (TextView) findViewById(R.id.image_count);
        mBack = (ImageView) findViewById(R.id.image_close);
        mMyAdapter = new MyAdapter();
        mViewPager.setAdapter(mMyAdapter);
    }

    @Override
    protected void action() {
        loadData();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so page 0 is shown as "1".
                mSCount.setText((position + 1) + "");
                mCount.setText("/" + datas.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void loadData() {
        datas = new ArrayList<>();
        // Replaces the empty list created just above with the list from the extras.
        datas = getIn().getStringArrayList("image");
        int key = getIn().getInt("key", 0);
        mMyAdapter.setDatas(datas);
        // An index beyond the list falls back to the first page, for example key 5 with 3 images
        // stays on page 0 and shows "1".
        if (key < datas.size()) {
            mViewPager.setCurrentItem(key);
            // The page listener is registered only after loadData returns, so the counter for the
            // starting page is written here directly.
            mSCount.setText((key + 1) + "");
        } else {
            mSCount.setText((1) + "");
        }
        mCount.setText("/" + datas.size());
    }

    /**
     * Builds one page view per URL when the pager asks for it and discards it when the pager
     * releases it.
     */
    public class MyAdapter extends PagerAdapter {
        List<String> mData;

        public void setDatas(List<String> datas) {
            this.mData = datas;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // Before setDatas is called, or with a null list, the pager has no pages.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent; the view is attached to the pager's container a few lines
            // below.
            View inflate = View.inflate(ImageViewActivity.this, R.layout.image_item_layout, null);
            TouchImageView image = (TouchImageView) inflate.findViewById(R.id.image_item);
            RulerMapping.RenveDorImageUrl(mData.get(position), image,0);
            // Tapping the picture closes the viewer, the same as the close icon.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();

                }
            });
            container.addView(inflate);
            return inflate;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so identity
            // comparison is enough.
            return view == object;
        }
    }
}

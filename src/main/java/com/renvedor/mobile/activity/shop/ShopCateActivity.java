/*
 * Shows shop categories as a horizontal tab strip above a ViewPager, both built from one GET
 * request for first-level categories. processData gives the category list to the tab adapter and
 * creates one ShopCateFragment per category, passing the category as the "data" Parcelable in its
 * arguments. It then hands the fragments to the pager adapter. Tabs and pages stay in step through
 * currentTabIndex and the adapter's tag flags: a page change highlights its tab, and a tab tap
 * moves the pager. LoadingStateView shows progress, the empty state and errors, and its retry
 * repeats the request.
 */
package com.renvedor.mobile.activity.shop;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.fragment.shop.ShopCateFragment;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.FirstCateData;
import com.renvedor.mobile.utils.UIUtils;
import com.renvedor.mobile.views.LoadingStateView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ShopCateActivity extends MyActivity {

	private View mBackBtn;
    private ViewPager mViewPager;
    private RecyclerView mRecyclerView;
    private MyAdapter mMyAdapter;
    private MyPagerAdapter mMyPagerAdapter;

    private ArrayList<ShopCateFragment> mFragments;

    private LoadingStateView mLoadingStateView;
    /**
     * The selected tab index, written by the page listener, setPosition and tab clicks. Tab clicks
     * compare against it to skip reselecting the current tab.
     */
    private int currentTabIndex;
    private String mUrl = Url.getServiceUrl() + Url.catesFirst;

    @Override
    public void onCreate(Bundle savedInstState) {
        super.onCreate(savedInstState);
        setContentView(R.layout.activity_shop_cate);
    }

    @Override
    protected void findId() {
    	mBackBtn = (View) findViewById(R.id.back_frame);
        mViewPager = (ViewPager) findViewById(R.id.shop_cate_vp);
        mRecyclerView = (RecyclerView) findViewById(R.id.shop_cate_tab);
        mLoadingStateView = (LoadingStateView) findViewById(R.id.load_view);
    }

    /**
     * Relies on findId having assigned the views; initData sets up both adapters and sends the
     * first request before the listeners below are attached.
     */
    @Override
    protected void action() {
        initData();

        mBackBtn.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        // Only onPageSelected does anything: it moves the tab highlight to the page that became
        // current, whether the page changed by a swipe or by a tab tap's setCurrentItem.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mMyAdapter.setPosition(position);
                currentTabIndex = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void initData() {
        mFragments = new ArrayList<ShopCateFragment>();
        mMyAdapter = new MyAdapter(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mMyAdapter);

        mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);

        loadData();
        // Retry from the error view repeats the request with the refresh indicator shown.
        mLoadingStateView.setMyOnRefreshListener(new LoadingStateView.MyOnRefreshListener() {
            @Override
            public void myOnRefresh() {
                mLoadingStateView.setViewState();
                mLoadingStateView.setRefresh(true);
                loadWebData();
            }
        });
    }

    private void loadData() {
        loadWebData();
        mLoadingStateView.setRefresh(true);
    }

    /**
     * Parses the response as an HTTPResult wrapping a list of FirstCateData. Fragments are
     * appended to mFragments, so each success adds one fragment per category to those already
     * there. The offscreen limit equals the fragment count, which keeps every page alive once
     * created; with three categories the limit is 3.
     */
    private void processData(String json) {
        mLoadingStateView.setViewState();
        HTTPResult<ArrayList<FirstCateData>> httpResults = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<ArrayList<FirstCateData>>>() {
        }.getType());

        ArrayList<FirstCateData> mFirstCateDatas = httpResults.getData();

        mMyAdapter.setData(mFirstCateDatas);
        for (int i = 0; i < mFirstCateDatas.size(); i++) {
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("data", mFirstCateDatas.get(i));
            mFragments.add(ShopCateFragment.newInstance(mBundle));
        }
        mMyPagerAdapter.setData(mFragments);
        mViewPager.setOffscreenPageLimit(mFragments.size());
        // An empty category list shows the empty state in place of the tabs.
        if (mFirstCateDatas.size() == 0) {
            mLoadingStateView.setLoadState();
            mLoadingStateView.setLoadState(6);
        } else {
            mLoadingStateView.setViewState();
            mLoadingStateView.setLoadState(0);
        }
    }

    private void loadWebData() {

        new MyService(ShopCateActivity.this, Request.Method.GET, mUrl, null, null, false, null) {
            @Override
            public void onStart(String cacheData) {
            }

            @Override
            public void onSuccess(String response, int result) {
                mLoadingStateView.setRefresh(false);
                mLoadingStateView.setViewState();
                processData(response);
            }

            @Override
            public void onHeaders(NetworkResponse headers) {
            }

            // A failure stops the refresh indicator and shows the error state over a transparent
            // background.
            @Override
            public void onFailure(Throwable error, String cacheData) {
                mLoadingStateView.setRefresh(false);
                mLoadingStateView.setLoadState(0);
                mLoadingStateView.setLoadState();
                mLoadingStateView.setTransparentBackground();
            }

        };
    }

    /**
     * Draws one tab per category; tag holds the per-tab selection flags that onBindViewHolder
     * reads to style each tab.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        Activity activity;
        ArrayList<FirstCateData> datas;
        List<Boolean> tag;

        MyAdapter(Activity activity) {
            this.activity = activity;
            this.datas = new ArrayList<FirstCateData>();
            tag = new ArrayList<>();
        }

        /**
         * Keeps the given list and appends one false flag per category, then marks the first tab
         * selected when any exist. Example: three categories give flags [true, false, false].
         */
        public void setData(ArrayList<FirstCateData> datas) {
            this.datas = datas;
            for (int i = 0; i < datas.size(); i++) {
                tag.add(false);
            }
            if (datas.size() > 0) {
                tag.set(0, true);
            }
            notifyDataSetChanged();
        }

        /**
         * Clears every flag and sets the one at position; called from onPageSelected. Example:
         * position 2 over three tabs gives [false, false, true].
         */
        public void setPosition(int position) {
            for (int i = 0; i < tag.size(); i++) {
                tag.set(i, false);
            }
            tag.set(position, true);
            currentTabIndex = position;
            notifyDataSetChanged();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(View.inflate(activity, R.layout.shop_cate_head_tip, null));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {

            holder.itemText.setText(datas.get(position).getName());
            // The selected tab shows its indicator and bold dark text. Other tabs hide the
            // indicator but keep its space, because it is set INVISIBLE rather than GONE, and use
            // normal gray text.
            if (tag.get(position)) {
                holder.itemInd.setVisibility(View.VISIBLE);
                holder.itemText.setTextColor(UIUtils.getColor(R.color.draw_bla));
                holder.itemText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                holder.itemInd.setVisibility(View.INVISIBLE);
                holder.itemText.setTextColor(UIUtils.getColor(R.color.text_gray));
                holder.itemText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a different tab highlights it and moves the pager, whose
                    // onPageSelected then runs setPosition with the same index. A tap on the
                    // current tab only reassigns currentTabIndex.
                    if (currentTabIndex != position) {
                        for (int i = 0; i < tag.size(); i++) {
                            tag.set(i, false);
                        }
                        tag.set(position, true);
                        notifyDataSetChanged();
                        mViewPager.setCurrentItem(position);
                    }
                    currentTabIndex = position;
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {

            TextView itemText;
            View itemInd, itemLayout;

            public MyHolder(View view) {
                super(view);
                itemText = (TextView) view.findViewById(R.id.shop_cate_head_tip_text);
                itemInd = view.findViewById(R.id.shop_cate_head_tip_ind);
                itemLayout = view.findViewById(R.id.shop_cate_head_tip_layout);
            }
        }

    }

    /**
     * Serves the fragments built in processData. It starts with an empty list, so the pager has no
     * pages until setData swaps in the activity's list and refreshes the count.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        ArrayList<ShopCateFragment> mFragments = new ArrayList<ShopCateFragment>();

        public void setData(ArrayList<ShopCateFragment> datas) {
            this.mFragments = datas;
            notifyDataSetChanged();
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /**
     * mLoadingStateView is null until findId looks it up, hence the check. Every start stops the
     * loading view's refresh indicator.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mLoadingStateView != null) {
            mLoadingStateView.setRefresh(false);
        }
    }
}

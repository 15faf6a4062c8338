/*
 * Builds a category screen from a FirstCateData parcelable: a single-column list of category tabs
 * beside a pager that holds one ShopCommFragment per category. processData creates the child pages
 * in the same order as the tabs, so tab index i and page index i always refer to the same
 * category. The tab adapter keeps a parallel list of booleans marking the selected tab, and
 * currentTabIndex records it. On the first bind the adapter asks page 0 to load its data; after
 * that, clicking a different tab moves the pager and asks that page to load. The pager is set with
 * setCanScroll(false), and in this code pages change only through tab clicks.
 */
package com.renvedor.mobile.fragment.shop;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.fragment.MyFragment;
import com.renvedor.core.utils.MyViewPager;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.mydata.FirstCateData;
import com.renvedor.mobile.service.mydata.FirstCateData.CateItem;
import com.renvedor.mobile.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopCateFragment extends MyFragment {
    /**
     * Guards lazyLoad so the views are looked up and wired only once per fragment instance.
     */
    boolean start = true;
    private ArrayList<ShopCommFragment> mFragments;
    private RecyclerView mTipRecyclerView;
    private MyAdapter mTipMyAdapter;
    private MyViewPager mViewPager;

    /**
     * The caller's bundle is nested under the "BUNDLE" argument key rather than merged into the
     * arguments.
     */
    public static ShopCateFragment newInstance(Bundle b) {
        ShopCateFragment mFragment = new ShopCateFragment();
        Bundle bundle = new Bundle();
        bundle.putBundle("BUNDLE", b);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always sets arguments, so a fragment built through it always caches its
        // activity here.
        if (getArguments() != null) {
            activity = (MyActivity) getActivity();
        }
    }


    @Override
    protected void lazyLoad() {
        // lazyLoad may be called more than once; the flag lets findId and action run only on the
        // first call. findId must run first because action uses the views it finds.
        if (start) {
            start = false;
            findId();
            action();
        }
    }

    @Override
    protected void findId() {
        mTipRecyclerView = (RecyclerView) view.findViewById(R.id.shop_cate_tip);
        mViewPager = (MyViewPager) view.findViewById(R.id.shop_cate_contact);
    }

    @Override
    protected void action() {
        // A staggered grid with one vertical span lays the tabs out as a plain vertical list.
        mTipRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mTipMyAdapter = new MyAdapter(activity);
        mTipRecyclerView.setAdapter(mTipMyAdapter);
        mViewPager.setCanScroll(false);
        processData();
    }

    private void processData() {
        // When no "data" parcelable is present, the pager gets no adapter and the tab list stays
        // empty.
        FirstCateData firstCateData = (FirstCateData) bundle.getParcelable("data");
        mFragments = new ArrayList<>();
        if (firstCateData != null) {
            ArrayList<CateItem> cateData = firstCateData.getCateItem();
            mFragments.removeAll(mFragments);
            for (int i = 0; i < cateData.size(); i++) {
                Bundle b = new Bundle();
                // Each page receives its category id under "gc_id". Because pages are added in tab
                // order, tab clicks can index mFragments directly by position.
                b.putInt("gc_id", cateData.get(i).getCateId());
                mFragments.add(ShopCommFragment.newInstance(b));
            }
            // getItem hands back the pre-built instances, and the child fragment manager makes
            // this fragment the owner of the pages.
            mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

                @Override
                public Fragment getItem(int position) {
                    return mFragments.get(position);
                }

                @Override
                public int getCount() {
                    return mFragments.size();
                }
            });
            // Setting the offscreen limit to the page count keeps every page attached, instead of
            // only the neighbours of the current page.
            mViewPager.setOffscreenPageLimit(mFragments.size());
            // The tabs are filled only after mFragments exists, because the first bind calls
            // loadData on mFragments.get(0).
            mTipMyAdapter.setData(cateData);
        }
    }

    /**
     * Index of the selected tab. It starts at 0, matching the pager's first page, and a click on
     * this index changes nothing.
     */
    private int currentTabIndex;

    @Override
    protected int setContentView(Bundle savedInstanceState) {
        return R.layout.fragment_shop_cate;
    }


    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        ArrayList<CateItem> mData;
        /**
         * Parallel to mData; an entry is true only for the selected tab.
         */
        List<Boolean> tag;
        MyActivity activity;

        MyAdapter(MyActivity activity) {
            this.activity = activity;
            mData = new ArrayList<>();
            tag = new ArrayList<>();
        }

        void setData(ArrayList<CateItem> cateItems) {
            mData = cateItems;
            for (int i = 0; i < mData.size(); i++) {
                tag.add(false);
            }
            // The first tab starts out selected, matching the pager's initial page; a category
            // without sub-categories has none.
            if (mData.size() > 0) {
                tag.set(0, true);
            }
            notifyDataSetChanged();
        }

        /**
         * Clears every flag, marks position and records it as current. position must be below
         * tag.size(), or set throws IndexOutOfBoundsException.
         */
        public void setPosition(int position) {
            for (int j = 0; j < tag.size(); j++) {
                tag.set(j, false);
            }
            tag.set(position, true);
            currentTabIndex = position;
            notifyDataSetChanged();
        }

        class MyHolder extends RecyclerView.ViewHolder {

            TextView itemText;
            View itemInd, itemLayout;

            public MyHolder(View itemView) {
                super(itemView);
                itemText = (TextView) itemView.findViewById(R.id.shop_cate_tip_text);
                itemInd = itemView.findViewById(R.id.shop_cate_tip_ind);
                itemLayout = itemView.findViewById(R.id.shop_cate_tip_layout);
            }
        }


        @Override
        public MyHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = View.inflate(activity, R.layout.shop_cate_tip_item, null);

            return new MyHolder(view);
        }

        /**
         * The first page is never opened by a click, so its data is requested once, on whichever
         * row binds first.
         */
        Boolean isFirst = true;

        @Override
        public void onBindViewHolder(final MyHolder myHolder, final int position) {
            // For example, with categories [A, B], the first bind calls
            // mFragments.get(0).loadData(A's id, A's name) no matter which row is being bound.
            if (isFirst && mData.size() > 0) {
                mFragments.get(0).loadData(mData.get(0).getCateId(), mData.get(0).getCateName());
                isFirst = false;
            }

            myHolder.itemText.setText(mData.get(position).getCateName());

            // The selected tab shows its indicator with bold dark text. Other tabs hide the
            // indicator with INVISIBLE rather than GONE, so every row keeps the same layout.
            if (tag.get(position)) {
                myHolder.itemInd.setVisibility(View.VISIBLE);
                myHolder.itemText.setTextColor(UIUtils.getColor(R.color.draw_bla));
                myHolder.itemText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                myHolder.itemInd.setVisibility(View.INVISIBLE);
                myHolder.itemText.setTextColor(UIUtils.getColor(R.color.text_gray));
                myHolder.itemText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            myHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starting at tab 0 and clicking tab 2 sets tag to [false, false, true], jumps
                    // the pager to page 2 and calls loadData on page 2. Clicking tab 0 again only
                    // re-records the index.
                    if (currentTabIndex != position) {
                        for (int i = 0; i < tag.size(); i++) {
                            tag.set(i, false);
                        }
                        tag.set(position, true);
                        notifyDataSetChanged();

                        // false makes the pager jump straight to the page without a smooth-scroll
                        // animation.
                        mViewPager.setCurrentItem(position, false);
                        mFragments.get(position).loadData(mData.get(position).getCateId(), mData.get(position).getCateName());
                    }
                    currentTabIndex = position;
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}

/*
 * Shows a product list for one category or brand, with a right-side drawer for filtering it by
 * brand and attribute. initData reads the launch values and picks a mode: one GoodsListFragment in
 * second_layout (mCategory 2), or a ViewPager of fragments, one per child category, under tabs.
 * The tabs come from a passed list or, failing that, from a catesChild request sent through
 * mHandler. Opening the drawer runs screenShow, which makes the handler fetch the brands and
 * attributes of the current category; two RecyclerView adapters hold the selections. OK joins the
 * selections into brandId and attr strings, puts them in the visible fragment's bundle and reloads
 * it.
 */
package com.renvedor.mobile.activity.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.fragment.MyFragment;
import com.renvedor.core.utils.DetailsAdapter;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.fragment.shop.GoodsListFragment;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.AttributesData;
import com.renvedor.mobile.service.mydata.CateBrandData;
import com.renvedor.mobile.service.mydata.CateChildData;
import com.renvedor.mobile.service.mydata.CateChildrenData;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mPosition, mLastPosition, mTabData, mData and the two adapters are shared by the UI callbacks,
 * the handler and the network replies; all of them run on the main thread's handler or listeners.
 */
public class ShopActivity extends MyActivity {

    private View mBack;
    private ImageView mChange;
    private View mScreen;
    private TextView mTitleText;
    private View mThirdLayout;
    private View mSecondLayout;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private DrawerLayout mDrawerLayout;
    private TextView mMenuLoading;
    private ProgressBar mProgressBar;
    private View mMenuLoaded;
    private RecyclerView mBrandRecyclerView;
    private View mAllBrand;
    private ImageView mBrandArrow;
    private RecyclerView mAttriRecyclerView;
    private View mOkBtn;
    private View mResetBtn;

    private ArrayList<MyFragment> mMyFragments;

    private MyBrandAdapter mMyBrandAdapter;
    private MyAttriAdapter mMyAttriAdapter;

    private TextView mFitTitleTv;
    private View mFitTitleBg;
    private ArrayList<CateChildData> mTabData;
    private ArrayList<CateBrandData> mBrandData;
    private ArrayList<AttributesData> mMyAttriData;
    /**
     * 商品展示方式
     */
    private boolean isChange = false;
    /**
     * Index of the tab being shown, taken from onPageScrolled; it picks the category for the
     * filter load and the fragment that OK reloads.
     */
    private int mPosition = 0;
    /**
     * Tab whose attributes are in the drawer; the attribute reply compares it with mPosition to
     * decide whether to rebuild.
     */
    private int mLastPosition = 0;
    /**
     * 从Activity传过来的数据
     */
    private int mCategory;
    private String mCateID;
    /**
     * The only list fragment in mode 2; it stays null in tab mode.
     */
    private GoodsListFragment mSecondFragment;
    private boolean isFirst = true;
    private boolean isOpen = true;
    private int descHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findId and action are MyActivity hooks that this class overrides; the views they use
        // come from this layout.
        this.setContentView(R.layout.activity_shop2);
    }

    @Override
    protected void findId() {
        mBack = this.findViewById(R.id.commodity_back);
        mChange = (ImageView) this.findViewById(R.id.commodity_change);
        mScreen = this.findViewById(R.id.commodity_screen);
        mTitleText = (TextView) this.findViewById(R.id.commodity_title);
        mThirdLayout = this.findViewById(R.id.third_layout);
        mSecondLayout = this.findViewById(R.id.second_layout);
        mViewPager = (ViewPager) this.findViewById(R.id.commodity_vp);
        mTabLayout = (TabLayout) this.findViewById(R.id.tab_la);
        mDrawerLayout = (DrawerLayout) this.findViewById(R.id.commodity_drawer);

        mMenuLoading = (TextView) this.findViewById(R.id.commodity_filtrate_menu_loading);
        mMenuLoaded = this.findViewById(R.id.commodity_filtrate_menu_loaded);
        mProgressBar = (ProgressBar) this.findViewById(R.id.loadding_pb);
        mBrandRecyclerView = (RecyclerView) this.findViewById(R.id.filtrate_brands_recyc);
        mAllBrand = this.findViewById(R.id.filtrate_item_all);
        mBrandArrow = (ImageView) this.findViewById(R.id.filtrate_item_arrow);
        mAttriRecyclerView = (RecyclerView) this.findViewById(R.id.filtrate_attribute_recyc);
        mOkBtn = this.findViewById(R.id.filtrate_btn_ok);
        mResetBtn = this.findViewById(R.id.filtrate_btn_reset);
        mFitTitleTv = (TextView) this.findViewById(R.id.filtrate_title_tv);
        mFitTitleBg = this.findViewById(R.id.filtrate_title_yellow);

    }

    @Override
    protected void action() {
        this.initData();
        this.initEvent();
    }

    /**
     * Sets up one of two layouts from the launch values and always builds the two drawer lists. In
     * tab mode mCategory keeps the passed category value; only loadTitleData sets it to 3.
     */
    private void initData() {
        mTitleText.setText(this.getIn().getString("title"));
        // A brand tile (kind 10) gives brand ids and no category: it takes the single-list path.
        mCategory = this.getIn().getString("brandId") != null ? 2 : this.getIn().getInt("category");
        if (mCategory == 2) {//二级分类
            mThirdLayout.setVisibility(View.GONE);
            mSecondLayout.setVisibility(View.VISIBLE);
            // Without a category (a brand tile) the list and its filter span every category, the
            // children of 0.
            mCateID = this.getIn().getString("cateId", "0");
            // 实例化FragmentManger
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction(); // 开启一个事务
            Bundle bundle = new Bundle();
            bundle.putString("cateId", "" + mCateID);
            bundle.putString("brandId", this.getIn().getString("brandId"));
            mSecondFragment = GoodsListFragment.newInstance(bundle);
            mSecondFragment.one = true;
            transaction.add(R.id.second_layout, mSecondFragment);
            transaction.show(mSecondFragment);
            transaction.commit(); // 提交一个事务
            // In mode 2 the filter data is loaded here, once, since the screen button reloads it
            // only for mode 3.
            this.screenShow();
        } else {
            mThirdLayout.setVisibility(View.VISIBLE);
            mSecondLayout.setVisibility(View.GONE);
            // Tabs given by the caller; when absent or empty the children are fetched instead.
            mTabData = this.getIn().getParcelableArrayList("data");
            if (mTabData != null && mTabData.size() != 0) {
                // title and mMyFragments share indexes: tab i shows fragment i under the name of
                // child i.
                title = new CharSequence[mTabData.size()];
                mMyFragments = new ArrayList<>();
                for (int i = 0; i < mTabData.size(); i++) {
                    Bundle bundle = new Bundle();
                    bundle.putString("cateId", "" + mTabData.get(i).getId());
                    GoodsListFragment fragment = GoodsListFragment.newInstance(bundle);
                    fragment.one = true;
                    mMyFragments.add(fragment);

                    title[i] = mTabData.get(i).getName();
                }
                // A limit equal to the tab count keeps every page the adapter has made alive, so
                // the fragments in mMyFragments are not torn down when the user swipes away.
                mViewPager.setOffscreenPageLimit(mTabData.size());
                mViewPager.setAdapter(new DetailsAdapter(getSupportFragmentManager(),
                        mMyFragments, title));
                mTabLayout.setupWithViewPager(mViewPager);
                // The position value has to be a valid tab index, as getTabAt gives a tab only for
                // 0 to size-1.
                mViewPager.setCurrentItem(this.getIn().getInt("position", 0));
                mTabLayout.getTabAt(this.getIn().getInt("position", 0)).select();
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        mPosition = position;
                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }else {
               // Going through the handler makes loadTitleData run after initData and initEvent
               // have returned, once the looper gets to message 0.
               Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }
        // Brands are laid out in three columns, attributes one per row.
        mBrandRecyclerView.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(3, true));
        mMyBrandAdapter = new MyBrandAdapter(this);
        mBrandRecyclerView.setAdapter(mMyBrandAdapter);
        mAttriRecyclerView.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, true));
        mMyAttriAdapter = new MyAttriAdapter(this);
        mAttriRecyclerView.setAdapter(mMyAttriAdapter);

    }

    /**
     * Wires the drawer, back, screen, display-mode, OK and reset controls.
     */
    private void initEvent() {
        // The reload text is shown only after a failed attribute load; tapping it restarts the
        // whole filter load.
        mMenuLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuLoading.setVisibility(View.GONE);
                screenShow();
            }
        });
        // The drawer is locked shut while closed, so it opens only through the screen button;
        // isDrawer follows its state for onBackPressed.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawer = false;
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawer = true;
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                // In tab mode each opening reloads the filter for the current tab; loadScreenData
                // then keeps the old attributes if the tab hasn't changed.
                if (mCategory == 3) {
                    screenShow();
                }
            }
        });
        mChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCategory == 2) {
                    // The icon shows the mode just set: list_chang2 after setMode(false),
                    // list_chang after setMode(true).
                    if (mSecondFragment.one) {
                        mSecondFragment.setMode(false);
                        mChange.setImageResource(R.mipmap.list_chang2);
                    } else {
                        mSecondFragment.setMode(true);
                        mChange.setImageResource(R.mipmap.list_chang);
                    }
                } else if (title != null) {
                    // Each fragment's mode is inverted from its own one flag. The icon ends up
                    // showing the last fragment's new mode. Before the tabs load there is none.
                    for (int i = 0; i < title.length; i++) {
                        GoodsListFragment fragment = (GoodsListFragment) mMyFragments.get(i);
                        if (fragment.one) {
                            fragment.setMode(false);
                            mChange.setImageResource(R.mipmap.list_chang2);
                        } else {
                            fragment.setMode(true);
                            mChange.setImageResource(R.mipmap.list_chang);
                        }
                    }
                }
                isChange = !isChange;
            }
        });
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragmentData();
            }
        });
        mResetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both resets clear the selections only; nothing is refetched and the lists keep
                // their data.
                mMyBrandAdapter.resetSelect();
                mMyAttriAdapter.resetSelect();
            }
        });
    }

    /**
     * True while the drawer is closed; set only by the drawer listener.
     */
    boolean isDrawer = true;

    @Override
    public void onBackPressed() {
        if (isDrawer) {
            super.onBackPressed();
        } else {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Message 0 fetches the child categories; message 1 loads the filter lists for the current
     * category 100 ms later.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadTitleData();
                    break;
                case 1:
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // In mode 2 the filter is for mCateID; in tab mode it is for the tab
                            // at mPosition, from whichever of mTabData or mData holds the tabs.
                            if (mCategory == 2) {
                                loadScreenData(mCateID);
                            } else {
                                if (mTabData == null ||mTabData.size() == 0) {
                                    // With no tabs from either source nothing is requested, and
                                    // the spinner set by screenShow stays shown.
                                    if (mData == null || mData.size() == 0) {
                                        return;
                                    } else {
                                        loadScreenData("" + mData.get(mPosition).getCateId());
                                    }
                                } else {
                                    loadScreenData("" + mTabData.get(mPosition).getId());
                                }
                            }
                        }
                    }, 100);
                    break;
            }
        }
    };

    /**
     * Builds the filter query from both adapters and reloads the visible list with it. Brands join
     * as ids with commas, e.g. picks 0 and 2 with ids 5 and 9 give "5,9".
     */
    private void loadFragmentData() {
        String brandId = "";
        String attr = "";
        for (int i = 0; i < mMyBrandAdapter.booleans.size() && i < mBrandData.size(); i++) {
            // booleans is indexed like the full mBrandData: a preview shows its first 8 brands, and
            // a selection made in the expanded list stays when the drawer reopens on the preview.
            if (mMyBrandAdapter.booleans.get(i)) {
                if (brandId.equals("")) {
                    brandId += mBrandData.get(i).getBrandId();
                } else {
                    brandId += "," + mBrandData.get(i).getBrandId();
                }
            }
        }
        // Each attribute gives "attrId:valueId,valueId" and attributes join with ";", e.g.
        // attribute 3 with values 7 and 8 plus attribute 4 with value 1 give "3:7,8;4:1".
        // Attributes with nothing picked are skipped.
        for (int i = 0; i < mMyAttriAdapter.datas.size(); i++) {
            List<AttributesData.ValueData> data = mMyAttriAdapter.datas.get(i).getValue();
            String sub = "";
            // j walks the full value list; the tag adapter's booleans are sized to that list, so
            // picks made after expanding still line up.
            for (int j = 0; j < data.size(); j++) {
                if (mMyAttriAdapter.mTagAdapterData.get(i).booleans.get(j)) {
                    if (sub.equals("")) {
                        sub += mMyAttriAdapter.datas.get(i).getId() + ":" + mMyAttriAdapter.mTagAdapterData.get(i).datas.get(j).getId();
                    } else {
                        sub += "," + mMyAttriAdapter.mTagAdapterData.get(i).datas.get(j).getId();
                    }
                }
            }
            if (attr.equals("")) {
                attr += sub;
            } else {
                if (!sub.equals("")) {
                    attr += ";" + sub;
                }
            }
        }
        // Mode 3 reloads only the fragment of the current tab; other tabs keep their own query
        // values.
        if (mCategory == 3) {
            GoodsListFragment fragment = (GoodsListFragment) mMyFragments.get(mPosition);
            fragment.bundle.putString("brandId", brandId);
            fragment.bundle.putString("attr", attr);
            // The refresh indicator is set before firstLoad so the reload shows as in progress.
            fragment.swipe_lay.setRefreshing(true);
            fragment.firstLoad();
        } else {
            // With no brand picked, a brand tile's list keeps its own brands.
            mSecondFragment.bundle.putString("brandId", brandId.equals("") ? this.getIn().getString("brandId", "") : brandId);
            mSecondFragment.bundle.putString("attr", attr);
            mSecondFragment.swipe_lay.setRefreshing(true);
            mSecondFragment.firstLoad();
        }
        // Closing the drawer fires onDrawerClosed, which locks it and sets isDrawer back to true.
        mDrawerLayout.closeDrawer(Gravity.RIGHT);
    }

    /**
     * Shows the spinner, queues the filter load (what 1) and sets the drawer title. Before the
     * children have loaded, or when they failed, there is no tab to name.
     */
    private void screenShow() {
        mProgressBar.setVisibility(View.VISIBLE);
        // The menu stays hidden until changeMenu sees both replies.
        mMenuLoaded.setVisibility(View.GONE);
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
        // isOpen is set here and read nowhere in this class.
        isOpen = true;
        if (mCategory == 2) {
            mFitTitleTv.setText(this.getIn().getString("title"));
        } else {
            if (mTabData != null && mTabData.size() != 0) {
                mFitTitleTv.setText(mTabData.get(mPosition).getName());
            } else if (mData != null) {
                mFitTitleTv.setText(mData.get(mPosition).getCateName());
            }

        }
        // Measuring with UNSPECIFIED gives the title's natural width, which the yellow bar then
        // takes, so the bar matches the text length for any title.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mFitTitleTv.measure(w, h);
        final int width = mFitTitleTv.getMeasuredWidth();
        final ViewGroup.LayoutParams layoutParams = mFitTitleBg.getLayoutParams();
        layoutParams.width = width;
        mFitTitleBg.setLayoutParams(layoutParams);
    }

    /**
     * Set by the brand and attribute replies; the menu shows only once both are true.
     */
    boolean isBrand = false;
    boolean isAttri = false;

    /**
     * Called after each reply; whichever reply comes second shows the menu and clears both flags,
     * so the next load waits for two new replies.
     */
    private void changeMenu() {
        if (isBrand && isAttri) {
            mMenuLoaded.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            isBrand = false;
            isAttri = false;
        }
    }

    /**
     * Child categories fetched by loadTitleData, used for tabs when no list was passed.
     */
    ArrayList<CateChildrenData> mData;
    private CharSequence[] title;

    /**
     * Fetches the children of the launch cateId and builds the tabs from them, or falls back to
     * the single list when there are fewer than two.
     */
    private void loadTitleData() {
        String url = Url.getServiceUrl() + Url.catesChild;
        Map<String, String> map = new HashMap<>();
        map.put("cateIds", this.getIn().getString("cateId"));
        new MyService(this, Request.Method.GET, url, map, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String response, int statusCode) {
                // result.getData() is read without a check, so the reply must hold a list; an
                // empty list takes the single-list branch.
                HTTPResult<ArrayList<CateChildrenData>> result = MyApplication.getMyGson().fromJson(response, new TypeToken<HTTPResult<ArrayList<CateChildrenData>>>() {
                }.getType());
                mData = result.getData();
                title = new CharSequence[mData.size()];
                mMyFragments = new ArrayList<>();
                for (int i = 0; i < mData.size(); i++) {
                    Bundle bundle = new Bundle();
                    bundle.putString("cateId", "" + mData.get(i).getCateId());
                    GoodsListFragment fragment = GoodsListFragment.newInstance(bundle);
                    fragment.one = true;
                    mMyFragments.add(fragment);

                    title[i] = mData.get(i).getCateName();
                }
                // The pager gets its fragments before the mode is decided, so in the single case
                // it still holds one page, hidden with third_layout.
                mViewPager.setOffscreenPageLimit(mData.size());
                mViewPager.setAdapter(new DetailsAdapter(getSupportFragmentManager(),
                        mMyFragments, title));
                mTabLayout.setupWithViewPager(mViewPager);
                // Two or more children make tab mode 3; e.g. three children give three tabs, one
                // child gives a single list of the parent category.
                if (mData.size() > 1) {
                    mCategory = 3;
                    mViewPager.setCurrentItem(getIn().getInt("position", 0));
                    mTabLayout.getTabAt(getIn().getInt("position", 0)).select();
                } else {
                    mCategory = 2;
                    mThirdLayout.setVisibility(View.GONE);
                    mSecondLayout.setVisibility(View.VISIBLE);
                    // The single list uses the parent cateId, not the id of the one child.
                    mCateID = getIn().getString("cateId");
                    // 实例化FragmentManger
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction(); // 开启一个事务
                    Bundle bundle = new Bundle();
                    bundle.putString("cateId", "" + mCateID);
                    mSecondFragment = GoodsListFragment.newInstance(bundle);
                    mSecondFragment.one = true;
                    transaction.add(R.id.second_layout, mSecondFragment);
                    transaction.show(mSecondFragment);
                    transaction.commit(); // 提交一个事务
                    // screenShow loads the filter now, since the screen button reloads only in
                    // mode 3.
                    screenShow();
                }
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        mPosition = position;
                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse headers) {

            }
        };
    }

    /**
     * Sends two requests for cateId, one for brands and one for attributes; changeMenu shows the
     * drawer menu once both have succeeded.
     */
    private void loadScreenData(String cateId) {
        // Taken before either reply comes, as the attribute reply updates mLastPosition.
        final boolean changed = mLastPosition != mPosition;
        String url = Url.getServiceUrl() + Url.getGoodsBrand(cateId);
        new MyService(this, Request.Method.GET, url, null, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String response, int statusCode) {
                // Only a successful brand reply sets isBrand; onFailure does nothing, so the
                // spinner stays until another load.
                HTTPResult<ArrayList<CateBrandData>> result = MyApplication.getMyGson().fromJson(response, new TypeToken<HTTPResult<ArrayList<CateBrandData>>>() {
                }.getType());
                mBrandData = result.getData();
                // More than nine brands shows a preview of the first eight plus a null entry that
                // the adapter draws as the more tile. E.g. 12 brands give 9 items; exactly 9
                // brands are all shown.
                if (mBrandData.size() > 9) {
                    ArrayList<CateBrandData> data = new ArrayList<>();
                    for (int i = 0; i < 8; i++) {
                        data.add(mBrandData.get(i));
                    }
                    data.add(null);
                    mMyBrandAdapter.setDatas(data);
                } else {
                    mMyBrandAdapter.setDatas(mBrandData);
                }
                isBrand = true;
                changeMenu();
                // A tab change drops the brand selections, whichever response arrives first.
                if (changed) {
                    mMyBrandAdapter.resetSelect();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse headers) {

            }
        };
        //属性
        url = Url.getServiceUrl() + Url.getAttributes(cateId);
        new MyService(this, Request.Method.GET, url, null, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String response, int statusCode) {
                HTTPResult<ArrayList<AttributesData>> result = MyApplication.getMyGson().fromJson(response, new TypeToken<HTTPResult<ArrayList<AttributesData>>>() {
                }.getType());
                // Reopening the drawer on the same tab keeps the current attribute adapters, and
                // with them the picks; only a new tab or the first load rebuilds them.
                if (mLastPosition != mPosition || mMyAttriData == null) {
                    mMyAttriData = result.getData();
                    mMyAttriAdapter.setDatas(mMyAttriData);
                    mLastPosition = mPosition;
                }
                isAttri = true;
                changeMenu();
            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {
                // Shows the reload text in place of the spinner and menu; isAttri is not set, so
                // the menu stays hidden until a reload succeeds.
                mMenuLoading.setVisibility(View.VISIBLE);
                mMenuLoaded.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onHeaders(NetworkResponse headers) {

            }
        };
    }

    /**
     * Brand grid; booleans holds one selected flag per brand index, shared by the preview and the
     * full list.
     */
    private class MyBrandAdapter extends RecyclerView.Adapter<MyBrandAdapter.MyHolder> {
        public List<CateBrandData> datas;
        MyActivity activity;
        public List<Boolean> booleans;

        MyBrandAdapter(MyActivity activity) {
            this.activity = activity;
            this.datas = new ArrayList<>();
            booleans = new ArrayList<>();
        }

        /**
         * A first load sizes booleans to the list. Later loads only append: expanding a 9-item
         * preview to 12 brands adds 12 - 9 = 3 flags, keeping the first eight picks. A shorter
         * list adds nothing.
         */
        public void setDatas(List<CateBrandData> datas) {
            if (this.datas.size() != 0) {
                this.datas = datas;
                int sub = datas.size() - 9;
                for (int i = 0; i < sub; i++) {
                    booleans.add(false);
                }
            } else {
                this.datas = datas;
                // removeAll with the list itself empties it.
                booleans.removeAll(booleans);
                for (CateBrandData brandData : datas) {
                    booleans.add(false);
                }
            }
            // filtrate_item_all is hidden on every load.
            mAllBrand.setVisibility(View.GONE);
            notifyDataSetChanged();
        }

        /**
         * Sizes booleans to the list now shown, so after a reset on the preview it has one flag
         * per preview item, the null tile included.
         */
        public void resetSelect() {
            booleans.removeAll(booleans);
            for (int i = 0; i < datas.size(); i++) {
                booleans.add(false);
            }
            notifyDataSetChanged();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView itemBtn;

            public MyHolder(View itemView, int i) {
                super(itemView);
                itemBtn = (TextView) itemView.findViewById(R.id.filtrate_item_btn);
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.filtrate_item, null), viewType);
        }

        @Override
        public void onBindViewHolder(final MyHolder holder, final int position) {
            // The null entry is the more tile; tapping it shows all of mBrandData, reusing the
            // preview's flags for the first eight brands.
            if (datas.get(position) == null) {
                holder.itemBtn.setText("查看更多...");
                holder.itemBtn.setBackgroundResource(R.drawable.selector_write_yellow);
                holder.itemBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMyBrandAdapter.setDatas(mBrandData);
                    }
                });
            } else {
                holder.itemBtn.setText(datas.get(position).getBrandName());
                // A position in the preview is also the brand's index in the full list, since the
                // preview is its first eight entries.
                holder.itemBtn.setSelected(booleans.get(position));
                holder.itemBtn.setBackgroundResource(R.drawable.selector_gray_syellow);
                holder.itemBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the pick, then redraws the whole grid to refresh its selected
                        // state.
                        if (booleans.get(position)) {
                            booleans.set(position, false);
                        } else {
                            booleans.set(position, true);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    /**
     * One row per attribute, each holding its own grid of values through a MyTagAdapter.
     */
    private class MyAttriAdapter extends RecyclerView.Adapter<MyAttriAdapter.MyHolder> {
        MyActivity activity;
        List<AttributesData> datas;
        /**
         * Holds one tag adapter per attribute in datas order; loadFragmentData reads picks from it
         * by the same index.
         */
        List<MyTagAdapter> mTagAdapterData;

        MyAttriAdapter(MyActivity activity) {
            this.activity = activity;
            datas = new ArrayList<>();
            mTagAdapterData = new ArrayList<>();
        }

        public void setDatas(List<AttributesData> datas) {
            this.datas = datas;
            // Tag adapters are dropped and rebuilt, one per attribute in row order, so old
            // attribute selections are lost.
            mTagAdapterData.removeAll(mTagAdapterData);
            for (AttributesData data : datas) mTagAdapterData.add(new MyTagAdapter(activity, data.getValue()));
            notifyDataSetChanged();
        }

        /**
         * Clears each attribute's picks but keeps its preview or expanded state.
         */
        public void resetSelect() {
            for (int i = 0; i < mTagAdapterData.size(); i++) {
                mTagAdapterData.get(i).resetSelect();
            }
            notifyDataSetChanged();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView itemTitle;
            RecyclerView itemRecycle;

            public MyHolder(View itemView) {
                super(itemView);
                itemTitle = (TextView) itemView.findViewById(R.id.filtrate_attribute_item_title);
                itemRecycle = (RecyclerView) itemView.findViewById(R.id.filtrate_attribute_item_tag);
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.filtrate_attribute_item, null));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            holder.itemTitle.setText(datas.get(position).getName());
            // Each bind gives the nested list a new layout manager, as a recycled row may be
            // showing another attribute.
            holder.itemRecycle.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(3, true));
            // The row shows the tag adapter that setDatas made for its attribute.
            holder.itemRecycle.setAdapter(mTagAdapterData.get(position));
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    /**
     * Value grid for one attribute; mostData is the full value list and booleans has one flag per
     * full index.
     */
    private class MyTagAdapter extends RecyclerView.Adapter<MyTagAdapter.MyHolder> {
        MyActivity activity;
        List<AttributesData.ValueData> datas;
        List<AttributesData.ValueData> mostData;
        List<Boolean> booleans;

        public MyTagAdapter(MyActivity activity, List<AttributesData.ValueData> data) {
            this.activity = activity;
            datas = new ArrayList<>();
            mostData = new ArrayList<>();
            this.mostData = data;
            // Like the brands, more than nine values give eight plus a null more tile; nine or
            // fewer are shown as is.
            if (data.size() > 9) {
                for (int i = 0; i < 8; i++) {
                    datas.add(data.get(i));
                }
                datas.add(null);
            } else {
                this.datas = data;
            }
            booleans = new ArrayList<>();
            // Flags are sized to the full list, so a pick keeps its index after expanding.
            for (int i = 0; i < data.size(); i++) {
                booleans.add(false);
            }
        }

        /**
         * Swaps the shown list without touching the flags.
         */
        public void setDatas(List<AttributesData.ValueData> data) {
            this.datas = data;
            notifyDataSetChanged();
        }

        /**
         * Rebuilds the flags to the full value count, all cleared.
         */
        public void resetSelect() {
            booleans.removeAll(booleans);
            for (int i = 0; i < mostData.size(); i++) {
                booleans.add(false);
            }
            notifyDataSetChanged();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView itemTag;

            public MyHolder(View itemView) {
                super(itemView);
                itemTag = (TextView) itemView.findViewById(R.id.filtrate_item_btn);
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.filtrate_item, null));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            // The null entry expands the grid to mostData, whose first eight values are the ones
            // the preview showed.
            if (datas.get(position) == null) {
                holder.itemTag.setBackgroundResource(R.drawable.selector_write_yellow);
                holder.itemTag.setText("查看更多...");
                holder.itemTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDatas(mostData);
                    }
                });
            } else {
                holder.itemTag.setText(datas.get(position).getName());
                holder.itemTag.setSelected(booleans.get(position));
                holder.itemTag.setBackgroundResource(R.drawable.selector_gray_syellow);
                holder.itemTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the pick at this index, which is also the value's index in
                        // mostData.
                        if (booleans.get(position)) {
                            booleans.set(position, false);
                        } else {
                            booleans.set(position, true);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }
}

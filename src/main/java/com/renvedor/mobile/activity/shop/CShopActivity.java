/*
 * Shows a category's goods lists next to a right-hand filter drawer of brands and attributes that
 * narrows them. With category 2 one GoodsListFragment fills the second layout. Otherwise there is
 * one tab per child category, built from the intent's "data" list or, when that list is empty,
 * from a server call that falls back to the single-list layout if it returns at most one category.
 * The drawer's contents come from two requests for the current category id, and the isBrand and
 * isAttri flags hold the menu back until both have succeeded. Confirming the drawer turns the
 * selections held by the adapters into query strings, stores them in the target fragment's bundle
 * and reloads that fragment. mCategory, mPosition and the fragment fields are shared state that
 * the handler, the click listeners and the network callbacks all read.
 */
package com.renvedor.mobile.activity.shop;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CShopActivity extends MyActivity {
    private boolean isChange = false;
    private TextView mTitleText;
    private View mBack, mThirdLayout, mSecondLayout;
    private ImageView mChange;

    private GoodsListFragment mSecondFragment;

    /**
     * Level of the category given in the intent. 2 selects the single-list layout, and 3 makes the
     * filter button reload the drawer for the current tab. loadTitleData may change it to 2.
     */
    private int mCategory;
    private String mCateID;//二级分类传入进来的

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ArrayList<CateChildData> mTabData;
    /**
     * Index of the tab whose category feeds the filter drawer and receives the filter. It is
     * updated from onPageScrolled, so it tracks the page at the left edge and equals the shown
     * page once scrolling settles.
     */
    private int mPosition = 0;
    /**
     * One GoodsListFragment per tab, in the same order as title and the tab data it was built
     * from.
     */
    private ArrayList<MyFragment> mMyFragments;

    /**
     * Tab titles. Its length is also the tab count that the change button iterates, and it stays
     * null until some tabs have been built.
     */
    private CharSequence title[];


    //-------------filtrate
    private View mScreen, mMenuLoaded;
    private DrawerLayout mDrawerLayout;
    private TextView mMenuLoading;
    private ProgressBar mProgressBar;
    /**
     * Child categories fetched by loadTitleData when the intent carries no tab data. They are read
     * by index with mPosition.
     */
    ArrayList<CateChildrenData> mData;

    /**
     * Kept so the reset button can hand the same list back to the brand adapter.
     */
    private ArrayList<CateBrandData> mBrandData;//品牌数据

    private RecyclerView mBrandRecyclerView;
    private MyBrandAdapter mMyBrandAdapter;
    private View mAllBrand;
    private ImageView mBrandArrow;

    /**
     * Last loaded attribute list, which the reset button passes back to the attribute adapter.
     */
    private ArrayList<AttributesData> mMyAttriData;
    private RecyclerView mAttriRecyclerView;
    private MyAttriAdapter mMyAttriAdapter;

    private View mResetBtn, mOkBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
    }

    @Override
    protected void findId() {
        mBack = findViewById(R.id.commodity_back);
        mChange = (ImageView) findViewById(R.id.commodity_change);
        mScreen = findViewById(R.id.commodity_screen);
        mTitleText = (TextView) findViewById(R.id.commodity_title);
        mThirdLayout = findViewById(R.id.third_layout);
        mSecondLayout = findViewById(R.id.second_layout);
        mViewPager = (ViewPager) findViewById(R.id.commodity_vp);
        mTabLayout = (TabLayout) findViewById(R.id.tab_la);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.commodity_drawer);

        mMenuLoading = (TextView) findViewById(R.id.commodity_filtrate_menu_loading);
        mMenuLoaded = findViewById(R.id.commodity_filtrate_menu_loaded);
        mProgressBar = (ProgressBar) findViewById(R.id.loadding_pb);

        mBrandRecyclerView = (RecyclerView) findViewById(R.id.filtrate_brands_recyc);
        mAllBrand = findViewById(R.id.filtrate_item_all);
        mBrandArrow = (ImageView) findViewById(R.id.filtrate_item_arrow);

        mAttriRecyclerView = (RecyclerView) findViewById(R.id.filtrate_attribute_recyc);

        mOkBtn = findViewById(R.id.filtrate_btn_ok);
        mResetBtn = findViewById(R.id.filtrate_btn_reset);
    }

    @Override
    protected void action() {
        initData();
        initEvent();
    }

    /**
     * Chooses the layout from the intent's category, builds the list fragments and sets up the two
     * drawer lists. The filter data itself arrives later through the handler.
     */
    private void initData() {
        // The launch values are read through getIn: title, category, cateId, data and position.
        mTitleText.setText(getIn().getString("title"));
        mCategory = getIn().getInt("category");
        if (mCategory == 2) {
            //通过判断传递进来的是几级字段，如果是第二栏就使用不同的布局
            mThirdLayout.setVisibility(View.GONE);
            mSecondLayout.setVisibility(View.VISIBLE);
            mCateID = getIn().getString("cateId");//第二栏传递进来的只有ID
            // The single fragment goes straight into second_layout. screenShow starts loading the
            // filter menu at once because the category id is already known.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("cateId", "" + mCateID);//ID
            mSecondFragment = GoodsListFragment.newInstance(bundle);
            // The change button reads one to decide which mode to switch each fragment to, so
            // every new fragment starts with it set to true.
            mSecondFragment.one = true;
            transaction.add(R.id.second_layout, mSecondFragment);
            transaction.show(mSecondFragment);
            transaction.commit();

            screenShow();
        } else {
            mThirdLayout.setVisibility(View.VISIBLE);
            mSecondLayout.setVisibility(View.GONE);
            // Each entry of the intent's "data" list becomes a tab: its id is the fragment's
            // cateId and its name is the tab title.
            mTabData = getIn().getParcelableArrayList("data");
            if (mTabData != null && mTabData.size() != 0) {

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

                // Raising the retained-page limit to the tab count stops ViewPager from tearing
                // down the views of pages away from the shown one.
                mViewPager.setOffscreenPageLimit(mTabData.size());
                DetailsAdapter adapter = new DetailsAdapter(getSupportFragmentManager(), mMyFragments, title);

                mViewPager.setAdapter(adapter);
                mTabLayout.setupWithViewPager(mViewPager);
                // The intent's "position" picks the starting tab and defaults to 0. It must be a
                // valid tab index, because getTabAt returns null otherwise.
                mViewPager.setCurrentItem(getIn().getInt("position", 0));
                mTabLayout.getTabAt(getIn().getInt("position", 0)).select();

                //设置选择监听，方便获取品牌属性数据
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
            } else {
                // With no tab data in the intent, message 0 makes the handler fetch the child
                // categories through loadTitleData.
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        }
        // Brands use two spans. measureHeight and toggleAnimation count rows as pairs of brands to
        // match this.
        mBrandRecyclerView.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(2, true));
        mMyBrandAdapter = new MyBrandAdapter(this);
        mBrandRecyclerView.setAdapter(mMyBrandAdapter);

        // Attributes use one span each, and every attribute row holds its own value grid, set up
        // in MyAttriAdapter.
        mAttriRecyclerView.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, true));
        mMyAttriAdapter = new MyAttriAdapter(this);
        mAttriRecyclerView.setAdapter(mMyAttriAdapter);


    }

    private void initEvent() {
        // The loading text doubles as a retry. A failed attribute request shows it, and a tap
        // hides it and reloads the drawer.
        mMenuLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//重新加载数据
                mMenuLoading.setVisibility(View.GONE);
                screenShow();
            }
        });

        // isDrawer mirrors the drawer state for onBackPressed. Locking the drawer closed after
        // each close keeps swipes from reopening it, so only the filter button's openDrawer call
        // opens it.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawer = false;//状态为打开
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);//打开
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawer = true;//状态为关闭
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//关闭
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
        // The menu is reloaded only in category 3, so the drawer follows whichever tab is shown.
        // In other categories the last loaded menu stays.
        mScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);//从右边打开
                if (mCategory == 3) {
                    screenShow();
                }
            }
        });
        // Each fragment switches away from the mode its one field reports, and the icon follows.
        // With tabs, the icon ends up matching the last fragment's new mode.
        mChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCategory == 2) {//设置适配器样式
                    if (mSecondFragment.one == true) {
                        mSecondFragment.setMode(false);
                        mChange.setImageResource(R.mipmap.list_chang2);
                    } else {
                        mSecondFragment.setMode(true);
                        mChange.setImageResource(R.mipmap.list_chang);
                    }
                } else if (title != null) {
                    // Each tab fragment is flipped from its own current mode; before the tabs
                    // load there is none to flip.
                    for (int i = 0; i < title.length; i++) {
                        GoodsListFragment fragment = (GoodsListFragment) mMyFragments.get(i);
                        if (fragment.one == true) {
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

        // Both adapters get their last loaded lists back, and their setDatas rebuild every
        // selection flag as false.
        mResetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyBrandAdapter.setDatas(mBrandData);
                mMyAttriAdapter.setDatas(mMyAttriData);
            }
        });

        // The all-brands row expands or collapses the brand grid with an animation.
        mAllBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAnimation(true);
            }
        });
    }

    /**
     * True while the drawer is closed; the drawer listener sets it.
     */
    boolean isDrawer = true;
    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if(isDrawer)super.onBackPressed();
        else mDrawerLayout.closeDrawer(Gravity.RIGHT);
    }

    /**
     * Encodes the drawer's selections and reloads the target list with them. Brands give a comma
     * list of ids, so selecting brands 3 and 7 gives "3,7". Each attribute with any ticked value
     * gives a group of id:value,value, and groups are joined by ';'. For example, attribute 12
     * with values 5 and 6 plus attribute 14 with value 9 gives "12:5,6;14:9". With nothing
     * selected both strings stay empty.
     */
    private void loadFragmentData() {
        String brandIds = "";
        for (int i = 0; i < mMyBrandAdapter.datas.size(); i++) {
            if (mMyBrandAdapter.booleans.get(i))
                if (brandIds.equals("")) brandIds = mMyBrandAdapter.datas.get(i).getBrandId() + "";
                else
                    brandIds = brandIds + "," + mMyBrandAdapter.datas.get(i).getBrandId();

        }
        String attrs = "";
        String temp;
        for (int i = 0; i < mMyAttriAdapter.datas.size(); i++) {
            ArrayList<AttributesData.ValueData> values = mMyAttriAdapter.datas.get(i).getValue();
            temp = "";
            for (int j = 0; j < values.size(); j++) {
                // mTagAdapterData.get(i) is the tag adapter of attribute i, made by setDatas
                // whether or not its row was ever bound.
                if (mMyAttriAdapter.mTagAdapterData.get(i).booleans.get(j))
                    if (temp.equals(""))
                        temp = mMyAttriAdapter.datas.get(i).getId() + ":" + mMyAttriAdapter.mTagAdapterData.get(i).datas.get(j).getId();
                    else
                        temp = temp + "," + mMyAttriAdapter.mTagAdapterData.get(i).datas.get(j).getId();
            }

            // If the first attribute has no ticked value, attrs stays empty, so the next non-empty
            // group starts the string without a leading ';'.
            if (attrs.equals("")) attrs = temp;
            else if (!temp.equals(""))
                attrs = attrs + ";" + temp;
        }
        // Category 3 sends the filter to the tab at mPosition, and any other category sends it to
        // the single list fragment. The strings go into that fragment's bundle under "brandId" and
        // "attr" before firstLoad, with the refresh spinner shown.
        if(mCategory == 3) {
            GoodsListFragment fragment = (GoodsListFragment) mMyFragments.get(mPosition);
            fragment.bundle.putString("brandId", brandIds);
            fragment.bundle.putString("attr", attrs);
            fragment.swipe_lay.setRefreshing(true);
            fragment.firstLoad();
        }else {
            mSecondFragment.bundle.putString("brandId", brandIds);
            mSecondFragment.bundle.putString("attr", attrs);
            mSecondFragment.swipe_lay.setRefreshing(true);
            mSecondFragment.firstLoad();
        }
        mDrawerLayout.closeDrawer(Gravity.RIGHT);
    }


    /**
     * Puts the drawer into its loading state and sends message 1 so the handler fetches brand and
     * attribute data. Setting isOpen to true makes the sizing after this load set the brand grid
     * to full height.
     */
    private void screenShow() {
        mProgressBar.setVisibility(View.VISIBLE);
        mMenuLoaded.setVisibility(View.GONE);
        Message msg = new Message();
        msg.what = 1;
        mHandler.sendMessage(msg);
        isOpen = true;
    }

    private void addTitleData(ArrayList<CateChildrenData> titles, ArrayList<CateChildrenData> data) {
        for (int j = 0; j < data.size(); j++) {
            if (data.get(j).getChild().size() > 0) {
                addTitleData(titles, data.get(j).getChild());
            } else
                titles.add(data.get(j));
        }
    }

    /**
     * Message 0 fetches tab categories. Message 1 waits 100 ms and then loads filter data for the
     * current category id.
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
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The id comes from mCateID in the single-list layout, otherwise from
                            // the tab at mPosition in the intent's tabs, otherwise from the
                            // fetched tabs. If none of these exists, nothing is requested and the
                            // drawer stays in its loading state.
                            if(mCategory == 2){
                                loadScreenData(mCateID);
                            }else
                            if (mTabData != null && mTabData.size() != 0) {
                                loadScreenData(mTabData.get(mPosition).getId() + "");
                            } else {
                                if (mData != null && mData.size() != 0) {
                                    loadScreenData(mData.get(mPosition).getCateId() + "");
                                }
                            }
                        }
                    }, 100);
                    break;
            }
        }
    };

    /**
     * Fetches the children of the intent's cateId, sent as cateIds, and builds one tab per child
     * the same way initData does for intent tabs. A failed request is ignored and leaves the page
     * without tabs.
     */
    private void loadTitleData() {
        Map<String, String> map = new HashMap<>();
        map.put("cateIds", getIn().getString("cateId"));
        new MyService(this, Request.Method.GET, Url.getServiceUrl() + Url.catesChild, map, null, false, null) {
            @Override
            public void onStart(String cacheData) {
            }

            @Override
            public void onSuccess(String data, int code) {
                Gson gson = MyApplication.getMyGson();
                HTTPResult<ArrayList<CateChildrenData>> result;
                result = gson.fromJson(data,
                        new TypeToken<HTTPResult<ArrayList<CateChildrenData>>>() {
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
                mViewPager.setOffscreenPageLimit(mData.size());
                DetailsAdapter adapter = new DetailsAdapter(getSupportFragmentManager(), mMyFragments, title);
                mViewPager.setAdapter(adapter);
                mTabLayout.setupWithViewPager(mViewPager);
                // With more than one child, the intent's position picks the tab. With one child or
                // none, the page switches to the single-list layout for the incoming cateId.
                // mCategory becomes 2, so the filter and mode buttons then target that fragment.
                if (mData.size() > 1) {
                    mViewPager.setCurrentItem(getIn().getInt("position", 0));
                    mTabLayout.getTabAt(getIn().getInt("position", 0)).select();
                } else {
                    mCategory = 2;
                    mThirdLayout.setVisibility(View.GONE);
                    mSecondLayout.setVisibility(View.VISIBLE);
                    mCateID = getIn().getString("cateId");//第二栏传递进来的只有ID
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("cateId", "" + mCateID);//ID
                    mSecondFragment = GoodsListFragment.newInstance(bundle);
                    mSecondFragment.one = true;
                    transaction.add(R.id.second_layout, mSecondFragment);
                    transaction.show(mSecondFragment);
                    transaction.commit();

                    screenShow();
                }
                // As in initData, mPosition follows the tab being shown.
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
            public void onFailure(Throwable error, String cacheData) {
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }

    /**
     * Starts two independent requests for one category id, one for brands and one for attributes.
     * Each success stores its list, fills its adapter, sets its flag and calls changeMenu, so the
     * menu appears after whichever reply arrives second. Only the attribute request reacts to
     * failure, by showing the retry text. A failed brand request changes nothing on screen.
     */
    private void loadScreenData(final String id) {
        new MyService(this, Request.Method.GET, Url.getServiceUrl() + Url.getGoodsBrand(id), null, null, false, null) {
            @Override
            public void onStart(String cacheData) {
            }

            @Override
            public void onSuccess(String data, int code) {
                Gson gson = MyApplication.getMyGson();
                HTTPResult<ArrayList<CateBrandData>> result;
                result = gson.fromJson(data,
                        new TypeToken<HTTPResult<ArrayList<CateBrandData>>>() {
                        }.getType());
                mBrandData = result.getData();
                mMyBrandAdapter.setDatas(mBrandData);
                // Sizing runs after the adapter has the new brands, because it reads both
                // mBrandData's size and the grid's laid-out height.
                measureHeight();
                isBrand = true;
                changeMenu();
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };

        new MyService(this, Request.Method.GET, Url.getServiceUrl() + Url.getAttributes(id), null, null, false, null) {
            @Override
            public void onStart(String cacheData) {
            }

            @Override
            public void onSuccess(String data, int code) {
                Gson gson = MyApplication.getMyGson();
                HTTPResult<ArrayList<AttributesData>> result;
                result = gson.fromJson(data,
                        new TypeToken<HTTPResult<ArrayList<AttributesData>>>() {
                        }.getType());
                mMyAttriData = result.getData();
                mMyAttriAdapter.setDatas(mMyAttriData);

                isAttri = true;
                changeMenu();
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
                mMenuLoading.setVisibility(View.VISIBLE);
                mMenuLoaded.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

        };
    }

    /**
     * Each flag is set by one of the two loadScreenData replies. changeMenu clears both once both
     * are set, ready for the next load.
     */
    boolean isBrand = false;
    boolean isAttri = false;

    private void changeMenu() {
        if (isBrand && isAttri) {
            mMenuLoaded.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            isBrand = false;
            isAttri = false;
        }
    }

    /**
     * Height of one brand row in pixels, measured from the first laid-out grid. While it is still
     * 0, 57 is used.
     */
    private int descHeight = 0;
    /**
     * True until measureHeight has registered its one-time layout listener.
     */
    private boolean isFirst = true;
    /**
     * Tells toggleAnimation which way to go: true sets or grows the grid to full height, false
     * sets or shrinks it to three rows. Each toggle inverts it.
     */
    private boolean isOpen = true;

    /**
     * On the first load, waits for the brand grid's layout to derive the row height and then sizes
     * the grid. Later loads reuse descHeight and size at once. Row height is grid height divided
     * by rows, with the count rounded up to even for two columns: 7 brands on a 400-pixel grid
     * give 400*2/8 = 100. An empty list leaves descHeight unchanged.
     */
    private void measureHeight() {
        if (isFirst) {
            mBrandRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mBrandRecyclerView.measure(0, 0);
                            if (mBrandData.size() % 2 == 0) {
                                if (mBrandData.size() != 0)
                                    descHeight = mBrandRecyclerView.getHeight() * 2 / mBrandData.size();
                            } else {
                                descHeight = mBrandRecyclerView.getHeight() * 2 / (mBrandData.size() + 1);
                            }
                            toggleAnimation(false);
                            // The listener is removed after its first call, so the row height
                            // comes from this one layout pass.
                            mBrandRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });

            isFirst = !isFirst;

        } else {
            toggleAnimation(false);
        }
    }

    /**
     * Sizes the brand grid between three rows (h) and all rows (h1), counting rows of two. With
     * descHeight 100 and 7 brands, i is 8, h is 300 and h1 is 400. can chooses between animating
     * from the other height and setting the height outright. Either way the arrow turns and isOpen
     * flips.
     */
    private void toggleAnimation(boolean can) {
        int i;
        if (mBrandData.size() % 2 == 0)
            i = mBrandData.size();
        else
            i = mBrandData.size() + 1;
        // Falls back to 57 pixels when no height has been measured, for example after an empty
        // first list.
        if (descHeight == 0) descHeight = 57;
        if (isOpen) {
            final int h = descHeight * 3;
            final int h1 = descHeight * i / 2;
            if (can) {
                doAnimator(h, h1);
            } else {
                ViewGroup.LayoutParams layoutParams = mBrandRecyclerView.getLayoutParams();
                layoutParams.height = h1;
                mBrandRecyclerView.setLayoutParams(layoutParams);
                rotationArrow();
            }
        } else {
            final int h = descHeight * 3;
            final int h1 = descHeight * i / 2;
            if (can) {
                doAnimator(h1, h);
            } else {
                ViewGroup.LayoutParams layoutParams = mBrandRecyclerView.getLayoutParams();
                layoutParams.height = h;
                mBrandRecyclerView.setLayoutParams(layoutParams);
                rotationArrow();
            }
        }
        isOpen = !isOpen;
    }

    /**
     * Animates the grid's layout height from a to b, writing each value into its layout params.
     * The arrow turn starts with it and is based on isOpen before toggleAnimation flips it.
     */
    private void doAnimator(int a, int b) {
        ValueAnimator animator = ValueAnimator.ofInt(a, b);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mBrandRecyclerView.getLayoutParams();
                layoutParams.height = currentValue;
                mBrandRecyclerView.setLayoutParams(layoutParams);
            }
        });
        rotationArrow();
    }

    /**
     * Turns the arrow to 180 degrees when isOpen is true and back to 0 when it is false.
     */
    private void rotationArrow() {
        if (isOpen) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mBrandArrow, "rotation", 0f, 180f);
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mBrandArrow, "rotation", 180f, 0f);
            animator.start();
        }
    }

    /**
     * Two-column brand grid with one selection flag per brand in booleans, parallel to datas by
     * index. loadFragmentData reads both lists.
     */
    private class MyBrandAdapter extends RecyclerView.Adapter<MyBrandAdapter.MyHolder> {
        MyActivity activity;
        public List<CateBrandData> datas;
        public List<Boolean> booleans;

        MyBrandAdapter(MyActivity myActivity) {
            activity = myActivity;
            datas = new ArrayList<>();
            booleans = new ArrayList<>();
        }

        /**
         * Replaces the brands and resets every flag to false, which is how reset clears brand
         * choices. The all-brands toggle appears only above 6 brands, the three rows of two that
         * the collapsed grid holds.
         */
        public void setDatas(List<CateBrandData> data) {
            this.datas = data;
            booleans.removeAll(booleans);
            for (int i = 0; i < data.size(); i++)
                booleans.add(false);

            if (data.size() <= 6) mAllBrand.setVisibility(View.GONE);
            else mAllBrand.setVisibility(View.VISIBLE);
            notifyDataSetChanged();
        }

        @Override
        public MyBrandAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.filtrate_item, null), viewType);
        }

        @Override
        public void onBindViewHolder(MyBrandAdapter.MyHolder holder, final int position) {
            if (datas.size() != 0)
                holder.itemBtn.setText(datas.get(position).getBrandName());
            if (booleans.size() != 0)
                if (booleans.get(position)) {
                    holder.itemBtn.setSelected(true);
                } else {
                    holder.itemBtn.setSelected(false);
                }
            // A tap inverts this brand's flag. notifyDataSetChanged rebinds every item, so each
            // listener's captured position is refreshed.
            holder.itemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (booleans.get(position)) booleans.set(position, false);
                    else booleans.set(position, true);

                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return datas.size();
        }


        class MyHolder extends RecyclerView.ViewHolder {
            TextView itemBtn;

            public MyHolder(View itemView, int viewType) {
                super(itemView);
                itemBtn = (TextView) itemView.findViewById(R.id.filtrate_item_btn);
            }
        }
    }

    /**
     * Grid of one attribute's values, with one selection flag per value, parallel to datas and all
     * false when built.
     */
    private class MyTagAdapter extends RecyclerView.Adapter<MyTagAdapter.MyHolder> {
        MyActivity activity;
        List<AttributesData.ValueData> datas;
        List<Boolean> booleans;

        public MyTagAdapter(MyActivity activity, List<AttributesData.ValueData> datas) {
            this.activity = activity;
            this.datas = datas;
            booleans = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                booleans.add(false);
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.filtrate_item, null));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            holder.itemTag.setText(datas.get(position).getName());
            holder.itemTag.setSelected(booleans.get(position));
            holder.itemTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap inverts this value's flag and rebinds the whole grid.
                    if (booleans.get(position)) booleans.set(position, false);
                    else booleans.set(position, true);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }


        class MyHolder extends RecyclerView.ViewHolder {
            TextView itemTag;

            public MyHolder(View itemView) {
                super(itemView);
                itemTag = (TextView) itemView.findViewById(R.id.filtrate_item_btn);

            }
        }
    }

    /**
     * One row per attribute, showing its name above a nested grid of its values. mTagAdapterData
     * keeps each attribute's MyTagAdapter at the same index as datas, so selections live in the
     * adapters rather than in the views.
     */
    private class MyAttriAdapter extends RecyclerView.Adapter<MyAttriAdapter.MyHolder> {
        MyActivity activity;
        List<AttributesData> datas;
        List<MyTagAdapter> mTagAdapterData;

        MyAttriAdapter(MyActivity myActivity) {
            activity = myActivity;
            datas = new ArrayList<>();
            mTagAdapterData = new ArrayList<>();
        }

        /**
         * Fresh tag adapters, one per attribute in row order, drop every attribute selection,
         * which is what the reset button relies on.
         */
        public void setDatas(List<AttributesData> datas) {
            this.datas = datas;
            mTagAdapterData.removeAll(mTagAdapterData);
            for (AttributesData data : datas) mTagAdapterData.add(new MyTagAdapter(activity, data.getValue()));
            notifyDataSetChanged();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.filtrate_attribute_item, null));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            holder.itemTitle.setText(datas.get(position).getName());
            // The nested value grid uses three spans, and a new layout manager is set on each
            // bind.
            holder.itemRecycle.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(3, true));
            // The row shows the tag adapter that setDatas made for its attribute.
            holder.itemRecycle.setAdapter(mTagAdapterData.get(position));
        }

        @Override
        public int getItemCount() {
            return datas.size();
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
    }
}

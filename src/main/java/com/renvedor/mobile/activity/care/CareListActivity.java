/*
 * Shows two fragment pages in a tabbed, swipeable pager and runs one shared manage mode over them.
 * The field show holds the selected page index, and the manage label, the select-all row and the
 * delete text each switch on it to reach that page's adapter or fragment. Turning manage mode on
 * slides the bottom delete bar in, and turning it off slides the bar out. Changing pages always
 * slides the bar out and resets the label and select-all icon, and if the newly selected page's
 * adapter is in administration mode, it clears that mode and select-all.
 */
package com.renvedor.mobile.activity.care;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.fragment.MyFragment;
import com.renvedor.core.utils.DetailsAdapter;
import com.renvedor.core.utils.MyViewPager;
import com.renvedor.mobile.R;
import com.renvedor.mobile.fragment.care.CareGoodsListFragment;
import com.renvedor.mobile.fragment.care.WoKnowFragment;

import java.util.ArrayList;

public class CareListActivity extends MyActivity {
    /**
     * Views are looked up in findId() and used by the listeners set up in action().
     */
    Toolbar care_toolbar;
    ImageView back_image;
    TabLayout title_tab;
    public TextView manage_text;
    MyViewPager care_viewpager;
    DetailsAdapter detailsAdapter;
    LinearLayout delete_linear,click_linear;
    TextView delete_text;
    ImageView all_image;
    /**
     * Index of the selected page: 0 is the goods list and 1 the second page. It starts at 0 to
     * match the pager's first page and is updated only in onPageSelected.
     */
    int show=0;

    /**
     * Both fragments are kept so that the listeners can reach their myAdapter fields and delete
     * methods.
     */
    CareGoodsListFragment goodsListFragment;
    WoKnowFragment woKnowFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; view lookup and listener wiring happen in findId and
        // action.
        setContentView(R.layout.activity_care_list);
    }

    @Override
    protected void findId() {
        care_toolbar=(Toolbar)findViewById(R.id.care_toolbar);
        back_image=(ImageView)findViewById(R.id.back_image);
        title_tab=(TabLayout)findViewById(R.id.title_tab);
        manage_text=(TextView)findViewById(R.id.manage_text);
        care_viewpager=(MyViewPager)findViewById(R.id.care_viewpager);
        delete_linear=(LinearLayout)findViewById(R.id.delete_linear);
        click_linear=(LinearLayout)findViewById(R.id.click_linear);
        delete_text=(TextView)findViewById(R.id.delete_text);
        all_image=(ImageView)findViewById(R.id.all_image);
    }

    @Override
    protected void action() {
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Titles are in fragment order, so tab index, pager position and the value of show all
        // refer to the same page.
        CharSequence[] titles={"商品","窝知道"};
        ArrayList<MyFragment> fragmentArrayList=new ArrayList<>();
        goodsListFragment=CareGoodsListFragment.newInstance(null);
        fragmentArrayList.add(goodsListFragment);
        woKnowFragment=WoKnowFragment.newInstance(null);
        fragmentArrayList.add(woKnowFragment);
        care_viewpager.setCanScroll(true);
        // The limit equals the page count (2), so both pages stay alive on either side and their
        // adapters keep their state while the user switches tabs.
        care_viewpager.setOffscreenPageLimit(fragmentArrayList.size());
        detailsAdapter=new DetailsAdapter(getSupportFragmentManager(),fragmentArrayList,titles);
        care_viewpager.setAdapter(detailsAdapter);
        // Tabs are built from the adapter's page titles and stay in step with swipes.
        title_tab.setupWithViewPager(care_viewpager);

        care_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // show is set first so that later clicks on manage, select-all or delete act on
                // the new page.
                show=position;
                manage_text.setText("管理");
                // The bar is animated out even if it is already hidden; the animation ends by
                // setting it to GONE again.
                BottomOut(CareListActivity.this,delete_linear);
                all_image.setImageResource(R.mipmap.house_uncheck);
                switch (position){
                    case 0:
                        if (goodsListFragment.myAdapter.getAdministration()){
                            goodsListFragment.myAdapter.setAdministration(false);
                            goodsListFragment.myAdapter.setSelectedAll(false);
                        }
                        break;
                    case 1:
                        // On the second page, the adapter is checked for null before its mode is
                        // read.
                        if (woKnowFragment.myAdapter!=null && woKnowFragment.myAdapter.getAdministration()){
                            woKnowFragment.myAdapter.setAdministration(false);
                            woKnowFragment.myAdapter.setSelectedAll(false);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        manage_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case toggles administration on the current page's adapter. Entering it sets
                // the label to its done text and slides the bar in; leaving it restores the manage
                // text and slides the bar out.
                switch (show){
                    case 0:
                        if (goodsListFragment.myAdapter.getAdministration()) {
                            manage_text.setText("管理");
                            goodsListFragment.myAdapter.setAdministration(false);
                            BottomOut(CareListActivity.this,delete_linear);
                        }else {
                            manage_text.setText("完成");
                            goodsListFragment.myAdapter.setAdministration(true);
                            BottomIn(CareListActivity.this,delete_linear);
                        }
                        break;
                    case 1:
                        if (woKnowFragment.myAdapter.getAdministration()){
                            manage_text.setText("管理");
                            woKnowFragment.myAdapter.setAdministration(false);
                            BottomOut(CareListActivity.this,delete_linear);
                        }else {
                            manage_text.setText("完成");
                            woKnowFragment.myAdapter.setAdministration(true);
                            BottomIn(CareListActivity.this,delete_linear);
                        }
                        break;
                }

            }
        });
        click_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all flips the adapter flag and swaps the icon, so the icon shows the
                // state getSelectedAll reported before the click, inverted.
                switch (show){
                    case 0:
                        if (goodsListFragment.myAdapter.getSelectedAll()){
                            goodsListFragment.myAdapter.setSelectedAll(false);
                            all_image.setImageResource(R.mipmap.house_uncheck);
                        }else {
                            goodsListFragment.myAdapter.setSelectedAll(true);
                            all_image.setImageResource(R.mipmap.house_check);
                        }
                        break;
                    case 1:
                        if (woKnowFragment.myAdapter.getSelectedAll()){
                            woKnowFragment.myAdapter.setSelectedAll(false);
                            all_image.setImageResource(R.mipmap.house_uncheck);
                        }else {
                            woKnowFragment.myAdapter.setSelectedAll(true);
                            all_image.setImageResource(R.mipmap.house_check);
                        }
                        break;
                }
            }
        });
        delete_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is handed to the current page's fragment, which decides what is
                // removed.
                switch (show){
                    case 0:
                        goodsListFragment.setDeleteCareGoods();
                        break;
                    case 1:
                        woKnowFragment.cancelFavorite();
                        break;
                }
            }
        });
    }

    /**
     * Uses the activity as the Context to load the slide-in animation. The view becomes VISIBLE
     * when the animation starts, so it is shown for the whole slide.
     */
    public void BottomIn(MyActivity activity,final View view){
        final Animation animation = AnimationUtils.loadAnimation(activity, R.transition.goods_details_bottom_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        view.startAnimation(animation);
    }

    /**
     * The view stays visible while it slides out and becomes GONE only in onAnimationEnd, so it
     * leaves the layout after the animation has played.
     */
    public void BottomOut(MyActivity activity, final View view){
        final Animation animation = AnimationUtils.loadAnimation(activity, R.transition.goods_details_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }
}

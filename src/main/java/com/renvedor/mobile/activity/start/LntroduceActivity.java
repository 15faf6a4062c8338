/*
 * Shows a full-screen, swipeable run of guide pages, one `LntroduceFragment` per drawable in
 * `image`, with a horizontal RecyclerView below it acting as the page indicator. `MyAdapter` keeps
 * one Boolean per page, and `onPageSelected` rewrites that list so only the current page is true,
 * which draws its bar 32dp wide and the others 16dp. The screen finishes itself in `onStop`, and
 * Back sends the user to the home screen rather than back into the app.
 */
package com.renvedor.mobile.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.fragment.MyFragment;
import com.renvedor.core.utils.DensityUtil;
import com.renvedor.core.utils.DetailsAdapter;
import com.renvedor.mobile.R;
import com.renvedor.mobile.fragment.start.LntroduceFragment;
import com.renvedor.mobile.utils.RulerMapping;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:新功能引导界面.
 */
public class LntroduceActivity extends MyActivity {
    public ViewPager introduce_viewpager;
    RecyclerView hint_recycler;

    /**
     * The page count comes from this array: both the fragment list and the indicator list are
     * sized by `image.length`, so adding a drawable adds a page and a bar.
     */
    public int[] image = {R.drawable.start_one, R.drawable.start_two, R.drawable.start_three};//item图片集合
    DetailsAdapter detailsAdapter;//自定义的适配器
    MyAdapter myAdapter;//自定义的适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载
        setContentView(R.layout.activity_lntroduce);
        //全屏显示，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void findId() {
        introduce_viewpager = (ViewPager) findViewById(R.id.introduce_viewpager);
        hint_recycler = (RecyclerView) findViewById(R.id.hint_recycler);
    }

    @Override
    public void action() {

        //实例化一个新功能引导界面集合
        List<MyFragment> list = new ArrayList<MyFragment>();
        for (int i = 0; i < image.length; i++) {
            Bundle bundle = new Bundle();
            // Each fragment gets its drawable id under the key "image" in its own Bundle.
            bundle.putInt("image", image[i]);
            list.add(LntroduceFragment.newInstance(bundle));
        }
        //适配器所用标题
        CharSequence[] charSequences = new CharSequence[]{
                "",
                "",
                ""
        };
        //实例化适配器
        detailsAdapter = new DetailsAdapter(getSupportFragmentManager(), list, charSequences);
        //绑定适配器
        introduce_viewpager.setAdapter(detailsAdapter);
        //设置页面滞留，默认为1
        introduce_viewpager.setOffscreenPageLimit(3);
        //设置滚动监听，调整指示器布局
        introduce_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Marks exactly one entry true. Example: selecting page 2 of 3 leaves datas as
                // [false, false, true].
                for (int i = 0; i < myAdapter.datas.size(); i++) {
                    if (i == position) {
                        myAdapter.datas.set(position, true);
                    } else {
                        myAdapter.datas.set(i, false);
                    }
                }
                // A full rebind is needed so every holder recomputes its width, not just the newly
                // selected one.
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //实例化一个横向的网格布局管理器
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        //绑定布局管理器
        hint_recycler.setLayoutManager(layoutManager);
        myAdapter = new MyAdapter();
        hint_recycler.setAdapter(myAdapter);
        // The initial state marks the first bar, matching the ViewPager's starting page 0; with
        // three images this gives [true, false, false].
        List<Boolean> datas = new ArrayList<>();
        //设置默认界面指示数据
        for (int i = 0; i < image.length; i++) {
            if (i == 0) {
                datas.add(true);
            } else {
                datas.add(false);
            }
        }
        // Until this call the adapter holds its empty default list, so the indicator shows no
        // bars.
        myAdapter.setDatas(datas);
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        /**
         * Starts empty so getItemCount returns 0 before setDatas is called.
         */
        List<Boolean> datas = new ArrayList<>();

        public void setDatas(List<Boolean> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        /**
         * Appends to the current list instead of replacing it, so the bar count grows.
         */
        public void addDatas(List<Boolean> datas) {
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with a null parent means the root layout params from the XML are not
            // applied.
            View view = LayoutInflater.from(LntroduceActivity.this).inflate(R.layout.hint_introduce, null);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder myHolder, int i) {
            // The selected state only changes the bar's width; DensityUtil converts the dp values
            // to pixels for the current screen.
            if (datas.get(i)) {
                //设置当前被选中的样式
                RulerMapping.setDynamicViewWidth(myHolder.hint_view, DensityUtil.dip2px(LntroduceActivity.this, 32.0F));
            } else {
                //设置没被选中的样式
                RulerMapping.setDynamicViewWidth(myHolder.hint_view, DensityUtil.dip2px(LntroduceActivity.this, 16.0F));
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            View hint_view;

            public MyHolder(View view) {
                super(view);
                hint_view = view.findViewById(R.id.hint_view);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the guide never stays in the back stack once another screen
        // covers it or the user goes home.
        finish();
    }

    //按返回键时回到桌面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true stops the default Back handling, so the activity is not finished here; it
        // leaves the screen, and onStop finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

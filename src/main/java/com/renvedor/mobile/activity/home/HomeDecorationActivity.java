/*
 * Shows one of three fixed sequences of bundled drawable images as a scrolling list, together with
 * a button that opens BookTextActivity. The sequence is chosen once in action(), either from the
 * "id" string in getIn() or, when getIn() is null, from the "name" query parameter of the
 * launching Uri. The scroll listener hides the button when a drag starts and brings it back once
 * scrolling stops. The two animation methods share the administer flag with that listener, so a
 * new show or hide only starts while no other one is running.
 */
package com.renvedor.mobile.activity.home;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.book.BookTextActivity;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeDecorationActivity extends MyActivity {
    RecyclerView decoration_recycler;
    MyAdapter myAdapter;
    Button book_button;
    ImageView back_image;
    /**
     * Set to false when either button animation starts and back to true when it ends, so the
     * scroll listener never starts a show while a hide is still running, or the reverse.
     */
    boolean administer = true;

    /**
     * Drawable resource ids shown in array order, one row each; chosen by id "1" or by the second
     * of the three name values, giving 17 rows.
     */
    int[] assembly = {
            R.drawable.assembly_001,
            R.drawable.assembly_002,
            R.drawable.assembly_003,
            R.drawable.assembly_004,
            R.drawable.assembly_005,
            R.drawable.assembly_006,
            R.drawable.assembly_007,
            R.drawable.assembly_008,
            R.drawable.assembly_009,
            R.drawable.assembly_010,
            R.drawable.assembly_011,
            R.drawable.assembly_012,
            R.drawable.assembly_013,
            R.drawable.assembly_014,
            R.drawable.assembly_015,
            R.drawable.assembly_016,
            R.drawable.assembly_017};

    int[] nne = {
            R.drawable.nne_001,
            R.drawable.nne_002,
            R.drawable.nne_003,
            R.drawable.nne_004,
            R.drawable.nne_005,
            R.drawable.nne_006,
            R.drawable.nne_007,
            R.drawable.nne_008,
            R.drawable.nne_009};

    int[] foe = {
            R.drawable.foe_001,
            R.drawable.foe_002,
            R.drawable.foe_003,
            R.drawable.foe_004,
            R.drawable.foe_005,
            R.drawable.foe_006,
            R.drawable.foe_007,
            R.drawable.foe_008};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_decoration);
        transparencyBar();
        setStatusBar(-1, true);
    }

    @Override
    protected void findId() {
        book_button = findViewById(R.id.book_button);
        decoration_recycler = findViewById(R.id.decoration_recycler);
        back_image = findViewById(R.id.back_image);
    }

    @Override
    protected void action() {
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        decoration_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Scrolling has stopped, so the button slides back in, but only if it is
                        // hidden and no animation is running; while a hide is still running the
                        // view is still VISIBLE, so this check does not pass.
                        if (book_button.getVisibility() == View.GONE && administer == true) {
                            GoodsDetailsBottomIn(HomeDecorationActivity.this, book_button);
                        }

                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // A drag has started, so a visible button slides out unless an animation
                        // is still under way.
                        if (book_button.getVisibility() == View.VISIBLE && administer == true) {
                            GoodsDetailsBottomOut(HomeDecorationActivity.this, book_button);
                        }

                        break;
                }
            }
        });
        // The layout manager comes from the MyLayoutManager helper, called with the arguments 1
        // and true.
        StaggeredGridLayoutManager decorationLayoutManager = new MyLayoutManager()
                .setStaggeredGridLayoutManager(1, true);
        decoration_recycler.setLayoutManager(decorationLayoutManager);
        myAdapter = new MyAdapter();
        decoration_recycler.setAdapter(myAdapter);
        book_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes "source" = 1 in the bundle that the helper hands to BookTextActivity.
                bundle.putInt("source", 1);
                setIntent(HomeDecorationActivity.this, BookTextActivity.class, bundle, 0);
            }
        });
        // When getIn() is null the list is chosen by the name query value, otherwise by its "id"
        // string; a value that matches no case leaves the adapter empty, so no rows appear.
        if (getIn() == null) {
            String name = getName();
            if (name != null) {
                switch (name) {
                    case "998zhengzhuangbao":
                        myAdapter.setDatas(nne);
                        break;
                    case "1798linbaoruzhu":
                        myAdapter.setDatas(assembly);
                        break;
                    case "518zhucaibao":
                        myAdapter.setDatas(foe);
                        break;
                }
            }
        } else {
            switch (getIn().getString("id")) {
                case "1":
                    myAdapter.setDatas(assembly);
                    break;
                case "2":
                    myAdapter.setDatas(nne);
                    break;
                case "3":
                    myAdapter.setDatas(foe);
                    break;
            }
        }

    }

    String getName() {
        String name = null;
        // getData() is null when the activity was started without a Uri, and getName() then
        // returns null.
        Uri uri = getIntent().getData();
        if (uri != null) {
            name = uri.getQueryParameter("name");
        }

        return name;
    }

    /**
     * Holds drawable resource ids boxed as Integer; each row's image is loaded from the id at that
     * position.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        ArrayList<Integer> datas = new ArrayList<>();

        class MyHolder extends RecyclerView.ViewHolder {
            ImageView home_decoration_image;

            public MyHolder(View view, int ViewType) {
                super(view);
                init(view, ViewType);
            }

            private void init(View view, int viewType) {
                // Only view type 101 looks up the image view; for any other type
                // home_decoration_image stays null.
                if (viewType == 101) {
                    home_decoration_image = view.findViewById(R.id.home_decoration_image);
                }
            }
        }

        public void setDatas(int[] datas) {

            // Empties the list before copying, so a second call replaces the rows instead of
            // adding to them; setDatas(nne) followed by setDatas(foe) leaves 8 rows, not 17.
            this.datas.removeAll(this.datas);
            for (int i = 0; i < datas.length; i++) {
                this.datas.add(datas[i]);
            }
            notifyDataSetChanged();
        }


        @Override
        public int getItemViewType(int position) {

            // The boxed Integer is compared with an int, so == compares values after unboxing; the
            // two video ids get type 120 and every other id gets 101.
            if (datas.get(position) == R.drawable.foe_video || datas.get(position) == R.drawable.assembly_video) {
                return 120;
            } else {
                return 101;
            }
        }

        @Override
        public HomeDecorationActivity.MyAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
            View view = null;
            switch (ViewType) {
                case 101:
                    // Inflated without a parent, so the root view is not attached; the
                    // RecyclerView attaches it later.
                    view = LayoutInflater.from(HomeDecorationActivity.this).inflate(R.layout.home_decoration_item, null);
                    break;
            }
            HomeDecorationActivity.MyAdapter.MyHolder holder = new HomeDecorationActivity.MyAdapter.MyHolder(view, ViewType);
            return holder;
        }

        @Override
        public void onBindViewHolder(HomeDecorationActivity.MyAdapter.MyHolder holder, int position) {
            ImageLoader.getInstance().displayImage("drawable://" + datas.get(position), holder.home_decoration_image, MyApplication.setNetworkImage(Key.OVERALL_IMAGE_WANE, R.drawable.loading), MyApplication.getAnimateFirstListener());
            if (datas.get(position) == R.drawable.assembly_video) {

            } else if (datas.get(position) == R.drawable.foe_video) {


            }
        }


        @Override
        public int getItemCount() {
            return datas.size();
        }

    }

    /**
     * Makes the view visible as soon as the slide-in starts so it can be seen while it moves, and
     * keeps administer false until the animation ends.
     */
    public void GoodsDetailsBottomIn(MyActivity activity, final View view) {
        //底部家具文字进入
        Animation animation = AnimationUtils.loadAnimation(activity, R.transition.goods_details_bottom_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
                administer = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                administer = true;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * Leaves the view visible during the slide-out and sets it to GONE only at the end; the idle
     * branch of the scroll listener checks for that GONE state before it shows the button again.
     */
    public void GoodsDetailsBottomOut(MyActivity activity, final View view) {
        //底部家具文字退出
        Animation animation = AnimationUtils.loadAnimation(activity, R.transition.goods_details_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                administer = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                administer = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }
}

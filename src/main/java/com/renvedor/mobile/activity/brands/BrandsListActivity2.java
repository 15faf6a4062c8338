/*
 * Shows brands grouped by category in a three-column grid, plus a strip of category titles and a
 * slide-in candidate panel that lists the same categories. getWebData fetches the categories and
 * flattens them into one list of Bundles: a category header has no "name", and each brand entry
 * has one. The whole list feeds MyAdapter, while the header Bundles alone feed both TitleAdapter
 * and CandidateAdapter. Scrolling the grid highlights the matching category in both strips, and
 * tapping a category scrolls the grid to its header through MyAdapter.setItemView. The fields move
 * and mIndex carry a scroll that has to finish in onScrolled, and administer blocks panel toggles
 * while a slide animation runs.
 */
package com.renvedor.mobile.activity.brands;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.utils.DensityUtil;
import com.renvedor.core.utils.ItemDivider;
import com.renvedor.core.utils.MyAnimation;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.BrandsListData;
import com.renvedor.mobile.utils.MyDialog;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 品牌列表界面
 * */
public class BrandsListActivity2 extends MyActivity {

  RecyclerView brand_recycler, title_recycler, open_recycler;
  FrameLayout open_frame, background_frame;
  ImageView open_image;

  /**
   * The three adapters share state through the activity: MyAdapter's scroll listener drives the
   * selection in the other two, and taps in those two call back into MyAdapter.setItemView.
   */
  MyAdapter myAdapter;
  TitleAdapter titleAdapter;
  CandidateAdapter candidateAdapter;
  GridLayoutManager layoutManager;

  /**
   * Set by MyAdapter.setItemView when the target header lies below the visible range; the next
   * onScrolled call clears it and finishes aligning that header to the top.
   */
  boolean move = false;
  /**
   * Adapter position of the header most recently requested through MyAdapter.setItemView; it is
   * read only when move is true.
   */
  int mIndex = 0;

  /**
   * Inflates the layout and sets a white action bar titled "品牌" whose back button finishes the
   * activity.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_brands_list_2);
    setActionBarTitle(0, R.mipmap.back_black, "品牌", null, 0,
        0, R.color.white, true);
    getActionBarBack(this).setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View view) {
        finish();
      }
    });
  }

  @Override protected void findId() {
    brand_recycler = (RecyclerView) findViewById(R.id.brand_recycler);
    title_recycler = (RecyclerView) findViewById(R.id.title_recycler);
    open_recycler = (RecyclerView) findViewById(R.id.open_recycler);

    open_frame = (FrameLayout) findViewById(R.id.open_frame);
    open_image = (ImageView) findViewById(R.id.open_image);
    background_frame = (FrameLayout) findViewById(R.id.background_frame);
  }

  /**
   * Builds the grid, both category strips and the panel listeners, then starts the fetch, so all
   * three adapters exist before any response fills them.
   */
  @Override protected void action() {
    /*----------------------------------品牌列表适配器属性---------------------------------*/
    layoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);

    /*---------------设置GridLayoutManager在列表中的占用列数（标题：3列，内容：1列）-------------*/
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      // Header rows take the full span and brand rows one column, so with span count 3 the list
      // [A, a1, a2, B] lays out as A / a1 a2 / B; myAdapter is read lazily, so it is assigned
      // before any layout pass needs it.
      @Override public int getSpanSize(int position) {
        return myAdapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
      }
    });
    brand_recycler.setLayoutManager(layoutManager);

    /*-------------------------添加图片之间间距-----------------------*/
    brand_recycler.addItemDecoration(
        new ItemDivider().setDividerWidth(DensityUtil.dip2px(this, 8.f))
            .setDividerColor(ContextCompat.getColor(this, R.color.white))
            .setMode(3));
    /*-----------------------------------------------------------------------------------*/

    myAdapter = new MyAdapter();
    brand_recycler.setAdapter(myAdapter);

    brand_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

      }

      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The highlight follows the first visible adapter position, so it changes only when a
        // header row reaches the top; brand rows leave the previous selection in place.
        int mPosition = layoutManager.findFirstVisibleItemPosition();
        String result = myAdapter.bundles.get(mPosition).getString("name");
        if (result == null) {
          for (int i = 0; i < titleAdapter.bundles.size(); i++) {
            // Header Bundles are the same objects that fill titleAdapter, so equal cateName values
            // give the title index; that index is also used for candidateAdapter, which holds the
            // identical list.
            if (myAdapter.bundles.get(mPosition)
                .getString("cateName")
                .equals(titleAdapter.bundles.get(i).getString("cateName"))) {
              titleAdapter.setItemView(i);
              candidateAdapter.setItemView(i);
            }
          }
        }

        // This is the second half of a jump to a header below the screen: scrollToPosition only
        // brought it into view. For example, with mIndex 40 and first visible 30, n is 10, and
        // scrolling by child 10's top puts that header at the top edge.
        if (move) {
          move = false;
          int n = mIndex - layoutManager.findFirstVisibleItemPosition();
          // Skips the alignment when the header is not among the attached children, so getChildAt
          // never receives an out-of-range index.
          if (0 <= n && n < brand_recycler.getChildCount()) {
            int top = brand_recycler.getChildAt(n).getTop();
            brand_recycler.scrollBy(0, top);
          }
        }
      }
    });

    /*----------------------------------顶部Title适配器属性---------------------------------*/
    title_recycler.setLayoutManager((new MyLayoutManager())
        .setStaggeredGridLayoutManager(1, false));

    // Created before any scroll can occur, because onScrolled calls titleAdapter and
    // candidateAdapter directly.
    titleAdapter = new TitleAdapter();
    title_recycler.setAdapter(titleAdapter);

    /*----------------------------------开启对话框适配器属性---------------------------------*/
    open_recycler.setLayoutManager((new MyLayoutManager())
        .setStaggeredGridLayoutManager(4, true));

    candidateAdapter = new CandidateAdapter();
    open_recycler.setAdapter(candidateAdapter);

    getWebData();

    /*------------------------------商品列表备选区动画------------------------------*/
    open_frame.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A visible background means the panel is open, so the tap closes it and turns the arrow
        // back; while administer is false an animation is running and the tap is ignored.
        if (background_frame.getVisibility() == View.VISIBLE && administer) {
          BrandBottomOut(BrandsListActivity2.this);
          ObjectAnimator.ofFloat(open_image,"rotation", 180, 0).start();
        } else if (administer){
          BrandBottomIn(BrandsListActivity2.this);
          ObjectAnimator.ofFloat(open_image,"rotation", 0, 180).start();
        }
      }
    });

    // Tapping the dimmed background only closes the panel and never opens it.
    background_frame.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (background_frame.getVisibility() == View.VISIBLE && administer) {
          BrandBottomOut(BrandsListActivity2.this);
          ObjectAnimator.ofFloat(open_image,"rotation", 180, 0).start();
        }
      }
    });
  }

  /**
   * 商品列表备选去动画
   */
  boolean administer = true;
  /**
   * Fades out the background and slides open_recycler out. administer is false from animation
   * start to end, so clicks during the slide are dropped.
   */
  public void BrandBottomOut(MyActivity activity) {
    MyAnimation.FadeOut(BrandsListActivity2.this, background_frame);

    Animation brands_bottom_out = AnimationUtils.loadAnimation(activity, R.transition.brands_bottom_out);
    brands_bottom_out.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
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
    open_recycler.startAnimation(brands_bottom_out);
  }

  /**
   * Mirror of BrandBottomOut: fades the background in and slides the panel in, using the same
   * administer lock.
   */
  public void BrandBottomIn(MyActivity activity) {
    MyAnimation.FadeIn(BrandsListActivity2.this, background_frame);

    Animation brands_bottom_in = AnimationUtils.loadAnimation(activity, R.transition.brands_bottom_in);
    brands_bottom_in.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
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
    open_recycler.startAnimation(brands_bottom_in);
  }

  /**
   * 获取网络数据
   * */
  private void getWebData(){
    new MyService(this, Request.Method.GET, Url.getServiceUrl() + "brand/topic",
        null,null, true, "正在加载中..."){
      @Override public void onStart(String cacheData) {
      }

      @Override public void onSuccess(String response, int code) {
        // Parses the response body into a result wrapping a list of categories, each holding its
        // own brand list.
        HTTPResult<ArrayList<BrandsListData>> result = MyApplication.getMyGson().fromJson(response, new TypeToken<HTTPResult<ArrayList<BrandsListData>>>() {
        }.getType());


        ArrayList<Bundle> bundles = new ArrayList<>();
        ArrayList<Bundle> title_bundles = new ArrayList<>();

        // Flattening example: category A with brands a1 and a2 and category B with b1 give bundles
        // [A, a1, a2, B, b1] and title_bundles [A, B]. Headers carry cateId and cateName but no
        // name, and a missing name is how every adapter tells them apart.
        for (int i = 0; i < result.getData().size(); i++) {
          String title_present_data = result.getData().get(i).getCateName();
          Bundle bundle = new Bundle();
          int cateId = result.getData().get(i).getCateId();
          bundle.putInt("cateId", cateId);
          bundle.putString("cateName", title_present_data);
          bundles.add(bundle);
          // The same Bundle instance goes into both lists, which lets onScrolled match a header to
          // its title index by cateName.
          title_bundles.add(bundle);

          for (int j = 0; j < result.getData().get(i).getBrand().size(); j++) {
            BrandsListData.Brand mBrand_set = result.getData().get(i).getBrand().get(j);
            Bundle bun = new Bundle();
            // A brand's cateName comes from the brand record itself, not from the enclosing
            // category.
            bun.putString("cateName", mBrand_set.getCateName());
            bun.putInt("id", mBrand_set.getId());
            bun.putString("name", mBrand_set.getName());
            bun.putString("logo", mBrand_set.getLogo());
            bundles.add(bun);
          }
        }

        myAdapter.setDatas(bundles);

        titleAdapter.setDatas(title_bundles);

        // Both strips receive the same list instance, so their positions line up one to one.
        candidateAdapter.setDatas(title_bundles);

      }

      // On failure this shows the no-network dialog; tapping it dismisses the dialog and repeats
      // the whole request.
      @Override public void onFailure(Throwable error, String cacheData) {
        MyDialog.NoNetwork(BrandsListActivity2.this, R.mipmap.no_network,
            "您的网络断开了哦,快刷新一下吧!").setOnClickListener(
            new View.OnClickListener() {
              @Override public void onClick(View view) {
                MyDialog.CancelNoNetwork();
                getWebData();
              }
            });
      }

      @Override public void onHeaders(NetworkResponse headers) {

      }
    };
  }

  /**
   * 主页面布局适配器
   * */
  class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
    ArrayList<Bundle> bundles = new ArrayList<>();
    /**
     * Replaces the list reference without copying it and redraws every row.
     */
    void setDatas(ArrayList<Bundle> datas) {
      bundles = datas;
      notifyDataSetChanged();
    }

    /**
     * Scans for the header whose cateName equals title and chooses a scroll by where it sits. With
     * first visible 10 and last 20: i=5 uses scrollToPosition; i=15 scrolls by the top of child 5;
     * i=30 uses scrollToPosition and sets move so that onScrolled can align it.
     */
    void setItemView(String title) {
      for (int i = 0; i < bundles.size(); i++) {
        String result = bundles.get(i).getString("name");
        if (result == null && bundles.get(i).getString("cateName").equals(title)) {
          mIndex = i;
          int firstItem =
              layoutManager.findFirstVisibleItemPosition();
          int lastItem =
              layoutManager.findLastVisibleItemPosition();
          // The target is at or above the first visible row, so scrolling to its position is
          // enough.
          if (i <= firstItem) {
            brand_recycler.scrollToPosition(i);
          } else if (i <= lastItem) {
            // The target is already on screen, and its child index is its offset from the first
            // visible position; scrolling by its top brings it to the top edge.
            int top = brand_recycler.getChildAt(i - firstItem).getTop();
            brand_recycler.scrollBy(0, top);
          } else {
            // The target is below the screen, so scrollToPosition only brings it into view at the
            // bottom; move defers the final alignment to onScrolled.
            brand_recycler.scrollToPosition(i);
            move = true;
          }
        }
      }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = null;
      // viewType comes from getItemViewType, so it is one of the two constants below, and each
      // chooses its own row layout.
      switch (viewType) {
        case TYPE_TITLE:
          view = LayoutInflater.from(BrandsListActivity2.this).inflate(R.layout.brand_head_item_2, null);
          break;

        case TYPE_BRAND:
          view = LayoutInflater.from(BrandsListActivity2.this).inflate(R.layout.brand_item_2, null);
          break;

      }
      return new MyHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
      // Header rows only set the category text, while brand rows load the logo and open the detail
      // screen.
      String result = bundles.get(position).getString("name");
      if (result == null) {
        String title_present = bundles.get(position).getString("cateName");
        holder.title_text.setText(title_present);
      } else {
        RulerMapping.RenveDorImageUrl(bundles.get(position).getString("logo"), holder.brand_image, 0);
        holder.click_frame.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Opens BrandDetailsActivity with the brand's whole Bundle (cateName, id, name, logo).
            setIntent(BrandsListActivity2.this, BrandDetailsActivity.class,  bundles.get(position), 0);
          }
        });
      }
    }

    @Override
    public int getItemCount() {
      return bundles.size();
    }


    class MyHolder extends RecyclerView.ViewHolder{

      FrameLayout click_frame;
      ImageView brand_image;

      TextView title_text;

      public MyHolder(View itemView, int type) {
        super(itemView);
        init(itemView, type);
      }
      /**
       * Looks up only the views that exist in the layout for this type, leaving the fields of the
       * other type null, so onBindViewHolder must touch only the fields that match the row type.
       */
      private void init(View view, int type) {

        switch (type) {

          case TYPE_TITLE:

            title_text = (TextView) view.findViewById(R.id.title_text);

            break;

          case TYPE_BRAND:

            click_frame = (FrameLayout) view.findViewById(R.id.click_frame);

            brand_image = (ImageView) view.findViewById(R.id.brand_image);


            break;

        }
      }
    }

    /**
     * 区分标题与内容
     * */
    public boolean isHeader(int position) {
      // The same rule as getItemViewType and the span lookup: a Bundle without "name" is a
      // category header.
      String result = bundles.get(position).getString("name");
      return result == null;
    }

      /*---------------------------------设置View类型---------------------------------*/
    static final int TYPE_TITLE = 0x228;
    static final int TYPE_BRAND = 0x296;
    /**
     * The view type depends only on whether a "name" is present, and it matches isHeader.
     */
    @Override public int getItemViewType(int position) {
      String result = bundles.get(position).getString("name");
      if (result == null) {
        return TYPE_TITLE;
      } else {
        return TYPE_BRAND;
      }
    }
  }
  /**
   * 顶部标题适配器
   * */
  class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.MyHolder> {

    ArrayList<Bundle> bundles = new ArrayList<>();
    ArrayList<Boolean> booleans = new ArrayList<>();

    /**
     * Rebuilds one selection flag per category and selects the first by default; an empty list
     * selects nothing.
     */
    void setDatas(ArrayList<Bundle> datas) {
      bundles = datas;
      booleans.removeAll(booleans);
      for (int i = 0; i < bundles.size(); i++) {
        booleans.add(false);
      }

      if (!booleans.isEmpty()) {
        booleans.set(0, true);
      }
      notifyDataSetChanged();
    }

    /**
     * Marks exactly one index as selected (none if itemView is out of range), then scrolls the
     * title strip to show it.
     */
    void setItemView(int itemView) {
      for (int i = 0; i < booleans.size(); i++) {
        if (i == itemView) {
          booleans.set(i, true);
        } else {
          booleans.set(i, false);
        }
      }
      notifyDataSetChanged();

      title_recycler.smoothScrollToPosition(itemView);
    }

    @Override
    public TitleAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      return new TitleAdapter.MyHolder(LayoutInflater.from(BrandsListActivity2.this).inflate(R.layout.brand_title_item_2, null));
    }

    @Override
    public void onBindViewHolder(final TitleAdapter.MyHolder holder, final int position) {
      String title_present = bundles.get(position).getString("cateName");
      holder.title_text.setText(title_present);

      // one_view is shown only on the first title.
      if (position == 0) {
        holder.one_view.setVisibility(View.VISIBLE);
      } else {
        holder.one_view.setVisibility(View.GONE);
      }


      // A selected title gets black text and a visible underline. Others use gray text with the
      // underline INVISIBLE rather than GONE, so every title keeps the same height.
      if (booleans.get(position)) {
        holder.title_text.setTextColor(ContextCompat.
            getColor(BrandsListActivity2.this, R.color.text_black));
        holder.bottom_view.setVisibility(View.VISIBLE);
      } else {
        holder.title_text.setTextColor(ContextCompat.
            getColor(BrandsListActivity2.this, R.color.text_gray));
        holder.bottom_view.setVisibility(View.INVISIBLE);
      }

      holder.click_linear.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Jumps the grid to this category; the highlight is not set here but follows from the
          // grid's onScrolled once it moves.
          myAdapter.setItemView(bundles.get(position).getString("cateName"));
        }
      });
    }

    @Override
    public int getItemCount() {
      return bundles.size();
    }

    class MyHolder extends RecyclerView.ViewHolder{

      TextView title_text;
      View one_view, bottom_view;
      LinearLayout click_linear;

      public MyHolder(View itemView) {
        super(itemView);
        title_text = (TextView) itemView.findViewById(R.id.title_text);
        one_view = itemView.findViewById(R.id.one_view);
        bottom_view = itemView.findViewById(R.id.bottom_view);
        click_linear = (LinearLayout) itemView.findViewById(R.id.click_linear);

      }

    }
  }

  /**
   * 开启对话框适配器
   * */
  class CandidateAdapter extends RecyclerView.Adapter<CandidateAdapter.MyHolder> {
    ArrayList<Bundle> bundles = new ArrayList<>();
    ArrayList<Boolean> booleans = new ArrayList<>();

    /**
     * Same flag setup as TitleAdapter, so both strips start with the first category selected.
     */
    void setDatas(ArrayList<Bundle> datas) {
      bundles = datas;
      booleans.removeAll(booleans);
      for (int i = 0; i < bundles.size(); i++) {
        booleans.add(false);
      }
      if (!booleans.isEmpty()) {
        booleans.set(0, true);
      }
      notifyDataSetChanged();
    }

    /**
     * Updates only the highlight; unlike TitleAdapter it does not scroll its own list.
     */
    void setItemView(int itemView) {
      for (int i = 0; i < booleans.size(); i++) {
        if (i == itemView) {
          booleans.set(i, true);
        } else {
          booleans.set(i, false);
        }
      }
      notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new MyHolder(LayoutInflater.from(BrandsListActivity2.this)
          .inflate(R.layout.brand_candidate_item_2, null));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
      String title_present = bundles.get(position).getString("cateName");
      holder.title_text.setText(title_present);

      // The selected category shows white text on the yellow frame, and the rest show gray text on
      // the gray frame.
      if (booleans.get(position)) {
        holder.title_text.setTextColor(ContextCompat.
            getColor(BrandsListActivity2.this, R.color.white));
        holder.click_frame.setBackgroundResource(R.drawable.yellow_frame_login);
      } else {
        holder.title_text.setTextColor(ContextCompat.
            getColor(BrandsListActivity2.this, R.color.gray_text));
        holder.click_frame.setBackgroundResource(R.drawable.gray_frame);
      }

      holder.click_frame.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Jumps the grid to the tapped category, then closes the panel and turns the arrow back,
          // as the open_frame close path does.
          myAdapter.setItemView(bundles.get(position).getString("cateName"));
          BrandBottomOut(BrandsListActivity2.this);
          ObjectAnimator.ofFloat(open_image,"rotation", 180, 0).start();
        }
      });

    }

    @Override
    public int getItemCount() {
      return bundles.size();
    }

    class MyHolder extends RecyclerView.ViewHolder{

      FrameLayout click_frame;
      TextView title_text;

      public MyHolder(View itemView) {
        super(itemView);
        click_frame = (FrameLayout) itemView.findViewById(R.id.click_frame);
        title_text = (TextView) itemView.findViewById(R.id.title_text);

      }
    }
  }


}

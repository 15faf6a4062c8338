/*
 * Shows a paged list of room-styling entries from the server, filtered by two drop-down choices,
 * one for room (sent as scope) and one for style, picked from a shared popup grid. Every load goes
 * through mHandler: message 1 fetches the filter options, 2 resets to page 1 and reloads, and 0
 * moves to the next page. loadData turns each response into Bundles for MyAdapter and always ends
 * the list with a null entry that renders as the loading footer. MyPopAdapter writes the picked id
 * into scope or style and sends message 2, so any filter change restarts paging. The fields page,
 * pageCount and fail are shared between the response callbacks and the footer binding.
 */
package com.renvedor.mobile.activity.home;

import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.utils.OnLoadMoreListener;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.IDNameImage;
import com.renvedor.mobile.service.mydata.WoCListData;
import com.renvedor.mobile.service.mydata.data;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.views.LoadingStateView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//窝搭配
public class WoCollocationActivity extends MyActivity {
    /**
     * Values for mWindowState, which tells the one shared popup which filter it is showing; the
     * grid contents and the arrow turned back on dismiss both depend on it.
     */
    private static final int ROOM_WINDOW = 0;
    private static final int STYLE_WINDOW = 1;
    private View mRoom;
    private View mStyle;
    private TextView mRoomText;
    private TextView mStyleText;
    private ImageView mRoomArrow;
    private ImageView mStyleArrow;
    private RecyclerView mRecyclerView;
    private MyAdapter mMyAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadingStateView mLoadingStateView;
    /**
     * An empty string means no filter. Otherwise the field holds the chosen option's id as decimal
     * text, sent as a query parameter by loadData.
     */
    private String style = "";
    private String scope = "";
    /**
     * One-based page sent with each request. Load-more raises it before asking, a failed load-more
     * lowers it again, and a successful later page takes the server's current page.
     */
    private int page = 1;
    private int per_page = 20;
    /**
     * Total pages from the last successful response's _meta, read when the footer is bound.
     */
    private int pageCount;
    /**
     * Set by the failure callback and cleared by the success callback, then passed to the footer
     * binding.
     */
    private boolean fail = false;
    private int mWindowState = 0;
    /**
     * Track which way each arrow points; every rotation flips the flag, so an open followed by a
     * dismiss leaves it back at false.
     */
    private boolean isRoomOpen = false;
    private boolean isStyleOpen = false;
    private ArrayList<IDNameImage> mRoomDatas;//空间数据
    private ArrayList<IDNameImage> mStyleDatas;//风格数据
    /**
     * "不限" (no limit) entry put at index 0 of both option lists; MyPopAdapter checks for its id to
     * clear the filter instead of setting one.
     */
    private IDNameImage noData;//不限定义
    private PopupWindow mPopWindow;
    private View mPopContentView;
    /**
     * Runs every load on the main thread, where the callbacks later touch views and adapter state.
     * Load-more and reload wait one second before the request; the filter-option fetch runs at
     * once.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The page is raised only when the delayed request really starts, so
                            // onFailure can undo it with page-- and the next attempt asks for the
                            // same page.
                            page++;
                            loadData();
                        }
                    }, 1000);
                    break;
                case 1:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadScreenData();
                        }
                    }, 0);
                    break;
                case 2:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Going back to page 1 sends onSuccess down its setDatas branch, which
                            // replaces the whole list instead of appending.
                            page = 1;
                            loadData();
                        }
                    }, 1000);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo_collocation);
        setActionBarTitle(1, R.mipmap.back_black, "窝搭配", null, 0, 0, R.color.white, true);
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void findId() {
        mRoom = findViewById(R.id.woc_room_layout);
        mStyle = findViewById(R.id.woc_style_layout);
        mRoomText = (TextView) findViewById(R.id.woc_room_text);
        mStyleText = (TextView) findViewById(R.id.woc_style_text);
        mRoomArrow = (ImageView) findViewById(R.id.woc_room_arrow);
        mStyleArrow = (ImageView) findViewById(R.id.woc_style_arrow);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_lay);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mLoadingStateView = (LoadingStateView) findViewById(R.id.load_view);
        //初始化弹窗内容
        mPopContentView = LayoutInflater.from(this).inflate(R.layout.commodity_popupwindow, null);
        //初始化弹窗
        mPopWindow = new PopupWindow(mPopContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    @Override
    protected void action() {
        // Both lists stay empty until loadScreenData succeeds; until then a popup shows an empty
        // grid.
        mRoomDatas = new ArrayList<>();
        mStyleDatas = new ArrayList<>();
        //不限
        noData = new IDNameImage();
        noData.setName("不限");
        noData.setId(10086);

        // Filter options are requested before the first list load so the popup has content soon
        // after opening.
        Message mMessage = new Message();
        mMessage.what = 1;
        mHandler.sendMessage(mMessage);

        mRecyclerView.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, true));

        mMyAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mMyAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Message mMessage = new Message();
                mMessage.what = 2;
                mHandler.sendMessage(mMessage);
            }
        });
        // Retry from the error view: shows the spinner, resets the load view, refetches the filter
        // options and reloads page 1 (what 2, sent as an empty message).
        mLoadingStateView.setMyOnRefreshListener(new LoadingStateView.MyOnRefreshListener() {
            @Override
            public void myOnRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                mLoadingStateView.setViewState();
                Message mMessage = new Message();
                mMessage.what = 1;
                mHandler.sendMessage(mMessage);
                mHandler.sendEmptyMessage(2);
            }
        });
        // Called through the footer binding; message 0 fetches the next page after the handler's
        // delay.
        mMyAdapter.addOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                Message mMessage = new Message();
                mMessage.what = 0;
                mHandler.sendMessage(mMessage);
            }
        });
        // First list load: the spinner is shown now and cleared by either response callback.
        mSwipeRefreshLayout.setRefreshing(true);
        Message message = new Message();
        message.what = 2;
        mHandler.sendMessage(message);

        mRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mWindowState must be set before showPopupWindow, which picks the option list
                // from it; the dismiss listener later reads it to know which arrow to turn back.
                mWindowState = ROOM_WINDOW;
                showPopupWindow();
                rotationRoomArrow();
            }
        });
        mStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindowState = STYLE_WINDOW;
                showPopupWindow();
                rotationStyleArrow();
            }
        });

        // An item click also calls dismiss, so every way of closing the popup passes here and the
        // arrow opened in the click handler turns back.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mWindowState == ROOM_WINDOW) {
                    rotationRoomArrow();
                } else {
                    rotationStyleArrow();
                }
            }
        });
    }

    /*显示Popwindow*/
    private void showPopupWindow() {
        // A new four-column adapter is made on each open; it gets the live option list itself, not
        // a copy.
        mPopWindow.setContentView(mPopContentView);
        RecyclerView mPopupWindow_recyc = (RecyclerView) mPopContentView.findViewById(R.id.commodity_popupwindow_recyc);
        View mPopupWindow_out = mPopContentView.findViewById(R.id.commodity_popupwindow_out);
        mPopupWindow_recyc.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        MyPopAdapter mWindowAdapter = new MyPopAdapter(this);
        mPopupWindow_recyc.setAdapter(mWindowAdapter);
        if (mWindowState == ROOM_WINDOW) {
            // With no options loaded the adapter keeps its own empty list, so the grid opens blank
            // rather than failing.
            if (mRoomDatas.size() != 0) {
                mWindowAdapter.setDatas(mRoomDatas);
            }
        } else {
            if (mStyleDatas.size() != 0) {
                mWindowAdapter.setDatas(mStyleDatas);
            }
        }
        // A background drawable is set each time the popup is shown; the popup was built
        // focusable, so touches outside it also close it.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Both filters anchor under mRoom, so the popup drops to the same place whichever button
        // opened it.
        mPopWindow.showAsDropDown(mRoom);
        mPopupWindow_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
    }

    /*上下交换箭头*/
    private void rotationRoomArrow() {
        // Turns 0 to 180 degrees when opening and 180 to 0 when closing, chosen from the flag
        // before it flips.
        if (isRoomOpen) {
            ObjectAnimator.ofFloat(mRoomArrow, "rotation", 180, 0).start();
        } else {
            ObjectAnimator.ofFloat(mRoomArrow, "rotation", 0, 180).start();
        }
        isRoomOpen = !isRoomOpen;
    }

    private void rotationStyleArrow() {
        if (isStyleOpen) {
            ObjectAnimator.ofFloat(mStyleArrow, "rotation", 180, 0).start();
        } else {
            ObjectAnimator.ofFloat(mStyleArrow, "rotation", 0, 180).start();
        }
        isStyleOpen = !isStyleOpen;
    }

    /**
     * Sends a GET with scope, style, page and per-page (hyphenated key, value from per_page); the
     * callbacks below decide between replacing and appending.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("scope", scope);
        params.put("style", style);
        params.put("page", page + "");
        params.put("per-page", per_page + "");
        new MyService(this, Request.Method.GET, Url.getServiceUrl() + Url.match, params, null, false, null) {
            @Override
            public void onSuccess(String response, int statusCode) {
                // State is cleared first so the footer binding that runs after the adapter is
                // notified sees a success.
                fail = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mRecyclerView.setVisibility(View.VISIBLE);
                mLoadingStateView.setViewState();
                HTTPResult<data<WoCListData>> mHttpResult = MyApplication.getMyGson().fromJson(response, new TypeToken<HTTPResult<data<WoCListData>>>() {
                }.getType());
                // pageCount is updated before any adapter notification, so the new footer is bound
                // against the new total.
                pageCount = mHttpResult.getData().get_meta().getPageCount();
                ArrayList<Bundle> mBundles = new ArrayList<>();
                // Each item becomes a Bundle with title, img, url and a combined "style" line used
                // by the item view.
                for (int i = 0; i < mHttpResult.getData().getItems().size(); i++) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("title", mHttpResult.getData().getItems().get(i).getTitle());
                    mBundle.putString("img", mHttpResult.getData().getItems().get(i).getImg());
                    mBundle.putString("url", mHttpResult.getData().getItems().get(i).getUrl());

                    //把空间和风格添加到一个集合，然后拼接
                    ArrayList<String> mTitles = new ArrayList<>();
                    // Scope names come first, then style names.
                    for (int s = 0; s < mHttpResult.getData().getItems().get(i).getScope().size(); s++) {
                        mTitles.add(mHttpResult.getData().getItems().get(i).getScope().get(s).getName());
                    }
                    for (int t = 0; t < mHttpResult.getData().getItems().get(i).getStyle().size(); t++) {
                        mTitles.add(mHttpResult.getData().getItems().get(i).getStyle().get(t).getName());
                    }

                    //把标题的数据拼接
                    String titles = "";
                    // Joins the names with " | ": scope names [A] and style names [B, C] give "A |
                    // B | C"; an item with no names gets an empty string.
                    for (int j = 0; j < mTitles.size(); j++) {
                        if (j == 0) {
                            titles = mTitles.get(j);
                        } else {
                            titles = titles + " | " + mTitles.get(j);
                        }
                    }
                    mBundle.putString("style", titles);
                    mBundles.add(mBundle);
                }
                //加载更多的时候，加载完成后，要删除加载更多的布局
                mBundles.add(null);
                // For later pages, the old footer (last entry) is removed and the new items plus
                // their own trailing null are appended, so exactly one footer stays at the end.
                // With 20 items and a footer, removal leaves size 20, which is the removed index
                // reported.
                if (page > 1) {
                    mMyAdapter.bundles.remove(mMyAdapter.bundles.size() - 1);
                    mMyAdapter.notifyItemRemoved(mMyAdapter.bundles.size());
                    page = mHttpResult.getData().get_meta().getCurrentPage();
                    mMyAdapter.addDatas(mBundles);
                } else {
                    // Page 1 replaces the list; mBundles itself becomes the adapter's backing
                    // list.
                    mMyAdapter.setDatas(mBundles);

                    // Size 1 means the footer alone, so no items came back: the list is hidden and
                    // the load view is switched to its state 6.
                    if (mBundles.size() == 1) {
                        mRecyclerView.setVisibility(View.GONE);
                        mLoadingStateView.setLoadState();
                        mLoadingStateView.setLoadState(6);
                    } else {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mLoadingStateView.setViewState();
                    }
                }
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onStart(String cacheData) {
            }

            // fail is read by the footer binding so a failed load-more stops asking for more. If
            // only a footer was left it is removed; a longer list's own footer is then bound again
            // to show the failure, or a footer is set alone with the error state when the list is
            // empty. A failed load-more puts page back, so the next one asks for the same page.
            @Override
            public void onFailure(Throwable error, String cacheData) {
                fail = true;
                mSwipeRefreshLayout.setRefreshing(false);
                if (page > 1) page--;
                //如果加载数据时失败了
                //没有数据则清理加载更多
                if (mMyAdapter != null) {
                    if (mMyAdapter.bundles.size() == 1) {
                        mMyAdapter.bundles.remove(mMyAdapter.bundles.size() - 1);
                    }
                }
                ArrayList<Bundle> mbundles = new ArrayList<>();
                mbundles.add(null);
                //加载更多失败的时候就不执行加载更多
                if (mMyAdapter.bundles.size() > 0) {
                    mMyAdapter.notifyItemChanged(mMyAdapter.bundles.size() - 1);
                } else {
                    mMyAdapter.setDatas(mbundles);
                    mLoadingStateView.setLoadState();
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Fires two independent GETs, one for style and one for room options. Each success replaces
     * its own list and puts noData at index 0; a failure leaves the previous list in place. Since
     * each callback writes its own field, their completion order does not matter.
     */
    private void loadScreenData() {
        new MyService(this, Request.Method.GET, Url.getServiceUrl() + Url.style, null, null, false, null) {
            @Override
            public void onSuccess(String response, int statusCode) {
                HTTPResult<ArrayList<IDNameImage>> mHttpResult = MyApplication.getMyGson().fromJson(response, new TypeToken<HTTPResult<ArrayList<IDNameImage>>>() {
                }.getType());
                // The field now points at a new list, so a popup adapter made earlier still holds
                // the old one until the popup is opened again.
                mStyleDatas = mHttpResult.getData();
                mStyleDatas.add(0, noData);
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onStart(String cacheData) {
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
            }
        };

        new MyService(this, Request.Method.GET, Url.getServiceUrl() + Url.room, null, null, false, null) {
            @Override
            public void onSuccess(String response, int statusCode) {
                HTTPResult<ArrayList<IDNameImage>> mHttpResult = MyApplication.getMyGson().fromJson(response, new TypeToken<HTTPResult<ArrayList<IDNameImage>>>() {
                }.getType());
                mRoomDatas = mHttpResult.getData();
                mRoomDatas.add(0, noData);
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onStart(String cacheData) {
            }

            @Override
            public void onFailure(Throwable error, String cacheData) {
            }
        };
    }

    /**
     * List adapter where a null Bundle marks the loading footer: getItemViewType returns 110 for
     * null and 662 for an item, and the holder looks up views by that type.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        /**
         * Replaced, not copied, by setDatas, so loadData's later add and remove calls act on the
         * list it handed over.
         */
        ArrayList<Bundle> bundles = new ArrayList<>();
        OnLoadMoreListener onLoadMoreListener;
        MyHolder holder;

        /*构造数据*/
        public void setDatas(ArrayList<Bundle> bundles) {
            // Empties the previous list, then adopts the caller's list as the new backing list and
            // redraws everything.
            this.bundles.removeAll(this.bundles);
            this.bundles = bundles;
            notifyDataSetChanged();
        }

        /**
         * Appends one entry at a time and reports each insert at its new last index, which the
         * removal in loadData relies on to keep positions consistent.
         */
        void addDatas(ArrayList<Bundle> bundles) {
            for (Bundle result : bundles) {
                this.bundles.add(result);
                this.notifyItemInserted(this.bundles.size() - 1);
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = null;
            switch (viewType) {
                case 110:
                    mView = LayoutInflater.from(WoCollocationActivity.this).inflate(R.layout.loadding, null);
                    break;
                case 662:
                    mView = LayoutInflater.from(WoCollocationActivity.this).inflate(R.layout.woc_list_item, null);
                    break;
            }

            // The view type goes to the holder, which fetches only the views of that layout; the
            // other view fields stay null, so binding must branch the same way.
            return new MyHolder(mView, viewType);
        }

        /*上滑加载*/
        public void addOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        @Override
        public int getItemViewType(int position) {
            // Any null entry, not only the last, is drawn as a footer.
            if (bundles.get(position) == null) {
                return 110;
            }
            return 662;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            this.holder = holder;
            if (bundles.get(position) == null) {
                // The footer hands the current paging state, the load-more listener and fail to
                // RulerMapping, which decides from them what the footer shows and does.
                RulerMapping.RequestSuccessHint(pageCount, page, onLoadMoreListener, holder.loading_text, fail);
            } else {
                RulerMapping.RenveDorImageUrl(bundles.get(position).getString("img"), holder.itemIcon, 0);
                holder.itemTitle.setText(bundles.get(position).getString("title"));
                holder.itemStyle.setText(bundles.get(position).getString("style"));

                // The tap reads the entry at the position captured when bound and opens Web with
                // its url and title under the keys URL and TITLE.
                holder.itemIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("URL", bundles.get(position).getString("url"));
                        mBundle.putString("TITLE", bundles.get(position).getString("title"));
                        WoCollocationActivity.this.setIntent(WoCollocationActivity.this, Web.class, mBundle, 0);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return bundles.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            ImageView itemIcon;
            TextView itemTitle;
            TextView itemStyle;
            TextView loading_text;

            public MyHolder(View itemView, int ViewType) {
                super(itemView);
                init(itemView, ViewType);
            }

            /**
             * Same type codes as getItemViewType: 110 reads only the footer label, 662 only the
             * item's icon, title and style views.
             */
            private void init(View itemView, int ViewType) {
                switch (ViewType) {
                    case 110:
                        loading_text = (TextView) itemView.findViewById(R.id.loadding_text);
                        break;
                    case 662:
                        itemIcon = (ImageView) itemView.findViewById(R.id.woc_item_icon);
                        itemTitle = (TextView) itemView.findViewById(R.id.woc_item_title);
                        itemStyle = (TextView) itemView.findViewById(R.id.woc_item_style);
                        break;
                }
            }
        }
    }

    /**
     * Option grid in the popup: a tap closes the popup, stores the picked id in scope or style
     * depending on mWindowState, updates the button label and reloads page 1.
     */
    private class MyPopAdapter extends RecyclerView.Adapter<MyPopAdapter.MyHolder> {
        public List<IDNameImage> datas;
        MyActivity activity;

        MyPopAdapter(MyActivity activity) {
            this.activity = activity;
            datas = new ArrayList<>();
        }

        public void setDatas(List<IDNameImage> datas) {
            // Keeps the given list itself, so it shows whatever the activity's option list held
            // when the popup opened.
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.wo_filtrate_item, null);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            holder.itemBtn.setText(datas.get(position).getName());
            holder.itemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.dismiss();
                    if (mWindowState == ROOM_WINDOW) {
                        // The noData id clears the filter and restores the default "空间" label; any
                        // other id becomes the scope value, e.g. id 12 becomes "12".
                        if (datas.get(position).getId() != 10086) {
                            scope = "" + datas.get(position).getId();
                            mRoomText.setText(datas.get(position).getName());
                        } else {
                            scope = "";
                            mRoomText.setText("空间");
                        }
                        // The spinner shows at once, while message 2 restarts at page 1 with the
                        // new filter after the handler's one-second delay.
                        mSwipeRefreshLayout.setRefreshing(true);
                        Message mMessage = new Message();
                        mMessage.what = 2;
                        mHandler.sendMessage(mMessage);
                    } else {
                        // Same handling as the room branch, writing to style and restoring the
                        // "风格" label for noData.
                        if (datas.get(position).getId() != 10086) {
                            style = "" + datas.get(position).getId();
                            mStyleText.setText(datas.get(position).getName());
                        } else {
                            style = "";
                            mStyleText.setText("风格");
                        }
                        mSwipeRefreshLayout.setRefreshing(true);
                        Message mMessage = new Message();
                        mMessage.what = 2;
                        mHandler.sendMessage(mMessage);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            TextView itemBtn;

            public MyHolder(View view) {
                super(view);
                itemBtn = (TextView) view.findViewById(R.id.filtrate_item_btn);
            }
        }
    }
}

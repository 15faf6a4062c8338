/*
 * Shows the user's houses from the server in a list, lets the user open one for editing or add a
 * new one, and in a selection mode deletes the checked houses. Every reload and delete goes
 * through mHandler: message 0 fetches the list and message 1 sends a delete, each after a
 * one-second delay. A good fetch replaces the adapter data and resets the screen to normal mode. A
 * good delete or a RESULT_OK from EditHouseActivity sends message 0 again. The isManager flag and
 * the adapter's check flags together decide what the bottom button and row taps do.
 */
package com.renvedor.mobile.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.HouseListData;
import com.renvedor.mobile.service.mydata.data;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.views.LoadingStateView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseListActivity extends MyActivity {

    /**
     * True in normal mode, where the bottom button adds a house and rows open for editing; false
     * in selection mode, where rows toggle checks and the button deletes.
     */
    private boolean isManager = true;
    private TextView mRightText;
    private TextView mBtn;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LoadingStateView mLoadingStateView;
    /**
     * The delete request in delData uses this same endpoint, with the DELETE method instead of
     * GET.
     */
    private String mListUrl = Url.getServiceUrl() + Url.house;
    private MyAdapter mMyAdapter;
    /**
     * Only page 1 is ever requested, so at most 200 houses are shown.
     */
    private int page = 1;
    private int per_page = 200;
    /**
     * Filled from the adapter just before message 1 is sent, because delData runs a second later
     * and reads the field, not an argument.
     */
    private String houseId = "";
    private String houseJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house);
        setActionBarTitle(1, R.mipmap.back_black, "我的房屋", "管理", 0, 0, R.color.white, true);
    }

    @Override
    protected void findId() {
        mRightText = getActionBarHintTextView(this);
        mRightText.setVisibility(View.GONE);
        mBtn = (TextView) findViewById(R.id.house_btn);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_lay);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyc);
        mLoadingStateView = (LoadingStateView) findViewById(R.id.load_view);
    }

    @Override
    protected void action() {
        // A one-column staggered grid built by the app's MyLayoutManager helper.
        mRecyclerView.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, true));
        mMyAdapter = new MyAdapter(this);
        mRecyclerView.setAdapter(mMyAdapter);
        // Pull-to-refresh only posts message 0; the spinner stays up until loadWebData's callback
        // clears it.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        });

        // The retry action on the loading view shows the refresh spinner itself, because this path
        // does not start from a pull gesture.
        mLoadingStateView.setMyOnRefreshListener(new LoadingStateView.MyOnRefreshListener() {
            @Override
            public void myOnRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                mLoadingStateView.setViewState();
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        });
        loadListData();
        initEvent();
    }

    private void initEvent() {
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hidden until a fetch returns at least one house, so selection mode cannot be entered on
        // an empty list.
        mRightText.setVisibility(View.GONE);
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering selection mode starts the button unclickable and greyed, because no row
                // is checked yet; the adapter turns it red once one is.
                if (isManager) {
                    mMyAdapter.setCheck(true);
                    mRightText.setText("完成");
                    mBtn.setClickable(false);
                    mBtn.setBackgroundResource(R.color.tag_gre);
                    mBtn.setTextColor(ContextCompat.getColor(HouseListActivity.this, R.color.text_gray));
                    mBtn.setText("删除");
                } else {
                    mMyAdapter.setCheck(false);
                    mRightText.setText("管理");
                    mBtn.setClickable(true);
                    mBtn.setBackgroundResource(R.color.main_yellow);
                    mBtn.setTextColor(ContextCompat.getColor(HouseListActivity.this, R.color.text_bla));
                    mBtn.setText("新增房屋数据");
                }
                // Flipped after the branch, so the branch always reads the mode the screen was in
                // before the tap.
                isManager = !isManager;
            }
        });
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In normal mode the editor opens with key 0; a row tap opens it with key 1 plus
                // that house's fields.
                if (isManager) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key", 0);
                    setIntent(HouseListActivity.this, EditHouseActivity.class, bundle, Key.CALL_BACK);
                } else {
                    // The comma-joined IDs are captured now, while the check flags still match the
                    // rows.
                    houseId = mMyAdapter.getChooseID();
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                    setToast(HouseListActivity.this, "删除中...");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the editor started with Key.CALL_BACK triggers a reload; a cancel
        // leaves the list as it is.
        if (requestCode == Key.CALL_BACK) {
            if (resultCode == Activity.RESULT_OK) {
                mSwipeRefreshLayout.setRefreshing(true);
                mLoadingStateView.setViewState();
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Sends all checked IDs in one request as a single comma-separated houseId value.
     */
    private void delData() {
        Map<String, String> map = new HashMap<>();
        map.put("houseId", houseId);
        new MyService(
                HouseListActivity.this,
                Request.Method.DELETE,
                Url.getServiceUrl() + Url.house,
                map,
                null,
                false,
                null
        ) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            // A reload follows instead of removing rows locally, so the list always matches the
            // server.
            @Override
            public void onSuccess(String s, int statusCode) {
                mSwipeRefreshLayout.setRefreshing(true);
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
                setToast(HouseListActivity.this, "删除成功!");
            }

            @Override
            public void onFailure(Throwable e, String cacheData) {
                setToast(HouseListActivity.this, "删除失败!");
            }
        };
    }

    /**
     * The spinner is shown at once, although the request only starts one second later through the
     * handler.
     */
    private void loadListData() {
        Message message = new Message();
        message.what = 0;
        mHandler.sendMessage(message);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Asks for page 1 with 200 items per page, then shows either the list or the empty state and
     * puts the screen back in normal mode.
     */
    private void loadWebData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("per-page", per_page + "");
        new MyService(
                HouseListActivity.this,
                Request.Method.GET,
                mListUrl,
                map,
                null,
                false,
                null
        ) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onSuccess(String json, int statusCode) {
                mSwipeRefreshLayout.setRefreshing(false);
                HTTPResult<data<HouseListData>> httpResult = MyApplication.getMyGson()
                        .fromJson(json, new TypeToken<HTTPResult<data<HouseListData>>>() {
                        }.getType());
                // Expects the JSON to hold a data object with an items list; that list becomes the
                // adapter's backing list directly.
                ArrayList<HouseListData> datas = httpResult.getData().getItems();
                mMyAdapter.setDatas(datas);
                mRecyclerView.setVisibility(View.VISIBLE);
                mLoadingStateView.setViewState();
                // With houses, the manage text is shown and the loading view is set to state 0;
                // with none, the list is hidden and the loading view shows state 3.
                if (datas.size() > 0) {
                    mRightText.setVisibility(View.VISIBLE);
                    mRightText.setText("管理");
                    mLoadingStateView.setLoadState(0);
                    mLoadingStateView.setViewState();
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mRightText.setVisibility(View.GONE);
                    mLoadingStateView.setLoadState(3);
                    mLoadingStateView.setLoadState();
                    mRecyclerView.setVisibility(View.GONE);
                }
                // Any earlier selection mode is left, because the check flags were just rebuilt
                // for the new rows.
                isManager = true;
                mMyAdapter.setCheck(false);
                mBtn.setClickable(true);
                mBtn.setBackgroundResource(R.color.main_yellow);
                mBtn.setTextColor(ContextCompat.getColor(HouseListActivity.this, R.color.text_bla));
                mBtn.setText("新增房屋数据");
            }

            // The current adapter data is kept but the list is hidden, so only the loading view's
            // retry is visible.
            @Override
            public void onFailure(Throwable e, String cacheData) {
                mSwipeRefreshLayout.setRefreshing(false);
                mLoadingStateView.setLoadState();
                mRecyclerView.setVisibility(View.GONE);
            }
        };
    }

    // what 0 reloads the list, what 1 deletes the chosen houses
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both cases wait one second before calling the network method, so every reload and
            // delete is delayed by that long.
            switch (msg.what) {
                case 0: {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadWebData();
                        }
                    }, 1000);
                }
                break;
                case 1:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            delData();
                        }
                    }, 1000);
                    break;
            }
        }
    };

    /**
     * Keeps one Boolean per row in tag, parallel to datas, plus choose, the count of checked rows
     * that drives the bottom button's look.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {
        List<HouseListData> datas;
        /**
         * Index i is the check state of datas.get(i); setDatas and setCheck rebuild it all false,
         * so both lists stay the same length.
         */
        List<Boolean> tag;
        MyActivity activity;
        boolean isCheck = false;
        /**
         * Set back to 0 by setCheck but not by setDatas; the activity calls setCheck(false) after
         * each fetch.
         */
        int choose = 0;

        MyAdapter(MyActivity activity) {
            this.activity = activity;
            datas = new ArrayList<>();
            tag = new ArrayList<>();
        }

        /**
         * The given list is kept, not copied, and every check is cleared.
         */
        public void setDatas(List<HouseListData> datas) {
            this.datas = datas;
            tag.removeAll(tag);
            for (int i = 0; i < datas.size(); i++) {
                tag.add(false);
            }
            notifyDataSetChanged();
        }

        /**
         * Turns the check boxes on or off for every row and clears all checks, so a mode switch
         * never carries a selection across.
         */
        public void setCheck(boolean isCheck) {
            this.isCheck = isCheck;
            tag.removeAll(tag);
            for (int i = 0; i < datas.size(); i++) {
                tag.add(false);
            }
            choose = 0;
            notifyDataSetChanged();
        }

        /**
         * Collects the IDs of checked rows in row order and joins them with commas; for example,
         * checks true, false, true on IDs 5, 8, 9 give "5,9", and no checks give an empty string.
         */
        public String getChooseID() {
            List<Integer> ints = new ArrayList<>();
            for (int i = 0; i < tag.size(); i++) {
                if (tag.get(i)) {
                    ints.add(datas.get(i).getId());
                }
            }
            String ids = "";
            for (int i = 0; i < ints.size(); i++) {
                if (ids.equals("")) {
                    ids += ints.get(i);
                } else {
                    ids += "," + ints.get(i);
                }
            }
            return ids;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row layout's own layout params are not applied.
            return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.house_list_item, null));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            final HouseListData house = datas.get(position);
            holder.itemName.setText(house.getName());
            holder.itemAddr.setText(house.getAddr());
            // Reads layout entries 0, 1 and 2 as the counts placed before each label, so every
            // house needs at least three layout entries or binding throws.
            String layStr = house.getLayout().get(0).getValue() + "房"
                    + house.getLayout().get(1).getValue() + "厅"
                    + house.getLayout().get(2).getValue() + "卫"
                    + "  " + house.getArea() + "㎡";
            holder.itemArea.setText(layStr);
            if (isCheck) {
                holder.itemCheck.setVisibility(View.VISIBLE);
            } else {
                holder.itemCheck.setVisibility(View.GONE);
            }
            // The check image uses the selected state, so its drawable has to change with
            // selection.
            holder.itemCheck.setSelected(tag.get(position));
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the bound position, which stays correct because each
                    // toggle calls notifyDataSetChanged and rebinds every row.
                    if (isCheck) {
                        if (tag.get(position)) {
                            tag.set(position, false);
                            choose--;
                        } else {
                            tag.set(position, true);
                            choose++;
                        }
                        // The delete button is clickable only while at least one row is checked,
                        // which keeps an empty ID list from being sent.
                        if (choose > 0) {
                            mBtn.setClickable(true);
                            mBtn.setBackgroundResource(R.color.red);
                            mBtn.setTextColor(ContextCompat.getColor(activity, R.color.white));
                        } else {
                            mBtn.setClickable(false);
                            mBtn.setBackgroundResource(R.color.tag_gre);
                            mBtn.setTextColor(ContextCompat.getColor(activity, R.color.text_gray));
                        }
                        notifyDataSetChanged();
                    } else {
                        // Key 1 tells the editor it is editing an existing house; the area is
                        // passed as text with the unit already appended.
                        Bundle bundle = new Bundle();
                        bundle.putInt("key", 1);
                        bundle.putString("name", house.getName());
                        bundle.putInt("fang", house.getLayout().get(0).getValue());
                        bundle.putInt("ting", house.getLayout().get(1).getValue());
                        bundle.putInt("wei", house.getLayout().get(2).getValue());
                        bundle.putString("area", house.getArea() + "㎡");
                        bundle.putString("addr", house.getAddr());
                        bundle.putInt("id", house.getId());
                        setIntent(HouseListActivity.this, EditHouseActivity.class, bundle, Key.CALL_BACK);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Follows datas alone, so tag has to be rebuilt whenever datas is replaced.
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            ImageView itemCheck;
            TextView itemName;
            TextView itemArea;
            TextView itemAddr;
            View itemLayout;

            public MyHolder(View itemView) {
                super(itemView);
                itemCheck = (ImageView) itemView.findViewById(R.id.house_item_check);
                itemName = (TextView) itemView.findViewById(R.id.house_item_name);
                itemArea = (TextView) itemView.findViewById(R.id.house_item_area);
                itemAddr = (TextView) itemView.findViewById(R.id.house_item_addr);
                itemLayout = itemView.findViewById(R.id.house_item_layout);
            }
        }
    }
}

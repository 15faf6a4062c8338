/*
 * Shows a form for adding a new house or editing an existing one: community name, address, area,
 * and counts of rooms, living rooms and bathrooms chosen on three wheels in a bottom dialog.
 * action() wires the views, then posts message 2 to mHandler, which fetches the allowed count
 * ranges into layoutData; until that reply arrives the wheels fall back to 0..5. The save button
 * validates, shows the progress bar and posts message 0 or 1, so editData() (PUT) or addData()
 * (POST) runs a second later. The text those requests send is copied from the inputs by
 * checkInput() or checkChange(), and the counts by the dialog's OK button.
 */
package com.renvedor.mobile.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.HLayoutData;
import com.google.gson.reflect.TypeToken;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EditHouseActivity extends MyActivity {

    private TextView mBtn;
    private TextView mFang, mTing, mWei;
    private EditText mName, mAddr, mArea;
    private ImageView mAreaDel, mNameDel, mAddrDel;
    private ProgressBar mProgressBar;
    private TextView mTitle;

    /**
     * Current counts shown on the three labels and sent in the layout payload; in edit mode
     * initData() replaces these defaults with the passed values.
     */
    private int fang=1, ting=1, wei=1;

    private Dialog mDialog;
    private ArrayList<String> fangList = new ArrayList<>();
    private ArrayList<String> tingList = new ArrayList<>();
    private ArrayList<String> weiList = new ArrayList<>();
    /**
     * Null until loadLayoutData() succeeds; createDialog() then reads its first three entries as
     * min/max ranges. If the request fails it stays null and the 0..5 fallback is used.
     */
    private ArrayList<HLayoutData> layoutData;

    /**
     * Trimmed text copied from the inputs at save time; in edit mode an empty string means the
     * field was left unchanged, and editData() leaves it out.
     */
    private String name = "", addr = "", layout = "", area = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_house);

        setActionBarTitle(1, R.mipmap.back_black, "新增房屋数据",
                null, 0, 0, R.color.white, true);
        // The back arrow finishes without calling setResult, so the caller receives the default
        // cancelled result and nothing is saved.
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void findId() {
        mBtn = (TextView) findViewById(R.id.edit_house_btn);
        mFang = (TextView) findViewById(R.id.edit_house_fang);
        mTing = (TextView) findViewById(R.id.edit_house_ting);
        mWei = (TextView) findViewById(R.id.edit_house_wei);
        mArea= (EditText) findViewById(R.id.edit_house_area);
        mName = (EditText) findViewById(R.id.edit_house_name);
        mAddr = (EditText) findViewById(R.id.edit_house_addr);
        mAreaDel = (ImageView) findViewById(R.id.edit_house_area_del);
        mNameDel = (ImageView) findViewById(R.id.edit_house_name_del);
        mAddrDel = (ImageView) findViewById(R.id.edit_house_addr_del);
        mProgressBar = (ProgressBar) findViewById(R.id.loadding_pb);
        mTitle = getActionBarTitleTextView(this);
    }

    @Override
    protected void action() {
        initData();
        initEvent();
        // Message 2 sends loadLayoutData() through the handler queue, so the range request starts
        // after action() returns rather than inside it.
        Message message = new Message();
        message.what = 2;
        mHandler.sendMessage(message);
    }

    private void initData() {
        // Key 1 marks edit mode. The existing name, area and address go into hints, not text, so
        // the inputs start empty and only typed values count as changes; counts are shown as
        // labels such as "3房".
        if (getIn().getInt("key", 0) == 1) {
            mTitle.setText(getIn().getString("name","新增房屋数据"));
            fang = getIn().getInt("fang", 0);
            ting = getIn().getInt("ting", 0);
            wei = getIn().getInt("wei", 0);
            mFang.setText(fang + "房");
            mTing.setText(ting + "厅");
            mWei.setText(wei + "卫");
            mArea.setHint(getIn().getString("area", "请输入您房屋的面积"));
            mName.setHint(getIn().getString("name", "请输入您的小区名"));
            mAddr.setHint(getIn().getString("addr", "请输入您房屋的地址"));
        }
    }

    private void initEvent() {
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout string is rebuilt from the current counts on every tap, so it is
                // never empty when the request runs.
                layout = getLayout(fang, ting, wei);
                if (getIn().getInt("key", 0) == 1){
                    // checkChange() and checkInput() return true when saving must stop, after
                    // showing a toast, so a request is queued only when they return false.
                    if (!checkChange()) {
                        // The bar stays visible through the one-second delay and the request; only
                        // the onSuccess and onFailure callbacks hide it again.
                        mProgressBar.setVisibility(View.VISIBLE);
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }
                } else {
                   if (!checkInput()) {
                       mProgressBar.setVisibility(View.VISIBLE);
                       Message message = new Message();
                       message.what = 1;
                       mHandler.sendMessage(message);
                   }
                }
            }
        });

        // All three labels open the same dialog holding all three wheels, so tapping any of them
        // lets the user change every count.
        mFang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDialog();
            }
        });

        mTing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDialog();
            }
        });

        mWei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDialog();
            }
        });

        mArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field has text; tapping it empties the
                // field, which hides the icon again through this same watcher.
                if (s.length() > 0) {
                    mAreaDel.setVisibility(View.VISIBLE);
                } else {
                    mAreaDel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mAreaDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mArea.setText("");
            }
        });

        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mNameDel.setVisibility(View.VISIBLE);
                } else {
                    mNameDel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mNameDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mName.setText("");
            }
        });

        mAddr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mAddrDel.setVisibility(View.VISIBLE);
                } else {
                    mAddrDel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mAddrDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAddr.setText("");
            }
        });

    }

    /**
     * Returns true, after a toast, when a required field is empty. Fields are checked in the order
     * name, address, area, so only the first missing one is reported; returns false when all three
     * have text.
     */
    private boolean checkInput() {
        name = mName.getText().toString().trim();
        addr = mAddr.getText().toString().trim();
        area= mArea.getText().toString().trim();
        if (name.equals("")) {
            setToast(this, "请输入您的小区名");
        } else if (addr.equals("")) {
            setToast(this, "请输入您房屋的地址");
        } else if (area.equals("")) {
            setToast(this, "请输入您房屋的面积");
        } else {
            return false;
        }
        return true;
    }

    /**
     * In edit mode no field is required: this returns true with a toast only when all three counts
     * equal the passed ones and all three inputs are empty. For example, changing only the
     * bathroom count from 1 to 2 lets the save go ahead.
     */
    private boolean checkChange() {
        name = mName.getText().toString().trim();
        addr = mAddr.getText().toString().trim();
        area= mArea.getText().toString().trim();
        if (fang == getIn().getInt("fang", 0) &&
                ting == getIn().getInt("ting", 0) &&
                wei == getIn().getInt("wei", 0) &&
                name.equals("") && addr.equals("") && area.equals("")) {
            setToast(this, "你并无修改您的房屋信息");
        } else {
            return false;
        }
        return true;
    }

    /**
     * A new dialog is built on each open; OK and Cancel dismiss it and clear mDialog, while a tap
     * outside simply cancels it, leaving the counts unchanged.
     */
    private void createDialog() {
        mDialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.house_edit_layout, null);
        mDialog.setContentView(view);
        mDialog.show();
        mDialog.setCancelable(true);
        // Window size and gravity are applied after show(), making the sheet full-width and pinned
        // to the bottom, with the activity dimmed by half behind it.
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wl = mDialog.getWindow().getAttributes();
        wl.dimAmount = 0.5f;
        wl.gravity = Gravity.BOTTOM;
        mDialog.getWindow().setAttributes(wl);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        TextView ok = (TextView) view.findViewById(R.id.layout_ok);
        TextView cancel = (TextView) view.findViewById(R.id.layout_cancel);
        LoopView fangV = (LoopView) view.findViewById(R.id.layout_lv_fang);
        LoopView tingV = (LoopView) view.findViewById(R.id.layout_lv_ting);
        LoopView weiV = (LoopView) view.findViewById(R.id.layout_lv_wei);

        // The lists are fields reused by every open, so they are emptied before refilling; without
        // this each open would append another copy of the labels.
        fangList.removeAll(fangList);
        tingList.removeAll(tingList);
        weiList.removeAll(weiList);

        // The lowest count of each wheel: wheel position p shows count p + min
        final int fMin = layoutData == null ? 0 : layoutData.get(0).getMin();
        final int tMin = layoutData == null ? 0 : layoutData.get(1).getMin();
        final int wMin = layoutData == null ? 0 : layoutData.get(2).getMin();
        // Without server ranges, offer 0..5 for each room type
        if (layoutData == null) {
            // Six entries per wheel starting at 0, so here a wheel position equals its count.
            for (int i = 0; i <= 5; i++) {
                fangList.add(i, i + "房");
                tingList.add(i, i + "厅");
                weiList.add(i, i + "卫");
            }
        } else {
            // Entries 0, 1 and 2 of layoutData are read as rooms, living rooms and bathrooms, in
            // that order. Each list starts at the label for its min count.
            for (int i = layoutData.get(0).getMin(); i <= layoutData.get(0).getMax(); i++) {
                fangList.add(i + "房");
            } for (int i = layoutData.get(1).getMin(); i <= layoutData.get(1).getMax(); i++) {
                tingList.add(i + "厅");
            } for (int i = layoutData.get(2).getMin(); i <= layoutData.get(2).getMax(); i++) {
                weiList.add(i + "卫");
            }
        }

        fangV.setItems(fangList);
        tingV.setItems(tingList);
        weiV.setItems(weiList);
        // Positions are counts minus the wheel's min: with a room min of 1 and fang 3 the room
        // wheel opens on index 2, the item "3房".
        fangV.setInitPosition(fang - fMin);
        tingV.setInitPosition(ting - tMin);
        weiV.setInitPosition(wei - wMin);
        fangV.setNotLoop();
        tingV.setNotLoop();
        weiV.setNotLoop();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counts are taken from the wheels only here, so Cancel keeps the old ones.
                fang = fangV.getSelectedItem() + fMin;
                ting = tingV.getSelectedItem() + tMin;
                wei = weiV.getSelectedItem() + wMin;
                // fang - fMin is just the selected position, so each label shows exactly the item
                // the wheel displayed.
                mFang.setText(fangList.get(fang - fMin));
                mTing.setText(tingList.get(ting - tMin));
                mWei.setText(weiList.get(wei - wMin));
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
    }

    // Builds the JSON layout payload: id 1 = rooms, 2 = living rooms, 3 = bathrooms
    private String getLayout (int fang, int ting, int wei) {
        // For example getLayout(3, 2, 1) returns [{"id" : 1, "value":3}, {"id":2,"value":2},
        // {"id":3,"value":1}].
        return "[{\"id\" : 1, \"value\":" + fang + "}, {\"id\":2,\"value\":" + ting +
                "}, {\"id\":3,\"value\":" + wei + "}]";
    }

    /**
     * The POST to Url.house carries all four fields; checkInput() has already ensured name,
     * address and area are non-empty. On success it returns RESULT_OK to the caller and closes; on
     * failure it hides the progress bar and stays open so the user can retry.
     */
    private void addData() {
        Map<String, String > map = new HashMap<>();
        map.put("name", name);
        map.put("addr", addr);
        map.put("layout", layout);
        map.put("area", area);
        new MyService(this, Request.Method.POST, Url.getServiceUrl() + Url.house, map,null, false,null) {
            @Override
            public void onSuccess(String result, int code) {
                mProgressBar.setVisibility(View.GONE);
                setResult(RESULT_OK);
                setToast(EditHouseActivity.this, "保存成功");
                finish();
            }

            @Override
            public void onHeaders(NetworkResponse networkResponse) {

            }

            @Override
            public void onFailure(Throwable t, String cacheData) {
                mProgressBar.setVisibility(View.GONE);
                setToast(EditHouseActivity.this, "保存失败");
            }

            @Override
            public void onStart(String cacheData) {

            }
        };
    }

    /**
     * The PUT goes to the URL built from the passed id and carries only non-empty fields. Layout
     * is always included because the click handler has just built it, so editing only the address
     * sends addr and layout, and a count-only change still reaches the server.
     */
    private void editData() {
        Map<String, String > map = new HashMap<>();
        if (!name.equals("")) {
            map.put("name", name);
        }
        if (!addr.equals("")) {
            map.put("addr", addr);
        }
        if (!layout.equals("")) {
            map.put("layout", layout);
        }
        if (!area.equals("")) {
            map.put("area", area);
        }
        new MyService(this, Request.Method.PUT, Url.getServiceUrl() +
                Url.edit_house(getIn().getInt("id")), map,null, false,null) {
            @Override
            public void onSuccess(String result, int code) {
                mProgressBar.setVisibility(View.GONE);
                setResult(RESULT_OK);
                setToast(EditHouseActivity.this, "保存成功");
                finish();
            }

            @Override
            public void onHeaders(NetworkResponse networkResponse) {

            }

            @Override
            public void onFailure(Throwable t, String cacheData) {
                mProgressBar.setVisibility(View.GONE);
                setToast(EditHouseActivity.this, "保存失败");
            }

            @Override
            public void onStart(String cacheData) {

            }
        };
    }

    /**
     * Fetches the allowed count ranges. The reply is parsed with a TypeToken because the generic
     * HTTPResult<ArrayList<HLayoutData>> type cannot be passed as a plain class. Failures are
     * ignored, leaving layoutData as it was.
     */
    private void loadLayoutData() {
        new MyService(this, Request.Method.GET, Url.getServiceUrl() + Url.house_layout,
                null,null,false, null) {

            @Override
            public void onSuccess(String result, int code) {
                HTTPResult<ArrayList<HLayoutData>> hlayout = MyApplication.getMyGson().fromJson(result,
                        new TypeToken<HTTPResult<ArrayList<HLayoutData>>>(){}.getType());
                // A dialog opened before this point keeps its 0..5 lists; only dialogs opened
                // afterwards use the server ranges.
                layoutData = hlayout.getData();
            }

            @Override
            public void onHeaders(NetworkResponse networkResponse) {

            }

            @Override
            public void onFailure(Throwable t, String cacheData) {

            }

            @Override
            public void onStart(String cacheData) {

            }
        };
    }

    /**
     * Built with the no-argument constructor, the handler uses the looper of the thread creating
     * the activity, so the queued work runs on the UI thread. what 0 starts editData() and 1
     * starts addData(), each after 1000 ms; 2 starts loadLayoutData() with no delay.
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
                            editData();
                        }
                    }, 1000);
                    break;
                case 1:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addData();
                        }
                    }, 1000);
                    break;
                case 2:
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadLayoutData();
                        }
                    }, 0);
                    break;
            }
        }
    };
}

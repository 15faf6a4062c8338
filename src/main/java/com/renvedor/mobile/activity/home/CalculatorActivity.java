/*
 * Lets the user pick a store and one of its child entries from two linked wheels in a bottom
 * dialog, then writes both names into the form's two labels. The store list is fetched from the
 * server the first time the dialog opens with no data: createDialog sends message 0 to mHandler,
 * which calls getStoreData, and its reply fills the wheels of the dialog that is already open.
 * After that, mAllDatas, the name lists oneList and twoList and the saved positions oneIndex and
 * twoIndex are shared by every dialog opening, so a reopened dialog starts at the last choice. A
 * reply or cached list that has no stores, or a first store without children, closes the dialog
 * with a toast.
 */
package com.renvedor.mobile.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.renvedor.mobile.service.mydata.StoreAllData;
import com.google.gson.reflect.TypeToken;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CalculatorActivity extends MyActivity {
    /**
     * Positions of the first and second wheel. They change as soon as a wheel moves, even if the
     * dialog is then cancelled, and createDialog reopens the wheels at them.
     */
    private int oneIndex = 0, twoIndex = 0;
    private View mProvince, mCity, mPostBtn;
    private TextView mProvinceText, mCityText;
    private Dialog mDialog;
    private LoopView lvOne, lvTwo;
    private ProgressBar mDialogPb;
    private EditText mEditArea, mEditPhone;
    /**
     * mAllDatas is empty until a reply arrives. twoDatas holds the children of the store at
     * oneIndex. oneList and twoList hold the names shown in the wheels, in the same order as those
     * lists.
     */
    private ArrayList<StoreAllData> mAllDatas = new ArrayList<>();
    private ArrayList<StoreAllData.SChild> twoDatas = new ArrayList<>();
    private ArrayList<String> oneList = new ArrayList<>();
    private ArrayList<String> twoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        setActionBarTitle(1, R.mipmap.back_black, "报价计算", null, 0, 0, R.color.white, true);
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void findId() {
        mProvince = findViewById(R.id.cal_province);
        mCity = findViewById(R.id.cal_city);
        mPostBtn = findViewById(R.id.cal_btn);

        mProvinceText = (TextView) findViewById(R.id.cal_province_text);
        mCityText = (TextView) findViewById(R.id.cal_city_text);

        mEditArea = (EditText) findViewById(R.id.cal_edit_area);
        mEditPhone = (EditText) findViewById(R.id.cal_edit_phone);
    }

    @Override
    protected void action() {
        // The province and city rows open the same dialog, which always shows both wheels.
        mProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();
            }
        });

        mCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();
            }
        });

        mPostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setToast(CalculatorActivity.this,"提交信息");
            }
        });
    }

    /**
     * Each call builds a new dialog and replaces mDialog. The lvOne, lvTwo and mDialogPb fields
     * are pointed at this dialog's views, and the reply handling in getStoreData writes into them.
     */
    private void createDialog() {
        mDialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.loopview_two_dialog, null);
        mDialog.setContentView(mView);
        mDialog.show();
        mDialog.setCancelable(true);
        // With BOTTOM gravity and dimAmount 0.5, the dialog spans the full width at the bottom and
        // dims the activity behind it by half.
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
        attributes.dimAmount = 0.5f;
        attributes.gravity = Gravity.BOTTOM;
        mDialog.getWindow().setAttributes(attributes);
        mDialog.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialogPb = (ProgressBar) mView.findViewById(R.id.loadding_pb);
        TextView lvOk = (TextView) mView.findViewById(R.id.lv_ok);
        TextView lvCancel = (TextView) mView.findViewById(R.id.lv_cancel);
        TextView title = (TextView) mView.findViewById(R.id.lv_title);
        title.setText("请选择城市");
        lvOne = (LoopView) mView.findViewById(R.id.lv_one);
        lvTwo = (LoopView) mView.findViewById(R.id.lv_two);
        lvTwo.setVisibility(View.VISIBLE);
        // With no stores yet, only the spinner shows and the wheels stay empty until getStoreData
        // fills them.
        if (mAllDatas.size() == 0) {
            mDialogPb.setVisibility(View.VISIBLE);
            Message message = new Message();
            message.what = 0;
            mHandler.sendMessage(message);
        } else {
            // For cached data, the first wheel reopens at oneIndex and the second is rebuilt from
            // that store's children. For example, oneIndex 2 and twoIndex 1 reopen on the third
            // store and its second child.
            if (oneList.size() != 0) {
                lvOne.setItems(oneList);
                lvOne.setInitPosition(oneIndex);
                lvOne.setNotLoop();
                twoDatas = mAllDatas.get(oneIndex).getChild();
                // Removing the list from itself empties it, so the names of the store shown before
                // do not stay in front of the new ones.
                twoList.removeAll(twoList);
                for (int i = 0; i < twoDatas.size(); i++) {
                    twoList.add(i, twoDatas.get(i).getName());
                }
                if (twoList.size() != 0) {
                    lvTwo.setItems(twoList);
                    lvTwo.setInitPosition(twoIndex);
                    lvTwo.setNotLoop();
                } else {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // Clearing mAllDatas makes the next opening fetch the list again rather than
                    // reuse data with an empty store.
                    mAllDatas.removeAll(mAllDatas);
                    setToast(CalculatorActivity.this, "请完善数据后再尝试该功能");
                }
            } else {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                mAllDatas.removeAll(mAllDatas);
                setToast(CalculatorActivity.this, "请完善数据后再尝试该功能");
            }
        }
        lvOne.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Picking a store rebuilds the second wheel from that store's children and puts it
                // back on the first entry. twoIndex is reset to 0 so it matches the wheel.
                oneIndex = index;
                // The index is a position in oneList, which has the same order as mAllDatas.
                twoDatas = mAllDatas.get(index).getChild();
                twoList.removeAll(twoList);
                for (int i = 0; i < twoDatas.size(); i++) {
                    twoList.add(i, twoDatas.get(i).getName());
                }
                lvTwo.setItems(twoList);
                lvTwo.setInitPosition(0);
                lvTwo.setNotLoop();
                twoIndex = 0;
            }
        });
        lvTwo.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                twoIndex = index;
            }
        });
        lvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves the labels as they were; only the saved wheel positions may
                // have changed.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
        lvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The labels come from the last selected positions. The second one reads twoDatas,
                // which holds the children of the first-wheel store picked last. While the stores
                // load there is nothing to pick, and a store without cities asks for complete data.
                if (mAllDatas.size() == 0) {
                    return;
                }
                if (twoDatas.size() == 0) {
                    setToast(CalculatorActivity.this, "请完善数据后再尝试该功能");
                    return;
                }
                mProvinceText.setText(mAllDatas.get(oneIndex).getName());
                mCityText.setText(twoDatas.get(twoIndex).getName());
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
    }

    // Message 0 requests the store list from the server
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getStoreData runs on the thread this handler belongs to.
            if (msg.what == 0) {
                getStoreData();
            }
        }
    };

    /**
     * Constructing the MyService subclass is the only step here that starts the GET request to
     * store/all. The callbacks below handle its reply, and the failure and header callbacks have
     * empty bodies.
     */
    private void getStoreData() {
        new MyService(this, Request.Method.GET, Url.getServiceUrl() + "store/all", null, null, false, null) {
            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onSuccess(String json, int code) {
                // mDialogPb is null until a dialog has been built at least once.
                if (mDialogPb != null)
                    mDialogPb.setVisibility(View.GONE);
                Type type = new TypeToken<HTTPResult<ArrayList<StoreAllData>>>() {
                }.getType();
                // The body is read as an HTTPResult whose data is the list of stores, each with
                // its child entries.
                HTTPResult<ArrayList<StoreAllData>> mResult = MyApplication.getMyGson().fromJson(json, type);
                // oneList gets the store names in server order, so a first-wheel index is also an
                // index into mAllDatas. It is emptied first, as a second reply would else add the
                // names again.
                mAllDatas = mResult.getData();
                oneList.removeAll(oneList);
                for (int i = 0; i < mAllDatas.size(); i++) {
                    oneList.add(i, mAllDatas.get(i).getName());
                }
                // lvOne is set only once createDialog has run; an empty list goes to the dismiss
                // branch instead.
                if (lvOne != null && oneList.size() != 0) {
                    lvOne.setItems(oneList);
                    lvOne.setInitPosition(0);
                    lvOne.setNotLoop();
                    // The saved choice goes back to the first entries, where the wheels now stand.
                    oneIndex = 0;
                    twoIndex = 0;
                    twoDatas = mAllDatas.get(0).getChild();
                    twoList.removeAll(twoList);
                    for (int i = 0; i < twoDatas.size(); i++) {
                        twoList.add(i, twoDatas.get(i).getName());
                    }
                    if (twoList.size() != 0) {
                        lvTwo.setItems(twoList);
                        lvTwo.setInitPosition(0);
                        lvTwo.setNotLoop();
                    } else {
                        // Unlike createDialog, this branch keeps mAllDatas. The next opening then
                        // takes the cached path, finds the same empty first store, shows the same
                        // toast there and clears the list.
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        setToast(CalculatorActivity.this, "请完善数据后再尝试该功能");
                    }
                } else {
                    // After an empty reply mAllDatas has no stores, so the next opening requests
                    // the list again.
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    setToast(CalculatorActivity.this, "请完善数据后再尝试该功能");
                }

            }

            @Override
            public void onFailure(Throwable t, String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }
        };
    }
}

/*
 * Collects a booking request (an experience store, a name and a mobile number) and passes it on to
 * BookSuccessActivity. The city and the store are picked in dialogs that slide up from the bottom
 * and hold LoopView wheels. The two-wheel city dialog is filled from the tree that "store/all"
 * returns, and confirming a city loads that city's stores into the one-wheel store dialog. When
 * the store list is empty, the store dialog instead searches "store/search" by city. The dialogs
 * and network callbacks share the list and index fields and keep them between openings, so a
 * dialog reopens on the last choice. Network loads start when message 0 or 1 is posted to
 * mHandler, and findId must bind the views before action runs, because both of action's steps use
 * those fields.
 */
package com.renvedor.mobile.activity.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.utils.AccountValidatorUtil;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.StoreAllData;
import com.renvedor.mobile.service.mydata.data;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.SpUtils;
import com.renvedor.mobile.utils.UIUtils;
import com.google.gson.reflect.TypeToken;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookTextActivity extends MyActivity {

    /**
     * 定位位置布局
     */
    private View mLocationLayout;
    /**
     * 定位位置的数据
     */
    private TextView mLocationText;
    /**
     * 体验馆名称
     */
    private TextView mExplorText;
    /**
     * loop弹出的dialog
     */
    private Dialog mDialog;
    /**
     * 控制loop加载数据是否显示的进度条
     */
    private ProgressBar mDialogPb;
    /**
     * 姓名编辑框
     */
    private EditText mEditName;
    /**
     * 电话号编辑框
     */
    private EditText mEditPhone;
    /**
     * 姓名编辑框的清除按钮
     */
    private ImageView mNameDel;
    /**
     * 号码编辑框的清除按钮
     */
    private ImageView mPhoneDel;
    /**
     * 预约按钮
     */
    private Button mBookBtn;
    /**
     * The city dialog uses lvOne for provinces and lvTwo for cities. lvThree is the store dialog's
     * only wheel and is bound to the same lv_one id in its own inflated layout.
     */
    private LoopView lvOne;
    private LoopView lvTwo;
    private LoopView lvThree;
    /**
     * Position of the chosen city inside twoList and twoDatas. It is reset to 0 whenever the
     * province wheel changes.
     */
    private int twoIndex;

    //选取得体验馆id
    private int storeID = 442002059;
    //全部的体验馆及地区数据
    private ArrayList<StoreAllData> mAllDatas = new ArrayList<>();
    //二级数据
    private ArrayList<StoreAllData.SChild> twoDatas = new ArrayList<>();
    //三级数据
    private ArrayList<StoreAllData.SSChild> threeDatas = new ArrayList<>();
    //loop滚动第一级数据
    private ArrayList<String> oneList = new ArrayList<>();
    //loop滚动第二级数据
    private ArrayList<String> twoList = new ArrayList<>();
    //loop滚动第三级数据
    private ArrayList<String> threeList = new ArrayList<>();
    //定位的城市
    private String locationCity = "";

    //第三级的位置
    private int threeIndex = 0;
    /**
     * Index of the chosen province in mAllDatas and oneList. It lasts across dialog openings and
     * is set from the city text when the tree loads.
     */
    private int mOnePos = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_text);
        // The back arrow set up here only finishes the activity, so nothing is returned to the
        // caller.
        setActionBarTitle(1,R.mipmap.back_black,"预约信息",null,0,0,R.color.white,true);
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Binds every view field. initData and initEvent dereference these, so this must run first.
     */
    @Override
    protected void findId() {
        mLocationLayout = (View) findViewById(R.id.book_location_layout);
        mLocationText = (TextView) findViewById(R.id.location_edit);
        mExplorText = (TextView) findViewById(R.id.explor_edit);
        mEditName = (EditText) findViewById(R.id.name_edit);
        mEditPhone = (EditText) findViewById(R.id.phone_edit);
        mNameDel = (ImageView) findViewById(R.id.name_del_image);
        mPhoneDel = (ImageView) findViewById(R.id.phone_del_image);
        mBookBtn = (Button) findViewById(R.id.book_button);
    }

    @Override
    protected void action() {
        // initData fills texts and reads the extras. initEvent then attaches listeners, and
        // neither step makes a network call.
        initData();
        initEvent();
    }

    /**
     * The city is resolved in order: the stored city name, then the located city if it is
     * non-empty, then a fixed default. The prompt text is shown only when the stored city name is
     * an empty string rather than null.
     */
    private void initData(){
        //获取当前的城市
        if (AllOnly.getCityName() != null){
            locationCity = AllOnly.getCityName();
        } else if (AllOnly.getaMapLocation() != null){
            if (AllOnly.getaMapLocation().getCity() != null && !"".equals(AllOnly.getaMapLocation().getCity())){
                locationCity = AllOnly.getaMapLocation().getCity();
            } else {
                locationCity = "中山市";
            }
        } else {
            locationCity = "中山市";
        }
        if (!locationCity.equals("")){
            mLocationText.setText(locationCity);
        }else {
            mLocationText.setText("点击选取城市");
        }
        //获取体验馆的id，若有馆名则显示对应的馆，否则点击后弹出选择
        storeID = getIn().getInt("gc_id");
        String name = getIn().getString("name");

        // A non-empty "name" extra fixes the store: the location row is hidden and the store
        // picker is never attached. Otherwise tapping the store text opens the store dialog.
        // threeList is still empty on first use, so that dialog searches by locationCity.
        if (name != null && !name.equals("")){
            mExplorText.setText(name);
            mLocationLayout.setVisibility(View.GONE);
            mExplorText.setClickable(false);

        }else {
            mExplorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createOneDialog();
                }
            });
        }

        // Prefills the phone from the saved "phone" preference, or an empty string when none is
        // saved. The phone watcher is already attached by then, because initData runs before
        // initEvent.
        mEditPhone.setText(SpUtils.getString(UIUtils.getContext(), "phone", ""));
    }

    private void initEvent(){
        //点击定位按钮进行三级联动
        mLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();
            }
        });

        mEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field has text. Clearing through the
                // icon fires this again and hides it.
                if (s.length() > 0){
                    mNameDel.setVisibility(View.VISIBLE);
                }else {
                    mNameDel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //清除按钮
        mNameDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditName.setText("");
            }
        });

        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0){
                    mPhoneDel.setVisibility(View.VISIBLE);
                }else {
                    mPhoneDel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPhoneDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditPhone.setText("");
            }
        });

        //点击预约按钮
        mBookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check passes. The bundle passes "source" through
                // from the incoming extras, and request code 1 is matched in onActivityResult.
                if (checkInPut()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("source", getIn().getInt("source"));
                    // Prefixing "" turns the int id and the Editable contents into plain Strings.
                    bundle.putString("storeId", "" + storeID);
                    bundle.putString("name", "" + mEditName.getText());
                    bundle.putString("phone", "" + mEditPhone.getText());
                    setIntent(BookTextActivity.this, BookSuccessActivity.class, bundle, 1);
                }
            }
        });
    }

    //检查输入的信息是否符合需求
    private boolean checkInPut(){
        // Checks run in this order: store, empty name, empty phone, phone format, name format.
        // Only the first failure is toasted. For example, an empty name with a bad phone shows
        // just the name message.
        if ("".equals(mExplorText.getText().toString().trim())){
            setToast(this,"请选择体验馆");
            return false;
        }
        if ("".equals(mEditName.getText().toString().trim())){
            setToast(this,"请输入姓名");
            return false;
        }
        if ("".equals(mEditPhone.getText().toString().trim())){
            setToast(this,"请输入电话号码");
            return false;
        }
        if (!AccountValidatorUtil.isMobile(mEditPhone.getText().toString().trim())){
            setToast(this,"请正确输入您的手机号");
            return false;
        }
        if (!UIUtils.ChineseNameTest(mEditName.getText().toString().trim())) {
            setToast(this,"请正确输入您的姓名");
            return false;
        }
        return true;
    }

    /**
     * dialog 的三级联动的loop
     */
    private void createDialog(){
        // Each call builds a new dialog and replaces mDialog, so only the newest dialog is tracked
        // for dismissal.
        mDialog = new Dialog(this, R.style.dialog);
        View inflate = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loopview_two_dialog, null);
        mDialog.setContentView(inflate);
        mDialog.show();
        mDialog.setCancelable(true);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);//宽高可设置具体大小
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Dims what is behind at half strength and pins the full-width, content-height window to
        // the bottom of the screen.
        lp.dimAmount = 0.5f;
        lp.gravity = Gravity.BOTTOM;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialogPb = (ProgressBar) inflate.findViewById(R.id.loadding_pb);
        TextView lv_ok = (TextView) inflate.findViewById(R.id.lv_ok);
        TextView lv_cancel = (TextView) inflate.findViewById(R.id.lv_cancel);
        TextView cityTitle = (TextView) inflate.findViewById(R.id.lv_title);
        cityTitle.setText("请选择城市");
        lvOne = (LoopView) inflate.findViewById(R.id.lv_one);
        lvTwo = (LoopView) inflate.findViewById(R.id.lv_two);
        lvTwo.setVisibility(View.VISIBLE);
        //设置第一级的数据
        if (mAllDatas.size() != 0) {
            if (oneList.size() != 0) {
                lvOne.setItems(oneList);
                lvOne.setInitPosition(mOnePos);
                lvOne.setNotLoop();
                //设置第二级的数据
                twoDatas = mAllDatas.get(mOnePos).getChild();
                // removeAll with the list itself as argument empties it in place, so the same list
                // instance is refilled and handed to the wheel.
                twoList.removeAll(twoList);
                for (int i = 0; i < twoDatas.size(); i++) {
                    twoList.add(i, twoDatas.get(i).getName());
                }
                if (twoList.size() != 0) {
                    lvTwo.setItems(twoList);
                    lvTwo.setInitPosition(twoIndex);
                    lvTwo.setNotLoop();
                } else {
                    // A province with no cities closes the dialog and clears mAllDatas, so the
                    // next opening fetches the tree again.
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    mAllDatas.removeAll(mAllDatas);
                    setToast(this,"请完善数据后再尝试该功能");
                }
            } else {
                // An empty oneList with a non-empty tree is treated the same way: the dialog
                // closes and the tree is cleared so it is refetched.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                mAllDatas.removeAll(mAllDatas);
                setToast(this,"请完善数据后再尝试该功能");
            }
        } else {
            mDialogPb.setVisibility(View.VISIBLE);
            Message message = new Message();
            message.what = 0;
            mHandler.sendMessage(message);
        }
        //根据第一级数据的转变改变第二级的数据
        lvOne.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                twoDatas = mAllDatas.get(index).getChild();
                twoList.removeAll(twoList);
                for (int i = 0; i < twoDatas.size(); i++) {
                    twoList.add(i, twoDatas.get(i).getName());
                }
                lvTwo.setItems(twoList);
                lvTwo.setInitPosition(0);
                lvTwo.setNotLoop();
                mOnePos = index;
                twoIndex = 0;
            }
        });
        //监控第二级数据的位置变化
        lvTwo.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                twoIndex = i;
            }
        });
        //返回
        lv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
        //确认选择城市，并获取该城市对应的体验馆
        lv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming a city shows its name and loads that city's stores from the cached
                // tree, then opens the store picker. The store dialog only fetches from the server
                // when this list is empty. While the tree is still loading there is no city yet.
                if (twoDatas.size() == 0) {
                    return;
                }
                // twoIndex refers to twoDatas, which shares its order with twoList. Only the
                // visible text changes: locationCity keeps its initDat value, while getStoreData
                // matches against this text.
                mLocationText.setText(twoDatas.get(twoIndex).getName());
                threeDatas = twoDatas.get(twoIndex).getChild();
                // threeList is refilled so that createOneDialog finds it non-empty and shows these
                // stores without a search request.
                threeList.removeAll(threeList);
                for (int i = 0; i < threeDatas.size(); i++) {
                    threeList.add(i, threeDatas.get(i).getName());
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                // The city dialog is dismissed first because mDialog is about to point to the
                // store dialog.
                createOneDialog();
            }
        });
    }

    /**
     * 三级联动选择
     */
    private void createOneDialog(){
        // Same bottom-anchored dialog setup as createDialog. Only the lv_one wheel is used, and it
        // holds stores.
        mDialog = new Dialog(this, R.style.dialog);
        View inflate = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loopview_two_dialog, null);
        mDialog.setContentView(inflate);
        mDialog.show();
        mDialog.setCancelable(true);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//宽高可设置具体大小
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.5f;
        lp.gravity = Gravity.BOTTOM;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialogPb = (ProgressBar) inflate.findViewById(R.id.loadding_pb);
        TextView lv_ok = (TextView) inflate.findViewById(R.id.lv_ok);
        TextView lv_cancel = (TextView) inflate.findViewById(R.id.lv_cancel);
        TextView cityTitle = (TextView) inflate.findViewById(R.id.lv_title);
        cityTitle.setText("请选择体验馆");
        lvThree = (LoopView) inflate.findViewById(R.id.lv_one);
        // The initial position is the entry equal to the current store text, so reopening keeps
        // the selection. With no match, the wheel and threeIndex start at the first store.
        if (threeList.size() != 0) {
            lvThree.setItems(threeList);
            threeIndex = 0;
            for (int i = 0;i < threeList.size();i++){
                if (threeList.get(i).equals(mExplorText.getText().toString().trim())){
                    lvThree.setInitPosition(i);
                    lvThree.setCurrentPosition(i);
                    threeIndex = i;
                }
            }
            lvThree.setNotLoop();
        } else {
            // No stores are cached. The progress bar shows, and message 1 makes chooseData fill
            // lvThree from a search on locationCity.
            mDialogPb.setVisibility(View.VISIBLE);
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }

        //监控弹出loop滚动的位置
        lvThree.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                threeIndex = i;
            }
        });

        // Cancel also empties the store text, so checkInPut rejects booking until a store is
        // confirmed again.
        lv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExplorText.setText("");
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });

        //点击确认获取对应地区体验馆的id
        lv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and id are written only when stores exist. threeIndex indexes threeDatas,
                // which shares its order with threeList, so the text and storeID always come from
                // the same entry.
                if (threeDatas.size() != 0){
                    mExplorText.setText(threeDatas.get(threeIndex).getName());
                    storeID = threeDatas.get(threeIndex).getCode();
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity. The
     * network starts for case 0 or 1 are therefore posted to that thread. Other message codes do
     * nothing.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    getStoreData();
                    break;
                case 1:
                    chooseData();
                    break;
            }
        }
    };

    /**
     * 获取体验馆的数据
     */
    private void chooseData(){
        // The city is URL-encoded and sent as the "city" parameter. It is left out completely when
        // locationCity is empty.
        Map<String,String> map = new HashMap<>();
        if(!locationCity.equals("")) {
            map.put("city", UIUtils.toURLEncoded(locationCity));
        }
        new MyService(this,Request.Method.GET,Url.getServiceUrl()+"store/search",map,null,false,null){

            @Override
            public void onSuccess(String returnString, int statusCode) {
                mDialogPb.setVisibility(View.GONE);
                // The body is parsed as HTTPResult wrapping data of store entries, and its items
                // replace threeDatas. A null data part is handled below like an empty result.
                HTTPResult<data<StoreAllData.SSChild>> httpResult = MyApplication.getMyGson().fromJson(returnString, new TypeToken<HTTPResult<data<StoreAllData.SSChild>>>() {
                }.getType());
                if(httpResult.getData() != null) {
                    threeDatas = httpResult.getData().getItems();
                    threeList.removeAll(threeList);
                    for (int i = 0; i < threeDatas.size(); i++){
                        threeList.add(i, threeDatas.get(i).getName());
                    }
                    if (threeList.size() != 0) {
                        lvThree.setItems(threeList);
                        for (int i = 0;i < threeList.size();i++){
                            if (threeList.get(i).equals(mExplorText.getText().toString().trim())){
                                lvThree.setInitPosition(i);
                                threeIndex = i;
                            }
                        }
                        lvThree.setInitPosition(threeIndex);
                        lvThree.setNotLoop();
                    } else {
                        // A city without stores closes the store dialog, shows a toast and reopens
                        // the city dialog, so the user can choose a different city.
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        setToast(BookTextActivity.this,"当前选取的城市没有体验店，请选取城市后选择体验店");
                        createDialog();
                    }
                } else {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    setToast(BookTextActivity.this,"当前选取的城市没有体验店，请选取城市后选择体验店");
                    createDialog();
                }
            }

            @Override
            public void onFailure(Throwable t, String cacheData) {
                setToast(BookTextActivity.this,"加载失败，请尝试选择城市");
                mDialogPb.setVisibility(View.GONE);
            }

            @Override
            public void onStart(String cacheData) {
            }

            @Override
            public void onHeaders(NetworkResponse response) {
            }
        };

    }
    /**
     * Refills oneList and finds the province and city whose second-level name equals the displayed
     * city text, so the wheels open on it. If several match, the last one wins. If none match,
     * mOnePos and twoIndex keep their earlier values.
     */
    private void getStoreData(){
        new MyService(this,Request.Method.GET,Url.getServiceUrl()+"store/all",null,null,false,null){
            @Override
            public void onSuccess(String returnString, int statusCode) {
                // Guarded because mDialogPb is set only when a dialog is built.
                if (mDialogPb != null) {
                    mDialogPb.setVisibility(View.GONE);
                }
                HTTPResult<ArrayList<StoreAllData>> httpResult = MyApplication.getMyGson().fromJson(returnString, new TypeToken<HTTPResult<ArrayList<StoreAllData>>>() {
                }.getType());
                // The whole cached tree is replaced by the response. oneList is rebuilt from it in
                // the same order, so wheel positions match mAllDatas indexes.
                mAllDatas = httpResult.getData();
                oneList.removeAll(oneList);
                StoreAllData storeData;
                ArrayList<StoreAllData.SChild> sChildList;
                for (int i = 0; i < mAllDatas.size(); i++) {
                    storeData = mAllDatas.get(i);
                    oneList.add(i, storeData.getName());
                    sChildList = storeData.getChild();
                    for (int j = 0; j < sChildList.size(); j++){

                        // Matches on the visible city text, trimmed, against every city of every
                        // province. For example, if that text equals the name of the third city of
                        // the second province, mOnePos becomes 1 and twoIndex becomes 2.
                        if (sChildList.get(j).getName().equals(mLocationText.getText().toString().trim())){
                            mOnePos = i;
                            twoIndex = j;
                        }
                    }
                }
                // Fills the wheels only when a city dialog has been built and at least one
                // province came back. Otherwise a dialog that is still open is closed with a
                // toast.
                if (lvOne != null && oneList.size() != 0) {
                    lvOne.setItems(oneList);
                    lvOne.setInitPosition(mOnePos);
                    lvOne.setNotLoop();
                    // The city wheel starts from the province found above and opens at twoIndex.
                    twoDatas = mAllDatas.get(mOnePos).getChild();
                    twoList.removeAll(twoList);
                    for (int j = 0; j < twoDatas.size(); j++) {
                        twoList.add(j, twoDatas.get(j).getName());
                    }
                    if (twoList.size() != 0) {
                        lvTwo.setItems(twoList);
                        lvTwo.setInitPosition(twoIndex);
                        lvTwo.setNotLoop();
                    } else {
                        // Unlike createDialog, this path keeps mAllDatas, so a later opening uses
                        // the cached tree and does not fetch it again.
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        setToast(BookTextActivity.this,"请完善数据后再尝试该功能");
                    }
                } else {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    setToast(BookTextActivity.this,"请完善数据后再尝试该功能");
                }
            }

            @Override
            public void onFailure(Throwable t, String cacheData) {
            }

            @Override
            public void onStart(String cacheData) {
            }

            @Override
            public void onHeaders(NetworkResponse response) {
            }
        };
    }

    /**
     * Request code 1 is the booking screen started from the book button. If it ends with
     * Key.FINISH_KEY, this screen reports RESULT_OK to its own caller and closes too. All other
     * results go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Key.FINISH_KEY){
            setResult(Activity.RESULT_OK);
            finish();
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

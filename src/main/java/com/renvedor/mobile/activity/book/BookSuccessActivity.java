/*
 * Shows the outcome of a booking: one second after start it posts the source, storeId, name and
 * phone from the launching extras (read through getIn()) to the booking endpoint, then fills the
 * success views from the reply. A reply with code Key.CODE_NOT_SUPPORTED shows the repetition
 * layout instead, and a reply without data or a failed request puts the loading view into its
 * error state, whose refresh runs getData again. mData is set only by a successful reply and is
 * shared with the store click handler that opens the map. The call link opens a bottom dialog that
 * can dial the service number.
 */
package com.renvedor.mobile.activity.book;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.AllOnly;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.login.LoginActivity2;
import com.renvedor.mobile.activity.store.ExpMapActivity;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.BookTextData;
import com.renvedor.mobile.utils.Key;
import com.renvedor.mobile.utils.UIUtils;
import com.renvedor.mobile.views.LoadingStateView;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class BookSuccessActivity extends MyActivity {
    private TextView mExpName;
    private TextView mExpAddress;
    private TextView mCheckInfo,mCommand,mValidity,mName,mPhone,mCall;
    private Dialog mMoreDialog;
    /**
     * Booking payload from the last successful reply; null until then, and the store click handler
     * returns early while it is null.
     */
    private BookTextData mData;
    private FrameLayout start_frame;
    private View mBookSucLayout;
    /**
     * Shown only for a CODE_NOT_SUPPORTED reply; it and mBookSucLayout are always toggled opposite
     * to each other.
     */
    private View mRepetitionLayout;
    private ProgressBar mProgressBar;
    private LoadingStateView mLoadingStateView;
    private Button mBookCheckBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_success);
        // Initial bar colour is tag_gray; the success branch sets the same again, while the
        // repetition branch switches it to white.
        setActionBarTitle(0,0,"示例家居","完成",0,0,R.color.tag_gray,true);
    }

    @Override
    protected void findId(){
        start_frame = findViewById(R.id.start_frame);
        mExpName = findViewById(R.id.book_success_exp);
        mExpAddress = findViewById(R.id.book_success_exp_address);
        mCheckInfo = findViewById(R.id.book_success_check);
        mCommand = findViewById(R.id.book_success_command);
        mValidity = findViewById(R.id.book_success_validity);
        mName = findViewById(R.id.book_success_name);
        mPhone = findViewById(R.id.book_success_phone);
        mCall = findViewById(R.id.book_success_call);
        mBookSucLayout = findViewById(R.id.book_success_layout);
        // Kept hidden so no empty booking fields appear before the reply arrives.
        mBookSucLayout.setVisibility(View.GONE);
        mProgressBar = findViewById(R.id.loadding_pb);
        mLoadingStateView = findViewById(R.id.load_view);
        mBookCheckBtn = findViewById(R.id.book_check_button);
        mRepetitionLayout = findViewById(R.id.book_repetition_layout);
    }

    @Override
    protected void action(){
        initEvent();
        getData();
    }

    /**
     * Shows the progress bar and sends message what=1 to mHandler, which schedules postData 1000
     * ms later; the refresh listener calls this again, so every retry also waits one second.
     */
    private void getData() {
        mProgressBar.setVisibility(View.VISIBLE);
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
    }

    /**
     * Created with no Looper, so it binds to the thread constructing the activity (the main
     * thread) and postData and its view updates run there.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                // Only what == 1 is handled; e.g. a refresh tap at time t sends the request at
                // about t + 1 s.
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postData();
                    }
                },1000);
            }
        }
    };

    private void initEvent() {
        mCheckInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a successful load, or when the reply had no store, the tap does nothing.
                if (mData == null || mData.getStore() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The string storeId is parsed to an int and passed as "gc_id" with request code
                // 0.
                bundle.putInt("gc_id", Integer.parseInt(mData.getStore().getStoreId()));
                setIntent(BookSuccessActivity.this, ExpMapActivity.class, bundle, 0);
            }
        });
        mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createServiceDialog();
            }
        });
        mLoadingStateView.setMyOnRefreshListener(new LoadingStateView.MyOnRefreshListener() {
            @Override
            public void myOnRefresh() {
                // Restores the normal view state before reloading.
                mLoadingStateView.setViewState();
                getData();
            }
        });
        mBookCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null token counts as logged in and opens the booking list; otherwise the
                // login screen opens, and onActivityResult re-checks the token afterwards.
                if(AllOnly.getToken()!=null){
                    setIntent(BookSuccessActivity.this,BookListActivity.class,null,0);
                }else {
                    setIntent(BookSuccessActivity.this,LoginActivity2.class,null,0);
                }
            }
        });
    }

    /**
     * 创建服务客服对话框
     */
    private void createServiceDialog() {
        // A new dialog is built on every tap and kept in mMoreDialog so both buttons can dismiss
        // it.
        mMoreDialog = new Dialog(this, R.style.dialog);
        //处理对话框布局
        View dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_server, null);
        mMoreDialog.setContentView(dialogView);
        mMoreDialog.show();
        mMoreDialog.setCancelable(true);
        // Window size and attributes are applied after show(): full width, content height,
        // anchored to the bottom with 0.5 dim behind.
        mMoreDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = mMoreDialog.getWindow().getAttributes();
        params.dimAmount = 0.5f;
        params.gravity = Gravity.BOTTOM;
        mMoreDialog.getWindow().setAttributes(params);
        mMoreDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        //拨打电话
        RelativeLayout server_call = (RelativeLayout) dialogView.findViewById(R.id.server_call);
        //取消拨打
        RelativeLayout server_cancel = (RelativeLayout) dialogView.findViewById(R.id.server_cancle);
        server_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check makes a repeated click after dismissal do nothing.
                if (mMoreDialog != null) {
                    mMoreDialog.dismiss();
                    mMoreDialog = null;
                }
            }
        });
        server_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMoreDialog != null) {
                    // The call is attempted before dismissing, then the reference is cleared.
                    callToService();
                    mMoreDialog.dismiss();
                    mMoreDialog = null;
                }
            }
        });
    }

    /**
     * 拨打客服电话
     */
    private void callToService() {
        // The number comes from the R.string.phone resource.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + UIUtils.getString(R.string.phone)));
        // ACTION_CALL needs CALL_PHONE; when it is not granted the method returns without calling
        // and without asking for the permission.
        if( ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
            return;
        }
        startActivity(intent);
    }

    private void postData() {
        Map<String,String> map = new HashMap<>();
        // String concatenation turns the int into text, and a missing name or phone becomes
        // "null", while storeId is put as returned.
        map.put("source",""+getIn().getInt("source"));
        map.put("storeId",getIn().getString("storeId"));
        map.put("name",""+getIn().getString("name"));
        map.put("phone",""+getIn().getString("phone"));

        // No reference is kept to this anonymous MyService; only the overridden callbacks below
        // act on the reply.
        new MyService(BookSuccessActivity.this, Request.Method.POST, Url.getServiceUrl() + "booking", map, null, false, null) {
            @Override
            public void onHeaders(NetworkResponse response) {
            }

            @Override
            public void onSuccess(String response, int statusCode) {
                mProgressBar.setVisibility(View.GONE);
                // First parsed untyped, only to read the code and whether data is present before
                // the typed parse.
                HTTPResult data = MyApplication.getMyGson().fromJson(response, HTTPResult.class);

                // Repetition case: the success layout is hidden, the bar turns white, and the hint
                // click sets Key.FINISH_KEY as result and finishes.
                if(data.getCode() == Key.CODE_NOT_SUPPORTED){
                    mRepetitionLayout.setVisibility(View.VISIBLE);
                    mBookSucLayout.setVisibility(View.GONE);
                    setActionBarTitle(0,0,"示例家居","完成",0,0,R.color.white,true);
                    getActionBarHintTextView(BookSuccessActivity.this).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(Key.FINISH_KEY);
                            finish();
                        }
                    });
                }else if (data.getData() == null){
                    // Any other reply without data (an error status) is shown as a failed load.
                    onFailure(null, response);
                }else{
                    mRepetitionLayout.setVisibility(View.GONE);
                    mBookSucLayout.setVisibility(View.VISIBLE);
                    setActionBarTitle(0,0,"示例家居","完成",0,0,R.color.tag_gray,true);
                    getActionBarHintTextView(BookSuccessActivity.this).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(Key.FINISH_KEY);
                            finish();
                        }
                    });
                    // Parsed again with a TypeToken so the data field deserializes to BookTextData
                    // instead of a generic map.
                    HTTPResult<BookTextData> datas = MyApplication.getMyGson().fromJson(response, new TypeToken<HTTPResult<BookTextData>>() {
                    }.getType());
                    mData = datas.getData();
                    mLoadingStateView.setViewState();
                    // With no store in the reply, the name and address views keep their layout
                    // defaults.
                    if(mData.getStore()!=null){
                        mExpName.setText(mData.getStore().getName());
                        mExpAddress.setText(mData.getStore().getAddr());
                    }
                    mCommand.setText(mData.getToken());
                    // The expiry value is passed to UIUtils.changeTime as a string.
                    mValidity.setText(UIUtils.changeTime(String.valueOf(mData.getExpire())));
                    mName.setText(mData.getName());
                    mPhone.setText(mData.getPhone());
                    mBookSucLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String cacheData) {
                // Also reached from onSuccess with a null throwable; it hides progress and sets
                // the load state, which offers the refresh that calls getData.
                mProgressBar.setVisibility(View.GONE);
                mLoadingStateView.setLoadState();

            }

            @Override
            public void onStart(String cacheData) {

            }
        };
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Whatever requestCode or resultCode arrive, a non-null token opens BookListActivity, so a
        // login started from the check button leads to the booking list.
        if(AllOnly.getToken()!=null){
            setIntent(BookSuccessActivity.this,BookListActivity.class,null,0);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}

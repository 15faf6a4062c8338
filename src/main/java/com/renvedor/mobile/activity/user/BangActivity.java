/*
 * Lists the user's third-party account bindings from the server, with each row showing whether it
 * is bound. Tapping a bound row asks for confirmation, sends a DELETE for that account type, and
 * reloads the list. Tapping an unbound WeChat row records its type, sets WXEntryActivity.getOpenId
 * to 2, and starts WeChat login. getWeChatOpenId takes an authorization code, exchanges it for an
 * access token, and passes the token to MemberSns, which POSTs it to bind the recorded type and
 * then reloads. The static bangActivity reference exposes the running instance to code outside
 * this class through getBangActivity.
 */
package com.renvedor.mobile.activity.user;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.WeChatLogin;
import com.renvedor.mobile.service.mydata.member_binded;
import com.renvedor.mobile.utils.MyDialog;
import com.renvedor.mobile.utils.MyLayoutManager;
import com.renvedor.mobile.wxapi.WXEntryActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class BangActivity extends MyActivity {

    /**
     * Assigned in onCreate and never cleared in this class, so it keeps pointing at the last
     * created instance.
     */
    private static BangActivity bangActivity;

    MyAdapter myAdapter;
    RecyclerView third_recycler;

    public static BangActivity getBangActivity() {
        return bangActivity;
    }

    /**
     * Account type of the last tapped unbound row; MemberSns uses it to choose the endpoint, and
     * it is 0 until a row is tapped.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bang);
        bangActivity = this;

        setActionBarTitle(1 ,R.mipmap.back_black,"第三方账号绑定",null,0,0,R.color.white,true);
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void findId() {
        third_recycler = (RecyclerView) findViewById(R.id.third_recycler);
    }

    @Override
    protected void action() {
        third_recycler.setLayoutManager(new MyLayoutManager().setStaggeredGridLayoutManager(1, true));
        myAdapter = new MyAdapter();
        third_recycler.setAdapter(myAdapter);

        // Fills the list once the recycler and adapter are in place.
        getUserInfo();
    }

    /**
     * Fetches the binding list and replaces the adapter's data; it runs at start and again after
     * each unbind or bind succeeds.
     */
    void getUserInfo() {
        new MyService(BangActivity.this, Request.Method.GET, Url.getServiceUrl() + Url.member_binded, null, null, false, null) {
            @Override
            public void onStart(String cacheData) {
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onFailure(Throwable t, String cacheData) {
            }

            @Override
            public void onSuccess(String json, int code) {
                final HTTPResult<ArrayList<member_binded>> httpResult = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<ArrayList<member_binded>>>() {
                }.getType());
                myAdapter.setDatas(httpResult.getData());

            }
        };
    }
    /**
     * The first argument is false, as with a non-forced dialog; only confirming triggers the
     * unbind, and declining has no listener.
     */
    void cancelConfirm(final int type, String name) {
        MyDialog myDialog = new MyDialog(BangActivity.this);

        myDialog.getAlertDialog(false, "操作提示", "是否确认解绑" + name, "暂不解绑", "确认");
        myDialog.setOnPositiveListener(new MyDialog.OnPositiveListener() {
            @Override
            public void onPositive() {
                cancelBinding(type);
            }
        });
    }

    void cancelBinding(final int snsId) {
        // Unbinds by account type: the same endpoint that MemberSns posts to is called with
        // DELETE.
        new MyService(BangActivity.this, Request.Method.DELETE, Url.getServiceUrl() + Url.member_sns_snsId(snsId), null, null, false, null) {
            @Override
            public void onStart(String cacheData) {
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onFailure(Throwable t, String cacheData) {
            }

            @Override
            public void onSuccess(String json, int code) {

                // Reloads so the row switches to the unbound state.
                getUserInfo();
                setToast(BangActivity.this,"解绑成功");

            }
        };
    }




    public void getWeChatOpenId(String code) {
        // Exchanges the WeChat authorization code for an access token using the OAuth
        // authorization_code grant.
        new MyService(BangActivity.this, Request.Method.GET, "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&" +
                "code=" + code + "&grant_type=authorization_code", null, null, false, null) {

            @Override
            public void onStart(String cacheData) {
            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onFailure(Throwable t, String cacheData) {

            }

            @Override
            public void onSuccess(String json, int code) {
                final WeChatLogin weChatUser = MyApplication.getMyGson().fromJson(json, WeChatLogin.class);
                // Binds using the type stored when the row was tapped, then resets the flag set to
                // 2 before login; on failure the flag stays at 2.
                MemberSns(weChatUser.getAccess_token());
                WXEntryActivity.getOpenId = 0;
            }
        };
    }


    void MemberSns(final String accessToken) {

        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);

        // Posts the WeChat access token as the "accessToken" form field to the endpoint for the
        // stored type.
        new MyService(BangActivity.this, Request.Method.POST, Url.getServiceUrl()+Url.member_sns_snsId(type), params, null, false, null) {

            @Override
            public void onStart(String cacheData) {

            }

            @Override
            public void onHeaders(NetworkResponse response) {

            }

            @Override
            public void onFailure(Throwable t, String cacheData) {

            }

            @Override
            public void onSuccess(String json, int code) {

                // Reloads so the newly bound account shows as bound.
                getUserInfo();

            }
        };
    }


    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        /**
         * Starts empty, so the list shows nothing until the first response arrives.
         */
        ArrayList<member_binded> datas = new ArrayList<>();

        public void setDatas(ArrayList<member_binded> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's own layout parameters from XML are not
            // applied.
            return new MyHolder(LayoutInflater.from(BangActivity.this).inflate(R.layout.bang_item, null));

        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            holder.name_text.setText(datas.get(position).getName());
            // A value of 1 means bound and 0 means unbound; any other value leaves a recycled
            // row's previous text and colour unchanged.
            if (datas.get(position).getBinded()==1){
                holder.state_text.setText("已绑定");
                holder.state_text.setTextColor(ContextCompat.getColor(BangActivity.this,R.color.text_black));
            }else if (datas.get(position).getBinded()==0){
                holder.state_text.setText("未绑定");
                holder.state_text.setTextColor(ContextCompat.getColor(BangActivity.this,R.color.text_gray));

            }


            // The position is fixed at bind time; the click reads the row at that index when it
            // happens.
            holder.click_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (datas.get(position).getBinded()==1){
                        cancelConfirm(datas.get(position).getType(),datas.get(position).getName());
                    }else if (datas.get(position).getBinded()==0){
                        // 2: WeChat, 1 and 3: not yet supported
                        switch (datas.get(position).getType()) {
                            case 2:
                                // The type is stored before login starts, because MemberSns later
                                // reads it to build the bind URL.
                                type=datas.get(position).getType();
                                // Sets the flag to 2 before starting login; getWeChatOpenId resets
                                // it to 0 after the token arrives.
                                WXEntryActivity.getOpenId = 2;
                                WXEntryActivity.WeChatLogin();
                                break;
                            case 1:
                                // Types 1 and 3 store the type but only show a "coming soon"
                                // toast; other types do nothing.
                                type=datas.get(position).getType();

                                setToast(BangActivity.this,"即将启动敬请期待");
                                break;
                            case 3:
                                type=datas.get(position).getType();

                                setToast(BangActivity.this,"即将启动敬请期待");
                                break;
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {

            TextView name_text, state_text;
            LinearLayout click_linear;

            public MyHolder(View itemView) {
                super(itemView);
                click_linear = (LinearLayout) itemView.findViewById(R.id.click_linear);
                name_text = (TextView) itemView.findViewById(R.id.name_text);
                state_text = (TextView) itemView.findViewById(R.id.state_text);
            }
        }
    }
}

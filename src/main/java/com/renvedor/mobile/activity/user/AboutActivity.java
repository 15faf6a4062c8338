/*
 * Shows the installed version and three buttons: one checks the server for a newer release, and
 * the other two open fixed policy pages in the Web activity. The update check fetches the latest
 * version and compares it with the installed one after converting both to integers with
 * VersionUtil.setVerForInteger. If the server's version is higher, a dialog is shown, forced or
 * not depending on the server flag, and confirming it downloads the APK. Otherwise, any downloaded
 * package with that version's file name is deleted and the user is told the app is up to date.
 */
package com.renvedor.mobile.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.start.AppApplication;
import com.renvedor.core.utils.Download;
import com.renvedor.core.utils.VersionUtil;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.MyService;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.VersionAppLastVer;
import com.renvedor.mobile.utils.MyDialog;
import com.google.gson.reflect.TypeToken;

import java.io.File;

public class AboutActivity extends MyActivity {
    private TextView mTvVersion ;
    private View mBtn0,mBtn1,mBtn2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setActionBarTitle(1 ,R.mipmap.back_black,"关于我们",null,0,0,R.color.white,true);
        getActionBarBack(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void findId() {
        mTvVersion =(TextView)findViewById(R.id.about_tv_version);
        mBtn0=findViewById(R.id.about_btn0);
        mBtn1=findViewById(R.id.about_btn1);
        mBtn2=findViewById(R.id.about_btn2);
    }

    @Override
    protected void action() {
        mTvVersion.setText("版本号：v"+ VersionUtil.getVerName(this));
        //检测升级
        mBtn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
        mBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToWeb( AboutActivity.this,"https://m.shop.example/help/private_policy.html","");
            }
        });
        mBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToWeb( AboutActivity.this,"https://m.shop.example/help/register_info.html","");
            }
        });
    }
    //跳转H5
    public void navToWeb(Activity act, String WebURL, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("URL", WebURL);
        bundle.putString("TITLE", title);
        setIntent(act, Web.class, bundle,0);
    }
    void checkUpdate() {
        // Only the constructor is invoked here; the outcome arrives in the overridden callbacks,
        // and failures produce no message.
        new MyService(AboutActivity.this, Request.Method.GET, Url.getServiceUrl() + Url.version_app_last_ver, null, null, false, null) {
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
                final HTTPResult<VersionAppLastVer> httpResult = MyApplication.getMyGson().fromJson(json, new TypeToken<HTTPResult<VersionAppLastVer>>() {
                }.getType());
                // A response without data ends the check silently.
                if (httpResult.getData() != null) {
                    final int Version = VersionUtil.setVerForInteger(httpResult.getData().getVersion());
                    int MyVersion = VersionUtil.setVerForInteger(VersionUtil.getVerName(AboutActivity.this));
                    // The file name comes from the server's version string, for example "2.1.0"
                    // gives "shopapp_v2.1.0.apk"; it names both the download and the leftover file
                    // deleted below.
                    final String APK_NAME = "shopapp_v" + httpResult.getData().getVersion() + ".apk";
                    if (Version > MyVersion) {
                        // Clears the cache of a newly created Volley request queue before
                        // prompting for the update.
                        Volley.newRequestQueue(AboutActivity.this).getCache().clear();
                        // Only a force value of 1 makes the dialog mandatory; any other value
                        // allows cancelling.
                        boolean isForce = 1 == httpResult.getData().getForce() ? true : false;//是否强制升级
                        MyDialog myDialog = new MyDialog(AboutActivity.this);
                        // A null or empty description falls back to the default "new version
                        // found" message.
                        myDialog.getAlertDialog(isForce, "更新", (httpResult.getData().getDesc()==null || httpResult.getData().getDesc().equals(""))?"检查到有新版本":httpResult.getData().getDesc(), "取消", "确定");
                        myDialog.setOnNegativeListener(new MyDialog.OnNegativeListener() {
                            @Override
                            public void onNegative() {

                            }
                        });
                        myDialog.setOnPositiveListener(new MyDialog.OnPositiveListener() {

                            @Override
                            public void onPositive() {
                                // Confirming starts the download of the server's URL under the
                                // computed APK name.
                                new Download().UpDating(httpResult.getData().getUrl(), APK_NAME, AboutActivity.this);
                            }
                        });
                    } else {
                        //删除无用安装包
                        File file = new File(AppApplication.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME);
                        // The server's version is not newer here, so a package saved under that
                        // name in the app's downloads directory is no longer needed.
                        if (file.exists()) {
                            file.delete();
                        }
                        setToast(AboutActivity.this,"当前已经是最新版本");
                    }
                }
            }

        };
    }
}

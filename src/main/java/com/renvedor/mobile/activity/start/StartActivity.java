/*
 * Splash entry screen that gates startup through permissions and a one-time agreement dialog, then
 * counts down before opening the guide or the home screen. `action` checks permissions first; if
 * any are missing, a dialog leads to PermissionsActivity, and `onActivityResult` either finishes
 * the screen or calls `action` again. With permissions held, the agreement dialog appears until
 * the "isFirst" preference is true; agreeing stores it and reruns `action`. The splash branch then
 * shows a cached opening image and runs a countdown: `oneSecondThread` sleeps on a background
 * HandlerThread and messages `uiHandler` on the main thread, which reposts the tick or navigates.
 * The field `time` is the state shared by both handlers and the skip button.
 */
package com.renvedor.mobile.activity.start;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvedor.core.activity.MyActivity;
import com.renvedor.core.activity.PermissionsActivity;
import com.renvedor.core.power.Management;
import com.renvedor.core.power.PermissionsChecker;
import com.renvedor.core.utils.Info;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.Web;
import com.renvedor.mobile.activity.home.HomeActivity;
import com.renvedor.mobile.service.HTTPResult;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.mydata.item_open;
import com.renvedor.mobile.utils.RulerMapping;
import com.renvedor.mobile.utils.SpUtils;
import com.renvedor.mobile.utils.UIUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StartActivity extends MyActivity {

    TextView start_text;
    ImageView start_image;
    /**
     * Seconds left. The background tick decrements it, uiHandler reads it, and the skip click sets
     * it to 0.
     */
    int time = 3;
    /**
     * Assigned only in the splash branch of action; it stays null when a dialog is shown instead,
     * which is why onDestroy checks it.
     */
    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When an existing task is brought to the front, this new instance closes at once so the
        // splash does not run over the running app; the return skips the rest of onCreate.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        //隐藏掉状态栏的图标
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void findId() {

    }

    private PermissionsChecker mPermissionsChecker; // 权限检测器

    /**
     * Matched against requestCode in onActivityResult to recognise the permission screen's result.
     */
    private static final int REQUEST_CODE = 0; // 系统权限管理页面的参数

    @Override
    public void action() {

        mPermissionsChecker = new PermissionsChecker(this);

        //检查是否缺少所需的权限
        if (mPermissionsChecker.lacksPermissions(Management.PERMISSIONS)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the dialog can only be closed with one of its two buttons.
            builder.setCancelable(false);
            builder.setTitle("权限请求提示")
                    .setMessage("我们需要您许可以下权限，以便向您提供更优的使用体验\n\n▪ 定位：用于向您提供当地活动及周边体验馆等信息\n▪ 相机：用于扫一扫与个人头像设置\n▪ 存储：用于缓存图片等信息以便节省流量和快速加载\n▪ 通话：用于确认本机设备信息以提升账号安全性")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The outcome comes back through onActivityResult, which either
                            // finishes or reruns action.
                            startPermissionsActivity();
                            builder.create();
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                            builder.create();
                        }
                    })
                    .show();

        } else {// 全部权限都已获取
            // Also true when the key was never stored, because the default is false, so a fresh
            // install always sees the agreement dialog.
            if (SpUtils.getBoolean(this, "isFirst", false) != true) {
                showDialog();
            } else {
                //加载
                setContentView(R.layout.activity_start);
                start_text = (TextView) findViewById(R.id.start_text);
                start_image = (ImageView) findViewById(R.id.start_image);


                // The countdown sleeps on its own looper thread so Thread.sleep never blocks the
                // UI thread.
                HandlerThread oneSecondThreadHandlerThread = new HandlerThread("count", Thread.NORM_PRIORITY);
                oneSecondThreadHandlerThread.start();
                mHandler = new Handler(oneSecondThreadHandlerThread.getLooper());
                mHandler.post(oneSecondThread);

                start_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skipping works through the shared counter: once uiHandler reads 0, it
                        // navigates instead of posting another tick.
                        time = 0;
                    }
                });

                // Runs after setContentView because it writes into start_image.
                showOpen();
            }
        }
    }

    /**
     * Only its run method is used: mHandler.post treats the Thread as a Runnable and runs it on
     * the HandlerThread's looper.
     */
    Thread oneSecondThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                // With time = 3 the ticks leave 2, 1, 0. Navigation happens on the third message,
                // about 3 s after start.
                if (time > 0) {
                    time--;
                    Thread.sleep(1000);
                    // arg1 carries the count, but uiHandler reads the field time instead.
                    Message msg = new Message();
                    //设置操作
                    msg.arg1 = time;
                    //发送结果
                    uiHandler.sendMessage(msg);
                }
            } catch (Exception e) {

            }
        }
    });
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so handleMessage can touch views.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace with time = 3: after the ticks it reads 2, then 1, and both times it posts
            // another tick; at 0 it navigates.
            if (time > 0) {
                start_text.setText("跳过");
                mHandler.post(oneSecondThread);
            } else {
                //倒计时结束，跳转
                start_text.setText("跳过");
                //读取是否首次进入
                String isSave = Info.CheckStartFirst(StartActivity.this);
                // A null result from Info.CheckStartFirst is treated as a first launch and opens
                // the guide; any other value opens HomeActivity.
                if (isSave == null) {
                    //首次进入引导页
                    setIntent(StartActivity.this, LntroduceActivity.class, null, 0);
                } else {
                    //跳转到主页
                    setIntent(StartActivity.this, HomeActivity.class, null, 0);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 为 1 表示权限被拒绝
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        } else {
            action();
        }
    }


    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, Management.PERMISSIONS);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Ends the countdown with the screen: its looper stops, the tick asleep on it is woken before
     * it posts, and a tick already posted is dropped, so a splash left early opens nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.getLooper().quit();
            mHandler.getLooper().getThread().interrupt();
        }
        uiHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Builds the agreement dialog from the dialog_pro layout; only the agree button lets startup
     * continue.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);

        View view = View.inflate(StartActivity.this, R.layout.dialog_pro, null);
        Button ok_btn = (Button) view.findViewById(R.id.pro_ok_btn);
        Button no_btn = (Button) view.findViewById(R.id.pro_no_btn);
        TextView pro_text1 = (TextView) view.findViewById(R.id.pro_text1);
        TextView pro_text2 = (TextView) view.findViewById(R.id.pro_text2);
        TextView pro_text3 = (TextView) view.findViewById(R.id.pro_text3);
        SpannableString spannableString = new SpannableString(pro_text3.getText().toString());
        // Every occurrence of the marker text in pro_text3 is made bold; the text itself comes
        // from the layout.
        Matcher matcher = Pattern.compile("【请您注意】").matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            //使用StyleSpan设置粗体
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            //使用SPAN_EXCLUSIVE_EXCLUSIVE设置Flag
            spannableString.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        pro_text3.setText(spannableString);
        TextView pro_text = (TextView) view.findViewById(R.id.pro_text);

        // Both highlighted titles inside the sentence become clickable, and each opens its own web
        // page through navToWeb.
        UIUtils.set2TextHighLightWithClick(pro_text,
                "点击同意即表示您已阅读并同意《示例用户服务协议》和《示例隐私政策》",
                "《示例用户服务协议》",
                "《示例隐私政策》",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //处理第一个高亮文字
                        //跳转到协议页
                        navToWeb(StartActivity.this,
                                "https://m.vendor.example/help/private_policy.html", "");
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //处理第二个高亮文字
                        //跳转到个人用户信息收集使用说明页
                        navToWeb(StartActivity.this,
                                "https://m.vendor.example/help/register_info.html", "");
                    }
                });

        //处理第一个高亮文字
        pro_text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到协议页
                navToWeb(StartActivity.this,
                        "https://m.vendor.example/help/private_policy.html", "");
            }
        });
        //处理第二个高亮文字
        pro_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到个人用户信息收集使用说明页
                navToWeb(StartActivity.this,
                        "https://m.vendor.example/help/register_info.html", "");
            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存已经点击同意隐私协议
                SpUtils.putBoolean(StartActivity.this, "isFirst", true);
                action();
                dialog.dismiss();
            }
        });
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        // A transparent window background lets the custom layout draw its own shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // Width is fixed at 300 dp converted by UIUtils, height wraps, and the custom view then
        // replaces the dialog's content.
        dialog.getWindow().setLayout(UIUtils.dip2Px(300), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view);
    }

    /**
     * Web receives the page address and title under the keys "URL" and "TITLE" in the extras
     * Bundle.
     */
    public void navToWeb(Activity activity, String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("TITLE", title);
        setIntent(activity, Web.class, bundle, 0);
    }

    void showOpen() {
        // The cache key is the service base URL plus "item/open", and the value is a raw JSON
        // response; when nothing is cached, the layout's default image stays.
        String ret = SpUtils.getString(this, Url.getServiceUrl() + "item/open", "");
        if (ret != null && !ret.equals("")) {
            // The anonymous TypeToken subclass captures the generic type HTTPResult<item_open> so
            // Gson can parse the nested data.
            Type type = new TypeToken<HTTPResult<item_open>>() {
            }.getType();
            HTTPResult<item_open> httpResult = MyApplication.getMyGson().fromJson(ret, type);
            // The image is replaced only when the response has data with a non-empty img;
            // otherwise the splash keeps its default picture.
            if (httpResult.getData() != null && httpResult.getData().getImg() != null && !httpResult.getData().getImg().equals("")) {
                //加载图片
                RulerMapping.RenveDorImageUrl(httpResult.getData().getImg(), start_image, 0);
            }
        }
    }


}

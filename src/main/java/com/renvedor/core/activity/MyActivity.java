/*
 * Base screen for the app's activities: it reports resume and pause to StatService, styles the
 * status and navigation bars, builds a custom action bar whose optional views appear only when
 * given a resource or text, and wraps toasts and snackbars. Navigation helpers carry one Bundle
 * under the extra key "INTENT_KEY": setIntent and ItemOnClick put it, getIn reads it on the
 * started screen, and backIntent and backIntentData return and read it as a result.
 * setActionBarTitle fills the view fields that the getters hand out.
 */
package com.renvedor.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.transition.Slide;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvedor.core.R;
import com.renvedor.core.service.NetworkUtil;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;

/**
 * Base activity. findId and action run once, from the first onResume, so they always come after the
 * subclass's onCreate.
 */
public abstract class MyActivity extends AppCompatActivity {

    /**
     * Set to false on the first onResume. Setting it back to true makes the next onResume run
     * findId and action again.
     */
    public boolean one = true;
    protected abstract void findId();
    protected abstract void action();

    /**
     * These six fields stay null until setActionBarTitle looks them up in the custom view; each
     * later call replaces them with the views of the newly set layout.
     */
    private TextView title_text;
    private TextView  hint_text;
    private ImageView back_image;
    private ImageView icon_image_one;
    private ImageView icon_image_two;
    private FrameLayout back_frame;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏图标黑色，适配6.0以上
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            // setSystemUiVisibility replaces the whole flag set, so a later call in setStatusBar,
            // setActionBarTitle or setNavigationBar overrides this light status bar setting.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // 接入百度统计
        StatService.setOn(this, 16);
    }


    /**
     * Shows a toast asking the user to check the phone's network only when NetworkUtil.getAPNType
     * returns 0; any other value shows nothing.
     */
    public void NetworkJudgment()
    {
        if(NetworkUtil.getAPNType(this) == 0)
        {
            setToast(this,"当前网络出现问题，请检测手机网络是否正常");
        }
    }



    public void setToast(Activity a,String str)
    {
        Toast.makeText(a, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when either argument is null.
     */
    public void setSnackbar(View view, String title)
    {
        if( view != null && title != null) {
            Snackbar snackbar = Snackbar.make(view, title, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null);
            snackbar.show();
        }
    }

    /**
     * Color is a color resource id resolved through the application context, or -1 to keep the
     * current status bar color; below API 23 nothing happens. Each branch replaces all system UI
     * flags: true gives dark status icons with the layout behind the status bar, false sets only
     * the light navigation bar flag and so clears the light status bar flag.
     */
    public void setStatusBar(int Color,boolean lightStatusBar)
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            if(Color != -1)
            {
                getWindow().setStatusBarColor(getApplicationContext().getColor(Color));
            }
            if(lightStatusBar)
            {
                getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }else
            {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    /**
     * Lets content draw behind a transparent status bar: from API 21 the window draws the bar
     * itself in a transparent color with a full-screen stable layout, on API 19 and 20 it uses the
     * translucent status flag, and below 19 nothing changes.
     */
    public void transparencyBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // FLAG_TRANSLUCENT_STATUS cleared, hence this clear and the add below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Needs a theme with a support action bar, since getSupportActionBar is used without a null
     * check. A zero resource id or null string leaves the matching view as the layout defines it;
     * color is a color resource id used for the bar background and, from API 23, the status bar;
     * elevation is in pixels.
     */
    public void setActionBarTitle(
            int elevation,
            int backImage,
            String title,
            String hint,
            int iconImageOne,
            int iconImageTwo,
            int color ,boolean lightStatusBar) {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_title);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, color)));

        back_frame = (FrameLayout) actionBar.getCustomView().findViewById(R.id.back_frame);
        back_image = (ImageView)actionBar.getCustomView().findViewById(R.id.back_image);
        title_text = (TextView)actionBar.getCustomView().findViewById(R.id.title_text);
        hint_text = (TextView)actionBar.getCustomView().findViewById(R.id.hint_text);
        icon_image_one = (ImageView)actionBar.getCustomView().findViewById(R.id.icon_image_one);
        icon_image_two = (ImageView)actionBar.getCustomView().findViewById(R.id.icon_image_two);

        if(backImage != 0)
        {
            back_frame.setVisibility(View.VISIBLE);
            back_image.setImageResource(backImage);
        }
        if(title != null)
        {
            title_text.setVisibility(View.VISIBLE);
            title_text.setText(title);
        }
        if(hint != null)
        {
            hint_text.setVisibility(View.VISIBLE);
            hint_text.setText(hint);
        }
        if(iconImageOne != 0)
        {
            icon_image_one.setVisibility(View.VISIBLE);
            icon_image_one.setImageResource(iconImageOne);
        }
        if(iconImageTwo != 0)
        {
            icon_image_two.setVisibility(View.VISIBLE);
            icon_image_two.setImageResource(iconImageTwo);
        }
        actionBar.setElevation(elevation);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            getWindow().setStatusBarColor(getApplicationContext().getColor(color));
            // As in setStatusBar, each branch replaces all system UI flags, but here true sets
            // only the light status bar flag, without the full-screen layout flag.
            if(lightStatusBar)
            {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }else
            {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    /**
     * Before setActionBarTitle has run the field is null, so the concatenation makes the toast
     * read "null为null" and null is returned.
     */
    public FrameLayout getActionBarBack(MyActivity activity)
    {
        if(back_frame == null)
        {
            setToast(activity,back_frame+"为null");
            return null;
        }
        return  back_frame;
    }


    /**
     * Like getActionBarBack, these getters return the field as it is, null before
     * setActionBarTitle, with the toast "null为null" in that case; the activity argument is only
     * the toast context.
     */
    public ImageView getActionBarIconImageTwoView(MyActivity activity)
    {
        if(icon_image_two == null)
        {
            setToast(activity,icon_image_two+"为null");
        }
        return  icon_image_two;
    }

    public ImageView getActionBarIconImageOneView(MyActivity activity) {
        if(icon_image_one == null)
        {
            setToast(activity,icon_image_one+"为null");
        }
        return  icon_image_one;
    }


    public TextView getActionBarTitleTextView(MyActivity activity)
    {
        if(title_text == null)
        {
            setToast(activity,title_text+"为null");
        }
        return  title_text;
    }

    public TextView getActionBarHintTextView(MyActivity activity) {
        if(hint_text == null)
        {
            setToast(activity,hint_text+"为null");
        }
        return  hint_text;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
       // Home finishes the activity but still falls through, so the superclass result is returned
       // for every item.
       if(item.getItemId() == android.R.id.home)
       {
           finish();
       }
        return super.onOptionsItemSelected(item);
    }

    /**
     * a is only the Intent context; this activity starts the target. A non-null bundle goes under
     * "INTENT_KEY" for getIn; code 0 starts without a result, any other value is the request code.
     */
    public void setIntent(Activity a, Class c, Bundle b, int code)
    {
        Intent intent=new Intent(a, c);
        if(b != null)
        {
            intent.putExtra("INTENT_KEY", b);
        }
        if(code != 0)
        {
            startActivityForResult(intent, code);
        }else {
            startActivity(intent);
        }
    }

    /**
     * Returns RESULT_OK with the bundle under "INTENT_KEY", which backIntentData reads from the
     * result intent, then closes this screen.
     */
    public void backIntent(Bundle bundle){
        Intent intent=new Intent();
        intent.putExtra("INTENT_KEY", bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A null intent, as when a started screen closes without setting a result, gives an empty
     * Bundle; an intent without the extra gives null.
     */
    public Bundle backIntentData(Intent intent)
    {
        if(intent != null) {
            return intent.getBundleExtra("INTENT_KEY");
        }
        return new Bundle();
    }


    /**
     * Null when this screen was started without a bundle, for example by setIntent with a null
     * Bundle.
     */
    public Bundle getIn()
    {
        return getIntent().getBundleExtra("INTENT_KEY");
    }


    /**
     * Extras and request code follow setIntent. From API 22 the new screen scales up from the
     * centre of v: for a 200 by 100 view it starts as a 0 by 0 area at (100, 50) inside v; below
     * API 22 the default animation is used.
     */
    public void ItemOnClick(Activity a, Class c, View v, Bundle b,int code)
    {
        Intent intent=new Intent(a,c);
        if(b != null)
        {
            intent.putExtra("INTENT_KEY", b);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            Pair<View, String> p = new Pair<>(v, ViewCompat.getTransitionName(v));
            ActivityOptionsCompat op = ActivityOptionsCompat.makeScaleUpAnimation(v,
                    v.getWidth() / 2, v.getHeight() / 2, 0, 0);
            if(code != 0)
            {
                startActivityForResult(intent, code, op.toBundle());
            }else {
                startActivity(intent, op.toBundle());
            }
        }else  if(code != 0)
        {
            startActivityForResult(intent, code);
        }else {
            startActivity(intent);
        }
    }


    /**
     * models holds view ids; each becomes a target of one bottom Slide set as this window's enter
     * transition. Below API 22, or with a null or empty list, nothing changes.
     */
    public void ViewStartUp(ArrayList<Integer> models)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        if (models == null || models.size() == 0) {
            return;
        }
        Slide slide = new Slide(Gravity.BOTTOM);
        for (int i = 0; i < models.size(); i++) {
            slide.addTarget(models.get(i));
        }
        getWindow().setEnterTransition(slide);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        // StatService.onResume pairs with StatService.onPause in onPause, so each visible period
        // is reported, including resumes after the first.
        super.onResume();
        StatService.onResume(this);
        if(one) {
            one = false;
            findId();
            action();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    /**
     * Static so any Activity can use it; only the value 8 hides the navigation bar, any other
     * value leaves the flags as they are. Like the other flag setters, it replaces all system UI
     * flags.
     */
    public static void setNavigationBar(Activity act, int i)
    {
        View decorView = act.getWindow().getDecorView();
        if (8 == i)
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}

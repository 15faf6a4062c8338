/*
 * Tests the server settings screen, reached by logging in with a fixed phone and code, against the
 * test backend whose address is in base. A custom server is probed before it is stored; after a
 * successful probe the app kills its process and a service it started brings the app back at its
 * start screen. A refused probe leaves both the shown address and the stored value unchanged. Both
 * tests wait on the probe's asynchronous result and step the main looper's clock to drive the
 * delayed restart.
 */
package com.renvedor.mobile.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.MyApplication;
import com.renvedor.mobile.R;
import com.renvedor.mobile.activity.login.LoginActivity2;
import com.renvedor.mobile.activity.start.StartActivity;
import com.renvedor.mobile.service.Url;
import com.renvedor.mobile.service.app.killSelfService;
import com.renvedor.mobile.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfigureJobTest extends JobTestBase {

    /**
     * Logs in with the number and code that lead to the settings screen, not the usual next
     * screen, and returns that screen.
     */
    private ConfigureActivity settings() {
        LoginActivity2 login = open(LoginActivity2.class, null);
        ((EditText) login.findViewById(R.id.phone_textInputEditText)).setText("88888158");
        ((EditText) login.findViewById(R.id.code_textInputEditText)).setText("0101");
        click(login.findViewById(R.id.login_button));
        return follow(login, ConfigureActivity.class);
    }

    @Test
    public void customServerIsSavedAndUsedAfterTheRestart() {
        final ConfigureActivity settings = settings();
        String custom = base.substring("http://".length()) + "v2/";
        ((RadioGroup) settings.findViewById(R.id.con_rg)).check(R.id.custom_rb);
        ((EditText) settings.findViewById(R.id.example_edit)).setText(custom);
        click(settings.findViewById(R.id.example_button));
        waitFor("probe", () -> !"".equals(SpUtils.getString(settings, "EnvironmentalScience.com", "")));
        assertEquals("http://" + custom, SpUtils.getString(settings, "EnvironmentalScience.com", ""));
        // Moving the main looper three seconds on runs the delayed restart, which kills the
        // process.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent restart;
        // Services started earlier in the test are skipped until the restart service's intent is
        // reached.
        do {
            restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!restart.getComponent().getClassName().equals(killSelfService.class.getName()));
        assertEquals(getClass().getPackage().getName().replace(".activity", ""), restart.getStringExtra("PackageName"));
        // The restart service is created and started by hand with the intent the app sent, because
        // Robolectric does not run services on its own.
        Robolectric.buildService(killSelfService.class, restart).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        // the next start: the process begins with the built-in base and MyApplication restores the saved one
        Url.setServiceUrl("https://wap.service.example/v1/");
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("http://" + custom, Url.getServiceUrl());
    }

    @Test
    public void unreachableServerIsNotSaved() {
        ConfigureActivity settings = settings();
        // With the default choice still selected, the button only shows a hint to pick an
        // environment and probes nothing.
        click(settings.findViewById(R.id.example_button));
        assertEquals("如需修改环境，请选择对应环境进行修改", ShadowToast.getTextOfLatestToast());
        ((RadioGroup) settings.findViewById(R.id.con_rg)).check(R.id.custom_rb);
        ((EditText) settings.findViewById(R.id.example_edit)).setText("127.0.0.1:1/v1/");
        click(settings.findViewById(R.id.example_button));
        waitFor("probe refused", () -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused probe the shown address is still the backend's and nothing has been
        // stored under the settings key.
        assertEquals(base, ((TextView) settings.findViewById(R.id.example_text)).getText().toString());
        assertEquals("", SpUtils.getString(settings, "EnvironmentalScience.com", ""));
    }
}

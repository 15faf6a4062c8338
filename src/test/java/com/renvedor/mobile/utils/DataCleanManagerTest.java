/*
 * Writes one value through SpUtils and one to a separately named preferences file, runs
 * DataCleanManager.cleanSharedPreference, and expects both reads to fall back to their defaults.
 */
package com.renvedor.mobile.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * HomeActivity's one-time wipe must empty what SpUtils reads in this same process, not only the
 * files.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCleanManagerTest {

    @Test
    public void cleanSharedPreferenceEmptiesWhatSpUtilsReads() {
        Context context = RuntimeEnvironment.getApplication();
        SpUtils.putString(context, "name", "张三");
        // commit() writes synchronously, so the value is stored before the wipe runs.
        context.getSharedPreferences("other", Context.MODE_PRIVATE).edit().putInt("n", 3).commit();

        DataCleanManager.cleanSharedPreference(context);

        assertEquals("", SpUtils.getString(context, "name", ""));
        assertEquals(0, context.getSharedPreferences("other", Context.MODE_PRIVATE).getInt("n", 0));
    }
}

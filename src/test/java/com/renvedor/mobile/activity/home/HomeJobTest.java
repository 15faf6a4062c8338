package com.renvedor.mobile.activity.home;

import android.support.v7.widget.RecyclerView;

import com.renvedor.mobile.JobTestBase;
import com.renvedor.mobile.R;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class HomeJobTest extends JobTestBase {

    @Test
    public void homeTabShowsTheServersFeed() {
        final HomeActivity home = open(HomeActivity.class, null);
        waitFor("home feed", () -> {
            RecyclerView rows = (RecyclerView) home.findViewById(R.id.home_recycler);
            return rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0;
        });
        RecyclerView nav = (RecyclerView) home.findViewById(R.id.nav_recycler);
        assertTrue(nav.getAdapter().getItemCount() > 0);
    }
}

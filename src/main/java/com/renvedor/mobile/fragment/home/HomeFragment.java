package com.renvedor.mobile.fragment.home;

import com.renvedor.core.fragment.MyFragment;

/**
 * The home tab as the other tabs see it. getHomeFragment() is the live home tab (HomeFragment2
 * registers itself when it is created), or null before one exists.
 */
public abstract class HomeFragment extends MyFragment {

    static HomeFragment homeFragment;

    public static HomeFragment getHomeFragment() {
        return homeFragment;
    }
}

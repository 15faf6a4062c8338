package com.renvedor.mobile.activity;

/**
 * The store's 3D tour from the map screens: the "URL" page shown as Web shows any page.
 */
public class Web3DActivity extends Web {
}

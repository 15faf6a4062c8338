package com.renvedor.mobile.service.mydata;

/**
 * A store's activity; the same shape as ActListData.
 */
public class StoreActivity extends ActListData {
}

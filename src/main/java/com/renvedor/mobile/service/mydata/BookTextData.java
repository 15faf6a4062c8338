package com.renvedor.mobile.service.mydata;

/**
 * The booking just made; the same shape as BookInfoData.
 */
public class BookTextData extends BookInfoData {
}

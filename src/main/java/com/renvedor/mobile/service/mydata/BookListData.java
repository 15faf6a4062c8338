package com.renvedor.mobile.service.mydata;

/**
 * A booking in the list; the same shape as BookInfoData.
 */
public class BookListData extends BookInfoData {
}

package com.renvedor.mobile.service.mydata;

/**
 * A collocation that holds a goods; the same shape as match.
 */
public class match_by_goods_id extends match {
}

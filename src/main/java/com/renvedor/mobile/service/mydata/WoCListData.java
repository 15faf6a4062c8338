package com.renvedor.mobile.service.mydata;

/**
 * A collocation in the collocation list; the same shape as match.
 */
public class WoCListData extends match {
}

package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

/**
 * A page of a paged list: {"items":[...],"_meta":{"pageCount":n,"currentPage":n}}. The list is
 * an ArrayList because callers add to it (a null footer) and keep it as an ArrayList.
 */
public class data<T> {
    private ArrayList<T> items;
    private Meta _meta;

    public ArrayList<T> getItems() {
        return items;
    }

    public Meta get_meta() {
        return _meta;
    }

    /**
     * The page counts: how many pages there are and which one this is (from 1).
     */
    public static class Meta {
        private int pageCount;
        private int currentPage;

        public int getPageCount() {
            return pageCount;
        }

        public int getCurrentPage() {
            return currentPage;
        }
    }
}

package com.renvedor.mobile.service.mydata;

/**
 * The unread message count and the latest message.
 */
public class MsgCountAndTitle {
    int count;
    MSG item;

    public int getCount() {
        return count;
    }

    public MSG getItem() {
        return item;
    }
}

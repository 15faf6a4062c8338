/*
 * Carries a single integer status, read through its getter.
 */
package com.renvedor.mobile.service.mydata;

public class MemberUserConfirmation {
    int status;

    public int getStatus() {
        return status;
    }
}

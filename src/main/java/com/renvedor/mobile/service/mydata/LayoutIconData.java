/*
 * Holds a numeric value with a name and an icon string, exposed only through getters.
 */
package com.renvedor.mobile.service.mydata;

public class LayoutIconData {
    int value;
    String name;
    String icon;

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}

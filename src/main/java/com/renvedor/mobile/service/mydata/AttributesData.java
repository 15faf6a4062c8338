/*
 * One filter attribute for a goods list: its id and name, plus its selectable values, each an id
 * and name pair.
 */
package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

/**
 * A goods attribute and its values, for the list filter.
 */
public class AttributesData {
    int id;
    String name;
    ArrayList<ValueData> value;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ValueData> getValue() {
        return value;
    }

    /**
     * One selectable value of the attribute. Its id is separate from the parent attribute's id.
     */
    public static class ValueData {
        int id;
        String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

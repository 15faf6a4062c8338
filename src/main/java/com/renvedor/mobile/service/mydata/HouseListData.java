package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

/**
 * 房屋. layout holds {id, value} with id 1 rooms, 2 living rooms, 3 bathrooms, in that order.
 */
public class HouseListData {
    int id;
    String name;
    /**
     * The address and the area are both Strings, so the area is not numeric here.
     */
    String addr;
    String area;
    ArrayList<Layout> layout;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    public String getArea() {
        return area;
    }

    public ArrayList<Layout> getLayout() {
        return layout;
    }

    /**
     * One layout entry. For example, a house with 3 rooms and 2 bathrooms has entries with id 1,
     * value 3 and id 3, value 2. Reading by id, not by position, does not depend on the list
     * order.
     */
    public static class Layout {
        int id;
        int value;

        public int getId() {
            return id;
        }

        public int getValue() {
            return value;
        }
    }
}

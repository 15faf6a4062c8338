/*
 * Builds a three-level tree: a named top level holds SChild entries, and each SChild holds SSChild
 * leaves with a name and an integer code, so callers walk the child lists downward to reach a
 * leaf.
 */
package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

/**
 * 省 with its cities (SChild), each with its stores (SSChild, code is the store id).
 */
public class StoreAllData {
    String name;
    ArrayList<SChild> child;

    public String getName() {
        return name;
    }

    public ArrayList<SChild> getChild() {
        return child;
    }

    public static class SChild {
        String name;
        ArrayList<SSChild> child;

        public String getName() {
            return name;
        }

        public ArrayList<SSChild> getChild() {
            return child;
        }
    }

    public static class SSChild {
        String name;
        int code;

        public String getName() {
            return name;
        }

        public int getCode() {
            return code;
        }
    }
}

/*
 * Holds one question string and its answer options, each option an integer id with its text; the
 * field problem has the same name as the nested class.
 */
package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

/**
 * 身份验证问题: the question (item) and its answer options.
 */
public class validate {
    String item;
    ArrayList<problem> problem;

    public String getItem() {
        return item;
    }

    public ArrayList<problem> getProblem() {
        return problem;
    }

    public static class problem {
        int id;
        String option;

        public int getId() {
            return id;
        }

        public String getOption() {
            return option;
        }
    }
}

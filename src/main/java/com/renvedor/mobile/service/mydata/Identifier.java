package com.renvedor.mobile.service.mydata;

/**
 * The identifier a passed identity check hands on to the next step.
 */
public class Identifier {
    String identifier;

    public String getIdentifier() {
        return identifier;
    }
}

/*
 * Checks that setVerForInteger turns version strings into numbers whose order follows each dotted
 * part, so a plain number comparison gives the right update decision.
 */
package com.renvedor.core.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The update check offers a download only when the server's version number is the larger one.
 */
public class VersionUtilTest {

    @Test
    public void versionsCompareByEachPartNotByTheirDigits() {
        assertTrue(VersionUtil.setVerForInteger("1.0.5") > VersionUtil.setVerForInteger("1.0.4"));
        // 10 beats 9 in the second part, so parts are compared as numbers, not as text.
        assertTrue(VersionUtil.setVerForInteger("1.10.0") > VersionUtil.setVerForInteger("1.9.9"));
        assertTrue(VersionUtil.setVerForInteger("2.0") > VersionUtil.setVerForInteger("1.9.9"));
        assertTrue(VersionUtil.setVerForInteger("1.1.0") > VersionUtil.setVerForInteger("1.0.10"));
        // A missing trailing part counts as zero.
        assertEquals(VersionUtil.setVerForInteger("1.2"), VersionUtil.setVerForInteger("1.2.0"));
        // The leading "v" and the "-beta" suffix do not change the value.
        assertEquals(VersionUtil.setVerForInteger("v1.2.0-beta"), VersionUtil.setVerForInteger("1.2.0"));
    }
}

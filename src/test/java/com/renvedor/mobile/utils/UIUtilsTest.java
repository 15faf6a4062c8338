/*
 * Pins the default time zone to UTC+8 around each test so that UIUtils' date formatting gives
 * fixed strings, then checks four things: conversion of server seconds, expiry against the current
 * clock, the Han-name pattern and UTF-8 URL encoding.
 */
package com.renvedor.mobile.utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Times shown on messages, orders and bookings, the booking's expiry, the booking name check and
 * the city sent in queries.
 */
public class UIUtilsTest {

    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        // Asia/Shanghai is UTC+8 with no daylight saving, so each expected time below is UTC plus
        // eight hours.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        // Restores the saved zone so that later tests in the same JVM see the original default.
        TimeZone.setDefault(saved);
    }

    @Test
    public void changeTimeWritesServerSecondsInLocalTime() {
        // 1700000000 s is 2023-11-14 22:13 UTC, which is 06:13 on the next day at UTC+8. The
        // seconds are not shown.
        assertEquals("2023-11-15 06:13", UIUtils.changeTime("1700000000"));
        assertEquals("1970-01-01 08:00", UIUtils.changeTime("0"));
        assertEquals("2027-01-01", UIUtils.changeTime("2027-01-01"));
    }

    @Test
    public void isDatedTellsPastFromFuture() {
        long now = System.currentTimeMillis() / 1000;
        assertTrue(UIUtils.isDated(UIUtils.changeTime(String.valueOf(now - 3600))));
        assertFalse(UIUtils.isDated(UIUtils.changeTime(String.valueOf(now + 86400))));
        assertFalse(UIUtils.isDated(null));
    }

    @Test
    public void chineseNameTestTakesTwoOrMoreHanCharacters() {
        assertTrue(UIUtils.ChineseNameTest("张三"));
        assertTrue(UIUtils.ChineseNameTest("阿卜杜·热合曼"));
        assertFalse(UIUtils.ChineseNameTest("张"));
        assertFalse(UIUtils.ChineseNameTest("Tom"));
        assertFalse(UIUtils.ChineseNameTest("张3"));
        assertFalse(UIUtils.ChineseNameTest("·张三"));
    }

    @Test
    public void toURLEncodedEncodesUtf8() {
        assertEquals("%E4%B8%8A%E6%B5%B7%E5%B8%82", UIUtils.toURLEncoded("上海市"));
        assertEquals("", UIUtils.toURLEncoded(null));
    }
}

/*
 * Pins the rules of AccountValidatorUtil's phone and address checks with accepted and rejected
 * examples, including empty and null input.
 */
package com.renvedor.core.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The phone check that gates login, SMS codes and bookings, and the address checks that decide
 * which scheme an image address gets.
 */
public class AccountValidatorUtilTest {

    @Test
    public void isMobileTakesOnlyElevenDigitMobileNumbers() {
        assertTrue(AccountValidatorUtil.isMobile("13800000001"));
        assertTrue(AccountValidatorUtil.isMobile("19912345678"));
        // A second digit of 2 is refused, so not every 11-digit number starting with 1 passes.
        assertFalse(AccountValidatorUtil.isMobile("12800000001"));
        assertFalse(AccountValidatorUtil.isMobile("1380000000"));
        // One digit too many fails, as one too few does on the line above, so the length must be
        // exactly 11.
        assertFalse(AccountValidatorUtil.isMobile("138000000012"));
        assertFalse(AccountValidatorUtil.isMobile("1380000000a"));
        assertFalse(AccountValidatorUtil.isMobile("23800000001"));
        assertFalse(AccountValidatorUtil.isMobile(""));
        assertFalse(AccountValidatorUtil.isMobile(null));
    }

    @Test
    public void isUrlWantsAnHttpSchemeAndSlashUrlSpotsBareHosts() {
        assertTrue(AccountValidatorUtil.isUrl("http://img.example/a.jpg"));
        // The scheme check ignores case.
        assertTrue(AccountValidatorUtil.isUrl("HTTPS://img.example/a.jpg"));
        // A protocol-relative address with no scheme does not count as a URL, and neither does an
        // ftp one below.
        assertFalse(AccountValidatorUtil.isUrl("//img.example/a.jpg"));
        assertFalse(AccountValidatorUtil.isUrl("img.example/a.jpg"));
        assertFalse(AccountValidatorUtil.isUrl("ftp://img.example/a.jpg"));
        assertFalse(AccountValidatorUtil.isUrl(null));

        // slashUrl is false for an address that already starts with "//" and true for a bare host.
        assertFalse(AccountValidatorUtil.slashUrl("//img.example/a.jpg"));
        assertTrue(AccountValidatorUtil.slashUrl("img.example/a.jpg"));
    }
}

package com.renvedor.core.utils;

import java.util.regex.Pattern;

/**
 * Checks on what the user types (phone numbers) and on addresses the server hands back.
 */
public class AccountValidatorUtil {

    /**
     * Mainland mobile number: 11 digits, "1" then 3 to 9.
     */
    public static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";

    /**
     * Address that already carries its http or https scheme.
     */
    public static final String REGEX_URL = "^(?i)https?://.+";

    public static boolean isMobile(String mobile) {
        return mobile != null && Pattern.matches(REGEX_MOBILE, mobile);
    }

    public static boolean isUrl(String url) {
        return url != null && Pattern.matches(REGEX_URL, url);
    }

    /**
     * True when the address lacks the leading "//" of a protocol-relative address, so that
     * "http://" (not only "http:") must go before it.
     */
    public static boolean slashUrl(String url) {
        return url != null && !url.startsWith("//");
    }
}

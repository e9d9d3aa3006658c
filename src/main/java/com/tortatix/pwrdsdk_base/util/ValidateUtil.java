package com.tortatix.pwrdsdk_base.util;

public class ValidateUtil {

    /**
     * Only the digits 0-9, at least one.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /**
     * Only the ASCII letters and digits, at least one.
     */
    public static boolean isAlphaNumeric(String str) {
        return str != null && str.matches("[A-Za-z0-9]+");
    }
}

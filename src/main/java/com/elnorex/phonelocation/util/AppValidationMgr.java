package com.elnorex.phonelocation.util;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class AppValidationMgr {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern LETTERS_AND_DIGITS = Pattern.compile("^[A-Za-z0-9]*$");

    /**
     * A mainland China mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * True when the text holds anything other than ASCII letters and digits.
     */
    public static boolean hasSpecialCharacter(String text) {
        return text != null && !LETTERS_AND_DIGITS.matcher(text).matches();
    }
}

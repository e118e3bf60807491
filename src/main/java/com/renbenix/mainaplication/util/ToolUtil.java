package com.renbenix.mainaplication.util;

import java.util.regex.Pattern;

public class ToolUtil {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * 6 to 20 characters, without blanks (the trial account's password has 20).
     */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean checkPswd(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}

package com.solmetec.library.utils;

import java.util.regex.Pattern;

/**
 * Checks of user input against the account rules.
 */
public final class MkzDataValidator {

    /** Shortest allowed password. */
    public static final int PASSWORD_MIN_LENGTH = 6;
    /** Longest allowed password. */
    public static final int PASSWORD_MAX_LENGTH = 16;

    /**
     * 6 to 16 printable ASCII characters (letters, digits, symbols), no spaces.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[\\x21-\\x7E]{" + PASSWORD_MIN_LENGTH + "," + PASSWORD_MAX_LENGTH + "}$");

    private MkzDataValidator() {
    }

    /**
     * Password check as the register, reset and set-password screens use it: returns true when
     * the password breaks the rule (null, shorter than 6, longer than 16, or holding spaces or
     * non-ASCII characters), and those screens then show the password tip and stop.
     */
    public static boolean isValidPassword(String password) {
        return password == null || !PASSWORD_PATTERN.matcher(password).matches();
    }
}

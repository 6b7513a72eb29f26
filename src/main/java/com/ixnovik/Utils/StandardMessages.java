/*
 * Fixed message texts kept as public static non-final fields, so any class reads them directly and
 * an assignment anywhere changes the text for every later reader.
 */
package com.ixnovik.Utils;

/**
 * Toast texts shown when a form field fails validation.
 */
public class StandardMessages {

    public static String NAME = "Please enter your name";
    public static String EMAIL = "Please enter your email address";
    public static String INVALIDEMAIL = "Please enter a valid email address";
    public static String PHONENO = "Please enter your phone number";
    /**
     * Only text: nothing here enforces the 10 to 14 digit range.
     */
    public static String PHONENO_Valid = "Phone number must be 10 to 14 digits";
    public static String PASSWORD = "Please enter your password";
    public static String PASSWORD_LENGTH = "Password must have at least 6 characters";
    public static String CONFIRMPASSWORD = "Please confirm your new password";
    public static String INVALIDNEWPASSWORD = "New password and confirm password do not match";
    public static String under_development = "This feature is under development";
}

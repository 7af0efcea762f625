/*
 * Input checks; isEmailValid returns false for null instead of throwing.
 */
package com.lorrirex.selfie2.util;

import android.util.Patterns;

public class Utils {

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

/*
 * Encodes bytes as URL-safe Base64, with no line breaks in the output.
 */
package com.talvavia.snake.helper.update;

import android.util.Base64;

public class Base64Util {

    public static String encodeBase64(byte[] input) {
        return Base64.encodeToString(input, Base64.URL_SAFE | Base64.NO_WRAP);
    }

}

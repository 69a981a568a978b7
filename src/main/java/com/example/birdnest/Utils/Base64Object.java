package com.example.birdnest.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text to and from Base64, as the diaries' rich text is sent and stored.
 */
public class Base64Object {

    public static String stringToBase64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String base64ToString(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}

package com.tellavex.electronicworkshop.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Text coding of the share links.
 */
public class DesUtil {

    /** Undoes JavaScript's encodeURIComponent (UTF-8 percent-escapes; '+' stays '+'). */
    public static String decodeURIComponent(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}

/*
 * Checks UrlUtil.toURLEncoded on mixed text and on null and empty input.
 */
package com.tellavex.electronicworkshop.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilTest {
    @Test
    public void encodesTextAndYieldsEmptyForNothing() {
        // The UTF-8 bytes are %-escaped, a space becomes "+", and "&" becomes %26.
        assertEquals("%E7%94%B5%E5%AD%90+a%26b", UrlUtil.toURLEncoded("电子 a&b"));
        assertEquals("", UrlUtil.toURLEncoded(null));
        assertEquals("", UrlUtil.toURLEncoded(""));
    }
}

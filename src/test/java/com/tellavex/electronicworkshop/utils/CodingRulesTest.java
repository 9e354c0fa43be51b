/*
 * Checks three helpers: Gson with NullStringToEmptyAdapterFactory, an AesUtil round trip, and
 * DesUtil.decodeURIComponent.
 */
package com.tellavex.electronicworkshop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The codings of the server protocol: null strings in replies, the AES tokens, share links. */
@RunWith(RobolectricTestRunner.class)
public class CodingRulesTest {

    /**
     * Has one String field and one Integer field, so the factory's effect on strings can be told
     * apart from its effect on other nullable types.
     */
    static class Item {
        String title;
        Integer count;
    }

    @Test
    public void aNullStringInAReplyReadsAsEmptyAndOtherNullsStayNull() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
        Item item = gson.fromJson("{\"title\":null,\"count\":null}", Item.class);
        assertEquals("", item.title);
        assertNull(item.count);
        assertEquals("x", gson.fromJson("{\"title\":\"x\"}", Item.class).title);
    }

    @Test
    public void aesTokensDecryptOnlyWithTheirKey() {
        String key = "0123456789abcdef";
        String cipher = AesUtil.encrypt(key, "vid|1700000000000|salt");
        assertNotEquals("vid|1700000000000|salt", cipher);
        assertEquals("vid|1700000000000|salt", AesUtil.decrypt(key, cipher));
        // A wrong key gives an empty string, not an exception.
        assertEquals("", AesUtil.decrypt("fedcba9876543210", cipher));
    }

    @Test
    public void shareLinksAreDecodedLikeEncodeURIComponent() {
        // "+" stays "+" instead of becoming a space as form decoding would, and the three
        // %-escaped UTF-8 bytes make one character.
        assertEquals("//host/a b+c.pdf?x=1&y=中", DesUtil.decodeURIComponent("%2F%2Fhost%2Fa%20b+c.pdf%3Fx%3D1%26y%3D%E4%B8%AD"));
    }
}

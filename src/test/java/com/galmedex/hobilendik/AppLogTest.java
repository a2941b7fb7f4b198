/*
 * Unit-tests AppLog's two pure helpers. getYoutubeId must pull the id out of embed, watch and
 * short links, and return "" for a link that is not YouTube. getErrorMessage must pick the right
 * message for each Volley error class.
 */
package com.galmedex.hobilendik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.galmedex.hobilendik.util.AppLog;

import org.junit.Test;

import java.util.Collections;

public class AppLogTest {

    @Test
    public void findsTheYoutubeIdOfEmbedAndWatchLinks() {
        assertEquals("aBcD3fGh1jK", AppLog.getYoutubeId("https://www.youtube.com/embed/aBcD3fGh1jK?rel=0"));
        // Here v follows another parameter, which exercises the optional "anything then &" part of
        // the pattern.
        assertEquals("aBcD3fGh1jK", AppLog.getYoutubeId("https://www.youtube.com/watch?feature=share&v=aBcD3fGh1jK"));
        assertEquals("aBcD3fGh1jK", AppLog.getYoutubeId("https://youtu.be/aBcD3fGh1jK"));
        assertEquals("", AppLog.getYoutubeId("https://player.vimeo.com/video/12345"));
    }

    @Test
    public void namesEachKindOfError() {
        assertTrue(AppLog.getErrorMessage(new NoConnectionError()).startsWith("İnternet bağlantısı"));
        assertTrue(AppLog.getErrorMessage(new TimeoutError()).startsWith("Sunucu zamanında yanıt vermedi"));
        // ServerError needs a NetworkResponse because the message reads its status code; 500 must
        // appear in parentheses.
        assertTrue(AppLog.getErrorMessage(new ServerError(new NetworkResponse(500, new byte[0],
                Collections.<String, String>emptyMap(), false))).startsWith("Sunucuda bir sorun oluştu (500)"));
        // ParseError has no branch of its own, so it gets the generic text.
        assertTrue(AppLog.getErrorMessage(new ParseError()).startsWith("Bir hata oluştu"));
    }
}

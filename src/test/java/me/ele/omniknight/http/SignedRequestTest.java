/*
 * Checks that HttpUtils signs both GET and POST requests. Each request goes to a LoopbackServer,
 * and the test parses the recorded query string or form body and recomputes the signature. The
 * expected sig is the lowercase hex SHA-1 of the base URL, then '?', then every other parameter in
 * key order as key=value joined by '&', using decoded values.
 */
package me.ele.omniknight.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    private static Map<String, String> parse(String encoded) throws Exception {
        // TreeMap keeps the keys sorted, which gives the order the signature is rebuilt in.
        Map<String, String> parameters = new TreeMap<>();
        for (String pair : encoded.split("&")) {
            // The limit of 2 keeps any '=' inside a value; a pair without '=' would throw on
            // parts[1].
            String[] parts = pair.split("=", 2);
            // Decoding turns the encoded "a b" back into a space, so the signature is checked over
            // the plain values.
            parameters.put(parts[0], URLDecoder.decode(parts[1], "UTF-8"));
        }
        return parameters;
    }

    private static void assertSigned(String url, Map<String, String> parameters) throws Exception {
        assertEquals("key", parameters.get("consumer_key"));
        long timestamp = Long.parseLong(parameters.get("timestamp"));
        // The timestamp is in seconds and may differ from the local clock by less than 60.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - timestamp) < 60);
        String sig = parameters.remove("sig");
        StringBuilder signed = new StringBuilder(url).append('?');
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            signed.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // Drops the trailing '&'; at least one parameter is always present because consumer_key
        // was already asserted.
        signed.setLength(signed.length() - 1);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1")
                .digest(signed.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), sig);
    }

    @Test
    public void getAndPostCarryConsumerKeyTimestampAndSignature() throws Exception {
        LoopbackServer server = new LoopbackServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            String url = server.url("/sign");
            // The supplier returns the loopback URL, and the value "a b" contains a space so that
            // encoding is exercised on both paths.
            HttpUtils utils = new HttpUtils(() -> url, "key", activity).appendParameter("q", "a b");
            utils.getSync();
            assertSigned(url, parse(server.uri.substring(server.uri.indexOf('?') + 1)));
            utils.postSync();
            assertEquals("POST", server.method);
            assertSigned(url, parse(server.body));
        } finally {
            server.stop();
        }
    }
}

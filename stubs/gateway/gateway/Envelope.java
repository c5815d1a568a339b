// Stand-in for the app's backend gateway: the response envelope and its two-round AES cipher.
//
// Every gateway reply is {"rCode":"100","rData":"<sealed inner JSON>"} (pure ASCII). seal() is the
// exact inverse of EncryptedJsonRequest.parseNetworkResponse (AES/ECB/PKCS5Padding, 16-byte keys,
// standard Base64 with padding):
//   inner = B64(utf8(json)); k2 random, V2 = B64(AES(k2, inner)); mb = V2[:11] + B64(k2) + V2[11:]
//   k1 random, V1 = B64(AES(k1, mb)); rData = V1[:18] + B64(k1) + V1[18:]
// A key is drawn again whenever its Base64 text would occur anywhere else in the result, because
// the client strips every occurrence with String.replace. open() runs the client's steps (for tests).
package gateway;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds and reads the encrypted gateway reply. body() wraps the sealed inner JSON in the
 * envelope. seal() applies wrap() twice, splicing a fresh key at offset 11 and then at offset 18.
 * open() reverses this by cutting the 24-character Base64 of each 16-byte key from those offsets
 * and deleting it from the text. wrap() draws a new key until its text occurs exactly once, so
 * that this deletion removes only the key.
 */
public final class Envelope {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Envelope() {
    }

    /** The whole HTTP body for an inner JSON object. */
    public static String body(JsonObject inner) {
        JsonObject env = new JsonObject();
        env.addProperty("rCode", "100");
        env.addProperty("rData", seal(inner.toString()));
        return env.toString();
    }

    /** Encrypts inner JSON text into the rData string. */
    public static String seal(String innerJson) {
        String inner = b64(innerJson.getBytes(StandardCharsets.UTF_8));
        String mb = wrap(inner, 11);
        return wrap(mb, 18);
    }

    /** The client's steps (EncryptedJsonRequest): rData back to the inner JSON text. */
    public static String open(String rData) {
        String part2 = rData.substring(18, 42);
        String part1 = rData.replace(part2, "");
        String mb = new String(aes(Cipher.DECRYPT_MODE, unb64(part2), unb64(part1)), StandardCharsets.ISO_8859_1);
        part2 = mb.substring(11, 35);
        part1 = mb.replace(part2, "");
        String last = new String(aes(Cipher.DECRYPT_MODE, unb64(part2), unb64(part1)), StandardCharsets.ISO_8859_1);
        return new String(unb64(last), StandardCharsets.UTF_8);
    }

    /** AES-encrypts ASCII text with a fresh key and splices the key's Base64 in at index {@code at}. */
    private static String wrap(String text, int at) {
        byte[] plain = text.getBytes(StandardCharsets.US_ASCII);
        while (true) {
            byte[] key = new byte[16];
            RANDOM.nextBytes(key);
            String k = b64(key);
            String v = b64(aes(Cipher.ENCRYPT_MODE, key, plain));
            String out = v.substring(0, at) + k + v.substring(at);
            // exactly one occurrence, at the splice point (no earlier, overlapping or later one)
            if (out.indexOf(k) == at && out.indexOf(k, at + 1) < 0) {
                return out;
            }
        }
    }

    static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, new SecretKeySpec(key, "AES"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("AES failed", e);
        }
    }

    static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    static byte[] unb64(String s) {
        return Base64.getDecoder().decode(s);
    }
}

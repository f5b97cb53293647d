package storage;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Bytes used as HMAC-SHA1 input or key: a text's UTF-8 bytes, a time's eight bytes, or an HMAC result.
 */
public class HmacKey {

    private final byte[] bytes;

    private HmacKey(byte[] bytes) {
        this.bytes = bytes;
    }

    public HmacKey(String text) {
        this(text.getBytes(StandardCharsets.UTF_8));
    }

    public HmacKey(Long time) {
        this(ByteBuffer.allocate(8).putLong(time).array());
    }

    /**
     * HMAC-SHA1 of these bytes, keyed with the given ones.
     */
    public HmacKey hmac(HmacKey key) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.bytes, "HmacSHA1"));
        return new HmacKey(mac.doFinal(bytes));
    }

    public boolean matches(HmacKey other) {
        return other != null && MessageDigest.isEqual(bytes, other.bytes);
    }

    /**
     * Dynamic truncation of an HMAC result to a number of the given count of decimal digits.
     */
    public int truncate(int digits) {
        int offset = bytes[bytes.length - 1] & 0x0f;
        int binary = ((bytes[offset] & 0x7f) << 24) | ((bytes[offset + 1] & 0xff) << 16)
                | ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
        return binary % (int) Math.pow(10, digits);
    }

    public String toHex() {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static String encode(HmacKey key) {
        return Base64.encodeToString(key.bytes, Base64.NO_WRAP);
    }

    /**
     * The key that {@link #encode} wrote; null for null text.
     */
    public static HmacKey decode(String encoded) {
        return encoded == null ? null : new HmacKey(Base64.decode(encoded, Base64.NO_WRAP));
    }
}

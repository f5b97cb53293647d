/*
 * Computes a file's SHA-256 checksum as lowercase hex: digestFile streams the file through
 * MessageDigest in 8192-byte chunks, and toHex writes two hex digits per byte. Any failure makes
 * computeChecksum return null instead of throwing.
 */
package util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

import app.core.AppLogger;

public class FileHasher {
    private static String toHex(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            // For a byte argument, %02x adds 256 to negative values, so -1 prints as "ff" and 10
            // as "0a".
            formatter.format("%02x", b);
        }
        return formatter.toString();
    }

    private static byte[] digestFile(String path) {
        byte[] hashValue = null;
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
            try (InputStream is = new FileInputStream(path)) {
                byte[] buffer = new byte[8192];
                int read = 0;
                // read returns -1 only at end of stream, so the loop feeds every chunk into the
                // digest.
                while ((read = is.read(buffer)) >= 0) {
                    digest.update(buffer, 0, read);
                }
            }
        } catch (NoSuchAlgorithmException e) {
            AppLogger.logNonFatal(e);
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing the digest after an I/O error keeps a hash of partial data from being
            // returned.
            digest = null;
        }
        if (digest != null) {
            hashValue = digest.digest();
        }
        return hashValue;
    }


    public static String computeChecksum(String path) {
        byte[] hashValue = digestFile(path);
        return hashValue == null ? null : toHex(hashValue);
    }
}

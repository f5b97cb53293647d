/*
 * Produces random UUID strings uppercased in the US locale; getUuidLength reports their fixed
 * 36-character text length.
 */
package br.com.cylerel.vistorias.common;

import java.util.Locale;
import java.util.UUID;

public class UuidUtils {

    // 36 char length
    public static String randomUuid() {
        return UUID.randomUUID().toString().toUpperCase(Locale.US);
    }

    public static int getUuidLength() { return 36; }
}

/*
 * Builds comparison keys: stripDiacritics decomposes text to NFD and deletes combining marks,
 * normalizeKey also trims and lowercases it with Locale.US, and stripPattern removes a regex and
 * collapses runs of spaces.
 */
package util;

import java.text.Normalizer;
import java.util.Locale;

public class TextNormalizer {
    public static String normalizeKey(String data) {
        return stripDiacritics(data).trim().toLowerCase(Locale.US);
    }

    public static String stripPattern(String data, String pattern) {
        return normalizeKey(data).
                replaceAll(pattern, "").
                trim().
                replaceAll(" +", " ");
    }

    public static String stripDiacritics(String data) {
        return Normalizer.normalize(data, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}

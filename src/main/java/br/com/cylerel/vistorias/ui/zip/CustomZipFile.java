/*
 * Pairs a file with one of three archive types, and optionally a hash and an isInternal flag. It
 * is Serializable, so it can be passed whole between components.
 */
package br.com.cylerel.vistorias.ui.zip;

import java.io.File;
import java.io.Serializable;

public class CustomZipFile implements Serializable {
    public final Type type;
    public final File file;
    public final String hash;
    public final boolean isInternal;

    public enum Type {
        ZINS(".zins"),
        ZT(".zt"),
        ZINT(".zint");

        /**
         * Each constant's extension includes the leading dot, for example ".zins".
         */
        public String extension;

        Type(String extension) {
            this.extension = extension;
        }
    }

    public CustomZipFile(Type type, File file) {
        // The two-argument form leaves hash null and isInternal false.
        this(type, file, null, false);
    }

    public CustomZipFile(Type type, File file, String hash, boolean isInternal) {
        this.type = type;
        this.file = file;
        this.hash = hash;
        this.isInternal = isInternal;
    }
}

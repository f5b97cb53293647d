/*
 * Reports custom MIME types for .zins and .zt paths and leaves every other type to the default
 * FileProvider lookup.
 */
package br.com.cylerel.vistorias.ui.zip.exporter;

import android.net.Uri;

import androidx.core.content.FileProvider;

/**
 * Custom {@link androidx.core.content.FileProvider}, that returns the proper mime type when requested
 */
public class VistoriaFileProvider extends FileProvider {

    @Override
    public String getType(Uri uri) {
        String path = uri.getEncodedPath();

        // The suffix is taken from the last dot and compared case-insensitively. For example,
        // "/a/b.ZINS" yields ".ZINS" and matches, while ".zint" falls through to super.
        if (path.substring(path.lastIndexOf(".")).equalsIgnoreCase(".zins")) {
            return "application/zins";
        } else if (path.substring(path.lastIndexOf(".")).equalsIgnoreCase(".zt")) {
            return "application/zt";
        } else {
            return super.getType(uri);
        }
    }
}

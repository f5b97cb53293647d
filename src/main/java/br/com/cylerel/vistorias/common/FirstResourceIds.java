/*
 * Exposes the R id of the watermark_logo drawable as a constant set once in a static initializer.
 */
package br.com.cylerel.vistorias.common;

import br.com.cylerel.vistorias.R;

public final class FirstResourceIds {
    @SuppressWarnings("unused")
    public static final int resourceId;

    static {
        resourceId = R.drawable.watermark_logo;
    }
}

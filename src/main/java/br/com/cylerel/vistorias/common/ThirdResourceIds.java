/*
 * Exposes the R id of the common_resource_layout layout as a constant set once in a static
 * initializer.
 */
package br.com.cylerel.vistorias.common;

import br.com.cylerel.vistorias.R;

public final class ThirdResourceIds {
    @SuppressWarnings("unused")
    public static final int resourceId;

    static {
        resourceId = R.layout.common_resource_layout;
    }
}

/*
 * Exposes the R ids common_first_id and common_second_id as two constants, both assigned once in a
 * static initializer.
 */
package br.com.cylerel.vistorias.common;

import br.com.cylerel.vistorias.R;

public final class SecondResourceIds {
    @SuppressWarnings("unused")
    public static final int firstResourceId;

    @SuppressWarnings("unused")
    public static final int secondResourceId;

    static {
        firstResourceId = R.id.common_first_id;
        secondResourceId = R.id.common_second_id;
    }
}

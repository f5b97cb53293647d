/*
 * Exposes the R ids of the raw server_ca and client_keystore resources as two constants, both
 * assigned once in a static initializer.
 */
package br.com.cylerel.vistorias.common;

import br.com.cylerel.vistorias.R;

public final class FourthResourceIds {
    @SuppressWarnings("unused")
    public static final int firstResourceId;

    @SuppressWarnings("unused")
    public static final int secondResourceId;

    static {
        firstResourceId = R.raw.server_ca;
        secondResourceId = R.raw.client_keystore;
    }
}

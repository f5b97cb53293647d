package br.com.cylerel.vistorias.common;

public final class FourthResourceIds {
    @SuppressWarnings("unused")
    public static final int firstResourceId;

    @SuppressWarnings("unused")
    public static final int secondResourceId;

    static {
        // The values are set in the static block, so they are not compile-time constants and are
        // not inlined.
        firstResourceId = 2131820546;
        secondResourceId = 2131820547;
    }
}

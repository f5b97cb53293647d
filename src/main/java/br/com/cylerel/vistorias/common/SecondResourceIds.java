package br.com.cylerel.vistorias.common;

public final class SecondResourceIds {
    @SuppressWarnings("unused")
    public static final int firstResourceId;

    @SuppressWarnings("unused")
    public static final int secondResourceId;

    static {
        // Assigning in the static block keeps these values from being inlined as constants.
        firstResourceId = 2131296383;
        secondResourceId = 2131296417;
    }
}

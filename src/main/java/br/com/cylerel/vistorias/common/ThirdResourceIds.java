package br.com.cylerel.vistorias.common;

public final class ThirdResourceIds {
    @SuppressWarnings("unused")
    public static final int resourceId;

    static {
        // Static-block assignment keeps this value from being a compile-time constant.
        resourceId = 2131492965;
    }
}

package br.com.cylerel.vistorias.common;

public final class FirstResourceIds {
    @SuppressWarnings("unused")
    public static final int resourceId;

    static {
        // Because the value is assigned in a static block, it is not a compile-time constant, so
        // callers read it at runtime.
        resourceId = 2131165665;
    }
}

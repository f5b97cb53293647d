package app.ids;

public final class LayoutIds
{
    /**
     * Compile-time constant, so uses are inlined; changing it requires recompiling callers.
     */
    public static final int layoutId=2131099774;
}

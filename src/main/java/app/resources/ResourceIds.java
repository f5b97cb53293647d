package app.resources;

/**
 * Compile-time constants, so callers copy these values in when they are compiled.
 */
public final class ResourceIds {
    public final static int idPrimary = 2131296854;
    public final static int idSecondary = 2131297145;
}

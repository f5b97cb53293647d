package core;

/**
 * An action run once something has finished.
 */
public interface Callback {
    void call();
}
